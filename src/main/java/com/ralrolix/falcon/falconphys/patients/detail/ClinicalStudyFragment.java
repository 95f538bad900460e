/*
 * Shows a patient's clinical studies for a clinic in an expandable list. newInstance puts the
 * patient and clinic ids in the arguments. onCreateView binds an adapter to an empty list and
 * starts the GET, and the success handler refills that list in place and notifies the adapter. An
 * empty result or any error replaces the list with a warning, and loadData, the BaseFragment hook,
 * reruns the same request.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.eprescribe.ui.BaseFragment;
import com.ralrolix.falcon.falconphys.model.ClinicalStudy;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.network.ApiResponse.ApiError;
import com.ralrolix.falcon.falconphys.patients.adapter.ClinicalStudyAdapter;
import com.ralrolix.falcon.falconphys.patients.response.ClinicalStudyResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fragment represents the patient's clinical studies.
 */

public class ClinicalStudyFragment extends BaseFragment {
    /**
     * The list handed to the adapter in onCreateView; onSuccess clears and refills this same
     * object, so no new adapter is set.
     */
    ArrayList<ClinicalStudy> studies;
    ExpandableListView studiesListView;
    ClinicalStudyAdapter adapter;
    protected View progressContainer;
    protected View errorContainer;

    private final String logTag = ClinicalStudyFragment.class.getSimpleName();

    /**
     * Transport failures always show the no-info text; the Volley-derived message goes only to the
     * log.
     */
    private final Response.ErrorListener studyErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());
                AppLog.info(logTag, "Error: " + message);

                TextViewUtils.setWarningMessage(errorContainer, ClinicalStudyFragment.this.getString(R.string.no_info_string));
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.hideView(studiesListView);
            }
        }
    };
    private final Response.Listener studyListener = new ResponseHandler<ClinicalStudyResponse>() {
        @Override
        public void onSuccess(ClinicalStudyResponse response) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // Cleared first, so a repeated load through loadData replaces the previous studies
                // rather than appending to them.
                studies.clear();

                ClinicalStudy[] clinicalStudies = response.getClinicalStudies();
                if (clinicalStudies != null) {
                    studies.addAll(Arrays.asList(clinicalStudies));
                }

                // A null or empty study array is treated as no data and shows the no-info warning.
                if (studies.size() > 0) {
                    adapter.notifyDataSetChanged();
                    TextViewUtils.showView(studiesListView);
                } else {
                    TextViewUtils.setWarningMessage(errorContainer, ClinicalStudyFragment.this.getString(R.string.no_info_string));
                    TextViewUtils.hideView(studiesListView);
                }
                TextViewUtils.hideView(progressContainer);
            }
        }

        // Uses the server's message when present, otherwise the no-info text.
        @Override
        public void onError(ApiError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                String message = TextViewUtils.nullToEmpty(error.getMessage());
                AppLog.info(logTag, "Error: " + message);

                if (TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.no_info_string);
                }
                TextViewUtils.setWarningMessage(errorContainer, message);
                TextViewUtils.hideView(studiesListView);
                TextViewUtils.hideView(progressContainer);
            }
        }
    };


    /**
     * loadClinicalStudies reads both keys from getArguments() without a null check, so the
     * fragment needs to be created through this method.
     */
    public static ClinicalStudyFragment newInstance(String patientId, String clinicId) {
        ClinicalStudyFragment frag = new ClinicalStudyFragment();
        Bundle args = new Bundle();
        args.putString("patientId", patientId);
        args.putString("clinicId", clinicId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View studiesFrag = inflater.inflate(R.layout.fragment_clinical_study, container, false);

        studiesListView = (ExpandableListView) studiesFrag.findViewById(R.id.clinical_study_exp_list_view);
        progressContainer = studiesFrag.findViewById(R.id.progress_container);
        errorContainer = studiesFrag.findViewById(R.id.error_message_container);

        studies = new ArrayList<>();

        adapter = new ClinicalStudyAdapter(getActivity().getApplicationContext(), studies);

        studiesListView.setAdapter(adapter);

        TextViewUtils.hideView(studiesListView);
        TextViewUtils.hideView(errorContainer);
        TextViewUtils.showView(progressContainer);

        // Offline: the error container is shown without setting a message and no request is sent.
        if (!NetworkUtils.isNetworkAvailable()) {
            TextViewUtils.hideView(studiesListView);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.showView(errorContainer);
        } else {

            loadClinicalStudies();
        }

        return studiesFrag;
    }

    protected void loadClinicalStudies() {

        //retrieve the patientId and clinicId from the argument bundle.
        String patientId = getArguments().getString("patientId");
        String clinicId = getArguments().getString("clinicId");
        // GET with no body to the clinical-study URL built from both ids; replies are parsed as
        // ClinicalStudyResponse.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, FLCNApplication.getInstance()
                .getServerConfig().clinicalStudyUrl(patientId, clinicId), null, studyErrorListener,
                studyListener, logTag);

        request.setMapperClass(ClinicalStudyResponse.class);
        RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Only resends the request; the current views stay as they are until a response arrives.
     */
    @Override
    public void loadData() {
        loadClinicalStudies();
    }
}
