/*
 * Shows a formulary exception request by extending the e-prescription details screen. The details
 * request is mapped to FormularyExceptionDetailResponseModel. When the base fills the display,
 * this class adds the facility, comments and intolerance text, then starts a second POST for the
 * patient's lab results. The progress indicator is turned off only by the lab-results listeners,
 * so it stays visible across both requests. The one exception is when executeIfConnected returns
 * false for the second request; then it is turned off at once.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.eprescribe.model.FormularyExceptionDetail;
import com.ralrolix.falcon.falconphys.eprescribe.model.FormularyExceptionDetailResponseModel;
import com.ralrolix.falcon.falconphys.eprescribe.model.FormularyLabResults;
import com.ralrolix.falcon.falconphys.eprescribe.model.FormularyLabResultsResponseModel;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Details view for a formulary exception request (type 7): the details, then the patient's lab
 * results; the progress stays until the lab results are in.
 */
public class FormularyExceptionDetailActivity extends EPrescriptionDetailsActivity {

    @Override
    protected JsonEntityRequest buildDetailsRequest() {
        // This reuses the base request's URL, body and listeners. Only the mapper class changes,
        // so the response is parsed into the formulary detail model.
        JsonEntityRequest request = super.buildDetailsRequest();
        request.setMapperClass(FormularyExceptionDetailResponseModel.class);
        return request;
    }

    @Override
    protected void fillDisplayData() {
        super.fillDisplayData();
        // The cast assumes prescriptionDetails holds a FormularyExceptionDetail; any other type
        // throws ClassCastException here.
        FormularyExceptionDetail detail = (FormularyExceptionDetail) prescriptionDetails;
        // String concatenation writes a missing field as the text "null" instead of leaving it
        // out; for example, a null fax gives ", null, " in the facility line.
        TextViewUtils.setTextOrHide((TextView) findViewById(R.id.formulary_details),
                "Facility: " + detail.getFacilityFirstName() + " " + detail.getFacilityLastName()
                        + ", " + detail.getFacilityPhone() + ", " + detail.getFacilityFax() + ", " + detail.getFacilityAddress()
                        + "\nComments: " + detail.getPrescriberComments()
                        + "\nIntolerance: " + detail.getIntolerance());

        // The lab results are requested only from inside fillDisplayData, that is, after the
        // details are on screen. The request uses the patient and clinic ids held by the base
        // screen.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST,
                FLCNApplication.getInstance().getServerConfig().formularyLabResultsUrl(),
                RequestJsonBuilder.getInstance().buildPatientClinicEntityRequest(
                        new OrderSearchParams(getString(R.string.eprescriber_details_entity_type)), patientId, clinicId),
                labResultsErrorListener, labResultsListener, TAG);
        request.setMapperClass(FormularyLabResultsResponseModel.class);
        request.setTimeoutMs(50000);
        // If executeIfConnected returns false, no listener will ever run, so the progress has to
        // be turned off here.
        if (!RequestHelper.executeIfConnected(this, request)) {
            showProgress(false);
        }
    }

    private final Response.Listener<FormularyLabResultsResponseModel> labResultsListener =
            new Response.Listener<FormularyLabResultsResponseModel>() {
                @Override
                public void onResponse(FormularyLabResultsResponseModel response) {
                    // A reply that arrives after the activity has gone is ignored.
                    if (isActivityAlive()) {
                        // An error or a null entity leaves the lab results view untouched, but the
                        // progress is still turned off below.
                        if (response.getError() == null && response.getEntity() != null) {
                            prescriptionDetails.setFormularyResults(response.getEntity());
                            StringBuilder results = new StringBuilder();
                            for (FormularyLabResults result : response.getEntity()) {
                                // Each test becomes one line, such as "A1C: 6.5 (H) " followed by
                                // the result date in the numeric date format.
                                results.append(result.getTestName()).append(": ").append(result.getTestResult())
                                        .append(" (").append(result.getRangeIndicator()).append(") ")
                                        .append(OrderFormatter.reformatDate(result.getResultDate(), OrderConstants.numericDateFormat))
                                        .append("\n");
                            }
                            // trim() removes the last newline. An empty result list gives an empty
                            // string.
                            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.formulary_lab_results), results.toString().trim());
                        }
                        showProgress(false);
                    }
                }
            };

    private final Response.ErrorListener labResultsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isActivityAlive()) {
                // A failed lab request only ends the progress; no message is shown and the details
                // stay on screen.
                showProgress(false);
            }
        }
    };
}
