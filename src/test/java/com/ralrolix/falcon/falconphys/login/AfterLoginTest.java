/*
 * Robolectric tests of what follows a login: terms acceptance, the forced password change, forgot
 * password, and the fetch of practice settings, role and MedCheck label before the landing page.
 * login fills in the login form and taps sign in only when a password is given. started waits for
 * the app's next started intent, consumes it and checks its target class. Each test builds the
 * next screen from that intent and feeds results back with receiveResult, replaying the flow step
 * by step. seedUser reads the stub server's user record, so tests can confirm what the server
 * stored.
 */
package com.ralrolix.falcon.falconphys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.FLCNUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Terms, the forced password change, forgot password, and the steps from login to the landing page. */
public class AfterLoginTest extends AppTest {

    /**
     * With a null password, setText(null) leaves the field empty and nothing is submitted. The
     * screen then sits idle for the forgot-password tests or for flow methods called directly.
     */
    private MainActivityLogin login(String user, String password) {
        MainActivityLogin a = Robolectric.buildActivity(MainActivityLogin.class).setup().get();
        ((EditText) a.findViewById(R.id.user_id)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        if (password != null) a.findViewById(R.id.email_sign_in_button).performClick();
        return a;
    }

    private Intent started(Class<?> screen) {
        // peek does not consume the intent, so polling loses nothing. getNextStartedActivity then
        // removes it, so the next call to started sees the following screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private JsonObject seedUser(String userId) {
        return StubServer.find(server.array("users"), "userId", userId);
    }

    @Test
    public void acceptedTermsAreRememberedAndTheFlowGoesOnToLanding() {
        MainActivityLogin login = login("drjones", "Kidney#2024");
        Intent intent = started(TermsAndConditionsActivity.class);
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, intent).setup().get();
        terms.findViewById(R.id.btnAccept).performClick();
        waitFor(terms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        // Accepting the terms clears mustSignTerms in the server's user record.
        assertFalse(seedUser("drjones").get("mustSignTerms").getAsBoolean());
        // Hands the terms result back to the login screen, which goes on with the flow and starts
        // the landing page.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, new Intent());
        started(LandingActivity.class);
    }

    @Test
    public void declinedTermsLeaveTheUserOnTheLoginScreen() {
        MainActivityLogin login = login("drjones", "Kidney#2024");
        Intent intent = started(TermsAndConditionsActivity.class);
        TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class, intent).setup().get();
        terms.findViewById(R.id.btnDecline).performClick();
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(terms).getResultCode());
        // Idling the main looper runs any posted work first, so the checks after it hold only if a
        // cancelled result really starts nothing.
        shadowOf(login).receiveResult(intent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    private ChangePasswordActivity changeScreen(Intent intent, String current, String next) {
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        // The change layout becomes visible only after its data arrives, so the test waits before
        // typing.
        waitFor(() -> c.findViewById(R.id.lay_change_password).getVisibility() == View.VISIBLE);
        ((EditText) c.findViewById(R.id.currentPassword)).setText(current);
        c.findViewById(R.id.newPassword).requestFocus();
        ((EditText) c.findViewById(R.id.newPassword)).setText(next);
        ((EditText) c.findViewById(R.id.confirmPassword)).setText(next);
        return c;
    }

    @Test
    public void forcedPasswordChangeGoesOnWithTheNewPassword() {
        login("drlee", "Temp#2024");
        ChangePasswordActivity c = changeScreen(started(ChangePasswordActivity.class), "Temp#2024", "Better#2025");
        // The password policy is shown as three radio rows, one per rule.
        assertEquals(3, ((android.view.ViewGroup) c.findViewById(R.id.layPasswordPolicies)).getChildCount());
        // With valid, matching entries, radioChangePassword is checked.
        assertTrue(((RadioButton) c.findViewById(R.id.radioChangePassword)).isChecked());
        c.findViewById(R.id.btnChange).performClick();
        // In the forced flow a successful change continues to the landing page, and the server
        // stores the new password.
        started(LandingActivity.class);
        assertEquals("Better#2025", StubServer.str(seedUser("drlee"), "password"));
    }

    @Test
    public void aPasswordThatBreaksAPolicyCannotBeSent() {
        login("drlee", "Temp#2024");
        ChangePasswordActivity c = changeScreen(started(ChangePasswordActivity.class), "Temp#2024", "better#2025");
        // The third policy row is the capital-letter rule, which the lower-case entry breaks.
        RadioButton capital = (RadioButton) ((android.view.ViewGroup) c.findViewById(R.id.layPasswordPolicies)).getChildAt(2);
        assertEquals("At least one capital letter", capital.getText().toString());
        assertFalse(capital.isChecked());
        // The confirmation still matches, so only the broken policy keeps Change disabled.
        assertTrue(((RadioButton) c.findViewById(R.id.radioConfirmPassword)).isChecked());
        assertFalse(c.findViewById(R.id.btnChange).isEnabled());
    }

    @Test
    public void afterLoginTheSettingsRoleAndMedCheckLabelAreFetchedBeforeLanding() {
        login("drsmith", "Falcon#2024");
        started(LandingActivity.class);
        FLCNUser user = FLCNUser.getInstance();
        // The flow stores the practice type, the MD role and the retry flag on the FLCNUser
        // singleton, and the MedCheck label in the app's preferences.
        assertEquals("GOLD", user.getPracticeType());
        assertTrue(user.isMDRole());
        assertFalse(user.isRetryNeeded());
        assertEquals("MedCheck", app.getPrefs().getString("C_MEDCHECK_UI_LABEL", null));
    }

    @Test
    public void aRoleAnsweredWith400AsksForARetry() throws Exception {
        // The login screen is built without submitting, and the AppTest helper provides the
        // session instead.
        MainActivityLogin a = login("drsmith", null);
        signIn("drsmith", "Falcon#2024");
        // Changes party_seq_no in the seeded profile; the test expects the role request then to be
        // answered with 400.
        seedUser("drsmith").getAsJsonObject("profile").addProperty("party_seq_no", 9999);
        // Runs the settings, role and label step directly. It still reaches the landing page, but
        // with retry needed and no MD role.
        new LoginFlow(a).fetchPracticeSettings();
        started(LandingActivity.class);
        assertTrue(FLCNUser.getInstance().isRetryNeeded());
        assertFalse(FLCNUser.getInstance().isMDRole());
    }

    @Test
    public void forgotPasswordShowsTheResetLink() {
        MainActivityLogin a = login("drsmith", null);
        a.findViewById(R.id.forgotPassword).performClick();
        TextView message = (TextView) a.findViewById(R.id.forgotPassword_error_msg);
        waitFor(() -> message.getText().length() > 0);
        // The message text is trimmed before comparing because the shown text carries surrounding
        // whitespace.
        assertEquals("Reset your password", message.getText().toString().trim());
    }

    @Test
    public void forgotPasswordWithoutAUserIdSaysSo() {
        MainActivityLogin a = login("", null);
        a.findViewById(R.id.forgotPassword).performClick();
        // With an empty user id the error is set on the field at once, so no wait is needed.
        assertEquals("Please enter your user id", ((EditText) a.findViewById(R.id.user_id)).getError().toString());
    }
}
