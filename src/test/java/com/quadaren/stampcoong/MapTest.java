/*
 * Robolectric tests of the map screen and its overlays. Map must centre and zoom on the point in
 * its Intent and open a balloon whose tap sends the target to a browser. CouponItemizedOverlay
 * must report the tapped coupon's target. EnhancedMapView must tell its listeners of a new centre
 * and zoom on the main thread. The last test runs on real time: it sleeps past the view's event
 * delay before running the main looper.
 */
package com.quadaren.stampcoong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.CouponItemizedOverlay;
import com.readystatesoftware.mapviewballoons.EnhancedMapView;
import com.readystatesoftware.mapviewballoons.MapUnit;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Test
	public void showsOpenBalloonAtCentreAndOpensTargetOnTap() {
		// The coordinates go in as floats under "lat" and "long", and the target has no scheme.
		Intent intent = new Intent().putExtra("lat", 37.5665f).putExtra("long", 126.978f)
				.putExtra("title", "Cafe").putExtra("subTitle", "Stamp").putExtra("description", "Two stamps")
				.putExtra("target", "www.shop.example/c/1");
		Map map = Robolectric.buildActivity(Map.class, intent).setup().get();
		MapView view = (MapView) map.findViewById(R.id.map);
		// The expected centre multiplies each float by 1000000.0 and casts to int, which
		// truncates; 37.5665f gives an int near 37566500.
		assertEquals(new GeoPoint((int) (37.5665f * 1000000.0), (int) (126.978f * 1000000.0)), view.getMapCenter());
		assertEquals(15, view.getZoomLevel());
		View balloon = view.findViewById(R.id.balloon_main_layout);
		assertEquals(View.VISIBLE, balloon.getVisibility());
		// The balloon title joins title and subTitle with a hyphen.
		assertEquals("Cafe-Stamp", ((TextView) view.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals("Two stamps", ((TextView) view.findViewById(R.id.balloon_item_snippet)).getText().toString());

		view.findViewById(R.id.balloon_inner_layout).performClick();
		Intent browser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.shop.example/c/1", browser.getDataString());

		view.findViewById(R.id.close_img_button).performClick();
		// Closing sets the balloon to GONE but keeps the same view in the map.
		assertEquals(View.GONE, balloon.getVisibility());
	}

	@Test
	public void couponBalloonTapHandsOnThatCouponsTarget() {
		Context context = RuntimeEnvironment.getApplication();
		// A bare MapView in no activity; the overlay adds its balloon to it on the first tap.
		MapView view = new MapView(context, "key");
		List<String> got = new ArrayList<String>();
		CouponItemizedOverlay coupons = new CouponItemizedOverlay(context.getResources().getDrawable(R.drawable.btn_marker_img),
				view, new ArrayList<MapUnit>(), new CouponItemizedOverlay.LocationResult() {
					public void gotLocation(String location) {
						got.add(location);
					}
				});
		for (String target : new String[] { "http://a.example/1", "http://b.example/2" }) {
			MapUnit unit = new MapUnit();
			unit.targetUrl = target;
			// Each item's title is its own target, so the balloon title shows which coupon was
			// tapped.
			coupons.addOverlay(new OverlayItem(new GeoPoint(1, 2), target, ""), unit);
		}
		// Tapping index 1 must bring up the second coupon, not the first.
		coupons.onTap(1);
		assertEquals("http://b.example/2", ((TextView) view.findViewById(R.id.balloon_item_title)).getText().toString());
		view.findViewById(R.id.balloon_inner_layout).performClick();
		// One click gives exactly one report, the second coupon's target.
		assertEquals(List.of("http://b.example/2"), got);
	}

	@Test
	public void enhancedMapViewTellsListenersOfNewCentreAndZoom() throws Exception {
		EnhancedMapView view = new EnhancedMapView(RuntimeEnvironment.getApplication(), "key");
		// The view goes into a live activity, so it is attached to a window before it is driven.
		Robolectric.setupActivity(Activity.class).setContentView(view);
		// A move with no listener set passes quietly and still becomes the old centre.
		view.getController().setCenter(new GeoPoint(3, 4));
		view.computeScroll();
		settle();

		List<Object> seen = new ArrayList<Object>();
		view.setOnPanChangeListener(new EnhancedMapView.OnPanChangeListener() {
			public void onPanChange(MapView v, GeoPoint newCenter, GeoPoint oldCenter) {
				// Each event records the new value, the old value and whether it ran on the main
				// thread.
				seen.add(List.of(newCenter, oldCenter, Looper.myLooper() == Looper.getMainLooper()));
			}
		});
		view.setOnZoomChangeListener(new EnhancedMapView.OnZoomChangeListener() {
			public void onZoomChange(MapView v, int newZoom, int oldZoom) {
				seen.add(List.of(newZoom, oldZoom, Looper.myLooper() == Looper.getMainLooper()));
			}
		});
		// The zoom before setZoom(12), expected as the old zoom in the event.
		int startZoom = view.getZoomLevel();
		view.getController().setCenter(new GeoPoint(5, 6));
		view.getController().setZoom(12);
		view.computeScroll();
		settle();
		// The old centre is the one set before any listener existed, so that earlier move was
		// still recorded.
		assertTrue(seen.toString(), seen.contains(List.of(new GeoPoint(5, 6), new GeoPoint(3, 4), true)));
		assertTrue(seen.toString(), seen.contains(List.of(12, startZoom, true)));
	}

	/** Waits out the view's 200 ms event delay, then runs what reached the UI thread. */
	private static void settle() throws InterruptedException {
		// 500 ms is more than twice the 200 ms delay, so a slow run still finds the posted events
		// waiting when the looper idles.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
