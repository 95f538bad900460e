/*
 * Supplies the summary screen's header text and tab content from the current patient. onCreate
 * assigns pagerAdapter before calling super.onCreate, so the field is already set while the base
 * class runs. initContent fills the header fields from the application's current patient.
 * SectionPagerAdapter maps each tab title to a new fragment by comparing the title with the
 * summary string resources.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.patients.detail.AccessFragment;
import com.ralrolix.falcon.falconphys.patients.detail.AllergiesFragment;
import com.ralrolix.falcon.falconphys.patients.detail.BpVolumeFragment;
import com.ralrolix.falcon.falconphys.patients.detail.CulturesFragment;
import com.ralrolix.falcon.falconphys.patients.detail.DemographicsFragment;
import com.ralrolix.falcon.falconphys.patients.detail.EncounterListFragment;
import com.ralrolix.falcon.falconphys.patients.detail.HemoTreatmentOrderInfoFragment;
import com.ralrolix.falcon.falconphys.patients.detail.LabsFragment;
import com.ralrolix.falcon.falconphys.patients.detail.MedicationsFragment;
import com.ralrolix.falcon.falconphys.patients.detail.OrdersSection;
import com.ralrolix.falcon.falconphys.patients.detail.PdTreatmentFragment;
import com.ralrolix.falcon.falconphys.patients.detail.PatientProblemsFragment;
import com.ralrolix.falcon.falconphys.patients.detail.VaccinationsSection;

/**
 * The current patient's summary: one tab per section that PatientInfoActivity lists.
 */
public class PatientSummaryActivity extends PatientSummaryBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built with the support fragment manager. As a non-static inner class, the adapter can
        // read the activity's tabOptions.
        pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        Patient patient = app.getCurrentPatient();
        // patientId is left unset when the person has no identifiers.
        if (patient.getPerson().getIdentifiers() != null) {
            patientId = patient.getPerson().getIdentifiers().getIdentifier().getValue();
        }
        // Uses the same patient_name format as the info screen, with last name then first name.
        patientName = getString(R.string.patient_name, patient.getPerson().getLastName(), patient.getPerson().getFirstName());
        ageGender = patient.getAgeGender();
        birthday = patient.getPerson().getPatientHeaderDateOfBirth();
    }

    private class SectionPagerAdapter extends SummaryPagerAdapter {
        SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The tab's title is looked up by position and compared with each summary string in
            // turn. The first one that is equal decides the fragment.
            String selected = tabOptions.get(position);
            Fragment fragment = null;
            // Example: if tabOptions at position 2 equals the summary_allergies string, this
            // returns a new AllergiesFragment.
            if (getString(R.string.summary_demographics).equals(selected)) {
                fragment = new DemographicsFragment();
            } else if (getString(R.string.summary_access).equals(selected)) {
                fragment = new AccessFragment();
            } else if (getString(R.string.summary_allergies).equals(selected)) {
                fragment = new AllergiesFragment();
            } else if (getString(R.string.summary_problems).equals(selected)) {
                fragment = new PatientProblemsFragment();
            } else if (getString(R.string.summary_medications).equals(selected)) {
                fragment = new MedicationsFragment();
            } else if (getString(R.string.summary_vaccinations).equals(selected)) {
                fragment = new VaccinationsSection();
            } else if (getString(R.string.summary_hemo_prescription).equals(selected)) {
                // The hemo prescription title maps to OrdersSection, while the hemo orders title
                // further down maps to HemoTreatmentOrderInfoFragment.
                fragment = new OrdersSection();
            } else if (getString(R.string.summary_labs).equals(selected)) {
                fragment = new LabsFragment();
            } else if (getString(R.string.summary_bp_volume).equals(selected)) {
                fragment = new BpVolumeFragment();
            } else if (getString(R.string.summary_cultures).equals(selected)) {
                fragment = new CulturesFragment();
            } else if (getString(R.string.summary_encounters).equals(selected)) {
                fragment = new EncounterListFragment();
            } else if (getString(R.string.summary_hemo_orders).equals(selected)) {
                fragment = new HemoTreatmentOrderInfoFragment();
            } else if (getString(R.string.summary_pd_orders).equals(selected)) {
                fragment = new PdTreatmentFragment();
            }
            // A title that matches none of the strings returns null. The comparison is exact, so
            // any difference in case or wording ends up here.
            return fragment;
        }
    }
}
