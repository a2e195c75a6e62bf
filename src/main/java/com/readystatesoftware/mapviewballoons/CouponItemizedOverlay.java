/*
 * Shows coupon markers and pairs each OverlayItem with a MapUnit at the same index of a second
 * list. addOverlay and clearOverlay change both lists together, then call populate() so the base
 * overlay re-reads size() and createItem(). Tapping a balloon sends the paired unit's targetUrl to
 * the LocationResult callback.
 */
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class CouponItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	/**
	 * Callback that receives the targetUrl of a tapped coupon.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(String location);
	}

	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable marker = null;
	private Context mContext = null;
	private ArrayList<MapUnit> couponDataList = null;
	LocationResult locationResult;

	public CouponItemizedOverlay(Drawable defaultMarker, MapView mapView,
			ArrayList<MapUnit> _couponDataList, LocationResult _locationResult) {
		super(boundCenterBottom(defaultMarker), mapView);
		mContext = mapView.getContext();
		// The caller's list is stored, not copied, so adds and clears here change it too.
		this.couponDataList = _couponDataList;
		marker = defaultMarker;
		locationResult = _locationResult;
	}

	public void addOverlay(OverlayItem overlay, MapUnit unitData) {
		couponDataList.add(unitData);
		items.add(overlay);
		populate();
	}

	public void clearOverlay() {
		couponDataList.clear();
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
		locationResult.gotLocation(couponDataList.get(index).targetUrl);
		return true;
	}
}
