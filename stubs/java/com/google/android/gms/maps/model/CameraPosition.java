/*
 * Stand-in for Google Maps' camera position, not the real library: nothing is drawn, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
	}
}
