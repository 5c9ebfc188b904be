/*
 * Contract for fetching a Location, reported to a success listener and, in the second form, also
 * to a failure listener.
 */
package mx.belvalin.servicemanager.core;

import android.location.Location;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public interface LocationI {
    void getLocation(OnSuccessListener<Location> listener);
    void getLocation(OnSuccessListener<Location> listener, OnFailureListener failureListener);
}
