/*
 * Stand-in for Google Maps' camera move, not the real library: nothing is drawn, so it holds nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
}
