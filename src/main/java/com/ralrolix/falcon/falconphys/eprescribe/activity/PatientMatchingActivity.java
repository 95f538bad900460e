/*
 * Matches a prescription's unmatched patient to an existing patient record. onCreate reads the
 * "ePrescribe" extra, fills the header and posts the patient and clinic ids to find candidates.
 * candidatesListener puts the candidates in a MatchPatientAdapter that reports selections back,
 * which enables the Match button. Match posts the selected candidate for verification and ends the
 * screen with result 88 when a patient id comes back. Deny opens a DenialNotesDialog, and
 * submitted notes end the screen with result 77. errorListener serves both the search and the
 * verify request.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.dialog.DenialNotesDialog;
import com.ralrolix.falcon.falconphys.eprescribe.adapter.MatchPatientAdapter;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;
import com.ralrolix.falcon.falconphys.eprescribe.model.MatchingPatientResponse;
import com.ralrolix.falcon.falconphys.eprescribe.model.VerifyPatientMatchResponse;
import com.ralrolix.falcon.falconphys.model.MatchPatientEntity;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Matches a prescription's unmatched patient: lists the candidates the server finds, verifies the
 * one picked and returns it with result 88 ("patient_matched", "ID_CLINIC"); or returns denial notes
 * with result 77 ("notes").
 */
public class PatientMatchingActivity extends FLCNBaseActivity implements MatchPatientAdapter.SelectionListener,
        DenialNotesDialog.DenialNotesListener, View.OnClickListener {

    private static final String TAG = PatientMatchingActivity.class.getSimpleName();
    /**
     * The prescription comes from the intent. Its patient and clinic ids must be numeric strings,
     * because they are parsed as integers below.
     */
    private EPrescription prescription;
    private MatchPatientAdapter adapter;
    private ListView patientList;
    private Button matchButton;
    private View errorContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_matching);
        // There is no null check here. A missing extra throws NullPointerException at the first
        // getter call below.
        prescription = (EPrescription) getIntent().getSerializableExtra("ePrescribe");
        patientList = (ListView) findViewById(R.id.matching_patients_list);
        errorContainer = findViewById(R.id.error_message_container);
        matchButton = (Button) findViewById(R.id.match_patient_button);
        matchButton.setOnClickListener(this);
        findViewById(R.id.deny_patient_button).setOnClickListener(this);
        // The list and the progress layout are registered with the base activity before the first
        // showProgress call in this method.
        setContainer(patientList);
        setProgress((RelativeLayout) findViewById(R.id.progress_bar_container));

        ((TextView) findViewById(R.id.patientName)).setText(getString(R.string.string_formatter_coma_patient_name,
                prescription.getPatientLastName(), prescription.getPatientFirstName()));
        ((TextView) findViewById(R.id.pBirthday)).setText(OrderFormatter.reformatDate(prescription.getPatientDob(),
                OrderConstants.displayDateFormat));
        ((TextView) findViewById(R.id.pAgeGen)).setText(getString(R.string.string_formatter_slash,
                prescription.getPatientAge(), prescription.getPatientGender()));
        ((TextView) findViewById(R.id.pId)).setText(prescription.getPatientID());
        ((TextView) findViewById(R.id.dialysis_center)).setText(prescription.getClinicName());

        // Integer.parseInt throws NumberFormatException for an id that is not all digits, for
        // example "12A".
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().findPatientUrl(),
                RequestJsonBuilder.getInstance().buildPatientMatchRequest(Integer.parseInt(prescription.getPatientID()),
                        Integer.parseInt(prescription.getIdClinic())), errorListener, candidatesListener, TAG);
        request.setMapperClass(MatchingPatientResponse.class);
        // The registered deserializer parses MatchingPatientResponse instead of Gson's default
        // field-by-field mapping.
        request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
            @Override
            public void configure(GsonBuilder builder) {
                builder.registerTypeAdapter(MatchingPatientResponse.class, new MatchingPatientResponse.MatchingPatientDeserializer());
            }
        });
        request.setTimeoutMs(50000);
        // The progress is shown only when executeIfConnected reports that the request was sent.
        if (RequestHelper.executeIfConnected(this, request)) {
            showProgress(true);
        }
    }

    private final Response.Listener<MatchingPatientResponse> candidatesListener = new Response.Listener<MatchingPatientResponse>() {
        @Override
        public void onResponse(MatchingPatientResponse response) {
            if (isActivityAlive()) {
                showProgress(false);
                if (response.isSuccess()) {
                    // Each successful response builds a new adapter, and this activity registers
                    // as its selection listener.
                    adapter = new MatchPatientAdapter(PatientMatchingActivity.this, response.getMatchPatientEntities());
                    adapter.addListener(PatientMatchingActivity.this);
                    patientList.setAdapter(adapter);
                } else {
                    // An unsuccessful search shows the server's message and leaves the list empty.
                    TextViewUtils.setWarningMessage(errorContainer, response.getMessage());
                }
            }
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isActivityAlive()) {
                showProgress(false);
                TextViewUtils.setWarningMessage(errorContainer, getString(R.string.error_response_string));
            }
        }
    };

    @Override
    public void onPositionSelected(int position) {
        // Any selection enables Match. Nothing on this screen disables the button again.
        matchButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Only two views have this click listener, so any other id means the Deny button.
        if (v.getId() == R.id.match_patient_button) {
            // The candidate is captured as final so that the verify listener can still read its
            // clinic name and id when the reply arrives.
            final MatchPatientEntity selected = adapter.getItem(adapter.getSelectedPosition());
            // The candidate's patient id is sent as a string, together with its clinic id.
            JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().verifyPatientUrl(),
                    RequestJsonBuilder.getInstance().buildPatientVerifyRequest(new OrderSearchParams(
                            getString(R.string.eprescriber_details_entity_type)), String.valueOf(selected.getIdPatient()),
                            selected.getIdClinic()), errorListener, new Response.Listener<VerifyPatientMatchResponse>() {
                @Override
                public void onResponse(VerifyPatientMatchResponse response) {
                    if (isActivityAlive()) {
                        showProgress(false);
                        // A null patient id means the verification failed. The server's message is
                        // shown and the screen stays open so another candidate can be tried.
                        if (response.getPatientId() == null) {
                            TextViewUtils.setWarningMessage(errorContainer, response.getMessage());
                            return;
                        }
                        // The clinic name is copied from the chosen candidate, so the caller
                        // receives it along with the verified patient.
                        response.setClinicName(selected.getClinicName());
                        Intent data = new Intent();
                        data.putExtra("patient_matched", response);
                        data.putExtra("ID_CLINIC", selected.getIdClinic());
                        // Result code 88 tells the caller that a match was made. The caller reads
                        // the patient from "patient_matched" and the clinic id from "ID_CLINIC".
                        setResult(88, data);
                        finish();
                    }
                }
            }, TAG);
            request.setMapperClass(VerifyPatientMatchResponse.class);
            request.setTimeoutMs(50000);
            if (RequestHelper.executeIfConnected(this, request)) {
                showProgress(true);
            }
        } else {
            // The dialog is created with this activity as its listener, so onDenialNotesSubmitted
            // receives the typed notes.
            DenialNotesDialog dialog = DenialNotesDialog.newInstance(this);
            dialog.setTitle(getString(R.string.eprescription_detail_note_to_pharmacy));
            dialog.setPositiveLabel(getString(R.string.eprescription_deny_button));
            dialog.setNegativeLabel(getString(R.string.password_button_cancel));
            dialog.show(getFragmentManager(), TAG);
        }
    }

    @Override
    public void onDenialNotesSubmitted(String notes) {
        // Denial is returned as result 77 with the notes under "notes". The screen closes without
        // any server request.
        Intent data = new Intent();
        data.putExtra("notes", notes);
        setResult(77, data);
        finish();
    }
}
