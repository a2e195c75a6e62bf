/*
 * Robolectric test of QueryService polling a local push server. A message posted to the server
 * becomes a notification on the next poll, and a malformed message is dropped. While Web is in
 * front, the push is toasted by Web instead of notified. The poll link and interval go into
 * default shared preferences before the service is created.
 */
package com.quadaren.stampcoong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quadaren.stubs.PushServer;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryServiceTest {
	private HttpServer server;
	private String link;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the link.
		server = PushServer.start(0);
		link = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Posts the message as the request body to the push server; any status but 200 fails the test.
	 */
	private void post(String message) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(message.getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}

	/** Lets the service's timer tick (first after 10 s, then every pushTime ms) and runs its message. */
	private void tick(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushBecomesNotificationOrBroadcastToWebInFront() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("pushLink", link).putInt("pushTime", 500).commit();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// The message is posted before the service exists, so the first poll finds it.
		post("push|Stampcoong|New stamp|You got a stamp|p42");
		ServiceController<QueryService> service = Robolectric.buildService(QueryService.class).create();
		// The query and the notification run off the main thread, which is left idle here.
		Thread.sleep(10400);
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("New stamp", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("You got a stamp", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification's PendingIntent opens Web.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Web.class.getName(), open.getComponent().getClassName());
		// After the first two fields, the message's fields give the title, the text and the push
		// value, in that order.
		assertEquals("p42", open.getStringExtra("push"));
		// Clearing now lets the later checks count only new notifications.
		manager.cancelAll();

		// Four fields, one short of a full message, must produce nothing.
		post("push|Stampcoong|too|short");
		// 800 ms covers at least one 500 ms poll.
		tick(800);
		assertEquals(0, shadowOf(manager).size());

		// setup resumes Web, which sets its foreground flag and registers its receiver.
		ActivityController<Web> web = Robolectric.buildActivity(Web.class, new Intent()).setup();
		post("push|Stampcoong|Hi|Body|p43");
		tick(800);
		// With Web in front, the push produces no notification and shows up as Web's toast.
		assertEquals(0, shadowOf(manager).size());
		assertEquals("p43", ShadowToast.getTextOfLatestToast());
		// Web is paused and the service destroyed before stopServer stops the server.
		web.pause();
		service.destroy();
	}
}
