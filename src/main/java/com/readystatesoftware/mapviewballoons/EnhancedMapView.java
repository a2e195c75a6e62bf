package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Timer;
import java.util.TimerTask;

public class EnhancedMapView extends MapView {
	
	private OnZoomChangeListener zoom_change_listener;
	private OnPanChangeListener pan_change_listener;
	private long events_timeout = 200;
	private boolean is_touched = false;
	private Timer zoom_event_delay_timer = new Timer();
	private Timer pan_event_delay_timer = new Timer();
	private EnhancedMapView _this = this;
	private GeoPoint last_center_pos = getMapCenter();
	private int last_zoom = getZoomLevel();
	
	
	public EnhancedMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public EnhancedMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public EnhancedMapView(Context context, String apiKey) {
		super(context, apiKey);
	}

	public void setOnZoomChangeListener(OnZoomChangeListener listener) {
		zoom_change_listener = listener;
	}
	
	public void setOnPanChangeListener(OnPanChangeListener listener) {
		pan_change_listener = listener;
	}
	
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Only ACTION_UP clears the flag; every other action counts as touching.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			is_touched = false;
		} else {
			is_touched = true;
		}
		
		boolean bResult;
		// Exceptions from the map's own handling are logged, and the event is reported as
		// unhandled.
		try {
			bResult = super.onTouchEvent(event);
		} catch(Exception e) {
			bResult = false;
			Log.v("Map", "onTouchEvent:" + e.toString());
		}
		return bResult;
	}

	/*
	 * computeScroll is called when a new location is set. The "scrolling" to the new location
	 * still takes some milliseconds, so we set a timer for the position-change event on every
	 * computeScroll (canceling the timer first). When the movement ends, the timer isn't canceled
	 * and the event is fired.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		
		// While a finger is down and the center has not moved, the pending event is left as it is.
		if(!last_center_pos.equals(getMapCenter()) || !is_touched) {
			// A cancelled java.util.Timer cannot schedule again, so a new one replaces it. Each
			// call pushes the pan event back by events_timeout (200 ms), so it fires only once
			// scrolling has settled.
			pan_event_delay_timer.cancel();
			pan_event_delay_timer = new Timer();
			pan_event_delay_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer thread only waits: the event runs on the UI thread, as computeScroll does.
					post(new Runnable() {
						public void run() {
							if(pan_change_listener != null) pan_change_listener.onPanChange(_this, getMapCenter(), last_center_pos);
							last_center_pos = getMapCenter();
						}
					});
				}
			}, events_timeout);
		}
		if(last_zoom != getZoomLevel()) {
			zoom_event_delay_timer.cancel();
			zoom_event_delay_timer = new Timer();
			zoom_event_delay_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					post(new Runnable() {
						public void run() {
							if(zoom_change_listener != null) zoom_change_listener.onZoomChange(_this, getZoomLevel(), last_zoom);
							last_zoom = getZoomLevel();
						}
					});
				}
			}, events_timeout);
		}
	}
	
	public interface OnZoomChangeListener {
		public void onZoomChange(MapView view, int newZoom, int oldZoom);
	}
	
	public interface OnPanChangeListener {
		public void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter);
	}

}
