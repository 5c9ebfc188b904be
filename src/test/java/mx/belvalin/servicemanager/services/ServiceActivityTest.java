/*
 * Runs ServiceActivity end to end against the local server. It covers the permission flow, showing
 * a day's date, hours and map, choosing another date, pull to refresh, and the on-the-way,
 * check-in, check-out and incidence actions. The assertions show that status types 1 to 4 stand
 * for on the way, check-in, check-out and incidence. Each action is a click, an answer to the
 * comment dialog and a wait for the progress container to hide. Results are checked on screen and
 * by reading the statuses back from the server.
 */
package mx.belvalin.servicemanager.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import mx.belvalin.servicemanager.AppHarness;
import mx.belvalin.servicemanager.R;
import mx.belvalin.servicemanager.api.ApiFactory;
import mx.belvalin.servicemanager.core.BroadcastLocator;
import mx.belvalin.servicemanager.core.utils.BelvalinUtils;
import mx.belvalin.servicemanager.services.entity.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceActivityTest extends AppHarness {

    /**
     * Every view that must be hidden once a day is finished: the three action buttons, both hours,
     * the assigned-service label and the map wrapper.
     */
    private static final int[] CONTROLS = {R.id.onTheWayButton, R.id.checkInButton, R.id.checkOutButton,
            R.id.start_hour, R.id.end_hour, R.id.assigned_service_today, R.id.fragment_wrapper};

    /**
     * A date relative to the device clock, in the same form as TODAY. For example, 1 gives
     * tomorrow and -1 gives yesterday.
     */
    private static String dayFromToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return BelvalinUtils.parseDateToString(calendar.getTime());
    }

    /**
     * Writes the comment into the open comment dialog and accepts it. The dialog hands the click
     * on through the main looper.
     */
    private static void answerComment(String comment) {
        // DialogComment's EditText is the only view set on the dialog, so the test reaches it as
        // the first child of AlertDialog's custom frame.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(comment);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click listener that starts the post only runs once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickAndComment(ServiceActivity activity, int button, String comment) throws InterruptedException {
        activity.findViewById(button).performClick();
        answerComment(comment);
        // The progress container hides once the action's calls have answered, so waiting on it
        // covers the whole round trip.
        idleUntil(() -> !visible(activity, R.id.container_progress));
    }

    /**
     * Posts straight to the server, past the screen, to set up statuses. The service id follows
     * the S-prefixed pattern that day builds.
     */
    private static void post(String serviceDayId, String associateId, int statusType) throws Exception {
        Status status = new Status();
        status.setStatusType(statusType);
        ApiFactory.getInstance().getServiceManagerFactory().addDayStatus("S" + serviceDayId, serviceDayId, associateId, status).execute();
    }

    private static void swipe(ServiceActivity activity) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener, so the test reads the private
        // mListener field and calls onRefresh, as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swiperefresh))).onRefresh();
        idleUntil(() -> !visible(activity, R.id.container_progress));
    }

    private static Status lastStatus(String associateId) {
        List<Status> statuses = statusesOf(associateId, TODAY);
        // The most recent status is the last element.
        return statuses.get(statuses.size() - 1);
    }

    @Test
    public void deniedPermissionShowsMessageAndEnableAsksAgain() throws Exception {
        serve(day("11", "1", TODAY));
        saveAssociate("1");
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        // Without a prior grant, setup asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied request shows this message in a dialog whose positive button asks again.
        assertEquals(activity.getString(R.string.location_denied_permission), latestDialogMessage());

        // The grant comes before the click, so the second request succeeds and the day loads.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> visible(activity, R.id.onTheWayButton));
        assertEquals(TODAY, text(activity, R.id.date_tv));
    }

    @Test
    public void grantedPermissionShowsServerDateHoursOnTheWayAndMap() throws Exception {
        serve(day("11", "1", TODAY));
        ServiceActivity activity = openServices("1");
        assertEquals(TODAY, text(activity, R.id.date_tv));
        // The hours are cut from the day's full timestamps: T09:15:00.00 gives 09:15 and
        // T23:59:59.00 gives 23:59.
        assertEquals("09:15", text(activity, R.id.start_hour));
        assertEquals("23:59", text(activity, R.id.end_hour));
        // A day with no statuses offers only on the way, enabled with no distance check.
        assertTrue(visible(activity, R.id.onTheWayButton));
        assertTrue(activity.findViewById(R.id.onTheWayButton).isEnabled());
        assertFalse(visible(activity, R.id.checkInButton));
        assertFalse(visible(activity, R.id.checkOutButton));

        // In this test setup the map fragment's view is a TextView that describes its marker and
        // camera, so the map's state can be compared as text.
        TextView map = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertTrue(visible(activity, R.id.fragment_wrapper));
        // The marker sits on the day's location, and the camera centres there at zoom 17.
        assertEquals("Marker: " + activity.getString(R.string.your_service_location) + " at " + LATITUDE + "," + LONGITUDE
                + "\nCamera: " + LATITUDE + "," + LONGITUDE + " zoom 17.0", map.getText().toString());
    }

    @Test
    public void dateWithoutServiceShowsEmptyMessage() throws Exception {
        // Only tomorrow has a day, so loading today finds nothing and shows the empty message
        // instead of the buttons.
        serve(day("12", "1", dayFromToday(1)));
        ServiceActivity activity = openServices("1");
        assertEquals(activity.getString(R.string.service_info_empty), text(activity, R.id.unavailable_service_status));
        assertTrue(visible(activity, R.id.unavailable_service_status));
        assertFalse(visible(activity, R.id.onTheWayButton));
    }

    @Test
    public void choosingDateLoadsItsService() throws Exception {
        String tomorrow = dayFromToday(1);
        // Tomorrow's day has statuses 1, 2 and 3, so it shows as finished once chosen.
        serve(day("11", "1", TODAY), day("12", "1", tomorrow, 1, 2, 3));
        ServiceActivity activity = openServices("1");
        activity.findViewById(R.id.date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar's months are zero-based like the picker's, so the values pass through
        // unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling delivers the chosen date, which starts the load that the next wait covers.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> !visible(activity, R.id.container_progress));
        assertEquals(tomorrow, text(activity, R.id.date_tv));
        assertEquals(activity.getString(R.string.service_info_finished), text(activity, R.id.unavailable_service_status));
    }

    @Test
    public void swipeReloadsShownDate() throws Exception {
        serve(day("11", "1", TODAY));
        ServiceActivity activity = openServices("1");
        // A check-out posted outside the screen only shows after a refresh, which reloads the date
        // already shown.
        post("11", "1", 3);
        swipe(activity);
        assertEquals(TODAY, text(activity, R.id.date_tv));
        assertEquals(activity.getString(R.string.service_info_finished), text(activity, R.id.unavailable_service_status));
    }

    @Test
    public void onTheWayPostsStatusSavesIdsSetsAlarmAndShowsCheckIn() throws Exception {
        serve(day("11", "1", TODAY));
        // A last known location must exist, or the post is refused with the location error, as a
        // later test shows.
        setLocationMetresAway(100);
        ServiceActivity activity = openServices("1");
        clickAndComment(activity, R.id.onTheWayButton, "Leaving now");

        Status status = lastStatus("1");
        assertEquals(1, (int) status.getStatusType());
        assertEquals("Leaving now", status.getComment());
        // 100 metres over 111,195 metres per degree adds about 0.000899 degrees of latitude.
        assertEquals(LATITUDE + 100 / 111_195d, status.getLocation().get(0).getLatitude(), 1e-9);
        assertEquals("11", persistence().getServiceDayId());
        assertEquals("S11", persistence().getServiceId());
        // The saved end hour is the day's end_hour unchanged, in the form that BroadcastLocator
        // parses.
        assertEquals(TODAY + "T23:59:59.00", persistence().getServiceDayHour());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm repeats every 300000 milliseconds, five minutes, and its intent targets
        // BroadcastLocator.
        assertEquals(300000, alarm.interval);
        assertEquals(BroadcastLocator.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(visible(activity, R.id.checkInButton));
        assertFalse(visible(activity, R.id.onTheWayButton));
    }

    @Test
    public void checkInPostsStatusCancelsAlarmClearsIdsAndShowsCheckOut() throws Exception {
        serve(day("11", "1", TODAY, 1));
        setLocationMetresAway(100);
        ServiceActivity activity = openServices("1");
        // These calls set up the state that on the way would have left and start the alarm, so
        // check-in has something to cancel and clear.
        persistence().saveServiceDayId("11");
        persistence().saveServiceId("S11");
        persistence().saveServiceDayHour(TODAY + "T23:59:59.00");
        activity.startLocationService();
        clickAndComment(activity, R.id.checkInButton, "Arrived");

        assertEquals(2, (int) lastStatus("1").getStatusType());
        // Check-in ends tracking: no alarm remains and all three saved values are removed.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertNull(persistence().getServiceDayId());
        assertNull(persistence().getServiceId());
        assertNull(persistence().getServiceDayHour());
        assertTrue(visible(activity, R.id.checkOutButton));
        assertTrue(activity.findViewById(R.id.checkOutButton).isEnabled());
        assertFalse(visible(activity, R.id.checkInButton));
    }

    @Test
    public void checkOutPostsStatusAndShowsFinishedWithControlsHidden() throws Exception {
        // Statuses 1 and 2 leave the day checked in, so check-out is the button offered.
        serve(day("11", "1", TODAY, 1, 2));
        setLocationMetresAway(100);
        ServiceActivity activity = openServices("1");
        clickAndComment(activity, R.id.checkOutButton, "Done");

        assertEquals(3, (int) lastStatus("1").getStatusType());
        assertEquals(activity.getString(R.string.service_info_finished), text(activity, R.id.unavailable_service_status));
        for (int control : CONTROLS) {
            // A failing assertion names the control by its resource entry name.
            assertFalse(activity.getResources().getResourceEntryName(control), visible(activity, control));
        }
    }

    @Test
    public void incidenceFromMenuPostsStatusFour() throws Exception {
        serve(day("11", "1", TODAY));
        setLocationMetresAway(100);
        ServiceActivity activity = openServices("1");
        // Incidence comes from the options menu rather than from a button, and it opens the same
        // comment dialog.
        shadowOf(activity).clickMenuItem(R.id.incidence_button);
        answerComment("Flat tyre");
        // The test waits for the server to hold the posted status, not for the progress container.
        idleUntil(() -> !statusesOf("1", TODAY).isEmpty());

        assertEquals(4, (int) lastStatus("1").getStatusType());
        assertEquals("Flat tyre", lastStatus("1").getComment());
    }

    @Test
    public void pendingDayIsShownFirstWithCheckOut() throws Exception {
        // Yesterday's day 10 has statuses 1 and 2, checked in but not out, so it is shown instead
        // of today's untouched day 11.
        serve(day("11", "1", TODAY), day("10", "1", dayFromToday(-1), 1, 2));
        setLocationMetresAway(100);
        ServiceActivity activity = openServices("1");
        assertTrue(visible(activity, R.id.checkOutButton));
        assertFalse(visible(activity, R.id.onTheWayButton));
        assertEquals("09:15", text(activity, R.id.start_hour));
        activity.findViewById(R.id.date_tv).performClick();
        // The date picker still opens while a pending day is on screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void checkOutWinsAndCheckInWinsOverLaterCheckpoints() throws Exception {
        // Day 11's statuses come a minute apart in the order 1, 3, 2, so a check-out followed by a
        // later check-in still reads as finished.
        serve(day("11", "1", TODAY, 1, 3, 2), day("21", "2", TODAY),
                day("31", "3", TODAY, 1, 1).replaceFirst("T08:00:00.00", " 08:00:00"));
        ServiceActivity finished = openServices("1");
        assertEquals(finished.getString(R.string.service_info_finished), text(finished, R.id.unavailable_service_status));

        ServiceActivity checkedIn = openServices("2");
        // A check-in followed by an on-the-way checkpoint, posted in that order, still leaves the
        // day checked in.
        post("21", "2", 2);
        post("21", "2", 1);
        swipe(checkedIn);
        assertTrue(visible(checkedIn, R.id.checkOutButton));
        assertFalse(visible(checkedIn, R.id.checkInButton));

        // The first checkpoint's time does not parse; the second one's does.
        ServiceActivity onTheWay = openServices("3");
        assertTrue(visible(onTheWay, R.id.checkInButton));
    }

    @Test
    public void checkInIsEnabledOnlyWithinFiveHundredMetres() throws Exception {
        serve(day("11", "1", TODAY, 1));
        // 450 metres is inside the 500-metre limit, so the button is enabled.
        setLocationMetresAway(450);
        assertTrue(openServices("1").findViewById(R.id.checkInButton).isEnabled());
        // 550 metres is outside the limit, so a newly opened screen still shows the button but
        // disables it.
        setLocationMetresAway(550);
        ServiceActivity far = openServices("1");
        assertTrue(visible(far, R.id.checkInButton));
        assertFalse(far.findViewById(R.id.checkInButton).isEnabled());
    }

    @Test
    public void missingLocationOrFailedPostShowsErrorAndButtonAgain() throws Exception {
        serve(day("11", "1", TODAY));
        ServiceActivity activity = openServices("1");
        // No location was set, so the last known location is null and the post is refused with the
        // location error.
        clickAndComment(activity, R.id.onTheWayButton, "");
        assertEquals(activity.getString(R.string.location_error), latestDialogMessage());
        assertTrue(visible(activity, R.id.onTheWayButton));

        setLocationMetresAway(100);
        // A refused connection and, further on, a 500 answer both give the connection error, and
        // the button comes back each time.
        server.stop();
        clickAndComment(activity, R.id.onTheWayButton, "");
        assertEquals(activity.getString(R.string.connection_error), latestDialogMessage());
        assertTrue(visible(activity, R.id.onTheWayButton));

        answerEveryCall(500, "");
        clickAndComment(activity, R.id.onTheWayButton, "");
        assertEquals(activity.getString(R.string.connection_error), latestDialogMessage());
        assertTrue(visible(activity, R.id.onTheWayButton));
        assertFalse(visible(activity, R.id.checkInButton));
        // A failed on the way leaves no day id saved.
        assertNull(persistence().getServiceDayId());
    }

    @Test
    public void callsAnsweredWithoutOkFallBackToServerThenDeviceDate() throws Exception {
        serve();
        // The stand-in has no path for an id with a slash, so it answers 404.
        ServiceActivity activity = openServices("a/b");
        // Only the day call fails here, and the time call still answers, so the date still matches
        // today.
        assertEquals(TODAY, text(activity, R.id.date_tv));
        assertEquals(activity.getString(R.string.connection_error), latestDialogMessage());

        // A 500 answer and a 200 answer whose date is in a form that does not parse both leave the
        // screen on the device's own date.
        for (String[] answer : new String[][]{{"500", ""}, {"200", "{\"date\":\"17/12/2026\"}"}}) {
            answerEveryCall(Integer.parseInt(answer[0]), answer[1]);
            ServiceActivity fallback = openServices("1");
            assertEquals(TODAY, text(fallback, R.id.date_tv));
            assertEquals(activity.getString(R.string.connection_error), latestDialogMessage());
        }
    }
}
