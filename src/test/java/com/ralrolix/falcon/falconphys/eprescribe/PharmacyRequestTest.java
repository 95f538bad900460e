/*
 * Drives the pharmacy change and refill request screens under Robolectric and checks both what
 * they show and what they store. Each test opens a screen for a seeded request id through the
 * inherited open helper. It then acts through clicks, the notes dialog or activity results, waits
 * for the screen to finish and reads the seeded record's state, notes or approved values.
 * notesDialog is shared by every deny path: the deny click must come first, because the dialog
 * fragment exists only after it, and the main looper must run before the fragment is looked up.
 * Requests 105 and 106 open the change screen, 107 and 108 the refill screen.
 */
package com.ralrolix.falcon.falconphys.eprescribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.activity.OriginalPrescriptionDetailsActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.PharmacyChangeEPrescriptionDetailsActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.PharmacyRefillDetailActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.SuggestedPrescriptionsActivity;
import com.ralrolix.falcon.falconphys.eprescribe.model.PharmacyChangeRequestDetail;
import com.ralrolix.falcon.falconphys.views.EditableTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class PharmacyRequestTest extends EPrescribeTest {

    /** Fills the denial notes dialog the screen shows and returns it. */
    private AlertDialog notesDialog(Activity a, String notes) {
        // Runs the queued main-thread work so the fragment shown by the deny click is attached and
        // its dialog built; without this the tag lookup can return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Finds the fragment by the tag the details screen shows it under; a null or a failed cast
        // here means the deny click did not show the notes dialog.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) a.getFragmentManager()
                .findFragmentByTag("EPrescriptionDetailsActivity")).getDialog();
        ((EditText) dialog.findViewById(R.id.denial_notes)).setText(notes);
        // Every call returns the same dialog instance, so a test can refill the notes and recheck
        // buttons on a dialog reference it already holds, as the length test does.
        return dialog;
    }

    @Test
    public void keepOriginalDeniesAChangeWithNotes() {
        // Request 105 is a generic substitution, for which the buttons are relabelled: approve
        // reads View Suggestions and deny reads Keep Original.
        Activity a = open(PharmacyChangeEPrescriptionDetailsActivity.class, 105);
        assertEquals("Generic Substitution", text(a, R.id.change_type));
        assertEquals("Norvasc 5 mg", text(a, R.id.medication_information));
        assertEquals("View Suggestions", text(a, R.id.approveOrResend));
        assertEquals("Keep Original", text(a, R.id.deny));
        a.findViewById(R.id.deny).performClick();
        notesDialog(a, "Brand is covered").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The denial completes asynchronously, so the test polls until the screen finishes before
        // it reads the stored record.
        waitFor(a::isFinishing);
        // Both the state and the exact notes text typed into the dialog must reach the seeded
        // record.
        assertEquals("Denied", seeded(105).get("state").getAsString());
        assertEquals("Brand is covered", seeded(105).get("denialNotes").getAsString());
    }

    @Test
    public void denialNotesMustHoldOneTo210Characters() {
        Activity a = open(PharmacyChangeEPrescriptionDetailsActivity.class, 105);
        a.findViewById(R.id.deny).performClick();
        // Empty notes keep the positive button disabled, so at least one character is required.
        AlertDialog dialog = notesDialog(a, "");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // 211 characters, made by replacing each NUL of a fresh 211-char array with x, is one past
        // the 210 limit and must also disable the button.
        notesDialog(a, new String(new char[211]).replace('\0', 'x'));
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The button state follows each text change, since it is read again on the same dialog
        // after every refill.
        notesDialog(a, "ok");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void priorAuthorizationNeedsTheCode() {
        Activity a = open(PharmacyChangeEPrescriptionDetailsActivity.class, 106);
        // Request 106 needs prior authorization, so approve stays disabled until a code is typed
        // into preAuthCode.
        assertFalse(a.findViewById(R.id.approveOrResend).isEnabled());
        ((EditableTextView) a.findViewById(R.id.preAuthCode)).setText("PA-77");
        assertTrue(a.findViewById(R.id.approveOrResend).isEnabled());
        a.findViewById(R.id.approveOrResend).performClick();
        waitFor(a::isFinishing);
        assertEquals("Approved", seeded(106).get("state").getAsString());
    }

    @Test
    public void suggestionsReturnThePickedAlternative() {
        // Builds the alternatives as the details screen would pass them: the seeded details JSON
        // is parsed into PharmacyChangeRequestDetail and its alternatives list taken.
        ArrayList<PharmacyChangeRequestDetail.DAlternatives> alternatives = new Gson().fromJson(
                seeded(105).getAsJsonObject("details"), PharmacyChangeRequestDetail.class).getdAlternatives();
        Intent i = new Intent();
        i.putExtra("PharmacyChangeRequestDetail", alternatives);
        // The fifth pending prescription supplies the patient shown in the header, checked below
        // as Evans, Eve.
        i.putExtra("EPrescription", pendingList().get(4));
        i.putExtra("Clinical Study", "False");
        Activity a = Robolectric.buildActivity(SuggestedPrescriptionsActivity.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.alternative_prescription_list);
        // Three alternatives are seeded for request 105, one list row each.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Evans, Eve", text(a, R.id.patientName));
        // Position 1 is the second alternative, A2; the click sets RESULT_OK with it under
        // DAlternative.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, resultCode(a));
        assertEquals("A2", ((PharmacyChangeRequestDetail.DAlternatives) shadowOf(a).getResultIntent()
                .getSerializableExtra("DAlternative")).getIdAlternative());
    }

    @Test
    public void approvesTheChangeWithTheAlternative() {
        Activity a = open(PharmacyChangeEPrescriptionDetailsActivity.class, 105);
        a.findViewById(R.id.approveOrResend).performClick();
        // For a change with alternatives, the first approve click approves nothing; it starts the
        // suggestions screen with the list under PharmacyChangeRequestDetail.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(SuggestedPrescriptionsActivity.class.getName(), request.getComponent().getClassName());
        Intent picked = new Intent();
        // Answers with the first alternative, as the suggestions screen would after a pick; the
        // cast matches how DAlternative is read back as a Serializable.
        picked.putExtra("DAlternative", (java.io.Serializable) ((ArrayList<?>) request.getSerializableExtra("PharmacyChangeRequestDetail")).get(0));
        // Receiving the pick switches the screen into its updated mode: the action bar title
        // changes and the button becomes Approve Changes.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, picked);
        assertEquals("Updated Rx details", a.getActionBar().getTitle().toString());
        assertEquals("Approve Changes", text(a, R.id.approveOrResend));
        a.findViewById(R.id.approveOrResend).performClick();
        waitFor(a::isFinishing);
        assertEquals("Approved", seeded(105).get("state").getAsString());
        // The approval carries the picked alternative: its id A1 and its quantity 30 are stored
        // under approvedWith.
        assertEquals("A1", seeded(105).getAsJsonObject("approvedWith").get("idAlternate").getAsString());
        assertEquals("30", seeded(105).getAsJsonObject("approvedWith").get("quantity").getAsString());
    }

    @Test
    public void approvesARefillWithItsDispenses() {
        Activity a = open(PharmacyRefillDetailActivity.class, 107);
        // Refill 107 shows a total of 2 dispenses, and approving stores that same count as
        // approvedDispenses.
        assertEquals("2", text(a, R.id.non_zero_total_dispenses));
        assertEquals("No", text(a, R.id.pre_authorization));
        assertEquals("Furosemide 40 mg", text(a, R.id.medication_information));
        assertEquals("Pharmacy Notes", text(a, R.id.pharmacyNotesLabel));
        assertTrue(a.findViewById(R.id.approveOrResend).isEnabled());
        a.findViewById(R.id.approveOrResend).performClick();
        waitFor(a::isFinishing);
        assertEquals("Approved", seeded(107).get("state").getAsString());
        assertEquals(2, seeded(107).get("approvedDispenses").getAsInt());
    }

    @Test
    public void refillShowsItsDaysSupplyAndOpensWithoutTotalDispenses() {
        // Edits the seeded details before the screen opens, giving a 90-day supply and no TD
        // value; the test depends on seeded returning the record the screen loads.
        seeded(107).getAsJsonObject("details").addProperty("daysSupply", "90");
        seeded(107).getAsJsonObject("details").remove("TD");
        Activity a = open(PharmacyRefillDetailActivity.class, 107);
        assertEquals("90", text(a, R.id.days_supply));
        // Without TD the dispenses field opens empty, and an empty count keeps approve disabled.
        assertEquals("", text(a, R.id.non_zero_total_dispenses));
        assertFalse(a.findViewById(R.id.approveOrResend).isEnabled());
    }

    @Test
    public void refillDispensesBelowOneDisableApprove() {
        Activity a = open(PharmacyRefillDetailActivity.class, 107);
        ((EditableTextView) a.findViewById(R.id.non_zero_total_dispenses)).setText("0");
        // A real tap on the drug's name, outside the field.
        int[] at = new int[2];
        // Taps one pixel inside the drug name's top-left corner, so focus leaves the dispenses
        // field through real touch handling and the 0 is checked, which must disable approve.
        a.findViewById(R.id.medication_information).getLocationInWindow(at);
        // A DOWN then an UP make one complete tap; obtain takes down time, event time, action, x,
        // y and meta state.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        assertFalse(a.findViewById(R.id.approveOrResend).isEnabled());
    }

    @Test
    public void aControlledSubstanceRefillCannotBeApproved() {
        // Request 108 is a controlled substance: its marker is shown and approve stays disabled.
        Activity a = open(PharmacyRefillDetailActivity.class, 108);
        assertTrue(shown(a, R.id.controlled_substance));
        assertFalse(a.findViewById(R.id.approveOrResend).isEnabled());
    }

    @Test
    public void deniesARefillWithNotes() {
        Activity a = open(PharmacyRefillDetailActivity.class, 107);
        a.findViewById(R.id.deny).performClick();
        // Refills use the same notes dialog and deny flow as change requests.
        notesDialog(a, "See the patient first").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals("Denied", seeded(107).get("state").getAsString());
    }

    @Test
    public void originalLinkShowsTheOriginalPrescription() {
        Activity a = open(PharmacyRefillDetailActivity.class, 107);
        a.findViewById(R.id.original_link).performClick();
        // The original link starts OriginalPrescriptionDetailsActivity, which is then built from
        // that very intent, so it must get everything it shows from the extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OriginalPrescriptionDetailsActivity.class.getName(), next.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(OriginalPrescriptionDetailsActivity.class, next).setup().get();
        // The original shows the brand name and its sig rather than the refill's drug, and hides
        // the approve button.
        assertEquals("Lasix 40 mg", text(b, R.id.medication_information));
        assertEquals("Take 1 tablet every morning", text(b, R.id.drug_sig));
        assertFalse(shown(b, R.id.approveOrResend));
    }
}
