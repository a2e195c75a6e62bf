/*
 * Declares a contract for a background task whose result can be fetched, waited for or cancelled.
 */
package com.quadaren.stampcoong;

import java.util.concurrent.ExecutionException;

public interface Cancelable<T> {
	public T get() throws InterruptedException, ExecutionException;

	public void await() throws InterruptedException;

	public boolean requestCancel();
}
