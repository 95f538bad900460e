/*
 * Checks the patient search screen and the new patient form of the charge capture area against the
 * stub server, with a doctor signed in. The search test types into the SearchView, lets the search
 * delay pass and taps the first data row. It expects charge capture to start with that patient,
 * then uses the New menu item to start the form. fillNewPatient fills the form, answers the
 * hospital picker with a fixed hospital and presses save. Callers then look for the patient in the
 * server's worklist with row.
 */
package com.ralrolix.falcon.falconphys.hcc;

import static com.ralrolix.falcon.falconphys.hcc.WorkListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.JsonObject;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.activity.ChargeCaptureActivity;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.patients.AddPatientActivity;
import com.ralrolix.falcon.falconphys.patients.NewPatientActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import stubserver.StubServer;

public class AddPatientTest extends AppTest {

    @Before
    public void signInDoctor() throws Exception {
        // Every test runs signed in, so the screens reach the stub server with a session.
        signIn("drsmith", "Falcon#2024");
    }

    @Test
    public void searchPicksAPatientForChargeCaptureAndNewOpensTheForm() {
        AddPatientActivity a = Robolectric.buildActivity(AddPatientActivity.class).setup().get();
        // The SearchView is found by type, walking the decor view tree, rather than by id.
        SearchView search = find(a.getWindow().getDecorView());
        search.setQuery("anders", false);
        // Advances the clock 1.1 seconds so the delayed search for the typed query fires; a
        // shorter wait leaves the list empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ListView l = (ListView) a.findViewById(R.id.patientsListView);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
        // Position getHeaderViewsCount() skips any header views, making this the first data row.
        l.performItemClick(null, l.getHeaderViewsCount(), 0);
        Intent charge = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeCaptureActivity.class.getName(), charge.getComponent().getClassName());
        Patient p = (Patient) charge.getSerializableExtra("SELECTED_PATIENT");
        assertEquals("Anderson", p.getLastName());
        // A patient picked from search carries worklist id 0.
        assertEquals("0", p.getWorklistId());
        a.onOptionsItemSelected(new RoboMenuItem(R.id.hcc_action_new));
        assertEquals(NewPatientActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first walk that returns the first SearchView found, or null when the tree has none.
     */
    private static SearchView find(android.view.View v) {
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SearchView s = find(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }

    private NewPatientActivity fillNewPatient(String ssn) {
        NewPatientActivity a = Robolectric.buildActivity(NewPatientActivity.class,
                new Intent().putExtra("mixpanel_event", "HCC - Add New Patient")).setup().get();
        ((EditText) a.findViewById(R.id.txt_first_name)).setText("Zoe");
        ((EditText) a.findViewById(R.id.txt_last_name)).setText("Quinn");
        ((EditText) a.findViewById(R.id.txt_DOB)).setText("5/4/1980");
        ((EditText) a.findViewById(R.id.txt_SSN)).setText(ssn);
        // The hospital field starts a picker; its start intent is answered at once with hospital
        // 603, as the picker would on a pick.
        a.findViewById(R.id.txt_hospital_name).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_HOSPITAL", new Hospital("603", "Valley Regional")));
        // Save is pressed whatever was typed; validation may stop it, so callers check finishing
        // and the server afterwards.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.hcc_action_save));
        return a;
    }

    private JsonObject row(String lastName) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonObject("hcc").getAsJsonArray("worklist")) {
            // Matches the quoted last name anywhere in the row's JSON, so any field holding
            // exactly that string matches; returns null when no row does.
            if (e.toString().contains("\"" + lastName + "\"")) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void newPatientIsAddedWithItsSavedCharge() {
        NewPatientActivity a = fillNewPatient("123-45-6789");
        // A valid form finishes the screen once the patient is posted; the row holds status Saved
        // and the chosen hospital 603.
        waitFor(a::isFinishing);
        JsonObject row = row("Quinn");
        assertEquals("Saved", StubServer.str(row, "status"));
        assertEquals("603", StubServer.str(row, "hospitalId"));
    }

    @Test
    public void shortSsnIsRefused() {
        NewPatientActivity a = fillNewPatient("12345");
        // Five digits fail the nine-digit rule: the SSN field shows the error, the form stays
        // open, no row is added, and the charge area still shows the picked hospital.
        assertEquals("SSN should be 9 digits", ((EditText) a.findViewById(R.id.txt_SSN)).getError().toString());
        assertFalse(a.isFinishing());
        assertEquals(null, row("Quinn"));
        assertTrue(texts(a.findViewById(R.id.charge_container)).contains("Valley Regional"));
    }
}
