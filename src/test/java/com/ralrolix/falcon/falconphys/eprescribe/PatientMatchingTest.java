/*
 * Covers the screens reached from prescriptions that need extra handling: patient matching, denial
 * with notes returned from matching, a formulary exception and a note. The matching tests capture
 * the intent the details screen starts and build the matching screen from it. They then feed its
 * result back with receiveResult, so the details screen handles the outcome as it would on return.
 */
package com.ralrolix.falcon.falconphys.eprescribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.activity.FormularyExceptionDetailActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.NewOrRenewEPrescriptionDetailsActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.NotePrescriptionDetailsActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.PatientMatchingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PatientMatchingTest extends EPrescribeTest {

    @Test
    public void matchesAndVerifiesThePatient() {
        Activity d = open(NewOrRenewEPrescriptionDetailsActivity.class, 110);
        // The matching button shows for 110.
        assertTrue(shown(d, R.id.patient_matching_button));
        d.findViewById(R.id.patient_matching_button).performClick();
        Intent request = shadowOf(d).getNextStartedActivity();
        assertEquals(PatientMatchingActivity.class.getName(), request.getComponent().getClassName());

        Activity m = Robolectric.buildActivity(PatientMatchingActivity.class, request).setup().get();
        ListView list = (ListView) m.findViewById(R.id.matching_patients_list);
        // Waiting for a laid-out child makes getChildAt(0) below return a row.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        // Selects the first of the two candidates before matching.
        list.getChildAt(0).findViewById(R.id.rbPatientSelection).performClick();
        m.findViewById(R.id.match_patient_button).performClick();
        waitFor(m::isFinishing);
        // 88 marks a match, and the chosen patient's clinic comes back as an extra.
        assertEquals(88, resultCode(m));
        Intent matched = shadowOf(m).getResultIntent();
        assertEquals("12", matched.getStringExtra("ID_CLINIC"));

        shadowOf(d).receiveResult(request, 88, matched);
        // The details screen reloads after the match; its progress container hiding marks the end
        // of that load.
        waitFor(() -> !d.findViewById(R.id.progress_bar_container).isShown());
        assertEquals("Jones, Jay", text(d, R.id.patientName));
        assertEquals("5010", text(d, R.id.pId));
        // Once matched, the screen shows the chosen patient and hides the matching button.
        assertFalse(shown(d, R.id.patient_matching_button));
    }

    @Test
    public void deniesFromPatientMatchingWithNotes() {
        Activity d = open(NewOrRenewEPrescriptionDetailsActivity.class, 110);
        d.findViewById(R.id.patient_matching_button).performClick();
        Intent request = shadowOf(d).getNextStartedActivity();
        Intent notes = new Intent();
        notes.putExtra("notes", "Not our patient");
        // Code 77 with a notes extra is handled as a denial; the seed records both the state and
        // the notes.
        shadowOf(d).receiveResult(request, 77, notes);
        waitFor(d::isFinishing);
        assertEquals("Denied", seeded(110).get("state").getAsString());
        assertEquals("Not our patient", seeded(110).get("denialNotes").getAsString());
    }

    @Test
    public void formularyExceptionShowsTheLabResults() {
        Activity a = open(FormularyExceptionDetailActivity.class, 109);
        assertEquals("Formulary Exception Request", text(a, R.id.prescription_type));
        // Only the start of the lab text and one part of the details are fixed by these checks.
        assertTrue(text(a, R.id.formulary_lab_results).startsWith("Phosphorus: 7.1 mg/dL (H) 11/20/2026"));
        assertTrue(text(a, R.id.formulary_details).contains("Intolerance: Calcium acetate"));
    }

    @Test
    public void aNoteShowsItsSource() {
        Activity a = open(NotePrescriptionDetailsActivity.class, 104);
        assertEquals("Note For Physician Consideration", text(a, R.id.prescription_type));
        // The note-source message shows for this prescription.
        assertTrue(shown(a, R.id.note_source_message));
    }
}
