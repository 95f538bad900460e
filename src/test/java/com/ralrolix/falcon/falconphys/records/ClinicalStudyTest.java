/*
 * Covers the clinical-study list in two hosts: the e-prescribe patient summary, opened with a
 * prescription built from JSON, and the order details screen, opened with studies read from the
 * stub server's records. Each test builds its activity into the inherited activity field so that
 * page() can find the fragment there. The list is then read through texts(), which joins the
 * visible TextViews one per line.
 */
package com.ralrolix.falcon.falconphys.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribePatientSummaryActivity;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;
import com.ralrolix.falcon.falconphys.model.ClinicalStudy;
import com.ralrolix.falcon.falconphys.orders.OrderDetailsActivity;
import com.ralrolix.falcon.falconphys.patients.detail.ClinicalStudyFragment;
import com.ralrolix.falcon.falconphys.patients.detail.OrderClinicalStudyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class ClinicalStudyTest extends RecordsTest {

    /**
     * Builds an EPrescription with Gson where only the patient id varies. It opens that
     * prescription's summary on tab 0, with the clinical-study title as the only option, so the
     * study fragment is the selected page.
     */
    private void openPrescriptionPatientStudies(String patientId) {
        EPrescription prescription = new Gson().fromJson("{\"PID\":\"" + patientId + "\",\"CID\":\"12\",\"PLN\":\"Anderson\",\"PFN\":\"Robert\","
                + "\"PDOB\":\"1952-03-15T00:00:00\",\"PA\":74,\"PG\":\"M\"}", EPrescription.class);
        Intent intent = new Intent(app, EPrescribePatientSummaryActivity.class)
                .putExtra("EPrescription", prescription)
                .putExtra("tab_selected", 0)
                .putStringArrayListExtra("options", new ArrayList<>(Arrays.asList(app.getString(R.string.clinical_study))));
        activity = Robolectric.buildActivity(EPrescribePatientSummaryActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePatientsStudiesAtTheClinic() {
        openPrescriptionPatientStudies("1001");
        ExpandableListView list = (ExpandableListView) page(ClinicalStudyFragment.class).findViewById(R.id.clinical_study_exp_list_view);
        // The child count stays zero until the adapter has rows, and a list that is not VISIBLE
        // would make texts() return an empty string, so both conditions are awaited.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        // Groups start collapsed; the period rows exist only after expandGroup, so the wait
        // targets a child row rather than the group header.
        waitFor(() -> texts(list).contains("Period 2: 07/01/25 - 12/31/25"));
        assertTrue(texts(list).startsWith("Anemia Outcomes\nStudy\nAnemia Outcomes\nDescription\nHemoglobin targets on dialysis\n"));
    }

    @Test
    public void showsNoInformationWithoutStudies() {
        openPrescriptionPatientStudies("1002");
        View page = page(ClinicalStudyFragment.class);
        waitFor(() -> warning(page).equals("No information available"));
    }

    @Test
    public void orderDetailsHeaderOpensTheOrdersStudyList() {
        // Parses the same clinicalStudies array the server holds for patient 1001 and hands it to
        // the order screen as the clinicalStudyList parcelable extra.
        ArrayList<ClinicalStudy> studies = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                server.data.getAsJsonObject("records").getAsJsonObject("1001").get("clinicalStudies"), ClinicalStudy[].class)));
        Bundle extras = new Bundle();
        extras.putInt("idOrderType", 0);
        extras.putString("idOrder", "5001");
        extras.putString("idOrderStatus", "1");
        extras.putString("patientName", "Alvarez, Maria");
        extras.putString("patientId", "3001");
        extras.putString("clinicID", "11");
        extras.putBoolean("isStudyPatient", true);
        extras.putParcelableArrayList("clinicalStudyList", studies);
        activity = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class).putExtras(extras)).setup().get();
        View header = activity.findViewById(R.id.clinicalStudy);
        while (!header.hasOnClickListeners()) header = (View) header.getParent();
        header.performClick();
        ExpandableListView list = (ExpandableListView) page(OrderClinicalStudyFragment.class).findViewById(R.id.clinical_study_exp_list_view);
        // Two children are expected, one per study group, and the assertion below checks their
        // titles in order.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Anemia Outcomes\nOther Clinic Study\n", texts(list));
        // Opening the study list also sets the action bar title to the clinical-study string.
        assertEquals(app.getString(R.string.clinical_study), activity.getActionBar().getTitle().toString());
    }
}
