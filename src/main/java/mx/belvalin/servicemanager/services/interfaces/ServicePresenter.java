/*
 * Presenter contract for the service screen. Besides the interactor callbacks it inherits, it
 * takes view events: check-in, check-out, on-the-way and incidence actions with a comment, date
 * picks, swipe refresh, the location permission result, and map setup.
 */
package mx.belvalin.servicemanager.services.interfaces;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;

import java.util.Date;

public interface ServicePresenter extends ServiceInteractorOuter {
    void initView();

    void onCreate();

    void checkInClicked(String comment);

    void checkOutClicked(String comment);

    void onTheWayClicked(String comment);

    void onIncidencePressed(String comment);

    void onDateClicked();

    void onSwipeRefresh(Date date);

    void onDateSelected(Date date);

    void resultPermission(boolean allow);

    void prepareMap(GoogleMap googleMap, String title, BitmapDescriptor icon);
}
