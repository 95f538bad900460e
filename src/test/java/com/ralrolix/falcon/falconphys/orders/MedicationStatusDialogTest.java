/*
 * Shows the medication status dialog for one denied prescription and reads back its text views.
 * The Medication comes straight from JSON through Gson. A bare FragmentActivity hosts the dialog,
 * with no sign-in and no server. The main looper is idled so the fragment's pending show
 * transaction runs before ShadowDialog is asked for the latest dialog.
 */
package com.ralrolix.falcon.falconphys.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.dialog.MedicationStatusDialog;
import com.ralrolix.falcon.falconphys.model.Medication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The status of a medication sent to the pharmacy (the Medications section's info icon opens it). */
@RunWith(RobolectricTestRunner.class)
public class MedicationStatusDialogTest {

    @Test
    public void deniedRequestShowsReasonAndPharmacy() {
        // The reasons arrive as one string split by a pipe. The dialog prefixes "Reason: " and
        // turns the pipe into ". ", so the two reasons read "Reason: Not covered. Call office".
        Medication medication = new Gson().fromJson("{\"description\": \"Sevelamer 800 mg\", \"signa\": \"1 tab TID\","
                + " \"prescribeDate\": \"12/01/2026\", \"rxStatus\": {\"medStsKey\": \"DENIED\", \"medStsDisplayText\": \"Denied\","
                + " \"eOrdActionTypeCD\": \"NEWRX\", \"reasons\": \"Not covered|Call office\","
                + " \"pharmacyName\": \"Main Street Pharmacy\", \"pharmacyPhoneNumber\": \"555 0100\"}}", Medication.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MedicationStatusDialog.newInstance(medication).show(host.getSupportFragmentManager(), MedicationStatusDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Denied", text(d, R.id.medication_title));
        assertEquals("Sevelamer 800 mg | 1 tab TID", text(d, R.id.medication_name));
        // The message is built from the prescription date and the status display text in lower
        // case: "Denied" becomes "was denied".
        assertEquals("Medication added in Falcon on 12/01/2026 was denied by pharmacy.", text(d, R.id.medication_message));
        assertEquals("Reason: Not covered. Call office", text(d, R.id.medication_reason));
        assertEquals("Main Street Pharmacy", text(d, R.id.pharmacy_name));
        // The phone is checked with contains because the stored number has a space that the shown
        // text drops, and other characters may surround it.
        assertTrue(text(d, R.id.pharmacy_phone).contains("5550100"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.pharmacy_phone).getVisibility());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
