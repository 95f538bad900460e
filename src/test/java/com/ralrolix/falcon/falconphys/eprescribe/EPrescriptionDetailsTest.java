/*
 * Exercises the prescription details screens against the seeded server data. Each test opens a
 * screen for a worklist id through the base class, then acts through buttons or the swipe
 * callbacks. It checks what the screen shows, the result code and next prescription handed back,
 * and the state the server recorded for the seed. Ids 101 to 103 sit in list order, so 102 has a
 * neighbour on each side.
 */
package com.ralrolix.falcon.falconphys.eprescribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.activity.DiscontinuedEPrescriptionDetailsActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribePatientInfoActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescriptionDetailsActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.NewOrRenewEPrescriptionDetailsActivity;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EPrescriptionDetailsTest extends EPrescribeTest {

    @Test
    public void showsTheDetails() {
        // 101 is a new prescription with no controlled-substance marker.
        Activity a = open(NewOrRenewEPrescriptionDetailsActivity.class, 101);
        assertEquals("Adams, Ann", text(a, R.id.patientName));
        assertEquals("Lisinopril 10 mg", text(a, R.id.medication_information));
        assertEquals("New Prescription", text(a, R.id.prescription_type));
        assertEquals("Protocol", text(a, R.id.order_type));
        assertEquals("30", text(a, R.id.drug_quantity));
        assertEquals("Dr. Sam Reed", text(a, R.id.prescriber_name));
        assertEquals("Corner Pharmacy", text(a, R.id.pharmacy_name));
        assertEquals("30 Days", text(a, R.id.duration));
        assertFalse(shown(a, R.id.controlled_substance));
    }

    @Test
    public void approveOpensTheNextPrescription() {
        Activity a = open(NewOrRenewEPrescriptionDetailsActivity.class, 101);
        // The click sends the approval; the screen finishes once the server accepts it.
        a.findViewById(R.id.approveOrResend).performClick();
        waitFor(a::isFinishing);
        assertEquals("Prescription submitted", ShadowToast.getTextOfLatestToast());
        // The result code is 345, and the returned extra carries the next prescription in list
        // order: 102 after 101.
        assertEquals(345, resultCode(a));
        assertEquals(102, ((EPrescription) shadowOf(a).getResultIntent().getSerializableExtra("nextERx")).getIdHomeMedicationWorklist());
        // The seed itself records the approval.
        assertEquals("Approved", seeded(101).get("state").getAsString());
    }

    @Test
    public void anApproveTheServerRefusesShowsTheAlert() {
        Activity a = open(NewOrRenewEPrescriptionDetailsActivity.class, 101);
        // Marking the seed as denied before the click makes the server refuse the approval.
        seeded(101).addProperty("state", "Denied");
        a.findViewById(R.id.approveOrResend).performClick();
        // The refusal shows as a fragment tagged with the activity's name, while the screen stays
        // open with its button still shown.
        waitFor(() -> a.getFragmentManager().findFragmentByTag("EPrescriptionDetailsActivity") != null);
        assertFalse(a.isFinishing());
        assertTrue(shown(a, R.id.approveOrResend));
    }

    @Test
    public void denyOpensTheNextPrescription() {
        Activity a = open(NewOrRenewEPrescriptionDetailsActivity.class, 101);
        a.findViewById(R.id.deny).performClick();
        waitFor(a::isFinishing);
        // Deny finishes with the same result code as approve.
        assertEquals(345, resultCode(a));
        assertEquals("Denied", seeded(101).get("state").getAsString());
    }

    @Test
    public void resendsASureScriptError() {
        Activity a = open(NewOrRenewEPrescriptionDetailsActivity.class, 102);
        // For 102 the main button reads Resend and deny is disabled.
        assertEquals("Resend", text(a, R.id.approveOrResend));
        assertFalse(a.findViewById(R.id.deny).isEnabled());
        a.findViewById(R.id.approveOrResend).performClick();
        waitFor(a::isFinishing);
        assertEquals("Resent", seeded(102).get("state").getAsString());
        // Resending changes both the state and the SST field on the seed.
        assertEquals("Sent", seeded(102).get("SST").getAsString());
    }

    @Test
    public void swipesToTheNextAndPrevious() {
        EPrescriptionDetailsActivity a = open(NewOrRenewEPrescriptionDetailsActivity.class, 102);
        a.onSwipeLeft();
        // Swiping left returns 234 with the following prescription: 103 after 102.
        assertEquals(234, resultCode(a));
        assertEquals(103, ((EPrescription) shadowOf(a).getResultIntent().getSerializableExtra("nextERx")).getIdHomeMedicationWorklist());
        // A second screen is opened because the first has already set its result; swiping right
        // from 102 returns 101.
        EPrescriptionDetailsActivity b = open(NewOrRenewEPrescriptionDetailsActivity.class, 102);
        b.onSwipeRight();
        assertEquals(101, ((EPrescription) shadowOf(b).getResultIntent().getSerializableExtra("nextERx")).getIdHomeMedicationWorklist());
    }

    @Test
    public void discontinuedShowsTheEffectiveDate() {
        Activity a = open(DiscontinuedEPrescriptionDetailsActivity.class, 103);
        // 103 is a discontinuation, and its effective date appears in the discontinue text.
        assertEquals("Discontinuing effective 12/01/2026", text(a, R.id.discontinue_information));
        assertEquals("Discontinue Prescription", text(a, R.id.prescription_type));
    }

    @Test
    public void headerOpensThePatientInformation() {
        Activity a = open(NewOrRenewEPrescriptionDetailsActivity.class, 101);
        a.findViewById(R.id.patient_info_header).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EPrescribePatientInfoActivity.class.getName(), next.getComponent().getClassName());
        // The header click passes the prescription and, as text, the clinical-study flag.
        assertNotNull(next.getSerializableExtra("ePrescribe"));
        assertEquals("False", next.getStringExtra("Clinical Study"));
    }
}
