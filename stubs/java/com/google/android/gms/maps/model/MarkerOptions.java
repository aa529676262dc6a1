/*
 * Stand-in for Google Maps' marker settings, not the real library.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
