/*
 * Shows the current patient's header and a list of summary section titles read from a string array
 * resource, and starts PatientSummaryActivity when a title is clicked. onCreate loads the titles
 * and installs the click listener in the base class's field. The base onResume calls
 * populateHeader, which reads the patient from the application. This class's onResume then hands
 * the titles to showOptions.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Patient;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The current patient's header and summary sections. Picking a section opens the summary on it.
 */
public class PatientInfoActivity extends PatientInfoBaseActivity {
    /**
     * Section titles in resource order. The same list is sent to the summary screen, so list
     * positions and tab indexes line up.
     */
    private ArrayList<String> summaryOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        summaryOptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.patient_summary_details_array)));
        // Must be assigned before onResume, because showOptions reads this field at the moment it
        // is called.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FLCNApplication.getAppContext(), PatientSummaryActivity.class);
                // The clicked position is passed as the tab index, so the Nth row opens the Nth
                // entry of the same options list.
                intent.putExtra("tab_selected", position);
                intent.putStringArrayListExtra("options", summaryOptions);
                // Forwards the info_source extra this activity was started with unchanged. It is
                // null if that extra was absent.
                intent.putExtra("info_source", getIntent().getStringExtra("info_source"));
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume runs populateHeader first, so the header is filled before the options
        // list is rebuilt.
        showOptions(summaryOptions);
    }

    @Override
    protected void populateHeader() {
        Patient patient = FLCNApplication.getInstance().getCurrentPatient();
        // The id view is set only when identifiers exist. Otherwise it keeps whatever text it
        // already had.
        if (patient.getPerson().getIdentifiers() != null) {
            patientIdView.setText(patient.getPerson().getIdentifiers().getIdentifier().getValue());
        }
        // The patient_name string receives the last name before the first name.
        patientNameView.setText(getString(R.string.patient_name, patient.getPerson().getLastName(),
                patient.getPerson().getFirstName()));
        ageGenderView.setText(patient.getAgeGender());
        birthdayView.setText(patient.getPerson().getPatientHeaderDateOfBirth());
    }
}
