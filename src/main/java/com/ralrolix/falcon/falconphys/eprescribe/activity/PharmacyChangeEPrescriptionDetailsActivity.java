/*
 * Shows a pharmacy change request for an e-prescription on top of the parent details screen, and
 * lets the prescriber either keep the original drug or pick a suggested alternative, edit it and
 * approve it. fillDisplayData fills the original drug views and sets the buttons to suggestion
 * mode. Tapping the drug name or View Suggestions starts SuggestedPrescriptionsActivity for a
 * result, and onActivityResult passes the chosen alternative to showAlternatives. showAlternatives
 * rebinds the drug fields to the updated layout and switches to approve mode. The mode is read
 * back from the approve button's tag by isApproveMode, and the click, param-building and focus
 * handlers branch on it, while prior-authorization requests take their own approve path.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.dialog.DenialNotesDialog;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.eprescribe.model.PharmacyChangeRequestDetail;
import com.ralrolix.falcon.falconphys.eprescribe.model.PharmacyChangeRequestDetailResponseModel;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.views.EditableTextView;

import java.util.Map;

/**
 * The activity is the DenialNotesListener for the dialog opened in denyPrescription, so the notes
 * typed there arrive in onDenialNotesSubmitted.
 */
public class PharmacyChangeEPrescriptionDetailsActivity extends UnmatchedPatientDetailsActivity implements DenialNotesDialog.DenialNotesListener {

    /** The prescription. */
    private PharmacyChangeRequestDetail changeRequestDetail;
    /**
     * Stays null when the loaded details are not a PharmacyChangeRequestDetail; fillNotes,
     * fillDrugInfo and bindMedicationInfo then leave their views untouched.
     */
    private PharmacyChangeRequestDetail.OriginalDrugDetails originalDrugDetails;

    /** subviews */
    private EditableTextView sig;
    /**
     * These drug views point into whichever layout bindDrugFields was last given: the original
     * layout after fillDisplayData, the updated layout after showAlternatives.
     */
    private EditableTextView quantity;
    private TextView quantityUnit;
    private EditableTextView refills;
    private TextView refillUnit;
    private Switch dispenseSwitch;
    private TextView dispenseText;
    private EditableTextView daysSupply;
    /**
     * Bound by bindMedicationInfo to the drug name view of the original or updated medication
     * header.
     */
    private TextView medicationInfo;
    private TextView originalLink;
    /**
     * True only between showAlternatives and the next resetEditState; the approve-mode touch
     * handler ends editing only while it is set.
     */
    private boolean isUpdatedDrug;
    private LinearLayout updatedDrugInfoLayout;
    private LinearLayout drugInfoLayout;
    private RelativeLayout updatedMedicationInfo;

    private TableRow dateWrittenRow;
    private TableRow daysSupplyRow;
    private TableRow originalPrescriptionHeader;
    private TableRow drugInfoHeader;
    private View dateWrittenEndLine;
    private View preAuthEndLine;
    private View dispenseEndLine;
    private View drugInfoEndSpace;
    /**
     * Null until onActivityResult receives an alternative; sent as idAlternate by
     * buildApprovalParams.
     */
    private String alternativeId;
    /**
     * Set to true in fillDisplayData when the change type names a prior authorization; it sends
     * approve to the parent and labels a deny as Deny rather than Keep Original.
     */
    private boolean isPriorAuthorization = false;

    @Override
    protected void fillDisplayData() {
        // The parent fill runs first, so the visibility and button setup below are applied over
        // whatever it shows.
        super.fillDisplayData();

        // When the details are some other type, changeRequestDetail and originalDrugDetails keep
        // their earlier values, which are null on the first run.
        if (prescriptionDetails instanceof PharmacyChangeRequestDetail) {
            changeRequestDetail = (PharmacyChangeRequestDetail) prescriptionDetails;
            originalDrugDetails = changeRequestDetail.getOriginalDrugDetails();
        }
        TableRow changeTypeRow = (TableRow) findViewById(R.id.change_type_row);
        View changeTypeStartLine = findViewById(R.id.change_type_start_line);
        TextView changeType = (TextView) findViewById(R.id.change_type);
        String changeRequestType =
                changeRequestDetail != null ? changeRequestDetail.getChangeRequestType() : null;
        // A null type, for example when there is no change request detail, is passed on as is.
        TextViewUtils.showTextOrHideRow(changeType, changeRequestType, changeTypeRow, changeTypeStartLine);

        TableRow changeDateRow = (TableRow) findViewById(R.id.change_date_row);
        View changeDateStartLine = findViewById(R.id.change_date_start_line);
        TextView changeDate = (TextView) findViewById(R.id.change_date);
        // The change date shown is the prescription's date written, reformatted to the numeric
        // date format.
        String reformatDate = OrderFormatter.reformatDate(prescription.getDateWritten(), OrderConstants.numericDateFormat);
        TextViewUtils.showTextOrHideRow(changeDate, 
                reformatDate, changeDateRow, changeDateStartLine);

        View prescriptionSourceEndLine = findViewById(R.id.prescription_source_end_line);
        prescriptionSourceEndLine.setVisibility(View.GONE);

        originalPrescriptionHeader =
                (TableRow) findViewById(R.id.original_prescription_header);
        originalPrescriptionHeader.setVisibility(View.VISIBLE);

        drugInfoHeader = (TableRow) findViewById(R.id.drug_info_header);
        originalLink = (TextView) findViewById(R.id.original_link);
        updatedMedicationInfo =
                (RelativeLayout) findViewById(R.id.updated_medication_info);

        updatedDrugInfoLayout = (LinearLayout) findViewById(R.id.updatedDrugInfoLayout);
        drugInfoLayout = (LinearLayout) findViewById(R.id.drug_info_layout);
        // Binding must come before fillDrugInfo and resetEditState, which use these fields. On a
        // re-run of fillDisplayData it also points the fields back at the original layout after
        // showAlternatives rebound them.
        bindDrugFields(drugInfoLayout);
        bindMedicationInfo(medicationInfoLayout);
        // The check is a substring match, so any change type text that contains Prior
        // Authorization takes the pre-auth path; every other type, including null, gets the
        // suggestion buttons.
        if (changeRequestType != null
                && changeRequestType.contains("Prior Authorization")) {
            isPriorAuthorization = true;
            // Comes after bindMedicationInfo, because setupPreAuthCode clears the click listener
            // that bindMedicationInfo has just set on medicationInfo.
            setupPreAuthCode();
        } else {
            configureSuggestionButtons();
        }
        // Fill in drug information of the original drug
        fillDrugInfo(drugInfoLayout);
        updatedMedicationInfo.setVisibility(View.GONE);

        fillNotes();
        // Returns the fields to read-only and clears isUpdatedDrug, undoing what showAlternatives
        // enabled.
        resetEditState();

        if (getActionBar() != null) {
            getActionBar()
                    .setTitle(
                            getResources()
                                    .getString(
                                            R.string.title_activity_ePrescription_details_activity));
        }
        originalLink.setVisibility(View.GONE);
        updatedDrugInfoLayout.setVisibility(View.GONE);
        // Re-enables the navigation that showAlternatives disabled.
        setNavigationDisabled(false);
        // Hides the approve and deny buttons while the soft keyboard is open, detected from the
        // gap between the root view height and the visible window frame.
        getContainer().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (getContainer() != null
                                && getContainer().getVisibility() == View.VISIBLE) {
                            Rect r = new Rect();
                            getContainer().getWindowVisibleDisplayFrame(r);
                            int screenHeight = getContainer().getRootView().getHeight();
                            // For example, a root height of 1920 with a visible frame from 0 to
                            // 1100 gives 820, which is over 100, so the buttons are hidden; a
                            // frame from 0 to 1920 gives 0, so they are shown.
                            int keypadHeight = screenHeight - (r.bottom - r.top);
                            if (keypadHeight > 100) {
                                // keyboard is opened
                                approveOrResendButton.setVisibility(View.GONE);
                                denyButton.setVisibility(View.GONE);
                            } else {
                                // keyboard is closed
                                approveOrResendButton.setVisibility(View.VISIBLE);
                                denyButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Prior-authorization setup: approve stays disabled until a pre-auth code is typed, and the
     * drug name turns black and stops opening suggestions. Nothing happens when
     * medicationInfoLayout is null.
     */
    private void setupPreAuthCode() {
        if (medicationInfoLayout != null) {
            disableApproveButton();
            LinearLayout preAuthLayout =
                    (LinearLayout) medicationInfoLayout
                            .findViewById(R.id.preAuthInfo);
            // Removes the suggestions click handler that bindMedicationInfo attached.
            medicationInfo.setOnClickListener(null);
            medicationInfo.setTextColor(ContextCompat.getColor(this,
                    R.color.black));
            preAuthLayout.setVisibility(View.VISIBLE);
            final EditableTextView preAuthCode =
                    (EditableTextView) preAuthLayout.findViewById(R.id.preAuthCode);
            preAuthCode.enableEdit();
            preAuthCode.setAppendTextOnEdit(true);
            FrameLayout touchInterceptor =
                    (FrameLayout) findViewById(R.id.touchInterceptorFrameLayout);

            // On touch down, editing of the code ends whenever the touched view's id differs from
            // the code field's id.
            touchInterceptor.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Dismiss focus from EditTexts if a touch event happens on any other
                        // view
                        if (v.getId() != preAuthCode.getId()) {
                            preAuthCode.finishEdit();
                        }
                    }
                    // Returning false leaves the touch unconsumed, so normal touch handling still
                    // takes place.
                    return false;
                }
            });

            preAuthCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                    // Re-evaluated on every change: typing one character enables approve, and
                    // clearing the field disables it again.
                    if (s.length() > 0) {
                        enableApproveButton();
                    } else {
                        disableApproveButton();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * The to-pharmacy and from-pharmacy notes go to their message views; with no original details
     * both views are left as they were.
     */
    private void fillNotes() {
        if (originalDrugDetails != null) {
            String to = originalDrugDetails.getNotesToPharmacy();
            String from = originalDrugDetails.getNotesFromPharmacy();
            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.note_to_pharmacy_message), to);
            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.note_to_prescriber_message), from);
        }
    }

    /**
     * The date-written row and its divider are hidden in all cases; the other drug values are
     * written only when original details exist.
     */
    private void fillDrugInfo(LinearLayout drugInfoList) {
        dateWrittenRow.setVisibility(View.GONE);
        dateWrittenEndLine.setVisibility(View.GONE);
        if (originalDrugDetails != null) {

            drugInfoList.setVisibility(View.VISIBLE);
            String sigValue;
            sigValue = originalDrugDetails.getSig();
            TextViewUtils.setTextOrHide(sig, sigValue);
            String refillString;
            if (originalDrugDetails.getQuantity() != null) {
                refillString = originalDrugDetails.getQuantity() + "";
                // A whole-number quantity drops its decimal part: 30.0 becomes 30, while 2.5 stays
                // 2.5.
                if (Math.round(originalDrugDetails.getQuantity()) == originalDrugDetails.getQuantity()) {
                    refillString = (int) originalDrugDetails.getQuantity().doubleValue() + "";
                }
                // The unit view is written only when a description exists, so otherwise it keeps
                // any earlier text.
                if (originalDrugDetails.getNCITDrugDescription() != null) {
                    String ncitUnit = originalDrugDetails.getNCITDrugDescription();
                    TextViewUtils.setTextOrHide(quantityUnit, ncitUnit);
                }
                TextViewUtils.setTextOrHide(quantity, refillString);
            }

            // Refills and their time(s) suffix are written only when isNullInteger returns false
            // for the value.
            if (!TextViewUtils.isNullInteger(originalDrugDetails.getRefills())) {
                TextViewUtils.setTextOrHide(refills, originalDrugDetails.getRefills() + "");
                TextViewUtils.setTextOrHide(refillUnit, " time(s)");
            }
            String dispenseVal =
                    originalDrugDetails.isDispenseAsWritten() ? "Yes" : "No";
            TextViewUtils.setTextOrHide(dispenseText, dispenseVal);

            String daysSupplyValue;
            daysSupplyValue = originalDrugDetails.getDaysSupply() + "";

            // The pre-authorization end line is passed as the divider that goes with the days
            // supply row.
            TextViewUtils.showTextOrHideRow(daysSupply, daysSupplyValue, daysSupplyRow, preAuthEndLine);

            drugInfoHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up each view inside the given layout, so the original and updated drug layouts must
     * use the same ids for these views.
     */
    private void bindDrugFields(LinearLayout drugInfo) {
        dispenseSwitch = (Switch) drugInfo.findViewById(R.id.drug_dispense_switch);
        quantity = (EditableTextView) drugInfo.findViewById(R.id.drug_quantity);
        quantityUnit = (TextView) drugInfo.findViewById(R.id.drug_quantity_unit);
        sig = (EditableTextView) drugInfo.findViewById(R.id.drug_sig);
        refills = (EditableTextView) drugInfo.findViewById(R.id.drug_refill);
        dispenseText = (TextView) drugInfo.findViewById(R.id.drug_dispense);
        daysSupply = (EditableTextView) drugInfo.findViewById(R.id.days_supply);
        refillUnit = (TextView) drugInfo.findViewById(R.id.drug_refill_unit);
        dateWrittenRow = (TableRow) drugInfo.findViewById(R.id.date_written_row);
        dateWrittenEndLine = drugInfo.findViewById(R.id.date_written_end_line);
        daysSupplyRow = (TableRow) drugInfo.findViewById(R.id.days_supply_row);
        preAuthEndLine = drugInfo.findViewById(R.id.pre_authorization_end_line);
        dispenseEndLine = drugInfo.findViewById(R.id.drug_dispense_end_line);
        drugInfoEndSpace = drugInfo.findViewById(R.id.drug_info_end_space);
    }

    /**
     * The parameter shadows the field of the same name, so either the original or the updated
     * header can be bound. The drug name is shown in blue and opens the suggestions list when
     * tapped.
     */
    private void bindMedicationInfo(RelativeLayout medicationInfoLayout) {
        medicationInfo = (TextView) medicationInfoLayout.findViewById(R.id.medication_information);
        if (originalDrugDetails != null) {
            medicationInfoLayout.setVisibility(View.VISIBLE);
            String medicationName = originalDrugDetails.getDrugName();
            TextViewUtils.setTextOrHide(medicationInfo, medicationName);
            medicationInfo.setTextColor(ContextCompat.getColor(this,
                    R.color.falcon_new_blue));
            medicationInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openSuggestedPrescriptions();
                }
            });
        }
    }

    /**
     * Puts the fields in read-only mode, with the dispense text shown instead of the switch.
     */
    private void resetEditState() {
        isUpdatedDrug = false;
        sig.disableEdit();
        quantity.disableEdit();
        refills.disableEdit();
        daysSupply.disableEdit();
        dispenseSwitch.setVisibility(View.GONE);
        dispenseText.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the screen into approve mode for the chosen alternative. The drug fields are
     * rebound to the updated layout, so later reads of sig, quantity, refills and daysSupply come
     * from the alternative's fields. Tapping originalLink or the deny (Cancel) button re-runs
     * fillDisplayData, which rebinds them to the original layout and restores suggestion mode.
     */
    private void showAlternatives(PharmacyChangeRequestDetail.DAlternatives dAlternative) {
        // A null alternative leaves the screen unchanged.
        if (dAlternative != null) {
            bindDrugFields(updatedDrugInfoLayout);
            bindMedicationInfo(updatedMedicationInfo);
            // The original medication header is hidden, and the updated header bound above shows
            // the alternative's name instead.
            medicationInfoLayout.setVisibility(View.GONE);

            dateWrittenRow.setVisibility(View.GONE);
            dateWrittenEndLine.setVisibility(View.GONE);
            daysSupplyRow.setVisibility(View.VISIBLE);
            originalPrescriptionHeader.setVisibility(View.GONE);
            dispenseEndLine.setVisibility(View.VISIBLE);
            drugInfoEndSpace.setVisibility(View.GONE);

            isUpdatedDrug = true;
            // Navigation stays disabled while an alternative is being edited. fillDisplayData enables it
            // again.
            setNavigationDisabled(true);
            if (getActionBar() != null) {
                getActionBar()
                        .setTitle(getResources().getString(R.string.updated_rx_details));
            }
            updatedDrugInfoLayout.setVisibility(View.VISIBLE);
            drugInfoLayout.setVisibility(View.GONE);
            drugInfoHeader.setVisibility(View.GONE);
            // Sets the approve button's tag to approve_changes, which is what makes isApproveMode
            // return true from here on.
            configureApproveButtons();

            originalLink.setVisibility(View.VISIBLE);
            // Tapping the original link re-runs fillDisplayData, returning the screen to the
            // original drug in suggestion mode.
            originalLink.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fillDisplayData();
                }
            });

            // While an alternative is shown, the red Cancel button reverts to the original view
            // instead of opening the denial dialog.
            denyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fillDisplayData();
                }
            });

            // The alternative's SIG can be edited by appending to it, with its previous text kept.
            sig.setAppendTextOnEdit(true);
            sig.setPersistPreviousText(true);

            sig.setText(dAlternative.getSIG());
            // The quantity goes through roundToDoubleString before it is shown.
            quantity.setText(TextViewUtils.roundToDoubleString(dAlternative.getQuantity()));
            quantityUnit.setText(dAlternative.getDrugNCITDesc());
            refills.setText(dAlternative.getRefills());
            daysSupply.setText(dAlternative.getDaysSupply());
            medicationInfo.setText(dAlternative.getdName());

            sig.enableEdit();
            quantity.enableEdit();
            refills.enableEdit();
            daysSupply.enableEdit();
            dispenseSwitch.setVisibility(View.VISIBLE);
            dispenseText.setVisibility(View.GONE);

            FrameLayout touchInterceptor =
                    (FrameLayout) findViewById(R.id.touchInterceptorFrameLayout);

            // Replaces any pre-auth touch handler: on touch down, whichever EditableTextView has
            // focus ends editing, but only while an alternative is being shown.
            touchInterceptor.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Dismiss focus from currently focused TextView if a touch event
                        // happens on any other view
                        View focusedView = getWindow().getCurrentFocus();
                        if (focusedView != null
                                && focusedView instanceof EditableTextView
                                && isUpdatedDrug) {
                            ((EditableTextView) focusedView).finishEdit();
                        }
                    }
                    return false;
                }
            });
            // The same listener on all four editable fields re-checks, on each focus change,
            // whether approve may be enabled.
            daysSupply.setOnFocusChangeListener(focusChangeListener);
            sig.setOnFocusChangeListener(focusChangeListener);
            quantity.setOnFocusChangeListener(focusChangeListener);
            refills.setOnFocusChangeListener(focusChangeListener);
            // Approve stays disabled while any field is still in edit mode, so the values sent are
            // the ones whose editing has finished.
            if (hasEdits()) {
                disableApproveButton();
            } else {
                enableApproveButton();
            }
        }

    }

    /**
     * Suggestion mode: the approve button reads View Suggestions and its tag is view_suggestions,
     * so isApproveMode returns false; the deny button reads Keep Original.
     */
    private void configureSuggestionButtons() {
        approveOrResendButton.setText(getResources().getString(R.string.view_suggestions));
        denyButton.setText(getResources().getString(R.string.keep_original));
        approveOrResendButton.setTag(getString(R.string.view_suggestions));
        denyButton.setBackgroundColor(ContextCompat.getColor(this,
                R.color.ButtonBlue));
        approveOrResendButton
                .setBackgroundColor(ContextCompat.getColor(this,
                        R.color.ButtonBlue));
        // Clicks are routed to this activity's own click handling, which ends in
        // onApproveOrResendClicked.
        approveOrResendButton.setOnClickListener(this);
    }

    /**
     * Approve mode: the button labels change to approve changes and cancel, the colours become
     * blue and red, and the tag that isApproveMode compares is set.
     */
    private void configureApproveButtons() {
        approveOrResendButton.setText(getResources().getString(R.string.approve_changes));
        denyButton.setText(getResources().getString(R.string.password_button_cancel));
        approveOrResendButton.setTag(getString(R.string.approve_changes));
        denyButton.setBackgroundColor(ContextCompat.getColor(this,
                R.color.red));
        approveOrResendButton.setBackgroundColor(ContextCompat.getColor(this,
                R.color.blue));
        approveOrResendButton.setOnClickListener(this);
    }

    /**
     * Does nothing outside approve mode, so focus changes in suggestion or pre-auth mode leave the
     * approve button alone.
     */
    private final View.OnFocusChangeListener focusChangeListener =
            new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                    if (isApproveMode()) {
                        if (hasEdits()) {
                            disableApproveButton();
                        } else {
                            enableApproveButton();
                        }
                    }
                }
            };

    /**
     * Reads the fields through their current bindings, so in approve mode it checks the
     * alternative's editable fields.
     */
    private boolean hasEdits() {
        return sig.isInEditMode() || quantity.isInEditMode() || refills.isInEditMode() || daysSupply.isInEditMode();
    }

    /**
     * Builds a POST request to the e-prescribe details URL, using the home medication, worklist,
     * message, clinic and prescription type ids. The response is mapped to
     * PharmacyChangeRequestDetailResponseModel, with a 50 * 1000 = 50000 ms timeout.
     */
    @Override
    public JsonEntityRequest buildDetailsRequest() {
        OrderSearchParams params =
                new OrderSearchParams(getString(R.string.eprescriber_details_entity_type));
        JsonEntityRequest request =
                new JsonEntityRequest(
                        Request.Method.POST,
                        FLCNApplication.getInstance()
                                .getServerConfig()
                                .eprescribeDetailsUrl(),
                        RequestJsonBuilder.getInstance()
                                .buildHomeMedicationRequest(
                                        params,
                                        homeMedicationId,
                                        homeMedicationWorklistId,
                                        messageId,
                                        clinicId,
                                        prescriptionTypeId),
                        detailsErrorListener,
                        detailsSuccessListener,
                        TAG);
        request.setMapperClass(PharmacyChangeRequestDetailResponseModel.class);
        request.setTimeoutMs(50 * 1000);
        return request;
    }

    /**
     * Acts only on request code 0, the code used by openSuggestedPrescriptions. It also needs
     * RESULT_OK and a DAlternatives object under the DAlternative extra; a cancelled pick or a
     * missing extra leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null
                && data.getExtras() != null
                && data.getExtras().get("DAlternative") instanceof PharmacyChangeRequestDetail.DAlternatives) {
            PharmacyChangeRequestDetail.DAlternatives dAlternative =
                    (PharmacyChangeRequestDetail.DAlternatives) data.getExtras()
                            .get("DAlternative");
            if (dAlternative != null) {
                // Kept so that buildApprovalParams can send it as idAlternate when changes are
                // approved.
                alternativeId = dAlternative.getIdAlternative();
                showAlternatives(dAlternative);
            }
        }
    }

    /**
     * With no change request detail there is nothing to suggest, so the list is not opened.
     */
    private void openSuggestedPrescriptions() {
        if (changeRequestDetail == null) {
            return;
        }
        Intent suggestedIntent =
                new Intent(PharmacyChangeEPrescriptionDetailsActivity.this,
                        SuggestedPrescriptionsActivity.class);
        // The alternatives, the prescription and the clinical-study flag are passed under these
        // extra keys for the suggestions screen.
        suggestedIntent.putExtra("PharmacyChangeRequestDetail",
                changeRequestDetail.getdAlternatives());
        suggestedIntent.putExtra("EPrescription",
                prescription);
        suggestedIntent.putExtra("Clinical Study", changeRequestDetail.getIsPatientUnderStudy());
        // Request code 0 is what onActivityResult checks to recognise the pick.
        startActivityForResult(suggestedIntent, 0);
    }

    /**
     * Prior authorization uses the parent's approve action. Otherwise, approve mode sends Approve
     * Changes, and suggestion mode opens the suggestions list.
     */
    @Override
    protected void onApproveOrResendClicked() {
        if (isPriorAuthorization) {
            super.onApproveOrResendClicked(); // Normal PA approve action
        } else {
            if (isApproveMode()) {
                action = "Approve Changes";
                if (approvePrescription()) {
                    // Loading is shown only when the action passes approvePrescription.
                    setLoading(true);
                }
            } else {
                openSuggestedPrescriptions();
            }
        }
    }

    /**
     * In approve mode, adds the chosen alternative's id and the edited days supply, refills,
     * quantity and SIG, all read from the updated layout's fields. If any put fails, the error is
     * logged and the map is returned with whatever entries were added before the failure.
     */
    @Override
    protected Map<String, Object> buildApprovalParams() {
        Map<String, Object> map = super.buildApprovalParams();
        if (isApproveMode()) {
            try {
                map.put("idAlternate", alternativeId);
                map.put("daysSupply", daysSupply.getText().toString());
                map.put("saveRefills", refills.getText().toString());
                map.put("quantity", quantity.getText().toString());
                map.put("sig", sig.getText().toString());
            } catch (Exception e) {
                AppLog.error(TAG, "Exception in setting properties", e);
            }
        }
        return map;
    }

    /**
     * Records the action label used when the notes are sent, then opens the denial notes dialog;
     * submitting it calls onDenialNotesSubmitted.
     */
    @Override
    protected void denyPrescription() {
        if (isPriorAuthorization) {
            action = "Deny";
        } else {
            action = "Keep Original";
        }
        DenialNotesDialog dialog = DenialNotesDialog.newInstance(this);
        dialog.setTitle(getString(R.string.eprescription_detail_note_to_pharmacy));
        dialog.setPositiveLabel(getString(R.string.eprescription_deny_button));
        dialog.setNegativeLabel(getString(R.string.password_button_cancel));
        dialog.show(getFragmentManager(), TAG);
    }

    /**
     * Approve mode is decided only by the button tag: a null or non-String tag gives false, and
     * the comparison ignores case.
     */
    private boolean isApproveMode() {
        boolean isApproveMode = false;
        Object tag = approveOrResendButton.getTag();
        if (tag != null && tag instanceof String) {
            isApproveMode = getString(R.string.approve_changes).equalsIgnoreCase((String) tag);
        }
        return isApproveMode;
    }

    @Override
    public void onDenialNotesSubmitted(String notesToPrescriber) {
        sendPrescriptionAction(notesToPrescriber, denyErrorListener, denySuccessListener);
    }
}
