/*
 * Presenter for an associate's service-day screen. A granted permission starts a pending-deals
 * lookup; when none is found, the server date, or the device date if that fails, picks the day
 * whose service is fetched. The returned ServiceDay is kept in a shared field, and its last status
 * decides which of the on-the-way, check-in and check-out buttons are shown and enabled. Button
 * clicks read the device location, build a Status and hand it to the interactor, whose result
 * returns through onUpdateStatusSuccess or onUpdateStatusFailed. Methods that read the service day
 * assume one has already loaded.
 */
package mx.belvalin.servicemanager.services;

import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.belvalin.servicemanager.R;
import mx.belvalin.servicemanager.core.models.StatusService;
import mx.belvalin.servicemanager.services.entity.AssociateLocation;
import mx.belvalin.servicemanager.services.entity.ServiceDay;
import mx.belvalin.servicemanager.services.entity.Status;
import mx.belvalin.servicemanager.services.interfaces.ServiceInteractor;
import mx.belvalin.servicemanager.services.interfaces.ServicePresenter;
import mx.belvalin.servicemanager.services.interfaces.ServiceRoute;
import mx.belvalin.servicemanager.services.interfaces.ServiceView;

import static mx.belvalin.servicemanager.core.utils.BelvalinUtils.currentDateToString;
import static mx.belvalin.servicemanager.core.utils.BelvalinUtils.parseDateToString;
import static mx.belvalin.servicemanager.core.utils.BelvalinUtils.parseHourStringToString;
import static mx.belvalin.servicemanager.core.utils.BelvalinUtils.parseStringToDate;
import static mx.belvalin.servicemanager.core.utils.BelvalinUtils.parseStringToJustDate;

public class ServicePresenterImp implements ServicePresenter {

    /**
     * Zoom level applied after the camera has been centered on the service marker.
     */
    private static final float ZOOM_MAP = 17f;
    /**
     * Metres, the unit Location.distanceTo returns; check-in and check-out are enabled only within
     * this radius of the service location.
     */
    private static final int MIN_DISTANCE = 500;

    private ServiceView view;
    private ServiceRoute route;
    private ServiceInteractor interactor;
    /**
     * Set only by onAssociateServiceDaySuccess and onPendingDealsSuccess when they receive a
     * non-null day. prepareMap, the click handlers and the prepare-view helpers dereference it
     * without a check; onIncidencePressed is the only method that tests it for null.
     */
    private ServiceDay serviceDay;

    /**
     * Registers this presenter with the interactor, so every asynchronous result comes back
     * through the on...Success and on...Failure callbacks below.
     */
    public ServicePresenterImp(ServiceView view, ServiceInteractor interactor, ServiceRoute route) {
        this.view = view;
        this.interactor = interactor;
        this.interactor.setPresenter(this);
        this.route = route;
    }

    @Override
    public void initView() {
        view.alertInfoVisibility(false);
        view.onTheWayVisibility(false);
        view.checkInVisibility(false);
        view.checkOutVisibility(false);
        view.onTheWayEnable(false);
        view.checkInEnable(false);
        view.checkOutEnable(false);
        view.showMap(false);
        view.hideServiceUnavailable();
        view.startHourVisibility(false);
        view.endHourVisibility(false);
    }

    @Override
    public void onCreate() {
        initView();
        view.askPermission();
    }

    @Override
    public void prepareMap(GoogleMap mMap, String title, BitmapDescriptor icon) {
        LatLng location = new LatLng(serviceDay.getLocation().getLatitude(), serviceDay.getLocation().getLongitude());
        mMap.addMarker(new MarkerOptions().position(location).title(title).icon(icon));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_MAP));
    }

    @Override
    public void onSwipeRefresh(Date date) {
        if (date != null) {
            view.drawDate(parseDateToString(date));
            view.alertInfoVisibility(false);
            view.onTheWayVisibility(false);
            view.checkInVisibility(false);
            view.checkOutVisibility(false);
            view.onTheWayEnable(false);
            view.checkInEnable(false);
            view.checkOutEnable(false);
            view.showProgress();
            interactor.getAssociateServices(view.getAssociate().getId(), parseDateToString(date));
        }
    }

    @Override
    public void onDateClicked() {
        view.showDatePicker();
    }

    @Override
    public void onDateSelected(Date date) {
        view.drawDate(parseDateToString(date));
        view.alertInfoVisibility(false);
        view.onTheWayVisibility(false);
        view.checkInVisibility(false);
        view.checkOutVisibility(false);
        view.onTheWayEnable(false);
        view.checkInEnable(false);
        view.checkOutEnable(false);
        view.showProgress();
        interactor.getAssociateServices(view.getAssociate().getId(), parseDateToString(date));
    }

    @Override
    public void resultPermission(boolean isAllGranted) {
        if (isAllGranted) {
            view.showProgress();
            interactor.getPendingDeals(view.getAssociate().getId());
        } else {
            view.showLocationPermissionMessage();
        }
    }

    @Override
    public void onTheWayClicked(final String comment) {
        view.onTheWayVisibility(false);
        view.showProgress();
        view.getCurrentLocation(
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            Status status = createStatus(StatusService.ON_THE_WAY, location, comment);
                            interactor.updateServiceDayStatus(serviceDay.getServiceId(), serviceDay.getId(), view.getAssociate().getId(), status);
                        } else {
                            view.hideProgress();
                            view.onTheWayVisibility(true);
                            view.showErrorMessage(R.string.location_error);
                        }
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        view.hideProgress();
                        view.onTheWayVisibility(true);
                        view.showErrorMessage(R.string.location_error);
                    }
                }
        );
    }

    @Override
    public void checkInClicked(final String comment) {
        view.checkInVisibility(false);
        view.showProgress();
        view.getCurrentLocation(
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            Status status = createStatus(StatusService.CHECK_IN, location, comment);
                            interactor.updateServiceDayStatus(serviceDay.getServiceId(), serviceDay.getId(), view.getAssociate().getId(), status);
                        } else {
                            view.hideProgress();
                            view.checkInVisibility(true);
                            view.showErrorMessage(R.string.location_error);
                        }
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        view.checkInVisibility(true);
                        view.hideProgress();
                        view.showErrorMessage(R.string.location_error);
                    }
                });
    }

    @Override
    public void checkOutClicked(final String comment) {
        view.checkOutVisibility(false);
        view.showProgress();
        view.getCurrentLocation(
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            Status status = createStatus(StatusService.CHECK_OUT, location, comment);
                            interactor.updateServiceDayStatus(serviceDay.getServiceId(), serviceDay.getId(), view.getAssociate().getId(), status);
                        } else {
                            view.hideProgress();
                            view.checkOutVisibility(true);
                            view.showErrorMessage(R.string.location_error);
                        }
                    }
                },
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        view.checkOutVisibility(true);
                        view.hideProgress();
                        view.showErrorMessage(R.string.location_error);
                    }
                }
        );
    }

    @Override
    public void onServerDateSuccess(Date date) {
        view.initDatePicker(date);
        view.drawDate(parseDateToString(date));
        interactor.getAssociateServices(view.getAssociate().getId(), parseDateToString(date));
    }

    @Override
    public void onServerDateFailure() {
        Date currentDate = new Date();
        view.initDatePicker(currentDate);
        view.drawDate(parseDateToString(currentDate));
        interactor.getAssociateServices(view.getAssociate().getId(), parseDateToString(currentDate));
    }

    @Override
    public void onIncidencePressed(final String comment) {
        if(serviceDay != null) {
            view.showProgress();
            view.getCurrentLocation(
                    new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // On a null location this branch shows the on-the-way button again,
                            // whichever status the day is in.
                            if (location != null) {
                                Status status = createStatus(StatusService.ALERT, location, comment);
                                interactor.updateServiceDayStatus(serviceDay.getServiceId(), serviceDay.getId(), view.getAssociate().getId(), status);
                            } else {
                                view.hideProgress();
                                view.onTheWayVisibility(true);
                                view.showErrorMessage(R.string.location_error);
                            }
                        }
                    },
                    new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            view.hideProgress();
                            view.showErrorMessage(R.string.location_error);
                        }
                    }
            );
        }
    }

    @Override
    public void onAssociateServiceDaySuccess(ServiceDay serviceDay) {
        view.onTheWayVisibility(false);
        view.checkInVisibility(false);
        view.checkOutVisibility(false);
        view.onTheWayEnable(false);
        view.checkInEnable(false);
        view.checkOutEnable(false);
        view.showMap(false);
        view.startHourVisibility(false);
        view.endHourVisibility(false);
        view.hideServiceUnavailable();
        view.alertInfoVisibility(serviceDay != null);
        if (serviceDay != null) {
            Status status = getLastStatus(serviceDay.getStatus());
            // Both sides are reduced to their date part before comparing, so a service on the same
            // calendar day as the device gives 0, and isToday is true whatever the hours.
            boolean isToday = (parseStringToJustDate(serviceDay.getDate(), false).compareTo(parseStringToJustDate(currentDateToString(), false))) == 0;
            view.enableMenuItem(isToday);
            // Stored before the prepare-view helpers run, because their location callbacks read
            // it.
            this.serviceDay = serviceDay;
            if(isToday) {
                view.initMap();
            }
            view.showMap(isToday);
            view.startHourVisibility(true);
            view.endHourVisibility(true);
            view.startHour(parseHourStringToString(serviceDay.getStartHour()));
            view.endHour(parseHourStringToString(serviceDay.getEndHour()));
            // Null means the list has no on-the-way, check-in or check-out entry, so the service
            // has not started and only on-the-way is offered.
            if (status == null) {
                view.onTheWayVisibility(isToday);
                view.onTheWayEnable(isToday);
                view.checkInVisibility(false);
                view.checkInEnable(false);
                view.checkOutEnable(false);
                view.checkOutVisibility(false);
                view.hideProgress();
            } else {
                // getLastStatus only returns these three types or null, so one branch always runs,
                // and each helper hides the progress.
                if (status.getStatusType() == StatusService.ON_THE_WAY) {
                    onTheWayStatusPrepareView();
                } else if (status.getStatusType() == StatusService.CHECK_IN) {
                    checkInStatusPrepareView();
                } else if (status.getStatusType() == StatusService.CHECK_OUT) {
                    checkOutStatusPrepareView();
                }
            }
        } else {
            view.hideProgress();
            view.showEmptyService();
        }
    }

    @Override
    public void onAssociateServiceDayFailure(int messageId) {
        view.hideProgress();
        view.showErrorMessage(messageId);
    }

    @Override
    public void onUpdateStatusSuccess(int statusType) {
        if (statusType == StatusService.ON_THE_WAY) {
            view.getPersistenceManager().saveServiceDayId(serviceDay.getId());
            view.getPersistenceManager().saveServiceId(serviceDay.getServiceId());
            view.getPersistenceManager().saveServiceDayHour(serviceDay.getEndHour());
            view.startLocationService();
            onTheWayStatusPrepareView();
        } else if (statusType == StatusService.CHECK_IN) {
            checkInStatusPrepareView();
        } else if (statusType == StatusService.CHECK_OUT) {
            checkOutStatusPrepareView();
        } else {
            view.hideProgress();
        }
    }

    @Override
    public void onUpdateStatusFailed(int messageId, int status) {
        switch (status) {
            case StatusService.ON_THE_WAY:
                view.onTheWayVisibility(true);
                break;
            case StatusService.CHECK_IN:
                view.checkInVisibility(true);
                break;
            case StatusService.CHECK_OUT:
                view.checkOutVisibility(true);
        }
        view.hideProgress();
        view.showErrorMessage(messageId);
    }

    /*PRIVATE METHODS*/
    private Status getLastStatus(List<Status> list) {
        List<Status> listCheckpoints = new ArrayList<>();
        Status onthewayStatus = null, checkInStatus = null;
        boolean isCheckInMissing = true;
        for (Status statusItem : list) {
            if (statusItem.getStatusType() == StatusService.ON_THE_WAY) {
                listCheckpoints.add(statusItem);
            } else if (statusItem.getStatusType() == StatusService.CHECK_IN && checkInStatus == null) {
                isCheckInMissing = false;
                checkInStatus = statusItem;
            } else if (statusItem.getStatusType() == StatusService.CHECK_OUT) {
                isCheckInMissing = false;
                return statusItem;
            }
        }
        // A CHECK_IN outranks any number of ON_THE_WAY entries, whatever their times.
        if (listCheckpoints.size() > 0 && isCheckInMissing) {
            Date dateMax = null;
            // The first entry seeds the maximum; if its time parses to null, the first later
            // time that parses replaces it. Later entries whose time parses to null are skipped.
            // after is strict, so an equal time keeps the earlier entry.
            for (int i = 0; i < listCheckpoints.size(); i++) {
                Status item = listCheckpoints.get(i);
                if (i == 0) {
                    onthewayStatus = item;
                    dateMax = parseStringToDate(item.getTime(), false);
                }
                Date date = parseStringToDate(item.getTime(), false);
                if (date != null && (dateMax == null || date.after(dateMax))) {
                    onthewayStatus = item;
                    dateMax = date;
                }
            }
            return onthewayStatus;
        } else {
            return checkInStatus;
        }
    }

    @Override
    public void onPendingDealsSuccess(ServiceDay serviceDay) {
        view.onTheWayVisibility(false);
        view.checkInVisibility(false);
        view.checkOutVisibility(false);
        view.onTheWayEnable(false);
        view.checkInEnable(false);
        view.checkOutEnable(false);
        view.showMap(false);
        view.startHourVisibility(false);
        view.endHourVisibility(false);
        view.hideServiceUnavailable();
        view.alertInfoVisibility(serviceDay != null);
        if (serviceDay != null) {
            view.enableMenuItem(true);
            // The date picker opens on the device's date, as onServerDateFailure sets it.
            view.initDatePicker(new Date());
            this.serviceDay = serviceDay;
            view.showMap(false);
            view.startHourVisibility(true);
            view.endHourVisibility(true);
            view.startHour(parseHourStringToString(serviceDay.getStartHour()));
            view.endHour(parseHourStringToString(serviceDay.getEndHour()));
            // Hides progress here and again in its own location callback.
            checkInStatusPrepareView();
            view.hideProgress();

        } else {
            interactor.serverDate();
        }
    }

    @Override
    public void onPendingDealsFailed(int messageId){
        interactor.serverDate();
    }

    /**
     * The time comes from the device clock when the status is created. The status carries exactly
     * one location. BroadcastLocator builds its checkpoints here too.
     */
    public static Status createStatus(int statusType, Location location, String comment) {
        Status status = new Status();
        status.setComment(comment);
        status.setStatusType(statusType);
        status.setTime(currentDateToString());
        List<AssociateLocation> associateLocations = new ArrayList<>();
        associateLocations.add(new AssociateLocation(location));
        status.setLocation(associateLocations);
        return status;
    }

    /**
     * Check-in is shown but stays disabled until the location callback measures the distance. For
     * example, 320 m enables it and 650 m leaves it disabled. Check-out is hidden straight away,
     * before the callback runs.
     */
    private void onTheWayStatusPrepareView() {
        view.onTheWayVisibility(false);
        view.onTheWayEnable(false);
        view.checkInVisibility(true);
        view.getCurrentLocation(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    // The provider string only labels a Location built from the service's
                    // coordinates, so distanceTo can be used.
                    Location serviceLocation = new Location("Local");
                    serviceLocation.setLatitude(serviceDay.getLocation().getLatitude());
                    serviceLocation.setLongitude(serviceDay.getLocation().getLongitude());
                    Log.i("TAG", "distance: " + location.distanceTo(serviceLocation));
                    view.checkInEnable(location.distanceTo(serviceLocation) <= MIN_DISTANCE);
                } else {
                    view.onTheWayVisibility(true);
                    view.showErrorMessage(R.string.location_error);
                }
                view.hideProgress();
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                view.checkInEnable(false);
                view.hideProgress();
                view.showErrorMessage(R.string.location_error);
            }
        });
        view.checkOutEnable(false);
        view.checkOutVisibility(false);
    }

    /**
     * Stops the tracking started on ON_THE_WAY and removes the values persisted for it. It then
     * offers check-out, which is enabled only within MIN_DISTANCE of the service, using the same
     * distance test as onTheWayStatusPrepareView.
     */
    private void checkInStatusPrepareView() {
        view.stopLocationService();
        view.getPersistenceManager().removeServiceDayId();
        view.getPersistenceManager().removeServiceId();
        view.getPersistenceManager().removeServiceDayHour();
        view.getPersistenceManager().saveIsRunningService(false);

        view.onTheWayEnable(false);
        view.onTheWayVisibility(false);
        view.checkInEnable(false);
        view.checkInVisibility(false);
        view.checkOutVisibility(true);
        view.getCurrentLocation(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    Location serviceLocation = new Location("Local");
                    serviceLocation.setLatitude(serviceDay.getLocation().getLatitude());
                    serviceLocation.setLongitude(serviceDay.getLocation().getLongitude());
                    Log.i("TAG", "distance: " + location.distanceTo(serviceLocation));
                    view.checkOutEnable(location.distanceTo(serviceLocation) <= MIN_DISTANCE);
                } else {
                    view.onTheWayVisibility(true);
                    view.showErrorMessage(R.string.location_error);
                }
                view.hideProgress();
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                view.checkInEnable(false);
                view.hideProgress();
                view.showErrorMessage(R.string.location_error);
            }
        });
    }

    /**
     * Final state: stops location tracking, hides every control, the map and the hours, and shows
     * the finished-service message. The persisted values are left alone, since the check-in step
     * has already removed them.
     */
    private void checkOutStatusPrepareView() {
        view.stopLocationService();
        view.alertInfoVisibility(false);
        view.showMap(false);
        view.onTheWayEnable(false);
        view.onTheWayVisibility(false);
        view.checkInEnable(false);
        view.checkInVisibility(false);
        view.checkOutEnable(false);
        view.checkOutVisibility(false);
        view.startHourVisibility(false);
        view.endHourVisibility(false);

        view.showFinishedService();
        view.hideProgress();
    }

}
