package mx.belvalin.servicemanager.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Gives the device's last known fix. The listeners are called later on the main thread: the
 * success listener with the fix, or null where there is none, and the failure listener with the
 * exception, for example when the location permission is missing.
 */
public final class LocationImp implements LocationI {

    private static LocationImp instance;

    private final LocationManager locationManager;

    private LocationImp(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationImp getInstance(Context context) {
        if (instance == null) {
            instance = new LocationImp(context);
        }
        return instance;
    }

    @Override
    public void getLocation(OnSuccessListener<Location> listener) {
        getLocation(listener, null);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void getLocation(OnSuccessListener<Location> listener, OnFailureListener failureListener) {
        Task<Location> task;
        try {
            task = Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        } catch (SecurityException exception) {
            task = Tasks.forException(exception);
        }
        task.addOnSuccessListener(listener);
        if (failureListener != null) {
            task.addOnFailureListener(failureListener);
        }
    }
}
