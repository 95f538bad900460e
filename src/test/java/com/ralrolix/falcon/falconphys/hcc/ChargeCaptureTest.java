/*
 * Drives the charge-capture screens under Robolectric against the stub server, with a sign-in
 * before each test. Each test builds a screen from an intent shaped like the one the work list
 * sends and waits for the charge container to show. It then answers the hospital, ICD and CPT
 * search screens by returning results to the exact intents the clicks started. A submit is checked
 * against the work-list row stored on the stub server. The read-only screen is checked against the
 * values it loads for a charge id.
 */
package com.ralrolix.falcon.falconphys.hcc;

import static com.ralrolix.falcon.falconphys.hcc.WorkListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.activity.ChargeCaptureActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.LastSubmittedChargeCaptureActivity;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.Charge;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import stubserver.StubServer;

public class ChargeCaptureTest extends AppTest {

    /**
     * Runs before every test, so each screen below opens with a signed-in user.
     */
    @Before
    public void signInDoctor() throws Exception {
        signIn("drsmith", "Falcon#2024");
    }

    /** The patient as the work list sends it: one charge carrying the row's status. */
    static Intent workListPatient(Class<?> screen, String worklistId, String first, String last, String status) {
        Patient p = new Patient();
        // The patient id is the worklist id with a leading 3, so worklist "12" gives patient id
        // "312".
        p.setId("3" + worklistId);
        p.setFirstName(first);
        p.setLastName(last);
        p.setWorklistId(worklistId);
        p.setAgeGender("64, M");
        Charge charge = new Charge();
        charge.setStatus(status);
        // An ArrayList holding the one charge, since singletonList itself is fixed-size; the
        // charge status matches the CHARGE_STATUS extra put below.
        p.setCharges(new ArrayList<>(java.util.Collections.singletonList(charge)));
        // The explicit class name targets the given screen class; the status travels both on the
        // charge and as its own extra, next to the event-name extra.
        return new Intent(Intent.ACTION_VIEW).setClassName("com.ralrolix.falcon.falconphys", screen.getName())
                .putExtra("SELECTED_PATIENT", p).putExtra("CHARGE_STATUS", status)
                .putExtra("mixpanel_event", "HCC - Submit an Existing Charge");
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ChargeCaptureActivity open(String worklistId, String first, String last, String status) {
        // setup() takes the activity through creation and resume before the wait below.
        ChargeCaptureActivity a = Robolectric.buildActivity(ChargeCaptureActivity.class,
                workListPatient(ChargeCaptureActivity.class, worklistId, first, last, status)).setup().get();
        // The charge container showing marks the screen as loaded; tests read fields only after
        // this.
        waitFor(() -> a.findViewById(R.id.charge_container).isShown());
        return a;
    }

    /** Answers the search screen the click opened as that screen does on back. */
    private static void pick(ChargeCaptureActivity a, int label, String bundleKey, String listKey, ArrayList<?> codes) {
        // The click must come first: it starts the search screen whose intent is then taken from
        // the shadow as the request to answer.
        a.findViewById(label).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        Bundle b = new Bundle();
        b.putSerializable(listKey, codes);
        // A null bundleKey means the hospital picker, answered with a fixed hospital; the bundle
        // is still built but unused then. Otherwise the codes travel as a serializable list inside
        // a bundle stored under bundleKey.
        Intent result = bundleKey == null ? new Intent().putExtra("SELECTED_HOSPITAL", new Hospital("601", "Mercy General"))
                : new Intent().putExtra(bundleKey, b);
        // Delivers the result as if the started screen finished with OK, which runs the screen's
        // result handling for that request.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * Builds one ICD entry with a single ICD-9 and a single ICD-10 code, each given sequence "1".
     */
    static ICDDetail icd(String icd9, String icd10) {
        ICDDetail d = new ICDDetail();
        d.setCommaSeparatedICD9Codes(icd9);
        d.setCommaSeparatedICD10Codes(icd10);
        d.setIcd9CommaSeparatedSequenceList("1");
        d.setIcd10CommaSeparatedSequenceList("1");
        return d;
    }

    static CPTDetails cpt(String id, String code) {
        CPTDetails d = new CPTDetails();
        d.setId(id);
        d.setCode(code);
        return d;
    }

    @Test
    public void submitsTheChargeAndTheWorkListRowShowsIt() {
        ChargeCaptureActivity a = open("12", "Carl", "Diaz", "New");
        assertEquals("Carl Diaz", text(a, R.id.patientName));
        // The hospital name is already shown before any hospital is picked.
        assertEquals("Mercy General", text(a, R.id.txt_hospital_name));
        pick(a, R.id.txt_icd_code, "ICD_SEARCH_BUNDLE", "SELECTED_ICD_CODES",
                new ArrayList<>(java.util.Collections.singletonList(icd("401.9", "I10"))));
        pick(a, R.id.txt_cpt_code, "CPT_SEARCH_BUNDLE", "SELECTED_CPT_CODES",
                new ArrayList<>(java.util.Collections.singletonList(cpt("7001", "99221"))));
        // A picked pair shows as ICD-9 slash ICD-10 in parentheses: "401.9" and "I10" give
        // "(401.9/I10)".
        assertEquals("(401.9/I10)", text(a, R.id.txt_icd_code_value));
        ((TextView) a.findViewById(R.id.edt_room_no)).setText("310");
        a.findViewById(R.id.btn_save_worklist).performClick();
        // The screen finishing marks the submit as done, so the stub server row is read only after
        // it.
        waitFor(a::isFinishing);
        // The row with id 12 is looked up in the stub server's stored work list; its status
        // becomes Complete, and its room and first CPT identifier match what was entered.
        JsonObject row = StubServer.find(server.data.getAsJsonObject("hcc").getAsJsonArray("worklist"), "id", "12");
        assertEquals("Complete", StubServer.str(row, "status"));
        assertEquals("310", StubServer.str(row, "room"));
        assertEquals("99221", row.getAsJsonArray("charges").get(0).getAsJsonObject()
                .getAsJsonArray("cpts").get(0).getAsJsonObject().get("identifier").getAsString());
    }

    @Test
    public void savesTheFaceSheetPhotoOnThePatientsRow() throws Exception {
        ChargeCaptureActivity a = open("12", "Carl", "Diaz", "New");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.capture_btn).performClick();
        // The camera writes its picture where the capture button asks (request 777) and answers OK.
        Uri output = shadowOf(a).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output target is a content URI, so the test writes an 8 by 8 JPEG into it through
        // the content resolver, as a camera would.
        assertEquals("content", output.getScheme());
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                a.getContentResolver().openOutputStream(output));
        // A null data intent is passed because the picture already sits at the output URI the
        // capture request named.
        shadowOf(a).callOnActivityResult(777, Activity.RESULT_OK, null);
        shadowOf(a).clickMenuItem(R.id.hcc_action_save);
        JsonObject row = StubServer.find(server.data.getAsJsonObject("hcc").getAsJsonArray("worklist"), "id", "12");
        // The row is read live from the stub data, so this wait sees the faceSheet field once the
        // save's upload arrives.
        waitFor(() -> row.has("faceSheet"));
        assertEquals("FACESHEET", StubServer.str(row.getAsJsonObject("faceSheet"), "documentType"));
    }

    @Test
    public void saveNeedsAHospitalAndCodes() {
        // Built without open() so the save button is taken before the screen has loaded.
        ChargeCaptureActivity a = Robolectric.buildActivity(ChargeCaptureActivity.class,
                workListPatient(ChargeCaptureActivity.class, "0", "Robert", "Anderson", "New")).setup().get();
        View save = a.findViewById(R.id.btn_save_worklist);
        waitFor(() -> a.findViewById(R.id.charge_container).isShown());
        // A null bundle key answers the hospital picker.
        pick(a, R.id.txt_hospital_name, null, null, null);
        // Save stays disabled after a hospital and then an ICD code, and becomes enabled only once
        // a CPT code is also picked.
        assertFalse(save.isEnabled());
        pick(a, R.id.txt_icd_code, "ICD_SEARCH_BUNDLE", "SELECTED_ICD_CODES",
                new ArrayList<>(java.util.Collections.singletonList(icd("401.9", "I10"))));
        assertFalse(save.isEnabled());
        pick(a, R.id.txt_cpt_code, "CPT_SEARCH_BUNDLE", "SELECTED_CPT_CODES",
                new ArrayList<>(java.util.Collections.singletonList(cpt("7001", "99221"))));
        assertTrue(save.isEnabled());
    }

    @Test
    public void lastSubmittedChargeIsReadOnly() {
        // Codes and room are not in this intent, so they come from what the screen loads for the
        // charge_id extra; the physician name comes from its own extra.
        Intent i = workListPatient(LastSubmittedChargeCaptureActivity.class, "11", "Alice", "Brown", "Incomplete")
                .putExtra("charge_id", "801").putExtra("physician_name", "Dana Reyes");
        LastSubmittedChargeCaptureActivity a = Robolectric.buildActivity(LastSubmittedChargeCaptureActivity.class, i).setup().get();
        // A non-empty CPT value marks the charge as loaded.
        waitFor(() -> text(a, R.id.txt_cpt_code_value).length() > 0);
        // Several ICD pairs are joined by a comma and a space.
        assertEquals("(585.5/N18.5), (401.9/I10)", text(a, R.id.txt_icd_code_value));
        assertEquals("99231", text(a, R.id.txt_cpt_code_value));
        assertEquals("Dana Reyes", text(a, R.id.txt_physician));
        assertEquals("204B", text(a, R.id.edt_room_no));
        // This screen hides the save button and disables the room field.
        assertFalse(a.findViewById(R.id.btn_save_worklist).isShown());
        assertFalse(a.findViewById(R.id.edt_room_no).isEnabled());
        assertTrue(texts(a.findViewById(R.id.charge_container)).contains("Mercy General"));
    }
}
