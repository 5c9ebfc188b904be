/*
 * Drives LoginActivity against a local server that knows maria and jorge. A known username starts
 * ServiceActivity, finishes the login screen and saves the associate. An unknown username shows
 * the login error, and a stopped server shows the connection error. The last test checks that only
 * usernames of three to six characters enable the button or let the Done key start a login.
 */
package mx.belvalin.servicemanager.login;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import mx.belvalin.servicemanager.AppHarness;
import mx.belvalin.servicemanager.R;
import mx.belvalin.servicemanager.services.ServiceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppHarness {

    private LoginActivity activity;
    private EditText input;
    private View button;

    @Before
    public void open() throws Exception {
        // No service days are needed, since the two associates are always present.
        serve();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        input = activity.findViewById(R.id.usernameInput);
        button = activity.findViewById(R.id.loginButton);
    }

    private void login(String username) throws InterruptedException {
        input.setText(username);
        button.performClick();
        // Waits for either outcome, a started activity or a dialog, because the call answers
        // through the main looper.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || latestDialogMessage() != null);
    }

    @Test
    public void knownUsernameOpensServicesAndSavesAssociate() throws Exception {
        login("maria");
        assertEquals(ServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("1", persistence().getAssociate().getId());
        // Neither the username nor the excel id may appear in any log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("maria") || item.msg.contains("EX-1"));
        }
    }

    @Test
    public void unknownUsernameShowsLoginErrorAndClearsField() throws Exception {
        login("nobody");
        assertEquals(activity.getString(R.string.login_error), latestDialogMessage());
        // After a rejected name the field is cleared and editable again. The button stays visible
        // but is disabled, because an empty field has fewer than three characters.
        assertEquals("", input.getText().toString());
        assertTrue(input.isEnabled());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(button.isEnabled());
    }

    @Test
    public void noServerShowsConnectionError() throws Exception {
        // With the server stopped the call cannot connect at all, rather than getting an error
        // answer.
        server.stop();
        login("maria");
        assertEquals(activity.getString(R.string.connection_error), latestDialogMessage());
    }

    @Test
    public void usernameOfThreeToSixCharactersEnablesAndLogsIn() {
        for (String bad : new String[]{"ab", "abcdefg"}) {
            input.setText(bad);
            assertFalse(bad, button.isEnabled());
            // The Done key bypasses the button; loginProcess applies the same rule.
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // A rejected Done leaves the field editable and the progress hidden, so no call was
            // started.
            assertTrue(bad, input.isEnabled());
            assertEquals(bad, View.GONE, activity.findViewById(R.id.progressLogin).getVisibility());
        }
        for (String good : new String[]{"abc", "abcdef"}) {
            input.setText(good);
            assertTrue(good, button.isEnabled());
        }
        // The last text, abcdef, is six characters long and valid, so Done disables the field and
        // shows the progress while the call runs.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(input.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressLogin).getVisibility());
    }
}
