/*
 * Shows a patient's primary diagnosis and comorbidity list, using details the hosting
 * EPrescribePatientSummaryActivity already holds rather than fetching them. onCreateView inflates
 * the layout, binds the three containers and starts in the loading state. onResume then calls
 * loadData, which shows the error panel, fills the views, or leaves the spinner up while the
 * details are still null. The dataLoaded flag is set when the network check fails, and while it
 * stays set, loadData shows the no-information message.
 */
package com.ralrolix.falcon.falconphys.eprescribe.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.eprescribe.adapter.ComorbiditiesAdapter;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribePatientSummaryActivity;
import com.ralrolix.falcon.falconphys.eprescribe.model.ComorbiditiesDetails;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescribePatientDetails;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisComorbiditiesFragment extends BaseFragment {

    private View rootView;
    private View comorbiditiesContainer;
    private View progressContainer;
    private View errorContainer;

    /**
     * loadData reads views bound in onCreateView, so it must not run before onCreateView has set rootView.
     */
    @Override
    public void onResume(){
        super.onResume();
        loadData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_diagnosis_comorbidities, container, false);
        bindViews();
        // Starts with the spinner visible and the content hidden. The error container is not
        // touched, so its visibility is whatever the layout sets.
        showLoading(true);

        if (!NetworkUtils.isNetworkAvailable()) {
            // The dialog gets the application context and the activity's framework FragmentManager
            // rather than the support one.
            NetworkUtils.showNoNetworkDialog(getActivity().getApplicationContext(), getActivity().getFragmentManager());
            TextViewUtils.hideView(comorbiditiesContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.showView(errorContainer);
            // Setting the flag makes the loadData call from onResume replace the error text with
            // the no-information message instead of trying to show data.
            setDataLoaded(true);
        }
        return rootView;
    }

    @Override
    public void loadData() {
        // Assumes the host activity is EPrescribePatientSummaryActivity; any other host makes this
        // cast throw ClassCastException.
        EPrescribePatientDetails patientDetails = ((EPrescribePatientSummaryActivity) getActivity()).getPatientDetails();
        // The flag is checked first, so an earlier failed network check wins even when the
        // activity now has details.
        if(getDataLoaded()){
            showError(getResources().getString(R.string.no_info_string));
        }
        else if (patientDetails != null) {
            // Hides the spinner and shows the content container, then fills it. With null details,
            // nothing here runs and the spinner stays until a later call.
            showLoading(false);
            showDiagnosis(patientDetails);
            showComorbidities(patientDetails);
        }
    }

    private void showComorbidities(EPrescribePatientDetails patientDetails) {
        List<ComorbiditiesDetails> comorbiditiesDetailsList = patientDetails.getComorbiditiesDetailsList();
        // A missing list becomes an empty one, so the adapter still gets a list and the ListView
        // shows no rows.
        if(comorbiditiesDetailsList == null) {
            comorbiditiesDetailsList = new ArrayList<>();
        }
        ListView listView = (ListView) rootView.findViewById(R.id.comorbidities_list_view);
        ComorbiditiesAdapter comorbiditiesAdapter = new ComorbiditiesAdapter(getActivity(), comorbiditiesDetailsList);
        listView.setAdapter(comorbiditiesAdapter);
    }

    private void showDiagnosis(EPrescribePatientDetails patientDetails) {
        // Without diagnosis details, the diagnosis views keep whatever text the layout gives them.
        if (patientDetails.getDiagnosisDetails() != null) {
            ((TextView) rootView.findViewById(R.id.diagnosis_text)).setText(patientDetails.getDiagnosisDetails().getPrimaryDiagnosis());

            // The ICD-10 code, title and start date all depend on the nested object; when it is
            // null, only the plain diagnosis string is shown.
            if (patientDetails.getDiagnosisDetails().getPrimaryDiagnosisDetails() != null) {
                TextViewUtils.setTextOrHide(((TextView) rootView.findViewById(R.id.diagnosis_icd10)), patientDetails.getDiagnosisDetails().getPrimaryDiagnosisDetails().getDiagnosisICD10());

                TextView diagDate = (TextView) rootView.findViewById(R.id.diagnosis_title);
                String diagTitle = patientDetails.getDiagnosisDetails().getPrimaryDiagnosisDetails().getDiagnosisTitle();
                // Example: a title "Hypertension" is shown as "Hypertension () - ", while an empty
                // or null title skips the suffix and is passed on unchanged.
                if (!TextUtils.isEmpty(diagTitle)) {
                    diagTitle = diagTitle + " () - ";
                }
                TextViewUtils.setTextOrHide(diagDate, diagTitle);

                TextViewUtils.setTextOrHide(((TextView) rootView.findViewById(R.id.diagnosis_startDate)),
                        OrderFormatter.reformatDate(patientDetails.getDiagnosisDetails().getPrimaryDiagnosisDetails().getDiagnosisStartDate(),
                                OrderConstants.numericDateFormat));
            }
        }
    }

    /**
     * Must run after rootView is inflated, because each lookup searches that view tree;
     * showLoading and showError dereference these fields.
     */
    private void bindViews() {
        comorbiditiesContainer = rootView.findViewById(R.id.diag_comorbidities_container);
        progressContainer = rootView.findViewById(R.id.progress_container);
        errorContainer = rootView.findViewById(R.id.error_message_container);
    }

    @Override
    public void showLoading(boolean isLoading){
        // The content and progress containers always flip in opposite directions, and the error
        // container is left as it is.
        comorbiditiesContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        progressContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        // Hides both content and spinner before revealing the error, so of these three containers
        // only the error panel remains visible.
        comorbiditiesContainer.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        TextView errorMsg = (TextView) errorContainer.findViewById(R.id.warning_error_message);
        errorMsg.setText(errorMessage);
    }


}
