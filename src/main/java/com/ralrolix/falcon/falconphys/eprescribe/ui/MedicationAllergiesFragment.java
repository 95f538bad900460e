/*
 * Shows a patient's active medications in a list and their allergies as one comma-separated line,
 * using the details held by the hosting EPrescribePatientSummaryActivity. onCreateView inflates
 * and binds the views and starts in the loading state, and it marks dataLoaded when the network is
 * unavailable. onResume then calls loadData, which shows the no-information error if the flag is
 * set, fills both sections if details exist, or leaves the spinner visible while details are null.
 */
package com.ralrolix.falcon.falconphys.eprescribe.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.eprescribe.adapter.MedicationAdapter;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribePatientSummaryActivity;
import com.ralrolix.falcon.falconphys.eprescribe.model.ActiveMedicationsDetails;
import com.ralrolix.falcon.falconphys.eprescribe.model.AllergiesDetails;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescribePatientDetails;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MedicationAllergiesFragment extends BaseFragment {

    private View rootView;
    private View contentSection;
    private View progressBar;
    private View errorContainer;

    /**
     * loadData reads views bound in onCreateView, so it must not run before onCreateView has set rootView.
     */
    @Override
    public void onResume(){
        super.onResume();
        loadData();
    }

    /**
     * Must run after rootView is inflated; showLoading and showError rely on these three fields
     * being non-null.
     */
    private void bindViews() {
        contentSection = rootView.findViewById(R.id.content_section);
        progressBar = rootView.findViewById(R.id.progress_bar_container);
        errorContainer = rootView.findViewById(R.id.error_message_container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_medication_allergies, container, false);
        bindViews();
        showLoading(true);
        // This screen switches to the error container without showing a network dialog, and the
        // flag makes loadData set its message later.
        if (!NetworkUtils.isNetworkAvailable()) {
            TextViewUtils.hideView(contentSection);
            TextViewUtils.hideView(progressBar);
            TextViewUtils.showView(errorContainer);
            setDataLoaded(true);
        }
        return rootView;
    }

    @Override
    public void showLoading(boolean isLoading) {
        contentSection.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        contentSection.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        TextView errorMsg = (TextView) errorContainer.findViewById(R.id.warning_error_message);
        errorMsg.setText(errorMessage);
    }

    @Override
    public void loadData() {
        // Assumes the host activity is EPrescribePatientSummaryActivity; any other host makes this
        // cast throw ClassCastException.
        EPrescribePatientDetails patientDetails = ((EPrescribePatientSummaryActivity) getActivity()).getPatientDetails();
        // The flag is checked before the details, so a failed network check at creation always
        // leads to the error panel.
        if(getDataLoaded()){
            showError(getResources().getString(R.string.no_info_string));
        }
        else if (patientDetails != null) {
            // Both sections are filled while still hidden, and showLoading(false) then reveals
            // them together and removes the spinner.
            showMedications(patientDetails);
            showAllergies(patientDetails);
            showLoading(false);
        }
    }

    private void showMedications(EPrescribePatientDetails patientDetails) {
        // A null medication list leaves the ListView without an adapter, so it shows no rows.
        if (patientDetails.getActiveMedicationsDetailsList() != null ) {
            ListView listView = (ListView) rootView.findViewById(R.id.medications_list);
            List<ActiveMedicationsDetails> medicationsList = patientDetails.getActiveMedicationsDetailsList();
            FLCNApplication.getInstance();
            MedicationAdapter medicationsAdapter = new MedicationAdapter(FLCNApplication.getAppContext(), medicationsList);
            listView.setAdapter(medicationsAdapter);
        }
    }

    private void showAllergies(EPrescribePatientDetails patientDetails) {
        // Starts as an empty list, so a null allergy list produces an empty string rather than a
        // NullPointerException in the loop.
        List<AllergiesDetails> allergiesDetails = new ArrayList<AllergiesDetails>();
        if (patientDetails != null) {
            if (patientDetails.getAllergiesDetailsList() != null) {
                allergiesDetails = patientDetails.getAllergiesDetailsList();
            }
        }
        TextView textView = (TextView) rootView.findViewById(R.id.allergies_list);
        StringBuilder stringBuilder = new StringBuilder();
        // The counter tracks how many names have been appended, so a separator is added after
        // every name except the last.
        int counter = 0;
        for (AllergiesDetails allergiesDetail : allergiesDetails) {
            counter = counter + 1;
            stringBuilder.append(allergiesDetail.getAllergiesNames());
            // Example: for names A, B and C, the counter reaches 1, 2 and 3 against a size of 3,
            // giving "A, B, C". A null name is appended as the text "null".
            if ( counter < allergiesDetails.size()) {
                stringBuilder.append(", " );
            }
        }
        // With no allergies, the builder is empty, and an empty string is passed to setTextOrHide.
        TextViewUtils.setTextOrHide(textView, stringBuilder.toString());
    }

}
