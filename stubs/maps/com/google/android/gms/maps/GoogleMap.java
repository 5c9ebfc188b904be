// Stand-in for Google Maps (play-services-maps), which needs Google Play services on a device.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps the marker and the camera that it is given and writes them as plain text into the
 * fragment's view, in place of drawing a map.
 */
public final class GoogleMap {

    private final TextView view;
    private MarkerOptions marker;
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        marker = options;
        show();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) cameraTarget = update.target;
        if (update.zoom != null) cameraZoom = update.zoom;
        show();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        if (marker != null) {
            text.append("Marker: ").append(marker.getTitle()).append(" at ").append(marker.getPosition()).append('\n');
        }
        text.append("Camera: ").append(cameraTarget).append(" zoom ").append(cameraZoom);
        view.setText(text);
    }
}
