/*
 * Runs BroadcastLocator against a live local server. When the end hour is still ahead, one
 * broadcast posts an on-the-way status with the device's last location and marks tracking as
 * running. When the end hour has passed, nothing is posted and the flag is cleared. Setup stores
 * associate 1, the ids of day 11 and a location 2000 metres north of the service.
 */
package mx.belvalin.servicemanager.core;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;

import mx.belvalin.servicemanager.AppHarness;
import mx.belvalin.servicemanager.services.entity.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BroadcastLocatorTest extends AppHarness {

    @Before
    public void onTheWay() throws Exception {
        serve(day("11", "1", TODAY));
        saveAssociate("1");
        persistence().saveServiceId("S11");
        persistence().saveServiceDayId("11");
        setLocationMetresAway(2000);
    }

    @Test
    public void alarmPostsOnTheWayCheckpointWithCurrentLocation() throws Exception {
        persistence().saveServiceDayHour(TODAY + "T23:59:59.00");
        app.sendBroadcast(new Intent(app, BroadcastLocator.class));
        // The post goes through the location task and Retrofit's enqueue, so the main looper runs
        // until the server lists a status.
        idleUntil(() -> !statusesOf("1", TODAY).isEmpty());

        Status checkpoint = statusesOf("1", TODAY).get(0);
        assertEquals(1, (int) checkpoint.getStatusType());
        // 2000 metres over 111,195 metres per degree adds about 0.01799 degrees of latitude.
        assertEquals(LATITUDE + 2000 / 111_195d, checkpoint.getLocation().get(0).getLatitude(), 1e-9);
        assertEquals(LONGITUDE, checkpoint.getLocation().get(0).getLongitude(), 1e-9);
        assertTrue(persistence().isRunningServiceLocator());
    }

    @Test
    public void afterEndHourPostsNothing() throws Exception {
        // Midnight today has already passed at any later moment, so the receiver stops before it
        // asks for a location.
        persistence().saveServiceDayHour(TODAY + "T00:00:00.00");
        persistence().saveIsRunningService(true);
        app.sendBroadcast(new Intent(app, BroadcastLocator.class));
        // Idling, waiting and idling again gives any enqueued post time to arrive, so an empty
        // list means nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(statusesOf("1", TODAY).isEmpty());
        assertFalse(persistence().isRunningServiceLocator());
    }
}
