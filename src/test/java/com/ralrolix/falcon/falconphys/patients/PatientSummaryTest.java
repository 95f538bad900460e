/*
 * Opens the patient summary on one section tab per test and checks what that tab's page shows. The
 * sections are demographics, accesses, allergies, problems, medications, vaccinations and the
 * hemodialysis prescription. open signs in, sets a current patient as a search would, and builds
 * the activity with the extras PatientInfoActivity sends. page then finds the tab's fragment in
 * the pager. Some tests edit the seeded patient on the server before calling open, so the page
 * loads the edited data.
 */
package com.ralrolix.falcon.falconphys.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.activity.AccessDetailsActivity;
import com.ralrolix.falcon.falconphys.patients.activity.PatientSummaryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

public class PatientSummaryTest extends AppTest {
    /**
     * open sets this field and page reads it, so page works only after open has built the
     * activity.
     */
    private PatientSummaryActivity activity;

    /** Opens the summary as PatientInfoActivity does, on the given section, and returns its page. */
    private View open(String patientId, int tab) throws Exception {
        signIn("drsmith", "Falcon#2024");
        app.setCurrentPatient(PatientInfoTest.patient(server, patientId));
        // The options come from the same resource array the info screen lists, so tab indexes
        // match its positions.
        ArrayList<String> options = new ArrayList<>(Arrays.asList(app.getResources().getStringArray(R.array.patient_summary_details_array)));
        Intent intent = new Intent(app, PatientSummaryActivity.class).putExtra("tab_selected", tab)
                .putStringArrayListExtra("options", options).putExtra("info_source", "Search");
        activity = Robolectric.buildActivity(PatientSummaryActivity.class, intent).setup().get();
        // The tab's fragment may have no view yet right after setup, so open waits until page
        // returns one.
        waitFor(() -> page(tab) != null);
        return page(tab);
    }

    private View page(int tab) {
        // FragmentPagerAdapter tags its fragments with "android:switcher:", the pager id and the
        // position, so that tag finds the tab's fragment. Returns null until the fragment is
        // added.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.patient_summary_pager + ":" + tab);
        return f == null ? null : f.getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Group and child views are built straight from the adapter with no recycled view, so nothing
     * depends on which groups are expanded or laid out.
     */
    private static String header(ExpandableListView list, int group) {
        return text(list.getExpandableListAdapter().getGroupView(group, false, null, list), R.id.expandableListHeader);
    }

    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    @Test
    public void demographicsShowAddressPhonesAsLinksCenterAndContacts() throws Exception {
        View page = open("1001", 0);
        assertEquals("Anderson, Robert", text(activity.findViewById(R.id.patient_info_header), R.id.patientName));
        waitFor(() -> page.findViewById(R.id.demo_info_container).getVisibility() == View.VISIBLE);
        // The address puts the street on the first line and city, state and zip on the second.
        assertEquals("12 Elm Street\nSpringfield, IL, 62701", text(page, R.id.demo_address_text));
        TextView phone = (TextView) page.findViewById(R.id.demo_home_phone_text);
        assertEquals("(217) 555-0142", phone.getText().toString());
        // Exactly one URL span shows that the phone number was turned into a link.
        assertEquals(1, phone.getUrls().length);
        assertEquals("Riverside Dialysis", text(page, R.id.dialycenter_name_text));
        assertEquals("Susan Anderson", text(page, R.id.pc_name_text));
        // This patient has no secondary contact, so its no-information layout is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.secondary_contact_layout_no_info).getVisibility());
    }

    @Test
    public void demographicsTheServerLacksShowItsErrorInTheWarningStrip() throws Exception {
        // Patient 1003 has no demographics on the server, so the page shows the server's message
        // in its warning strip.
        View page = open("1003", 0);
        TextView warning = (TextView) page.findViewById(R.id.warning_error_message);
        waitFor(() -> warning.getText().length() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_message_container).getVisibility());
        assertEquals("No demographics on file for this patient.", warning.getText().toString());
    }

    @Test
    public void accessesListPrimaryFirstAndARowOpensItsDetails() throws Exception {
        View page = open("1001", 1);
        ListView list = (ListView) page.findViewById(R.id.access_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The primary access is listed first of the two.
        assertEquals("Primary", text(row, R.id.access_status));
        assertEquals("AV Fistula - Left Forearm", text(row, R.id.access_type_site));

        // Tapping the row starts AccessDetailsActivity, which is built from the recorded intent to
        // check its surgeon and flowsheet note.
        list.performItemClick(row, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessDetailsActivity.class.getName(), details.getComponent().getClassName());
        AccessDetailsActivity d = Robolectric.buildActivity(AccessDetailsActivity.class, details).setup().get();
        assertEquals("Dr. Chen", text(d.findViewById(R.id.access_details), R.id.access_surgeon));
        assertEquals("Good thrill and bruit.", text(d.findViewById(R.id.access_details), R.id.access_flowsheet_note));
    }

    @Test
    public void activeAllergiesShowWithTheirNotes() throws Exception {
        View page = open("1001", 2);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.allergiesListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Latex", header(list, 0));
        assertEquals("Penicillin", header(list, 1));
        // The second allergy's child carries its notes and its reactions, one reaction per line.
        assertEquals("Reaction within an hour.", text(child(list, 1, 0), R.id.allergyNotesText));
        assertEquals("Hives\nRash", text(child(list, 1, 0), R.id.allergyReactionText));
    }

    @Test
    public void aNoKnownDrugAllergiesRowDoesNotExpand() throws Exception {
        // Patient 1002 has a single no-known-drug-allergies row, and clicking it must leave that
        // group collapsed.
        View page = open("1002", 2);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.allergiesListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("No known drug Allergies", header(list, 0));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        list.performItemClick(adapter.getGroupView(0, false, null, list), 0, 0);
        assertFalse(list.isGroupExpanded(0));
    }

    @Test
    public void activeProblemsShowByRankWithCodesAndNotes() throws Exception {
        View page = open("1001", 3);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.problemsExpListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("End stage renal disease", header(list, 0));
        // The first problem's child shows both its ICD-10 and ICD-9 codes.
        assertEquals("N18.6", text(child(list, 0, 0), R.id.icd10CodeText));
        assertEquals("585.6", text(child(list, 0, 0), R.id.icd9CodeText));
        assertEquals("Controlled on amlodipine.", text(child(list, 1, 0), R.id.problemsNotesText));
    }

    @Test
    public void anActiveProblemWithoutADiagnosisDoesNotHoldBackTheOthers() throws Exception {
        // The diagnosis is removed from problem 31 of patient 1001 before open. One problem is
        // then listed, and it still shows its codes with the section visible.
        StubServer.find(StubServer.find(server.array("patients"), "id", "1001").getAsJsonArray("problems"), "id", "31").remove("diagnosisConcept");
        View page = open("1001", 3);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.problemsExpListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("End stage renal disease", header(list, 0));
        assertEquals("N18.6", text(child(list, 0, 0), R.id.icd10CodeText));
        assertEquals(View.VISIBLE, page.findViewById(R.id.problems_container).getVisibility());
    }

    @Test
    public void medicationsShowThreeGroupsAndTheInfoIconOpensTheStatus() throws Exception {
        View page = open("1001", 4);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.medicationsExpListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Home medications are the third group, and the first child of each group is checked.
        assertEquals("Home Medications", adapter.getGroup(2));
        View rx = child(list, 0, 0);
        assertEquals("Amlodipine 10 mg tablet (Rx)", text(rx, R.id.tvDescriptionText));
        assertEquals("DENIED BY PHARMACY", text(rx, R.id.tvStatus));
        assertEquals("Epoetin alfa 3 doses at 2.5 mcg", text(child(list, 1, 0), R.id.tvDescriptionText));
        assertEquals("Aspirin 81 mg tablet", text(child(list, 2, 0), R.id.tvDescriptionText));

        // The info icon on the prescription row shows the status dialog under the tag
        // MedicationStatus. Its reason line joins the stored reasons with ". ".
        rx.findViewById(R.id.img_info).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MedicationStatus") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MedicationStatus");
        assertEquals("Reason: Patient unknown. Call office", ((TextView) dialog.getDialog().findViewById(R.id.medication_reason)).getText().toString());
    }

    @Test
    public void activeVaccinationsAndImmunitiesShow() throws Exception {
        View page = open("1001", 5);
        ListView list = (ListView) page.findViewById(R.id.vaccinationsListView);
        waitFor(() -> list.getAdapter() != null);
        // Two active vaccinations and immunities are listed.
        assertEquals(2, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Influenza, seasonal", text(first, R.id.txt_vaccinations_name));
        assertEquals("10/5/2023", text(first, R.id.txt_administration_date));
        assertEquals("Hepatitis B", text(list.getAdapter().getView(1, null, list), R.id.txt_vaccinations_name));
    }

    @Test
    public void theCurrentHemoPrescriptionShows() throws Exception {
        View page = open("1001", 6);
        // The prescription container turns visible once the prescription has loaded.
        waitFor(() -> page.findViewById(R.id.treat_order_info_container).getVisibility() == View.VISIBLE);
        assertEquals("Mon, Wed, Fri", text(page, R.id.to_schedule_text));
        assertEquals("Optiflux F180NR", text(page, R.id.to_dialyzer_text));
        assertEquals("35 mEq/L", text(page, R.id.to_bicarb_text));
        assertEquals("Check weight before each treatment.", text(page, R.id.to_notes_text));
    }

    @Test
    public void aHemoPrescriptionWithoutAStartDateShowsTheRest() throws Exception {
        // Removes the start date from the seeded hemo order before open. The page must hide the
        // start label and still show the schedule, bicarb and notes.
        StubServer.find(server.array("patients"), "id", "1001").getAsJsonObject("hemoPrescription")
                .getAsJsonObject("dialysisIntegrationPrescription").getAsJsonObject("clinicalHemoOrder").remove("orderStartDate");
        View page = open("1001", 6);
        waitFor(() -> page.findViewById(R.id.treat_order_info_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.to_order_start_label).getVisibility());
        assertEquals("Mon, Wed, Fri", text(page, R.id.to_schedule_text));
        assertEquals("35 mEq/L", text(page, R.id.to_bicarb_text));
        assertEquals("Check weight before each treatment.", text(page, R.id.to_notes_text));
    }
}
