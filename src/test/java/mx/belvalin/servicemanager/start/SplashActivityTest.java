/*
 * Checks with Robolectric that the splash screen opens the login screen only once one second of
 * main-looper time has passed, and that it deletes the saved associate unless the running-service
 * flag is set.
 */
package mx.belvalin.servicemanager.start;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import mx.belvalin.servicemanager.AppHarness;
import mx.belvalin.servicemanager.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppHarness {

    @Test
    public void opensLoginAfterOneSecondAndRemovesAssociateUnlessLocatorRuns() {
        saveAssociate("1");
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
        assertNull(persistence().getAssociate());

        // The first run deleted the associate, so it is saved again; with the flag set, the same
        // flow must keep it.
        saveAssociate("1");
        persistence().saveIsRunningService(true);
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
        assertEquals("1", persistence().getAssociate().getId());
    }

    private String screenAfterSplash() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may start during setup, which shows the start is delayed and not immediate.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Moves the paused main looper on by one simulated second so the delayed start runs; if
        // nothing has started by then, the next line throws a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
