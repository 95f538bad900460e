/*
 * Detail screen for pharmacy refill e-prescriptions, built on the unmatched-patient details
 * screen. buildDetailsRequest supplies the POST that fetches details mapped to the refill response
 * model; fillDisplayData then stores the refill details in refillDetail, which nearly every helper
 * here reads, so those helpers may only run after it. The helpers fill the drug section, dates,
 * notes, order type and an editable total-dispenses field. Approve stays disabled for controlled
 * substances or when no prescriber action has key 1, and otherwise follows the dispense input's
 * validity. Approve posts a refill response (or resends on a SureScript error), and Deny goes
 * through a notes dialog.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.dialog.DenialNotesDialog;
import com.ralrolix.falcon.falconphys.eprescribe.model.PharmacyRefillEPrescriptionDetail;
import com.ralrolix.falcon.falconphys.eprescribe.model.PharmacyRefillEPrescriptionDetailResponseModel;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.views.EditableTextView;

import java.util.ArrayList;

public class PharmacyRefillDetailActivity extends UnmatchedPatientDetailsActivity implements DenialNotesDialog.DenialNotesListener {

    /**
     * Set in fillDisplayData from the fetched details; null until then.
     */
    private PharmacyRefillEPrescriptionDetail refillDetail;
    /**
     * Editable dispense count, shown only when there is no SureScript error; its text is what
     * Approve sends.
     */
    private EditableTextView totalDispensesInput;
    /**
     * Read-only dispense count, shown instead of the input when there is a SureScript error.
     */
    private TextView totalDispensesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView originalLink = (TextView) findViewById(R.id.original_link);
        // The listener is attached here, but the link only becomes visible at the end of
        // fillDisplayData.
        originalLink.setOnClickListener(originalLinkListener);
    }

    @Override
    protected void fillDisplayData() {
        super.fillDisplayData();
        if(prescriptionDetails instanceof PharmacyRefillEPrescriptionDetail){
            // This is the only place refillDetail is set, and every helper called below
            // dereferences it.
            refillDetail = (PharmacyRefillEPrescriptionDetail) prescriptionDetails;
        }
        populatePatientHeader();
        configurePatientHeaderClick();
        showControlledSubstanceIcon();
        fillDatesAndDuration();
        fillNotesToPharmacy();

        // The gate applies only without a SureScript error: bindDispenseInfo may have enabled
        // Approve, and this re-disables it for a controlled substance or when no key-1 prescriber
        // action exists.
        if(!isSureScriptError() && (prescriptionDetails.getIsControlledSubstance() || !initResponseListeners())){
            disableApproveButton();
        }
        findViewById(R.id.original_link).setVisibility(View.VISIBLE);

    }

    /**
     * A null or empty action list returns false, which keeps Approve disabled through
     * fillDisplayData and enableApproveButton.
     */
    private boolean initResponseListeners(){
        // whether a prescriber action with key 1 is present
        ArrayList<PharmacyRefillEPrescriptionDetail.PrescriberActions> responses = refillDetail.getPrescriberActions();
        if(responses!=null){
            for(PharmacyRefillEPrescriptionDetail.PrescriberActions response:responses){
                if(response.getKey() == 1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the drug section: drug name, dispenses, pre-authorization, days supply and date
     * written.
     */
    private void populatePatientHeader() {
        TextView medicationInformation = (TextView)medicationInfoLayout.findViewById(R.id.medication_information);
        TextView doseFormInfo = (TextView)medicationInfoLayout.findViewById(R.id.dose_form_info);

        // A refill-specific drug name hides the dose form. Otherwise the prescription's name is
        // shown with " " plus its dose form, and nullToEmpty turns a missing dose form into just
        // the leading space.
        if(!TextViewUtils.isBlank(refillDetail.getDrugName())){
            TextViewUtils.setTextOrHide(medicationInformation, refillDetail.getDrugName());
            doseFormInfo.setVisibility(View.GONE);
        } else {
            TextViewUtils.setTextOrHide(medicationInformation, prescription.getDrugName());
            TextViewUtils.setTextOrHide(doseFormInfo, " " + TextViewUtils.nullToEmpty(prescription.getDrugDoseForm()));
        }

        LinearLayout drugInfoLayout = (LinearLayout) findViewById(R.id.drug_info_layout);

        // Show Total Dispenses
        TableRow totalDispensesRow = (TableRow)drugInfoLayout.findViewById(R.id.total_dispenses_row);
        View totalDispensesEndLine = drugInfoLayout.findViewById(R.id.total_dispenses_end_line);

        // Binds the dispense views before their rows are made visible, choosing the read-only or
        // editable variant.
        bindDispenseInfo(drugInfoLayout);

        totalDispensesRow.setVisibility(View.VISIBLE);
        totalDispensesEndLine.setVisibility(View.VISIBLE);
        drugInfoLayout.findViewById(R.id.drug_dispense_end_line).setVisibility(View.VISIBLE);

        // Show Pre Authorization
        TableRow preAuthorizationRow = (TableRow)drugInfoLayout.findViewById(R.id.pre_authorization_row);
        TextView preAuthText = (TextView)drugInfoLayout.findViewById(R.id.pre_authorization);
        View endPreAuthorizationLine = drugInfoLayout.findViewById(R.id.pre_authorization_end_line);


        // A null pre-authorization leaves the text as it is, yet the row is still shown below.
        if (!TextViewUtils.isNull(refillDetail.getPreAuthorization())) {
            TextViewUtils.setTextOrHide(preAuthText, refillDetail.getPreAuthorization() ? "Yes":"No");
        }
        preAuthorizationRow.setVisibility(View.VISIBLE);
        endPreAuthorizationLine.setVisibility(View.VISIBLE);

        // Show DaysSupply

        TableRow daysSupplyRow = (TableRow) drugInfoLayout.findViewById(R.id.days_supply_row);
        // The days supply row displays the refill days supply, read-only.
        EditableTextView daysSupplyText = (EditableTextView)drugInfoLayout.findViewById(R.id.days_supply);
        TextViewUtils.setTextOrHide(daysSupplyText, refillDetail.getDaysSupply());
        daysSupplyText.makeReadOnly();
        daysSupplyRow.setVisibility(View.VISIBLE);

        //show date written.
        TextView dateWrittenView = (TextView)drugInfoLayout.findViewById(R.id.date_written);
        // The pharmacy's date written is preferred, and the prescription's date written is the
        // fallback when it is blank. Either value is then reformatted to the numeric date format.
        String dateWrittenFromPharmacy = refillDetail.getDateWrittenFromPharmacy();
        if(TextViewUtils.isBlank(dateWrittenFromPharmacy)){
            dateWrittenFromPharmacy = prescription.getDateWritten();
        }
        dateWrittenFromPharmacy = OrderFormatter.reformatDate(dateWrittenFromPharmacy,
                OrderConstants.numericDateFormat);
        TextViewUtils.setTextOrHide(dateWrittenView, dateWrittenFromPharmacy);
    }

    /**
     * Chooses read-only or editable display of the total dispenses by SureScript error state and,
     * when editable, sets Approve from the input's validity.
     */
    protected void bindDispenseInfo(LinearLayout drugInfoLayout){
        totalDispensesView = (TextView) drugInfoLayout.findViewById(R.id.total_dispenses);
        totalDispensesInput = (EditableTextView)drugInfoLayout.findViewById(R.id.non_zero_total_dispenses);

        // A null count becomes "" and skips the clamp below.
        String dispensedVal = refillDetail.getTotalDispenses() == null ? "" : refillDetail.getTotalDispenses() + "";

        //Total Dispenses Input Bound Value needs to be one or greater
        if (!TextViewUtils.isBlank(dispensedVal)) {
            // Values at or below one become "1": 0 gives "1", -2 gives "1", 5 stays "5".
            if (Integer.parseInt(dispensedVal) <= 1) {
                dispensedVal = "1";
            }
        }

        if(isSureScriptError()){
            totalDispensesView.setVisibility(View.VISIBLE);
            totalDispensesInput.setVisibility(View.GONE);
            TextViewUtils.setTextOrHide(totalDispensesView, dispensedVal);
        } else {
            totalDispensesView.setVisibility(View.GONE);
            totalDispensesInput.setVisibility(View.VISIBLE);
            LinearLayout totalDispensesLayout = (LinearLayout)drugInfoLayout.findViewById(R.id.totalDispensesLayout);
            FrameLayout touchInterceptorFrameLayout = (FrameLayout)findViewById(R.id.touchInterceptorFrameLayout);

            TextViewUtils.setTextOrHide(totalDispensesInput, dispensedVal);
            totalDispensesInput.setText(dispensedVal);
            // Taps anywhere on the interceptor frame decide whether the input enters or leaves its
            // editing state.
            setDispenseTouchListener(totalDispensesInput, touchInterceptorFrameLayout);
            totalDispensesInput.setParent(totalDispensesLayout);

            String value = totalDispensesInput.getText().toString();
            // enableApproveButton here is this class's override, so a valid value still cannot
            // enable Approve for controlled substances or without a key-1 action.
            if(totalDispensesInput.isValidValue(value)) {
                totalDispensesInput.showNormalState();
                enableApproveButton();
            } else {
                totalDispensesInput.showEditingState();
                disableApproveButton();
            }
        }
    }

    /**
     * Only ACTION_DOWN is handled. The raw touch point is checked against the input's global
     * visible rectangle: outside leaves editing, re-checks validity and shows the action buttons;
     * inside enters editing and hides them. Both paths return false, so the listener never
     * consumes the event.
     */
    private void setDispenseTouchListener(final EditableTextView editText, FrameLayout frameLayout) {
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect outRect = new Rect();
                    editText.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        editText.showNormalState();
                        String value = editText.getText().toString();
                        if (!editText.isValidValue(value)) {
                            disableApproveButton();
                        } else {
                            enableApproveButton();
                        }
                        // The inherited setActionButtonsVisibility also toggles the patient
                        // matching button when matching is allowed.
                        setActionButtonsVisibility(View.VISIBLE);
                    } else {
                        editText.showEditingState();
                        setActionButtonsVisibility(View.GONE);
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Hides the start and end date rows and shows the last-refilled date and the duration in their
     * place.
     */
    private void configurePatientHeaderClick() {

        TextViewUtils.hideView(findViewById(R.id.start_date_row));
        TextViewUtils.hideView(findViewById(R.id.start_date_end_line));

        TextViewUtils.hideView(findViewById(R.id.end_date_row));
        TextViewUtils.hideView(findViewById(R.id.end_date_end_line));

        //Show Last Refill Date.
        TableRow lastRefillDateRow = (TableRow) findViewById(R.id.last_refilled_row);
        TextView lastRefillDateText = (TextView) findViewById(R.id.last_refilled);
        View lastRefillDateEndLine = findViewById(R.id.last_refilled_end_line);
        TextViewUtils.setTextOrHide(lastRefillDateText, OrderFormatter.reformatDate(
                refillDetail.getLastRefilled(), OrderConstants.numericDateFormat));
        lastRefillDateRow.setVisibility(View.VISIBLE);
        lastRefillDateEndLine.setVisibility(View.VISIBLE);

        //Show Duration.
        TableRow durationRow = (TableRow) findViewById(R.id.duration_row);
        TextView durationText = (TextView) findViewById(R.id.duration);
        // The row appears only for a non-null duration: 30 with unit "days" shows "30 days", while
        // 30 with a blank unit shows "30 " with a trailing space.
        if(!TextViewUtils.isNullInteger(refillDetail.getDuration())){
            String durationValue = refillDetail.getDuration()+" ";
            if(!TextViewUtils.isBlank(refillDetail.getDurationUnit())){
                durationValue = durationValue+refillDetail.getDurationUnit();
            }
            TextViewUtils.setTextOrHide(durationText, durationValue);
            durationRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the refill's notes from the prescriber into the note-to-prescriber view; no icon is
     * involved.
     */
    private void showControlledSubstanceIcon() {
        TextView notesToPrescriberView = (TextView) findViewById(R.id.note_to_prescriber_message);
        TextViewUtils.setTextOrHide(notesToPrescriberView, refillDetail.getNotesFromPrescriberForRefill());
    }

    /**
     * Relabels the pharmacy notes section for refills and fills it with the refill's notes for the
     * pharmacy.
     */
    private void fillDatesAndDuration() {
        TextView notesToPharmacyLabel = (TextView)findViewById(R.id.pharmacyNotesLabel);
        notesToPharmacyLabel.setText(getResources().getString(R.string.pharmacy_refill_eprescription_detail_pharmacy_notes));
        TextView notesToPharmacyView= (TextView)findViewById(R.id.note_to_pharmacy_message);
        TextViewUtils.setTextOrHide(notesToPharmacyView, refillDetail.getNotesForPharmacyForRefill());
    }

    /**
     * Sets the order type view from the refill's order source code.
     */
    private void fillNotesToPharmacy() {
        TextView orderTypeView = (TextView) findViewById(R.id.order_type);
        // The emptiness check is needed because TextUtils.isDigitsOnly returns true for "". A
        // source of "3" is shown as orderSourceNames.get(3), and any non-numeric source leaves the
        // view unchanged.
        if (!TextUtils.isEmpty(refillDetail.getOrderSourceForRefill()) && TextUtils.isDigitsOnly(refillDetail.getOrderSourceForRefill())) {
            TextViewUtils.setTextOrHide(orderTypeView, OrderConstants.orderSourceNames.get(Integer.parseInt(refillDetail.getOrderSourceForRefill())));
        }
    }

    @Override
    protected boolean hasNoDrugInfo() {
        // The drug section counts as empty only when the base check holds and dispenses,
        // pre-authorization and days supply are all absent.
        return super.hasNoDrugInfo() && TextViewUtils.isNullInteger(refillDetail.getTotalDispenses()) && TextViewUtils.isNull(refillDetail.getPreAuthorization()) && TextViewUtils.isBlank(refillDetail.getDaysSupply());
    }

    @Override
    protected boolean hasNoInternalUseInfo() {
        // Extends the base check with the refill's last-refilled and end dates, which must both be
        // blank.
        return super.hasNoInternalUseInfo() && TextViewUtils.isBlank(refillDetail.getLastRefilled()) && TextViewUtils.isBlank(refillDetail.getEndDateForRefill());
    }

    @Override
    protected void enableApproveButton() {
        // Every enable request passes through this gate, including those from the dispense
        // validity checks.
        if(prescriptionDetails.getIsControlledSubstance() || !initResponseListeners()){
            disableApproveButton();
        } else {
            super.enableApproveButton();
        }
    }

    private boolean fillPharmacyInfo() {
        // Only reached without a SureScript error, where the editable input holds the dispense
        // count.
        String totalDispenses = totalDispensesInput.getText().toString();
        return requestApproval(totalDispenses);
    }

    /**
     * Posts a refill response with action "Approve" and the given dispense count to the
     * e-prescribe URL, with a 50-second timeout. The return value is what executeIfConnected
     * reports, and onApproveOrResendClicked uses it to decide whether to show loading.
     */
    private boolean requestApproval(String totalDispenses) {
        OrderSearchParams orderSearchParams = new OrderSearchParams(getString(
                R.string.eprescriber_details_entity_type));
        JsonEntityRequest jsonEntityRequest = new JsonEntityRequest(Request.Method.POST,
                FLCNApplication.getInstance().getServerConfig().ePrescribeUrl(),
                RequestJsonBuilder.getInstance().buildRefillResponseRequest(
                        orderSearchParams, homeMedicationWorklistId, clinicId, prescriptionTypeId, totalDispenses, "Approve"), approveErrorListener, approveSuccessListener, TAG);
        jsonEntityRequest.setTimeoutMs(50000);
        return RequestHelper.executeIfConnected(this, jsonEntityRequest, false);
    }

    /**
     * The mapper class makes the details response parse as the refill response model, which
     * fillDisplayData then casts to the refill detail type.
     */
    @Override
    public JsonEntityRequest buildDetailsRequest(){
        OrderSearchParams orderSearchParams = new OrderSearchParams(getString(
                R.string.eprescriber_details_entity_type));
        JsonEntityRequest detailsRequest = new JsonEntityRequest(
                Request.Method.POST, FLCNApplication.getInstance().getServerConfig().eprescribeDetailsUrl(),
                RequestJsonBuilder.getInstance().buildHomeMedicationRequest(
                        orderSearchParams, homeMedicationId, homeMedicationWorklistId, messageId, clinicId, prescriptionTypeId),
                detailsErrorListener, detailsSuccessListener, TAG);

        detailsRequest.setMapperClass(PharmacyRefillEPrescriptionDetailResponseModel.class);
        detailsRequest.setTimeoutMs(50000);
        return detailsRequest;
    }

    @Override
    protected void onApproveOrResendClicked() {
        // Stores the dispense count in eventCode before either branch sends anything.
        fillPrescriberNotes();
        boolean requestSent;
        if (isSureScriptError()) {
            requestSent = resendPrescription();
        } else {
            action = "Approve";
            requestSent = fillPharmacyInfo();
        }
        // Loading is shown only when a request was actually sent.
        if(requestSent) {
            setLoading(true);
        }
    }

    /**
     * Sets the action to "Deny" and opens the notes dialog; the deny request is sent only when
     * notes are submitted.
     */
    @Override
    protected void denyPrescription() {
        fillPrescriberNotes();
        action = "Deny";
        DenialNotesDialog dialog = DenialNotesDialog.newInstance(this);
        dialog.setTitle(getString(R.string.eprescription_detail_note_to_pharmacy));
        dialog.setPositiveLabel(getString(R.string.eprescription_deny_button));
        dialog.setNegativeLabel(getString(R.string.password_button_cancel));
        dialog.show(getFragmentManager(), TAG);
    }

    /**
     * Despite the name, this parses the visible dispense count into eventCode, e.g. "3" becomes 3.
     * A null or empty view leaves eventCode unchanged.
     */
    private void fillPrescriberNotes() {
        if(isSureScriptError()){
            if(totalDispensesView!=null && !TextUtils.isEmpty(totalDispensesView.getText())) {
                eventCode = Integer.parseInt(totalDispensesView.getText().toString());
            }
        } else {
            if(totalDispensesInput!=null && !TextUtils.isEmpty(totalDispensesInput.getText())) {
                eventCode = Integer.parseInt(totalDispensesInput.getText().toString());
            }
        }
    }

    @Override
    public void onDenialNotesSubmitted(String notes) {
        // Sends the deny action set in denyPrescription, together with the submitted notes.
        sendPrescriptionAction(notes, denyErrorListener, denySuccessListener);
    }

    /**
     * Opens the original prescription screen, passing both the list entry and the fetched refill
     * details.
     */
    private final View.OnClickListener originalLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), OriginalPrescriptionDetailsActivity.class);
            i.putExtra("EPrescription", prescription);
            i.putExtra("pharmacyDetails", prescriptionDetails);
            startActivity(i);
        }
    };

}
