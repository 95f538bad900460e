/*
 * Fetches a patient's blood pressure volume and fluid data and fills two table views from it.
 * onCreateView starts a GET for the current patient when the network is available. The success
 * handler stores the parsed response on the patient, and both bind methods read it back from there
 * to size and fill their tables. On any failure the container is still shown but both tables are
 * hidden and the error container stays hidden.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.model.BPVolumeFluidRestModel;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.network.ApiResponse.ApiError;
import com.ralrolix.falcon.falconphys.patients.response.BPVolumeFluidResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.views.BPVolumeFluidManagementTableLayout;

import java.util.List;

/**
 * Fragment displays the Blood Pressure Volume/Fluid info for selected patient.
 */
public class BpVolumeFragment extends android.support.v4.app.Fragment {

    /**
     * Tag for log lines and for every request, which onDestroy cancels by.
     */
    private final String logTag = BpVolumeFragment.class.getSimpleName();

    /**
     * May be null; onCreateView then makes no request, leaving the progress view shown.
     */
    private Patient patient;
    private FLCNApplication application;

    private View progressContainer;
    private View errorContainer;
    private View bpTableContainer;

    /**
     * Stores the response on the patient before binding, because both bind methods read
     * patient.getBpVolumeGSon() rather than the response argument.
     */
    private final Response.Listener bpVolumeListener = new ResponseHandler<BPVolumeFluidResponse>() {
        @Override
        public void onSuccess(BPVolumeFluidResponse response) {
            // Acts only while getActivity() is non-null and not finishing and isAdded() is true.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                // With no patient the tables stay unbound, but the container is still shown.
                if (patient != null) {
                    patient.setBpVolumeGSon(response);

                    // The cast requires the bptw_info_container view to be a RelativeLayout, or
                    // ClassCastException is thrown.
                    bindBpVolumeTable((RelativeLayout) bpTableContainer);
                    bindFluidManagementTable((RelativeLayout) bpTableContainer);
                }

                TextViewUtils.showView(bpTableContainer);
                TextViewUtils.hideView(progressContainer);
            }
        }

        // A server-reported error shows the container with both tables hidden and no message; the
        // error text is only logged at debug level.
        @Override
        public void onError(ApiError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                AppLog.debug(logTag, error.getMessage());

                TextViewUtils.showView(bpTableContainer);
                TextViewUtils.hideView(errorContainer);
                TextViewUtils.hideView(progressContainer);

                TextViewUtils.hideView((BPVolumeFluidManagementTableLayout) bpTableContainer.findViewById(R.id.bp_volume_table_layout));
                TextViewUtils.hideView((BPVolumeFluidManagementTableLayout) bpTableContainer.findViewById(R.id.fluid_management_table_layout));

            }
        }
    };

    /**
     * Transport failures get the same layout as onError, with the Volley-derived message only
     * logged.
     */
    private final Response.ErrorListener bpVolumeErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());

                AppLog.info(logTag, "Error: " + message);

                TextViewUtils.showView(bpTableContainer);
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.hideView(errorContainer);

                TextViewUtils.hideView((BPVolumeFluidManagementTableLayout) bpTableContainer.findViewById(R.id.bp_volume_table_layout));
                TextViewUtils.hideView((BPVolumeFluidManagementTableLayout) bpTableContainer.findViewById(R.id.fluid_management_table_layout));

            }
        }
    };

    /**
     * Starts in the loading state; the error container is shown only when the network is
     * unavailable, with no message set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        application = FLCNApplication.getInstance();
        patient = application.getCurrentPatient();

        View bpTwFragment = inflater.inflate(R.layout.patient_ps_bpvolume_tw_fragment, container, false);

        bpTableContainer = bpTwFragment.findViewById(R.id.bptw_info_container);
        progressContainer = bpTwFragment.findViewById(R.id.progress_container);
        errorContainer = bpTwFragment.findViewById(R.id.error_message_container);

        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(bpTableContainer);
        TextViewUtils.hideView(errorContainer);

        if (!NetworkUtils.isNetworkAvailable()) {
            TextViewUtils.hideView(bpTableContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.showView(errorContainer);
        } else {

            if (patient != null) {

                // The patient id goes to loadBpVolume, whose parameter is named interval.
                loadBpVolume(String.valueOf(patient.getId()));
            }
        }

        return bpTwFragment;
    }

    @Override
    public void onDestroy() {
        // Requests are tagged with logTag, so this cancels any pending load before super.onDestroy() runs.
        RequestQueues.cancelAll(logTag);

        super.onDestroy();
    }

    /**
     * Get the blood pressure volume and fluid data for patient.
     *
     * @param interval the id of the patient to be fetched.
     */
    private void loadBpVolume(String interval) {

        OrderSearchParams searchParams = new OrderSearchParams(null);
        searchParams.setLastName(interval);

        // GET with no body; the URL is built from the patient id and the value 60, and the reply
        // is parsed as BPVolumeFluidResponse.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, application.getServerConfig()
                .patientVitalsUrl(interval, 60), null, bpVolumeErrorListener, bpVolumeListener, logTag);

        request.setMapperClass(BPVolumeFluidResponse.class);
        // The configurer passes BPVolumeFluidDeserializer with BPVolumeFluidResponse to builder.registerTypeAdapter
        // before the request runs.
        request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
            @Override
            public void configure(GsonBuilder builder) {
                builder.registerTypeAdapter(BPVolumeFluidResponse.class, new BPVolumeFluidResponse.BPVolumeFluidDeserializer());
            }
        });

        RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Rows follow the fixed bloodPressureLabels count and columns follow the number of fluid
     * models, so 4 models give 4 columns; a null response, null model list or empty model list
     * hides the table, and a table absent from the layout is skipped.
     */
    private void bindBpVolumeTable(RelativeLayout bloodPressureContainer) {

        BPVolumeFluidManagementTableLayout bloodPressureTable = (BPVolumeFluidManagementTableLayout) bloodPressureContainer.findViewById(R.id.bp_volume_table_layout);

        if (bloodPressureTable != null) {

            if (patient.getBpVolumeGSon() != null &&
                    patient.getBpVolumeGSon().getFluidModels() != null &&
                    patient.getBpVolumeGSon().getFluidModels().size() > 0) {
                List<BPVolumeFluidRestModel> bpVolumeFluidRestModels = patient.getBpVolumeGSon().getFluidModels();

                bloodPressureTable.setRowNum(OrderConstants.bloodPressureLabels.length);
                bloodPressureTable.setColumnNum(bpVolumeFluidRestModels.size());
                bloodPressureTable.setBpVolumeDetails(ViewModelMapper.toBpVolumeDetailsList(bpVolumeFluidRestModels));
            } else {
                TextViewUtils.hideView(bloodPressureTable);
            }
        }
    }

    /**
     * Same sizing as the blood pressure table, but rows come from fluidManagementLabels and cells
     * from the fluid-management mapping of the same models.
     */
    private void bindFluidManagementTable(RelativeLayout fluidManagement) {
        BPVolumeFluidManagementTableLayout fluidManagementTable = (BPVolumeFluidManagementTableLayout) fluidManagement.findViewById(R.id.fluid_management_table_layout);

        if (fluidManagementTable != null) {

            if (patient.getBpVolumeGSon() != null &&
                    patient.getBpVolumeGSon().getFluidModels() != null &&
                    patient.getBpVolumeGSon().getFluidModels().size() > 0) {
                List<BPVolumeFluidRestModel> bpVolumeFluidRestModels = patient.getBpVolumeGSon().getFluidModels();
                fluidManagementTable.setRowNum(OrderConstants.fluidManagementLabels.length);
                fluidManagementTable.setColumnNum(bpVolumeFluidRestModels.size());
                fluidManagementTable.setFluidManagementDetails(ViewModelMapper.toFluidManagementDetailsList(bpVolumeFluidRestModels));
            } else {
                TextViewUtils.hideView(fluidManagementTable);
            }
        }
    }
}
