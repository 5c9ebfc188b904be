/*
 * Shows an associate's service for one chosen date, with a map, hour labels and on-the-way,
 * check-in and check-out buttons, as the passive view of a ServicePresenter. onCreate binds the
 * views, attaches listeners and then hands control to presenter.onCreate. Taps, swipe-to-refresh,
 * date picks and the incidence menu are forwarded to the presenter, which calls back into the view
 * methods here to toggle visibility, enable buttons, fill texts and show dialogs. The activity
 * also gives the presenter platform services: the stored associate, the current location, the
 * location permission flow and a repeating alarm that broadcasts to BroadcastLocator.
 */
package mx.belvalin.servicemanager.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Calendar;
import java.util.Date;

import mx.belvalin.servicemanager.R;
import mx.belvalin.servicemanager.core.BroadcastLocator;
import mx.belvalin.servicemanager.core.DialogComment;
import mx.belvalin.servicemanager.core.LocationImp;
import mx.belvalin.servicemanager.core.PersistenManager;
import mx.belvalin.servicemanager.core.ViewSteps;
import mx.belvalin.servicemanager.core.utils.BelvalinUtils;
import mx.belvalin.servicemanager.services.interfaces.ServicePresenter;
import mx.belvalin.servicemanager.services.interfaces.ServiceView;
import mx.belvalin.servicemanager.start.entity.Associate;

public class ServiceActivity extends AppCompatActivity implements ViewSteps, ServiceView, OnMapReadyCallback {

    //region Constants
    private static final int PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Repeat interval in milliseconds passed to setRepeating: 300000 ms is 5 minutes between
     * location broadcasts.
     */
    private static final int ALARM_ITERATION = 300000;
    //endregion

    //region Views
    private DatePickerDialog datePickerDialog;
    private TextView unavailableServiceTv;
    private RelativeLayout containerProgress;
    private ProgressBar progressBar;
    private TextView startHourLabelTv;
    private TextView startHourTv;
    private TextView endHourLabelTv;
    private TextView endHourTv;
    private Button checkInButton;
    private SupportMapFragment mapFragment;
    private Button checkOutButton;
    private Button onTheWayButton;
    private TextView alertInfoTv;
    private TextView selectedDateTv;
    private LinearLayout unavailableServiceWrapper;
    /**
     * Null until onCreateOptionsMenu runs, so enableMenuItem depends on the menu already having
     * been created.
     */
    private MenuItem menuItem;
    private LinearLayout mapWrapper;
    private SwipeRefreshLayout swipeRefreshLayout;
    //endregion

    //region Presenter
    private ServicePresenter presenter;
    //endregion

    //region Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // references must come first: it creates the presenter and finds every view that the
        // listeners in actions and the presenter's callbacks use.
        references();
        actions();
        // Runs last so that any view method the presenter calls during start-up finds its views
        // bound.
        presenter.onCreate();
    }
    //endregion

    //region Overriden Methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.service_menu, menu);
        // Kept so the presenter can later enable or disable the incidence entry through
        // enableMenuItem.
        menuItem = menu.findItem(R.id.incidence_button);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The incidence entry opens a comment dialog and sends the trimmed text to the presenter
        // only when the user accepts. Every item, this one included, still falls through to the
        // superclass call below.
        if (item.getItemId() == R.id.incidence_button) {
            final DialogComment dialogComment = new DialogComment(ServiceActivity.this);
            dialogComment.createDialog(R.string.accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.onIncidencePressed(dialogComment.getEditText().getText().toString().trim());
                    dialog.dismiss();
                    dialog.cancel();
                }
            }).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The presenter receives the ready map with a localized title and an azure marker icon for
        // drawing the service location.
        presenter.prepareMap(googleMap, getString(R.string.your_service_location), BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
    }
    //endregion

    //region Implemented Methods
    @Override
    public void references() {
        // The presenter gets this view plus fresh interactor and route instances, so each activity
        // instance owns its own presenter.
        presenter = new ServicePresenterImp(this, new ServiceInteractorImp(), new ServiceRouteImp());
        containerProgress = findViewById(R.id.container_progress);
        progressBar = findViewById(R.id.progress);
        selectedDateTv = findViewById(R.id.date_tv);
        alertInfoTv = findViewById(R.id.assigned_service_today);
        startHourLabelTv = findViewById(R.id.start_hour_label);
        startHourTv = findViewById(R.id.start_hour);
        endHourLabelTv = findViewById(R.id.end_hour_label);
        endHourTv = findViewById(R.id.end_hour);
        onTheWayButton = findViewById(R.id.onTheWayButton);
        checkInButton = findViewById(R.id.checkInButton);
        checkOutButton = findViewById(R.id.checkOutButton);
        unavailableServiceTv = findViewById(R.id.unavailable_service_status);
        unavailableServiceWrapper = findViewById(R.id.ok_view);
        mapWrapper = findViewById(R.id.fragment_wrapper);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
    }

    @Override
    public void actions() {
        selectedDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onDateClicked();
            }
        });
        onTheWayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment dialog opens only while the button is enabled, so the presenter's
                // enable calls also gate these actions; the check-in and check-out listeners below
                // follow the same rule.
                if (onTheWayButton.isEnabled()) {
                    showDialogCommentOnTheWay();
                }
            }
        });
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInButton.isEnabled()) {
                    showDialogCommentCheckIn();
                }
            }
        });
        checkOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOutButton.isEnabled()) {
                    showDialogCommentCheckOut();
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The date shown in the header is parsed back into a Date, so the refresh reloads
                // whatever date drawDate last wrote.
                presenter.onSwipeRefresh(BelvalinUtils.parseStringToJustDate(selectedDateTv.getText().toString().trim(), false));
                // The swipe spinner is turned off as soon as the request is handed over, not when
                // it completes.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    }

    @Override
    public void enableMenuItem(boolean enable) {
        menuItem.setEnabled(enable);
    }

    @Override
    public void initDatePicker(Date date) {
        // The dialog is built once with the given date preselected and reused by showDatePicker,
        // so initDatePicker must run before showDatePicker.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(date);
        datePickerDialog = new DatePickerDialog(ServiceActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass straight through.
                // Only year, month and day are replaced; the time of day stays at the current time
                // from getInstance.
                newDate.set(year, monthOfYear, dayOfMonth);
                presenter.onDateSelected(newDate.getTime());
            }
        }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void showDatePicker() {
        datePickerDialog.show();
    }

    @Override
    public void showErrorMessage(int message) {
        // Not cancelable, so the user must press accept to close it.
        AlertDialog alertDialog = new AlertDialog.Builder(ServiceActivity.this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public void alertInfoVisibility(boolean visibility) {
        int value = visibility ? View.VISIBLE : View.GONE;
        alertInfoTv.setVisibility(value);
    }

    @Override
    public void onTheWayVisibility(boolean visibility) {
        int value = visibility ? View.VISIBLE : View.GONE;
        onTheWayButton.setVisibility(value);
    }

    @Override
    public void checkInVisibility(boolean visibility) {
        int value = visibility ? View.VISIBLE : View.GONE;
        checkInButton.setVisibility(value);
    }

    @Override
    public void checkOutVisibility(boolean visibility) {
        int value = visibility ? View.VISIBLE : View.GONE;
        checkOutButton.setVisibility(value);
    }

    @Override
    public void onTheWayEnable(boolean status) {
        onTheWayButton.setEnabled(status);
    }

    @Override
    public void checkInEnable(boolean status) {
        checkInButton.setEnabled(status);
    }

    @Override
    public void checkOutEnable(boolean status) {
        checkOutButton.setEnabled(status);
    }

    @Override
    public void showProgress() {
        // bringToFront places the overlay above its sibling views so it covers the content while
        // loading.
        containerProgress.bringToFront();
        containerProgress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        containerProgress.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void drawDate(String date) {
        selectedDateTv.setText(date);
    }

    @Override
    public void finishServiceView() {
        finish();
    }

    @Override
    public Associate getAssociate() {
        return PersistenManager.getInstance(getApplicationContext()).getAssociate();
    }

    @Override
    public void getCurrentLocation(OnSuccessListener<Location> onSuccessListener, OnFailureListener onFailureListener) {
        // Result comes back asynchronously through one of the two listeners supplied by the
        // presenter.
        LocationImp.getInstance(getApplicationContext()).getLocation(onSuccessListener, onFailureListener);
    }

    @Override
    public void startLocationService() {
        Log.i("startLocationService", "alarm done");
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), BroadcastLocator.class);
        // Request code 0, this intent and flags 0 identify the alarm; stopLocationService builds
        // an identical PendingIntent so that AlarmManager.cancel matches and removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

        // The first broadcast fires immediately (the start is the current elapsed time), then
        // every ALARM_ITERATION ms, waking the device if it is asleep.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), ALARM_ITERATION, pendingIntent);
    }

    @Override
    public void stopLocationService() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(getApplicationContext(), BroadcastLocator.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void askPermission() {
        // If the permission is already granted, the presenter is told true right away without a
        // system prompt; otherwise the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(ServiceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ServiceActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
        } else {
            presenter.resultPermission(true);
        }
    }

    @Override
    public PersistenManager getPersistenceManager() {
        return PersistenManager.getInstance(getApplicationContext());
    }

    @Override
    public void initMap() {
        // The map fragment comes from the layout; getMapAsync calls onMapReady on this activity
        // once the map is ready.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void showMap(boolean visibility) {
        int value = visibility ? View.VISIBLE : View.GONE;
        mapWrapper.setVisibility(value);
    }

    @Override
    public void showFinishedService() {
        // Finished and empty states share one wrapper and text view and differ only in the
        // message; hideServiceUnavailable hides both views again.
        unavailableServiceWrapper.setVisibility(View.VISIBLE);
        unavailableServiceTv.setVisibility(View.VISIBLE);
        unavailableServiceTv.setText(R.string.service_info_finished);
    }

    @Override
    public void showEmptyService() {
        unavailableServiceWrapper.setVisibility(View.VISIBLE);
        unavailableServiceTv.setVisibility(View.VISIBLE);
        unavailableServiceTv.setText(R.string.service_info_empty);
    }

    @Override
    public void hideServiceUnavailable() {
        unavailableServiceWrapper.setVisibility(View.GONE);
        unavailableServiceTv.setVisibility(View.GONE);
    }

    @Override
    public void startHourVisibility(boolean visible) {
        // The label and its value are shown or hidden together so a label never appears without
        // its hour; endHourVisibility follows the same rule.
        int status = visible ? View.VISIBLE : View.GONE;
        startHourTv.setVisibility(status);
        startHourLabelTv.setVisibility(status);
    }

    @Override
    public void endHourVisibility(boolean visible) {
        int status = visible ? View.VISIBLE : View.GONE;
        endHourTv.setVisibility(status);
        endHourLabelTv.setVisibility(status);
    }

    @Override
    public void startHour(String date) {
        startHourTv.setText(date);
    }

    @Override
    public void endHour(String date) {
        endHourTv.setText(date);
    }

    @Override
    public void showDialogCommentOnTheWay() {
        // Each status dialog sends its trimmed comment to a different presenter method:
        // on-the-way, check-in or check-out.
        final DialogComment dialogComment = new DialogComment(ServiceActivity.this);
        dialogComment.createDialog(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.onTheWayClicked(dialogComment.getEditText().getText().toString().trim());
                dialog.dismiss();
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void showDialogCommentCheckIn() {
        final DialogComment dialogComment = new DialogComment(ServiceActivity.this);
        dialogComment.createDialog(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.checkInClicked(dialogComment.getEditText().getText().toString().trim());
                dialog.dismiss();
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void showDialogCommentCheckOut() {
        final DialogComment dialogComment = new DialogComment(ServiceActivity.this);
        dialogComment.createDialog(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.checkOutClicked(dialogComment.getEditText().getText().toString().trim());
                dialog.dismiss();
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public void showLocationPermissionMessage() {
        AlertDialog alertDialog = new AlertDialog.Builder(ServiceActivity.this)
                .setCancelable(false)
                .setMessage(R.string.location_denied_permission)
                .setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        dialog.cancel();
                        // Pressing enable asks again, so the user can loop between this message
                        // and the system prompt until the permission is granted.
                        askPermission();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used by askPermission is handled; results for other codes are
        // ignored here.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                // Granted only when the first result is granted and a fresh check agrees. An empty
                // result array, as when the request is interrupted, or a denial reports false.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ServiceActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    presenter.resultPermission(true);
                } else {
                    presenter.resultPermission(false);
                }
            }
        }
    }
    //endregion

}
