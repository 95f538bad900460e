/*
 * Checks the patient information screen for a patient picked from a search. The current patient is
 * set on the app before the activity is built, and the header must show that patient. Choosing an
 * option must start the summary activity with the option list and the chosen index. The patient
 * helper is also used by PatientSummaryTest.
 */
package com.ralrolix.falcon.falconphys.patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.patients.activity.PatientInfoActivity;
import com.ralrolix.falcon.falconphys.patients.activity.PatientSummaryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class PatientInfoTest extends AppTest {

    /** The seeded patient as a search answer carries it: id, patientID and person. */
    static Patient patient(StubServer server, String id) {
        JsonObject p = StubServer.find(server.data.getAsJsonArray("patients"), "id", id);
        JsonObject listed = new JsonObject();
        for (String key : new String[]{"id", "patientID", "person"}) listed.add(key, p.get(key));
        return new Gson().fromJson(listed, Patient.class);
    }

    @Test
    public void showsTheHeaderAndOpensTheSummaryOnThePickedSection() throws Exception {
        signIn("drsmith", "Falcon#2024");
        app.setCurrentPatient(patient(server, "1001"));
        PatientInfoActivity a = Robolectric.buildActivity(PatientInfoActivity.class,
                new Intent(app, PatientInfoActivity.class).putExtra("info_source", "Search")).setup().get();
        assertEquals("MRN1001", ((TextView) a.findViewById(R.id.pId)).getText().toString());
        assertEquals("Anderson, Robert", ((TextView) a.findViewById(R.id.patientName)).getText().toString());
        assertEquals("Mar 15, 1952", ((TextView) a.findViewById(R.id.pBirthday)).getText().toString());
        ListView options = (ListView) a.findViewById(R.id.patient_info_options);
        // The options list has 13 entries, with Allergies at position 2.
        assertEquals(13, options.getCount());
        assertEquals("Allergies", options.getItemAtPosition(2));

        // A null view is enough for performItemClick here. Position 2 must arrive as tab_selected
        // 2 so the summary opens on the same option.
        options.performItemClick(null, 2, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PatientSummaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("tab_selected", -1));
        assertEquals("Allergies", next.getStringArrayListExtra("options").get(2));
    }
}
