/*
 * Sends a charge for a patient held in ChargeCaptureBaseActivity's state. initFragment creates the
 * form fragment and also sets it as chargeView. Both refresh (the form's button) and the Save menu
 * item call sendCharge, which records in submitting which action it is, posts the patient with the
 * form's charge, disables Save and shows progress. The charge listeners read submitting to pick
 * the success path or the error message. On success, any photo is sent as a face sheet and the
 * screen finishes. getSelectedHospital, getPatient2 and fillSearchParams are protected hooks.
 */
package com.ralrolix.falcon.falconphys.hcc.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.hcc.charge.ChargeFormFragment;
import com.ralrolix.falcon.falconphys.model.viewmodel.AssociatedCharges;
import com.ralrolix.falcon.falconphys.model.viewmodel.Charge;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.model.viewmodel.SaveSubmitChargeResponseModel;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.patients.activity.PatientSummaryCallback;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;

/**
 * Charge capture for a work-list patient: the form's button submits the charge, the Save menu
 * item saves it. Both post the patient and the form's charge; on success the screen closes.
 */
public class ChargeCaptureActivity extends ChargeCaptureBaseActivity implements PatientSummaryCallback {

    private static final String TAG = ChargeCaptureActivity.class.getSimpleName();

    /**
     * Set in initFragment. This is the same object the base screen receives as chargeView.
     */
    protected ChargeFormFragment formFragment;

    /**
     * Holds the mode of the most recent sendCharge. If a second send starts before the first reply
     * arrives, the first reply uses the second send's mode to choose its message.
     */
    private boolean submitting;

    private final Response.Listener<SaveSubmitChargeResponseModel> chargeListener = new Response.Listener<SaveSubmitChargeResponseModel>() {
        @Override
        public void onResponse(SaveSubmitChargeResponseModel response) {
            // Replies that arrive after the form is gone are dropped, including successes, so the
            // screen does not finish in that case.
            if (isFragmentAlive(formFragment)) {
                if (response != null && response.getError() == null) {
                    if (submitting) {
                        onSubmitChargeSuccess();
                    } else {
                        onSaveChargeSuccess();
                    }
                } else {
                    // The progress is hidden and Save is re-enabled before the message is shown,
                    // so the user can retry.
                    onChargeFailed();
                    showMessage(getString(submitting ? R.string.error_submit_charge_patient : R.string.error_save_charge_patient));
                }
            }
        }
    };

    private final Response.ErrorListener chargeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(formFragment)) {
                onChargeFailed();
                showMessage(getString(submitting ? R.string.error_submit_charge_patient : R.string.error_save_charge_patient));
            }
        }
    };

    private final Response.Listener<ApiResponse> photoListener = new Response.Listener<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse response) {
            // A failed photo upload only shows a toast. The charge itself has already succeeded.
            if (response == null || response.getError() != null) {
                showMessage(getString(R.string.error_upload_photo));
            }
        }
    };

    private final Response.ErrorListener photoErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showMessage(getString(R.string.error_upload_photo));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This null check covers the case where super.onCreate did not reach initFragment.
        if (formFragment != null) {
            formFragment.setSummaryCallback(this);
        }
    }

    @Override
    void initFragment() {
        formFragment = new ChargeFormFragment();
        // Assigning chargeView hands the base screen the same form this class uses.
        chargeView = formFragment;
        getFragmentManager().beginTransaction().add(R.id.container, formFragment, TAG).commit();
    }

    /**
     * Fetches the charge of a patient already on the work list; a new entry starts empty.
     */
    @Override
    public void reload() {
        super.reload();
        // The form receives whether it is read only and which patient it shows. When it returns
        // true, the charge status is reset through updateChargeStatus(null). The fields are then
        // enabled only while the charge can still be edited.
        if (formFragment.applyPatientState(!isFormEditable(), patient)) {
            updateChargeStatus(null);
        }
        formFragment.setFieldsEnabled(isFormEditable());
    }

    @Override
    public void populateCharge(Charge charge) {
        super.populateCharge(charge);
        // The associated charges are replaced on every populate. Only the first entry is shown as
        // the last submitted charge, as its date of service followed by the physician's name.
        setAssociatedCharges(charge.getAssociatedChargesArrayList());
        View lastChargeLayout = findViewById(R.id.relative_layout_last_charge_submitted);
        if (associatedCharges != null && !associatedCharges.isEmpty()) {
            AssociatedCharges last = associatedCharges.get(0);
            ((TextView) findViewById(R.id.txt_last_charge_submitted)).setText(last.getChargeDateOfService() + " " + last.getPhysicianName());
            lastChargeLayout.setVisibility(View.VISIBLE);
        } else {
            lastChargeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_charge_capture, menu);
        saveMenuItem = menu.findItem(R.id.hcc_action_save);
        // Save is enabled only when a hospital is known and the charge is not Complete.
        saveMenuItem.setEnabled(hasHospital() && isFormEditable());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.hcc_action_save:
                // The menu's Save only saves the charge; submitting happens through the form's
                // button via refresh.
                sendCharge(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The form's save button submits the charge.
     */
    @Override
    public void refresh() {
        sendCharge(true);
    }

    private void sendCharge(boolean submit) {
        submitting = submit;
        Patient chargePatient = getPatient2();
        // When no hospital is selected, "0" is sent as the hospital id.
        chargePatient.setHospitalId(getSelectedHospital() == null ? "0" : getSelectedHospital().getId());
        OrderSearchParams params = new OrderSearchParams(getString(R.string.charge_capture_entity_type));
        fillSearchParams(params);
        String url = submit ? FLCNApplication.getInstance().getServerConfig().submitChargeUrl()
                : FLCNApplication.getInstance().getServerConfig().saveChargeUrl();
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, url,
                RequestJsonBuilder.getInstance().buildChargeRequest(chargePatient, formFragment.buildCharge(), params),
                chargeErrorListener, chargeListener, TAG);
        request.setMapperClass(SaveSubmitChargeResponseModel.class);
        // The menu is disabled and progress shown only when executeIfConnected reports that the
        // request was sent.
        if (RequestHelper.executeIfConnected(this, request)) {
            onRequestStarted();
        }
    }

    protected Hospital getSelectedHospital() {
        return getHospital();
    }

    /**
     * The practice goes in the sort direction and the signed-in user as provider, as the charge
     * request reads them.
     */
    protected void fillSearchParams(OrderSearchParams params) {
        // Only the first practice number is used. An empty array throws
        // ArrayIndexOutOfBoundsException.
        params.setSortDirection(String.valueOf(FLCNApplication.getInstance().getCurrentUser().getOrgPrSeqNos()[0]));
        params.setProviderId(String.valueOf(FLCNApplication.getInstance().getCurrentUser().getPartySeqNo()));
    }

    protected void setMenuEnabled(Boolean enabled) {
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(enabled);
        }
    }

    /**
     * A completed charge is shown but not changed.
     */
    protected boolean isFormEditable() {
        // Putting the constant first means a null status counts as editable. Case is ignored, so
        // "COMPLETE" also makes the form read only.
        return !"Complete".equalsIgnoreCase(chargeStatus);
    }

    protected void onRequestStarted() {
        setMenuEnabled(Boolean.FALSE);
        formFragment.setProgressVisible(true);
    }

    protected void onChargeFailed() {
        formFragment.setProgressVisible(false);
        setMenuEnabled(Boolean.TRUE);
    }

    /**
     * A photo taken on the screen goes to the charge's patient (a new patient's once it has been
     * added) as its face sheet.
     */
    protected void onChargeCompleted() {
        // Without a photo, nothing is uploaded. The upload uses patient.getId(), not
        // getPatient2().
        if (imageData != null) {
            OrderSearchParams params = new OrderSearchParams(getString(R.string.charge_capture_entity_type));
            fillSearchParams(params);
            JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().photoUploadUrl(),
                    RequestJsonBuilder.getInstance().buildFaceSheetRequest(patient.getId(), params, imageData),
                    photoErrorListener, photoListener, TAG);
            // The upload is not awaited. finish() runs straight after it starts, so the photo
            // listeners may show their toast after the screen has closed.
            RequestHelper.executeIfConnected(this, request);
        }
        finish();
    }

    protected void onSaveChargeSuccess() {
        showMessage(getString(R.string.msg_charge_saved));
        onChargeCompleted();
        // trackEvent runs after onChargeCompleted has already called finish(), because finish()
        // does not stop the method.
        trackEvent("Save");
    }

    protected void onSubmitChargeSuccess() {
        showMessage(getString(R.string.msg_charge_submit));
        onChargeCompleted();
        trackEvent("Submit Charge");
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected Patient getPatient2() {
        return patient;
    }

    /**
     * A new helper is returned on each call. It holds no state, so any instance works.
     */
    protected ActionBarHelper getActionBarHelper() {
        return new ActionBarHelper();
    }

    /**
     * The action bar's drawer button: disabled, the drawer stays shut.
     */
    protected class ActionBarHelper {
        /**
         * Passing false keeps the navigation drawer shut, and true allows it again.
         */
        public void setEnabled(boolean enabled) {
            getNavigationDrawer().setDrawerEnabled(enabled);
        }
    }
}
