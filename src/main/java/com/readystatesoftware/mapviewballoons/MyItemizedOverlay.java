/*
 * Map markers whose balloon taps all lead to one target string given at construction. addOverlay
 * and clearOverlay change the item list, then call populate() so the base overlay re-reads size()
 * and createItem(). On a tap, the target goes to the LocationHideResult callback, whichever item
 * was tapped.
 */
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	/**
	 * Callback that receives the target when a balloon is tapped.
	 */
	public static abstract class LocationHideResult {
		public abstract void gotoUrl(String target);
	}
	
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable marker = null;
	private Context mContext = null;
	private String targetUrl = "http://www.shop.example";
	LocationHideResult locationResult;

	public MyItemizedOverlay(Drawable defaultMarker, MapView mapView, String target, LocationHideResult _locationResult) {
		super(boundCenterBottom(defaultMarker), mapView);
		mContext = mapView.getContext();
		marker = defaultMarker;
		locationResult = _locationResult;
		targetUrl = target;
	}

	public void addOverlay(OverlayItem overlay) {
		items.add(overlay);
		populate();
	}

	public void clearOverlay() {
		items.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected boolean onBalloonTap(int index) {
		// A target of seven characters or fewer, such as an empty string, is skipped, but the tap
		// still counts as handled.
		if(targetUrl.length()>7) {
			locationResult.gotoUrl(targetUrl);
		}		
		return true;
	}

}
