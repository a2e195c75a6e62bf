/*
 * Marks points on a map and does nothing when a balloon is tapped. addOverlay appends an item and
 * clearOverlay empties the list, and each then calls populate() so the base overlay rebuilds from
 * size() and createItem().
 */
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class MeItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {
  private List<OverlayItem> items = new ArrayList<OverlayItem>();
  private Drawable marker=null;
  private Context mContext=null;



  
  public MeItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	  super(boundCenterBottom(defaultMarker), mapView);
	  mContext = mapView.getContext();
	  marker = defaultMarker;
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
	// Returning true marks the tap as handled and does nothing else.
	return true;
  }

}
