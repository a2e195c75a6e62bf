/*
 * Stand-in for the Google Maps API v1 add-on (com.google.android.maps), a closed renderer that no
 * registry serves: only the members this project calls. It draws no map.
 */
package com.google.android.maps;

/** The overlay of the user's own location. */
public class MyLocationOverlay extends Overlay {
}
