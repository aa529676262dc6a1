/*
 * Stand-in for Google Maps' coordinate pair, not the real library: nothing is drawn, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public LatLng(double latitude, double longitude) {
	}
}
