/*
 * Contract that the service screen fulfils for its presenter. It covers dates and a date picker,
 * progress, error and empty states, and the visibility and enabled state of the on-the-way,
 * check-in and check-out controls and their hour labels. It also covers comment prompts, the map,
 * location updates and the location permission request. It hands out the PersistenManager and the
 * current Associate, so the presenter reaches stored data through the view.
 */
package mx.belvalin.servicemanager.services.interfaces;

import android.location.Location;
import android.support.annotation.StringRes;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Date;

import mx.belvalin.servicemanager.core.PersistenManager;
import mx.belvalin.servicemanager.start.entity.Associate;

public interface ServiceView {
    void initDatePicker(Date date);

    void drawDate(String date);

    void showDatePicker();

    void showProgress();

    void hideProgress();

    void hideServiceUnavailable();

    /**
     * Takes a string resource id rather than literal text.
     */
    void showErrorMessage(@StringRes int messageId);


    void showEmptyService();

    void showFinishedService();

    /**
     * Visibility and enabled state have separate setters, so a control can be shown yet disabled.
     */
    void checkInVisibility(boolean visibility);

    void onTheWayVisibility(boolean isVisible);

    void checkInEnable(boolean enabled);

    void onTheWayEnable(boolean enabled);

    void showDialogCommentOnTheWay();

    void showDialogCommentCheckIn();

    PersistenManager getPersistenceManager();

    Associate getAssociate();

    void checkOutVisibility(boolean visibility);

    void checkOutEnable(boolean enabled);

    void startHourVisibility(boolean visibility);

    void endHourVisibility(boolean visibility);

    void alertInfoVisibility(boolean visibility);

    void startHour(String hour);

    void endHour(String hour);

    void showDialogCommentCheckOut();

    void initMap();

    void showMap(boolean visibility);

    /**
     * The location arrives through Play services task listeners instead of a return value, so
     * callers handle success and failure in callbacks.
     */
    void getCurrentLocation(OnSuccessListener<Location> listener, OnFailureListener failureListener);

    void stopLocationService();

    void finishServiceView();

    void startLocationService();

    void enableMenuItem(boolean enable);

    void askPermission();

    void showLocationPermissionMessage();
}
