// Stand-in for Google Maps (play-services-maps), which needs Google Play services on a device.
package com.google.android.gms.maps.model;

/**
 * A marker icon: here only the hue of a default marker.
 */
public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
