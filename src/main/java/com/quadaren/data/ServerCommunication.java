/*
 * Fetches a URL with one blocking HTTP GET and returns the response body as text.
 */
package com.quadaren.data;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServerCommunication {

	/**
	 * Asks the push server at url and returns the answer's body, or "" when it can't be reached.
	 */
	public static String queryPush(String url) {
		try {
			return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
		} catch (Exception e) {
			// Any failure, such as a bad URL or no network, looks to callers just like an empty
			// body.
			return "";
		}
	}
}
