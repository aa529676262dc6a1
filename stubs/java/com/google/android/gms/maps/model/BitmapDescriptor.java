/*
 * Stand-in for Google Maps' marker icon, not the real library: nothing is drawn, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
