/*
 * Drives the sign-in screen through its views and checks the outcome. Each test builds the
 * activity, fills the user id and password fields, and starts sign-in either with the button or
 * with the keyboard's Done action. It then checks the app's current user and the errors on the
 * fields. The server's reply comes back asynchronously, so those checks go through the base
 * class's waitFor. Only the empty user id case is asserted at once, because that check happens
 * before any request is made.
 */
package com.ralrolix.falcon.falconphys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityLoginTest extends AppTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so the form's views
     * exist when the helpers look them up.
     */
    private MainActivityLogin start() {
        ActivityController<MainActivityLogin> c = Robolectric.buildActivity(MainActivityLogin.class).setup();
        return c.get();
    }

    private void signInAs(MainActivityLogin a, String user, String password) {
        ((EditText) a.findViewById(R.id.user_id)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        // Both fields are filled before the click, because the click is what starts sign-in with
        // whatever the fields hold.
        a.findViewById(R.id.email_sign_in_button).performClick();
    }

    @Test
    public void showsTheLoginForm() {
        MainActivityLogin a = start();
        assertNotNull(a.findViewById(R.id.user_id));
        assertNotNull(a.findViewById(R.id.password));
        assertEquals("Sign In", ((Button) a.findViewById(R.id.email_sign_in_button)).getText().toString());
        assertEquals("Forgot password?", ((TextView) a.findViewById(R.id.forgotPassword)).getText().toString());
    }

    @Test
    public void signsInAndKeepsTheUser() {
        MainActivityLogin a = start();
        signInAs(a, "drsmith", "Falcon#2024");
        waitFor(() -> app.getCurrentUser() != null);
        assertEquals("drsmith", app.getCurrentUser().getDisplayName());
        // A successful sign-in leaves no error on the password field, and the current user's
        // display name is the user id that was typed.
        assertNull(((EditText) a.findViewById(R.id.password)).getError());
    }

    @Test
    public void theKeyboardsActionOnThePasswordSignsIn() {
        MainActivityLogin a = start();
        ((EditText) a.findViewById(R.id.user_id)).setText("drsmith");
        EditText password = (EditText) a.findViewById(R.id.password);
        password.setText("Falcon#2024");
        // Sending the Done action to the password field must start the same sign-in as the button;
        // reaching a current user is the whole check.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> app.getCurrentUser() != null);
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        MainActivityLogin a = start();
        EditText password = (EditText) a.findViewById(R.id.password);
        signInAs(a, "drsmith", "wrong");
        waitFor(() -> password.getError() != null);
        assertEquals("Invalid user id or password.", password.getError().toString());
        assertNull(app.getCurrentUser());
    }

    @Test
    public void emptyUserIdIsCaughtBeforeAnyCall() {
        MainActivityLogin a = start();
        signInAs(a, "", "secret");
        EditText userId = (EditText) a.findViewById(R.id.user_id);
        // This is asserted without waiting, because the user id error is set during the click
        // itself. So no server call has been made, and no user is set.
        assertEquals(a.getString(R.string.please_invalid_username), userId.getError().toString());
        assertTrue(app.getCurrentUser() == null);
    }
}
