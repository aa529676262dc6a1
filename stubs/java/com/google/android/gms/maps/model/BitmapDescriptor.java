/*
 * Stand-in for Google Maps' marker icon, not the real library: it holds the drawable's id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
