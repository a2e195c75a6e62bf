/*
 * Shows one place on a map as a marker with a balloon, built from intent extras, and opens the
 * place's web address when the balloon asks for it. onCreate fills a MapUnit with built-in values,
 * replaces them with the extras and passes it to loadMap. loadMap adds a MyItemizedOverlay with
 * the marker, centers and zooms on it, and taps it open. The overlay calls back through
 * locationResult, which hands the address to loadUrl to open in a browser.
 */
package com.quadaren.stampcoong;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.MapUnit;
import com.readystatesoftware.mapviewballoons.MyItemizedOverlay;

public class Map extends MapActivity {
	private MapView map = null;
	private MyLocationOverlay me = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		map = (MapView) findViewById(R.id.map);
		
		// default values, replaced by the intent extras
		 MapUnit testUnit = new MapUnit();
		 testUnit.latitude = 40.748962f;
		 testUnit.longitude = -73.96807f;
		 testUnit.title = "title";
		 testUnit.subTitle = "subtitle";
		 testUnit.description = "description";
		 testUnit.targetUrl = "http://baidu.com";		 
		 
		 try {
			Bundle b = getIntent().getExtras();
			// If there are no extras, b is null and this line throws, so every default is kept and
			// a toast shows the error; a missing float key yields 0 and a missing string key
			// yields null.
			testUnit.latitude  = b.getFloat("lat");
			testUnit.longitude  = b.getFloat("long");
			testUnit.title  = b.getString("title");
			testUnit.subTitle  = b.getString("subTitle");
			testUnit.description  = b.getString("description");		 
			testUnit.targetUrl  = b.getString("target");
		} catch (Exception e) {
			Toast.makeText(this, "map loading error:" + e.toString(), Toast.LENGTH_LONG).show();

		}
		loadMap(testUnit);	 
	}

	@Override
	protected boolean isRouteDisplayed() {
		return (false);
	}
	
	
	
	/**
	 * Callback given to the overlay; it routes a tapped item's target address to loadUrl.
	 */
	public MyItemizedOverlay.LocationHideResult locationResult = new MyItemizedOverlay.LocationHideResult() {
		public void gotoUrl(String target) {
			loadUrl(target);
		}
	};
	private void loadUrl(String url){
		Log.v("map", "start loading page:" + url);
		if(!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
			url = "http://" + url; 
		}
        
        if(url.length()>9){
            Intent i = new Intent(Intent.ACTION_VIEW);
    		i.setData(Uri.parse(url));
    		startActivity(i);
            
        }
        
	}
	
	//helper functions 
	private void loadMap(MapUnit mapunit){		
		Drawable marker = getResources().getDrawable(R.drawable.btn_marker_img);
		// The marker must have bounds before the overlay draws it; here they are its natural size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		MyItemizedOverlay myOverLay = new MyItemizedOverlay(marker, map, mapunit.targetUrl, locationResult);
		myOverLay.detailMap = true;
		map.getOverlays().add(myOverLay);
		myOverLay.addOverlay(new OverlayItem(getPoint(mapunit.latitude,
				mapunit.longitude), mapunit.title + "-" + mapunit.subTitle,
				mapunit.description));

		map.getController().setCenter(
				getPoint(mapunit.latitude, mapunit.longitude));
		map.getController().setZoom(15);
		// Taps item 0, the only item added, so its balloon is open when the map appears.
		myOverLay.onTap(0);		
	}
	private GeoPoint getPoint(double lat, double lon) {
		// GeoPoint takes integer microdegrees, so 40.748962 becomes 40748962; the cast drops any
		// further fraction.
		return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
	}	
}
