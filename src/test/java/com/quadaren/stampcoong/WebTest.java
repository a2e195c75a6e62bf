/*
 * Robolectric test of Web's life cycle. Web must load the URL that Main passes and show push text
 * from broadcasts only while resumed. Its static flags must follow resume, pause and destroy, and
 * it must toast a push found in its starting Intent.
 */
package com.quadaren.stampcoong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Test
	public void loadsUrlShowsPushAndTracksItsLife() {
		Main main = Robolectric.setupActivity(Main.class);
		main.findViewById(R.id.btn_1).performClick();
		// The Intent that Main started is reused, so the URL comes from Main's first button.
		ActivityController<Web> web = Robolectric.buildActivity(Web.class, shadowOf(main).getNextStartedActivity()).setup();
		assertEquals("http://start-host.example/s/start_android.html",
				shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(Web.isRunning && Web.isForeground);

		web.get().sendBroadcast(new Intent("com.quadaren.showToast").putExtra("push", "abc"));
		// Broadcasts are delivered on the main looper, which must be idled before the toast is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals("abc", ShadowToast.getTextOfLatestToast());

		web.pause();
		assertFalse(Web.isForeground);
		// After pause the receiver is unregistered, so this broadcast is dropped and the latest
		// toast stays "abc".
		web.get().sendBroadcast(new Intent("com.quadaren.showToast").putExtra("push", "late"));
		ShadowLooper.idleMainLooper();
		assertEquals("abc", ShadowToast.getTextOfLatestToast());
		web.stop().destroy();
		// isRunning clears only in onDestroy, not at pause or stop.
		assertFalse(Web.isRunning);

		// A fresh Web with no url still toasts the push from its Intent during onCreate.
		Robolectric.buildActivity(Web.class, new Intent().putExtra("push", "p1")).setup();
		assertEquals("p1", ShadowToast.getTextOfLatestToast());
	}
}
