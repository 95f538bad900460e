/*
 * Robolectric tests of the landing page, the navigation drawer, the settings screen and the
 * session timeout. signInAs takes the place of the login flow: it signs in through AppTest and
 * stores the practice type, MD role and MedCheck label that the landing page reads. rows turns the
 * landing list into strings so assertions can compare text. started waits for the app's next
 * started intent and consumes it. The timeout tests check the intent that returns to login and,
 * through a plain HTTP request to the stub server, that the server session has ended.
 */
package com.ralrolix.falcon.falconphys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;
import com.ralrolix.falcon.falconphys.model.FLCNUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The landing page, the navigation drawer, settings and the session timeout. */
public class LandingTest extends AppTest {

    /** Signs in with what the login flow would have stored: practice type, role and MedCheck label. */
    private void signInAs(String userId, String password, String practiceType, boolean md, String medCheckLabel) throws Exception {
        FLCNUser user = signIn(userId, password);
        user.setPracticeType(practiceType);
        user.setMDRole(md);
        // commit() writes synchronously, so the label is stored before the activity is built. A
        // null label is the same as removing the key, which is how the non-MD user gets no
        // MedCheck row.
        app.getPrefsEditor().putString("C_MEDCHECK_UI_LABEL", medCheckLabel).commit();
    }

    private List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so every
            // item is read, whether or not it has been laid out.
            View row = list.getAdapter().getView(i, null, list);
            TextView count = (TextView) row.findViewById(R.id.option_count);
            // Example: label "Orders" with a visible, enabled count of 5 gives "Orders 5";
            // disabled gives "Orders 5 disabled"; a hidden count gives just "Orders".
            out.add(((TextView) row.findViewById(R.id.option_label)).getText() + (count.getVisibility() == View.VISIBLE
                    ? " " + count.getText() + (count.isEnabled() ? "" : " disabled") : ""));
        }
        return out;
    }

    private Intent started() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void landingShowsTheDoctorAndTheOptionsWithTheirCounts() throws Exception {
        signInAs("drsmith", "Falcon#2024", "GOLD", true, "MedCheck");
        LandingActivity a = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals("Dr. John Smith", ((TextView) a.findViewById(R.id.doctor_name)).getText().toString());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // Counts arrive asynchronously, so this waits until all three rows end in a number, with "
        // disabled" allowed after it.
        waitFor(() -> rows(list).size() == 3 && rows(list).stream().allMatch(r -> r.matches(".* \\d+( disabled)?")));
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).startsWith("MedCheck "));
        assertTrue(rows.get(1), rows.get(1).startsWith("Orders "));
        assertTrue(rows.get(2), rows.get(2).startsWith("Invoice & Attestation "));
        // Clicking the third row starts the invoice home page; its INVOICE_COUNT must equal the
        // count shown in that row.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent invoices = started();
        assertEquals(InvoiceAttestationHomePageActivity.class.getName(), invoices.getComponent().getClassName());
        assertNotNull(invoices.getSerializableExtra("INVOICE_CATEGORIES"));
        assertEquals(rows.get(2), "Invoice & Attestation " + invoices.getIntExtra("INVOICE_COUNT", -1));
        // The search card opens PatientActivity.
        a.findViewById(R.id.card_search).performClick();
        assertEquals(com.ralrolix.falcon.falconphys.patients.activity.PatientActivity.class.getName(),
                started().getComponent().getClassName());
    }

    @Test
    public void anOptionWithNothingPendingIsDisabled() throws Exception {
        // A SILVER user without the MD role and with no MedCheck label gets only the Orders row.
        signInAs("drjones", "Kidney#2024", "SILVER", false, null);
        LandingActivity a = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals("Dr. Mary Jones", ((TextView) a.findViewById(R.id.doctor_name)).getText().toString());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // A count of 0 is shown disabled.
        waitFor(() -> rows(list).get(0).equals("Orders 0 disabled"));
        assertEquals(1, rows(list).size());
    }

    @Test
    public void theDrawerListsTheScreensAndOpensTheOnePicked() throws Exception {
        signInAs("drsmith", "Falcon#2024", "GOLD", true, "MedCheck");
        LandingActivity a = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The drawer fragment's root view is the ListView itself, so its adapter gives the item
        // labels.
        ListView drawer = (ListView) a.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) items.add(String.valueOf(drawer.getAdapter().getItem(i)));
        assertEquals("[Home, Patient Search, MedCheck, Orders, Invoice & Attestation, Hospital Charge Capture, "
                + "Rounding Worklist, Settings]", items.toString());
        List<String> picked = new ArrayList<>();
        // Records the item name the drawer broadcasts locally when an item is picked.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                picked.add(intent.getStringExtra("drawer_item_selected"));
            }
        }, new IntentFilter("com,ralrolix.falcon.falconphys.action.NAV_DRAWER_ITEM_SELECTED"));
        // Position 7 is Settings, the last drawer item; a null view is enough for the click
        // listener.
        drawer.performItemClick(null, 7, 7);
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("[Settings]", picked.toString());
    }

    @Test
    public void settingsShowTheUserAndChangeThePassword() throws Exception {
        signInAs("drsmith", "Falcon#2024", "GOLD", true, "MedCheck");
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("drsmith", ((TextView) s.findViewById(R.id.txt_user_name)).getText().toString());
        // The device line is built from Build.VERSION.RELEASE, and the environment line reads
        // Production.
        assertEquals("Android " + Build.VERSION.RELEASE, ((TextView) s.findViewById(R.id.txt_my_device)).getText().toString());
        assertEquals("Production", ((TextView) s.findViewById(R.id.txt_environment)).getText().toString());
        s.findViewById(R.id.txt_change_password).performClick();
        Intent intent = started();
        // Opened from settings, the extra is false. The default of true makes a missing extra fail
        // the test.
        assertFalse(intent.getBooleanExtra("isPracticeTypeNeeded", true));
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        waitFor(() -> c.findViewById(R.id.lay_change_password).getVisibility() == View.VISIBLE);
        ((EditText) c.findViewById(R.id.currentPassword)).setText("Falcon#2024");
        c.findViewById(R.id.newPassword).requestFocus();
        ((EditText) c.findViewById(R.id.newPassword)).setText("Falcon#2025");
        ((EditText) c.findViewById(R.id.confirmPassword)).setText("Falcon#2025");
        c.findViewById(R.id.btnChange).performClick();
        // Opened from settings, the change screen finishes after saving instead of going on to the
        // landing page.
        waitFor(c::isFinishing);
        assertEquals("Falcon#2025", StubServer.str(StubServer.find(server.array("users"), "userId", "drsmith"), "password"));
    }

    private int signedInStatus() throws Exception {
        // Returns the status the stub server gives for the MedCheck label URL; the test expects
        // 200 while signed in and 401 after logout.
        HttpURLConnection c = (HttpURLConnection) new URL(app.getServerConfig().medCheckLabelUrl()).openConnection();
        return c.getResponseCode();
    }

    @Test
    public void theSessionTimeoutLogsOutAndShowsTheAlertOnLogin() throws Exception {
        signInAs("drsmith", "Falcon#2024", "GOLD", true, "MedCheck");
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(200, signedInStatus());
        // The timeout is sent as an app-wide broadcast.
        app.sendBroadcast(new Intent("com.ralrolix.falcon.falconphysician.SESSION_TIMEOUT"));
        Intent intent = started();
        assertEquals(MainActivityLogin.class.getName(), intent.getComponent().getClassName());
        waitFor(() -> {
            try {
                // waitFor's condition cannot throw checked exceptions, so the connection's
                // exception is wrapped in a RuntimeException.
                return signedInStatus() == 401;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The login screen built from the timeout intent shows the session-expired dialog, found
        // by its fragment tag.
        MainActivityLogin login = Robolectric.buildActivity(MainActivityLogin.class, intent).setup().get();
        assertNotNull(login.getFragmentManager().findFragmentByTag("DIALOG_SESSION_EXPIRED"));
    }

    @Test
    public void anExpiredTimestampOnResumeTimesOut() throws Exception {
        signInAs("drsmith", "Falcon#2024", "GOLD", true, "MedCheck");
        // Sets the last-active time 21 minutes (1,260,000 ms) in the past; the test expects that
        // age to count as expired when the settings screen resumes.
        app.getPrefsEditor().putLong("SessionLastActiveTimestamp", System.currentTimeMillis() - 21 * 60 * 1000).commit();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The default of false makes a missing alert flag fail the test.
        assertTrue(started().getBooleanExtra("com.ralrolix.falcon.SESSION_TIMEOUT_SHOULD_SHOW_ALERT", false));
    }
}
