/*
 * Creates a patient on the server and then posts a charge for it, in two chained POST requests.
 * The save menu item and refresh() both call submitNewPatient and differ only in the listener pair
 * they pass. A successful add response hands the new entity id to submitCharge, together with
 * either the save-charge or the submit-charge URL, and submitCharge picks the matching charge
 * listeners by comparing that URL. Every listener first checks that formFragment is still alive,
 * and every failure branch hides progress and re-enables the menu and fields that were locked when
 * a request started.
 */
package com.ralrolix.falcon.falconphys.patients;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.hcc.activity.ChargeCaptureActivity;
import com.ralrolix.falcon.falconphys.model.AddNewPatientResponseModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.Charge;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.model.viewmodel.SaveSubmitChargeResponseModel;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.patients.activity.PatientSummaryCallback;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

/**
 * Adds a new patient and then saves or submits its charge
 */
public class NewPatientActivity extends ChargeCaptureActivity implements PatientSummaryCallback {

    /**
     * Serves as the log tag and as the tag of every request built here, so onBackPressed can
     * cancel them through RequestQueues.cancelAll.
     */
    private final  String logTag=NewPatientActivity.class.getName();

    /**
     * Handle errors from add patient service
     */
    private final Response.ErrorListener addPatientErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(formFragment)) {
                AppLog.debug(logTag, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getApplicationContext()));
                formFragment.setProgressVisible(false);
                showSaveError(getString(R.string.error_save_adding_patient));

            }
        }
    };

    /**
     * Handle errors from add patient service
     */
    private final Response.ErrorListener submitPatientErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(formFragment)) {
                AppLog.debug(logTag, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getApplicationContext()));
                formFragment.setProgressVisible(false);
                showSaveError(getString(R.string.error_submit_adding_patient));

            }
        }
    };

    /**
     * Add patient call success
     */
    private final Response.Listener<AddNewPatientResponseModel> addPatientSaveListener = new Response.Listener<AddNewPatientResponseModel>() {
        @Override
        public void onResponse(AddNewPatientResponseModel response) {
            if (isFragmentAlive(formFragment)) {
                if (response != null && response.getError() == null) {
                    String saveChargeUrl = FLCNApplication.getInstance().getServerConfig().saveChargeUrl();
                    submitCharge(response.getEntity(), saveChargeUrl);
                } else {

                    formFragment.setProgressVisible(false);
                    showSaveError(getString(R.string.error_save_adding_patient));
                }
            }
        }
    };

    /**
     * Add patient call success
     */
    private final Response.Listener<AddNewPatientResponseModel> addPatientSubmitListener = new Response.Listener<AddNewPatientResponseModel>() {
        @Override
        public void onResponse(AddNewPatientResponseModel response) {
            if (isFragmentAlive(formFragment)) {
                if (response != null && response.getError() == null) {
                    String submitChargeUrl = FLCNApplication.getInstance().getServerConfig().submitChargeUrl();
                    submitCharge(response.getEntity(), submitChargeUrl);
                } else {

                    formFragment.setProgressVisible(false);
                    showSaveError(getString(R.string.error_submit_adding_patient));
                }
            }
        }
    };


    /**
     * Handle errors from the save charge service
     */
    private final Response.ErrorListener saveChargeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(formFragment)) {
                AppLog.debug(logTag, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getApplicationContext()));
                formFragment.setProgressVisible(false);
                showSubmitError(getString(R.string.error_save_charge_patient));

            }
        }
    };

    /**
     * Handle errors from the submit charge service
     */
    private final Response.ErrorListener submitChargeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(formFragment)) {
                AppLog.debug(logTag, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getApplicationContext()));
                formFragment.setProgressVisible(false);
                showSubmitError(getString(R.string.error_submit_charge_patient));

            }
        }
    };

    /**
     * Add patient charge call success
     */
    private final Response.Listener<SaveSubmitChargeResponseModel> saveChargeListener = new Response.Listener<SaveSubmitChargeResponseModel>() {
        @Override
        public void onResponse(SaveSubmitChargeResponseModel response) {
            if (isFragmentAlive(formFragment)) {
                if (response != null && response.getError() == null) {
                    Patient patient = null;
                    if (response.getEntity() != null) {
                        patient = ViewModelMapper.toPatientViewModel(response.getEntity().getPatient(), String.valueOf(response.getEntity().getId()));
                    }

                    if (patient != null) {
                        setPatient(patient);
                        onSaveChargeSuccess();
                    }else{
                        formFragment.setProgressVisible(false);
                        showSubmitError(getString(R.string.error_save_charge_patient));
                    }
                } else {
                    formFragment.setProgressVisible(false);
                    showSubmitError(getString(R.string.error_save_charge_patient));
                }
            }
        }
    };

    /**
     * Add patient charge call success
     */
    private final Response.Listener<SaveSubmitChargeResponseModel> submitChargeListener = new Response.Listener<SaveSubmitChargeResponseModel>() {
        @Override
        public void onResponse(SaveSubmitChargeResponseModel response) {
            if (isFragmentAlive(formFragment)) {
                SaveSubmitChargeResponseModel submitChargeResponse = response;
                if (submitChargeResponse != null && submitChargeResponse.getError() == null) {

                    Patient patient = null;
                    if (submitChargeResponse.getEntity() != null) {
                        patient = ViewModelMapper.toPatientViewModel(submitChargeResponse.getEntity().getPatient(), String.valueOf(submitChargeResponse.getEntity().getId()));
                    }

                    if (patient != null) {
                        setPatient(patient);
                        onSubmitChargeSuccess();
                    }else{
                        formFragment.setProgressVisible(false);
                        showSubmitError(getString(R.string.error_submit_charge_patient));
                    }
                } else {
                    formFragment.setProgressVisible(false);
                    showSubmitError(getString(R.string.error_submit_charge_patient));
                }
            }
        }
    };






    /**
     * Hands this activity to the form as its summary callback; this is skipped if formFragment is
     * still null here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Show action bar
        if (getActionBar() != null) {
            getActionBar().show();
        }

        if (formFragment != null) {
            formFragment.setSummaryCallback(this);
        }
    }

    /**
     * Shows the action bar again on every resume and disables its helper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //Show action bar
        if (getActionBar() != null) {
            getActionBar().show();
            getActionBarHelper().setEnabled(false);
        }
    }


    /**
     * Home goes through onBackPressed, so pending requests are cancelled and the discard toast
     * appears. The save item starts the add-then-save chain.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            //Handle back click
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            case R.id.hcc_action_save: {
                submitNewPatient(addPatientErrorListener, addPatientSaveListener);
                result = true;
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }






    /**
     * Submitting needs the form's required fields filled and a hospital selected.
     */
    @Override
    protected boolean canSubmit() {
        return formFragment.hasRequiredFields() && getSelectedHospital() != null;
    }


    /**
     * Detaches the text watcher from both name fields before onChargeCompleted.
     * onSaveChargeSuccess does the same steps and differs only in the message and the tracked
     * event name.
     */
    @Override
    protected void onSubmitChargeSuccess() {
        showMessage(getString(R.string.msg_charge_submit));
        formFragment.getFirstNameField().removeTextChangedListener(getTextWatcher());
        formFragment.getLastNameField().removeTextChangedListener(getTextWatcher());
        onChargeCompleted();
        trackEvent("Submit Charge");

    }

    @Override
    protected void onSaveChargeSuccess() {
        showMessage(getString(R.string.msg_patient_added));
        formFragment.getFirstNameField().removeTextChangedListener(getTextWatcher());
        formFragment.getLastNameField().removeTextChangedListener(getTextWatcher());
        onChargeCompleted();
        trackEvent("Save");
    }

    /**
     * Re-enables the menu and lets isFormEditable() decide whether the fields unlock, then shows
     * the message.
     */
    private void showSaveError(final String errorMsg) {
        setMenuEnabled(Boolean.TRUE);
        formFragment.setFieldsEnabled(isFormEditable());
        showMessage(errorMsg);
    }

    /**
     * Like showSaveError, but also calls onChargeFailed. Every failure of a charge request ends
     * here.
     */
    private void showSubmitError(final String errorMsg) {
        setMenuEnabled(Boolean.TRUE);
        formFragment.setFieldsEnabled(isFormEditable());
        showMessage(errorMsg);
        onChargeFailed();
    }

    /**
     * Cancels the requests queued under logTag before the back navigation, then shows the discard
     * toast.
     */
    @Override
    public void onBackPressed() {
        RequestQueues.cancelAll(logTag);
        super.onBackPressed();
        Toast.makeText(NewPatientActivity.this, R.string.Changed_Discarded, Toast.LENGTH_LONG).show();
    }


    /**
     * submitCharge calls this again instead of keeping the patient from the add request, so it
     * reads the form as it stands when the add response arrives.
     */
    @Override
    protected Patient getPatient2() {
        return formFragment.buildPatient();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_patient;
    }

    @Override
    public void showVisitDatePicker() {
        showDialog(999);
    }


    //show date-of-birth picker
    public void showBirthDatePicker() {

        showDialog(888);
    }

    //Submit New patient to the server
    private void submitNewPatient(Response.ErrorListener errorListener, Response.Listener<AddNewPatientResponseModel> successListener) {
        Patient patient = getPatient2();

        // Only a non-empty SSN shorter than 9 characters stops the request, and only when the SSN
        // field exists. For example, "12345" sets the field error and nothing is sent, while an
        // empty SSN, or one of 9 or more characters, passes.
        if (formFragment.getSsnField() != null && patient.getSsn() != null && patient.getSsn().length() > 0 && patient.getSsn().length() < 9) {
            formFragment.getSsnField().setError("SSN should be 9 digits");
        } else {

            // With no hospital selected, the id "0" is sent rather than blocking the request.
            if (getSelectedHospital() == null) {
                patient.setHospitalId(String.valueOf("0"));
            } else {
                patient.setHospitalId(getSelectedHospital().getId());
            }

            OrderSearchParams params = new OrderSearchParams(getString(R.string.charge_capture_entity_type));
            fillSearchParams(params);

            // The add request carries the patient and the search params with a null charge, and
            // its response is mapped to AddNewPatientResponseModel for the listeners.
            JsonEntityRequest addNewPatientRequest = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().addPatientUrl(), RequestJsonBuilder.getInstance().buildChargeRequest(patient, null, params), errorListener, successListener, logTag);
            addNewPatientRequest.setMapperClass(AddNewPatientResponseModel.class);

            // The menu, fields and progress change only when executeIfConnected returns true, so a
            // request that was not sent leaves the form editable.
            if (RequestHelper.executeIfConnected(this, addNewPatientRequest, false)) {
                setMenuEnabled(Boolean.FALSE);
                formFragment.setFieldsEnabled(false);

                onRequestStarted();
                formFragment.setProgressVisible(true);

            }
        }

    }


    /**
     * Called only from the add-patient success listeners, with the id taken from that response.
     * Menu and fields are locked again here, and the request goes out through execute rather than
     * executeIfConnected.
     */
    private void submitCharge(Integer patientWLId, String serverUrl) {
        boolean isNew = false;

        setMenuEnabled(Boolean.FALSE);
        formFragment.setFieldsEnabled(isNew);

        Patient patient = getPatient2();


        // String.valueOf turns a null id into the text "null".
        patient.setWorklistId(String.valueOf(patientWLId));




        // The charge is read from the form only now, after the add request has succeeded.
        Charge charge = formFragment.buildCharge();

        if (getSelectedHospital() == null) {
            patient.setHospitalId(String.valueOf("0"));
        } else {
            patient.setHospitalId(getSelectedHospital().getId());
        }
        OrderSearchParams params = new OrderSearchParams(getString(R.string.charge_capture_entity_type));
        fillSearchParams(params);

        // Compares serverUrl with the save-charge URL, ignoring case. Any other URL, including the
        // submit-charge URL, gets the submit listeners.
        Response.ErrorListener errorListener = serverUrl.equalsIgnoreCase(FLCNApplication.getInstance().getServerConfig().saveChargeUrl()) ? saveChargeErrorListener : submitChargeErrorListener;

        Response.Listener<SaveSubmitChargeResponseModel> successListener = serverUrl.equalsIgnoreCase(FLCNApplication.getInstance().getServerConfig().saveChargeUrl()) ? saveChargeListener : submitChargeListener;
        JsonEntityRequest addNewPatientRequest = new JsonEntityRequest(Request.Method.POST, serverUrl, RequestJsonBuilder.getInstance().buildChargeRequest(patient, charge, params), errorListener, successListener, logTag);
        addNewPatientRequest.setMapperClass(SaveSubmitChargeResponseModel.class);

        addNewPatientRequest.execute(false, NewPatientActivity.this);
    }

    //Add the patient, then submit its charge
    @Override
    public void refresh() {
        submitNewPatient(submitPatientErrorListener, addPatientSubmitListener);
    }
}
