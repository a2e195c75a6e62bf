/*
 * Robolectric check that launching Main starts QueryService, that its first button opens Web with
 * the start page URL, and that its second button starts no activity.
 */
package com.quadaren.stampcoong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startsPushServiceAndOpensStartPageFromFirstButton() {
		Main main = Robolectric.setupActivity(Main.class);
		assertEquals(QueryService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());

		main.findViewById(R.id.btn_1).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Web.class.getName(), started.getComponent().getClassName());
		assertEquals("http://start-host.example/s/start_android.html", started.getStringExtra("url"));

		main.findViewById(R.id.btn_2).performClick();
		// getNextStartedActivity removed the earlier record, so null here means the second click
		// started nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
