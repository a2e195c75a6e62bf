/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), a closed renderer that no
 * registry serves: only the members this project calls. It draws no map.
 */
package com.google.android.maps;

import android.app.Activity;

/** The activity that hosts a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
