/*
 * Shows one e-prescription's details and lets the user approve or resend it, deny it, match its
 * patient, or swipe to a neighbouring prescription. onCreate reads the prescription, the
 * navigation list and a timing start from the intent, draws the patient header from the
 * prescription and sends the details request. detailsSuccessListener then fills every section,
 * shows the action buttons and binds their clicks, so no action can run before details load.
 * Approve, resend and deny each POST a request built from the ids copied in onCreate; their
 * listeners share setLoading, onSubmitSuccess and the error dialog. Every exit hands the caller a
 * result code, the next prescription where there is one, and the timing start, then finishes.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity.AlertMessageDialog;
import com.ralrolix.falcon.falconphys.eprescribe.entry.CodedEntry;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescriptionDetails;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescriptionDetailsResponseModel;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescriptionResponseModel;
import com.ralrolix.falcon.falconphys.eprescribe.model.VerifyPatientMatchResponse;
import com.ralrolix.falcon.falconphys.gesture.SwipeGestureDetector;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.views.EditableTextView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity class for prescription details.
 */
public class EPrescriptionDetailsActivity extends EPrescriptionNavigationActivity
        implements View.OnClickListener, SwipeGestureDetector.SwipeCallback {

    /**
     * Every request built here is tagged with TAG, so RequestQueues.cancelAll(TAG) in the home
     * handler and on each swipe drops any pending details or action request for this screen.
     */
    protected static final String TAG = EPrescriptionDetailsActivity.class.getSimpleName();

    /**
     * Read from the "EPrescription" extra. It is also the element looked up with indexOf in
     * prescriptionList for swipes and for choosing the next item after a submit, so navigation
     * depends on it matching an element of that list.
     */
    protected EPrescription prescription;

    /**
     * Request ids copied from the prescription in onCreate, with numeric ones turned into strings
     * by concatenating with "". clinicId is replaced after a successful patient match, so later
     * requests use the matched clinic.
     */
    protected String homeMedicationId;
    protected String homeMedicationWorklistId;
    protected String messageId;
    protected String clinicId;
    protected String prescriptionTypeId;
    /**
     * Null until detailsSuccessListener stores the response entity. fillDisplayData,
     * setLoading(false) and openPatientInfo read it, so they rely on details having loaded first.
     */
    protected EPrescriptionDetails prescriptionDetails;

    protected Button approveOrResendButton;
    protected Button denyButton;
    protected Button patientMatchingButton;
    private LinearLayout patientInfoHeader;
    protected String patientId;
    protected RelativeLayout medicationInfoLayout;
    protected View progressBarContainer;
    private ScrollView scrollView;
    private View errorMessageContainer;
    private TextView clinicalStudyView;
    private GestureDetectorCompat gestureDetector;
    /**
     * Set only through setNavigationDisabled; while it is true, both swipe handlers return without
     * doing anything.
     */
    private boolean navigationDisabled;
    /**
     * Label sent with the analytics event. It stays "NA" when OrderConstants.requestTypeNames has
     * no entry for the prescription's type.
     */
    private String prescriptionTypeName = "NA";
    /**
     * Passed unchanged to trackPrescriptionEvent; this class only reads it, and being protected it
     * can be set elsewhere.
     */
    protected int eventCode = 0;
    /**
     * Start time in milliseconds for the approve/deny duration metric. It comes from the caller
     * and goes back on every result intent, so timing carries across screens; onSubmitSuccess
     * resets it to now after tracking.
     */
    private long approveDenyDurationStart;
    /**
     * Label recorded with the analytics event: "Approve", "Resend" or "Deny". It is set before the
     * matching request is sent, and onSubmitSuccess reads it when the response succeeds.
     */
    protected String action;

    /**
     * Setup order matters: views are looked up before the header is drawn, the buttons are hidden
     * before loading starts, and the gesture detector exists before checkConnectivity sends the
     * details request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eprescription_details);

        scrollView = (ScrollView) findViewById(R.id.scroll_view_layout);
        progressBarContainer = findViewById(R.id.progress_bar_container);
        errorMessageContainer = findViewById(R.id.error_message_container);
        medicationInfoLayout = (RelativeLayout) findViewById(R.id.medication_info);

        setContainer(scrollView);
        setProgress((RelativeLayout) findViewById(R.id.progress_bar_container));

        // getExtras() is dereferenced without a check here and below, so the intent must carry
        // extras.
        prescription = (EPrescription) getIntent().getExtras().getSerializable(
                "EPrescription");

        Bundle bundleWithParams = getIntent().getExtras().getBundle(
                "bundle");
        // Starts empty so later size() and indexOf calls work when no bundle is passed or the
        // passed object fails the checks below.
        prescriptionList = new ArrayList<>();
        if (bundleWithParams != null) {
            Object objectFromExtras = bundleWithParams.getSerializable(
                    "ePrescription_list");
            // Accepts only a non-empty ArrayList whose first element is an EPrescription. The cast
            // is unchecked, so later elements are not verified.
            if (objectFromExtras instanceof ArrayList
                    && ((ArrayList) objectFromExtras).size() > 0
                    && ((ArrayList) objectFromExtras).get(0) != null
                    && ((ArrayList) objectFromExtras).get(0) instanceof EPrescription) {
               prescriptionList = (ArrayList<EPrescription>) objectFromExtras;
            }
        }

        totalPrescriptionsCount = getIntent().getExtras().getInt(
                "totalPrescriptionsCount");
        // Passed back unchanged on each result intent, so the approve/deny timer keeps running
        // across several detail screens.
        approveDenyDurationStart = getIntent().getExtras().
                getLong("ePrescribeApproveDenyDurationStart");

        // Without a prescription, none of the header, buttons, listeners or gesture detector is
        // set up, and no request is sent.
        if (prescription != null) {
            String prescriptionType = OrderConstants.requestTypeNames.get(
                    prescription.getPrescriptionType());
            if (prescriptionType != null) {
                prescriptionTypeName = prescriptionType;
            }
            homeMedicationId = "" + prescription.getIdHomeMedication();
            homeMedicationWorklistId = "" + prescription.getIdHomeMedicationWorklist();
            messageId = prescription.getIdMessage();
            clinicId = prescription.getIdClinic();
            prescriptionTypeId = "" + prescription.getPrescriptionType();
            patientId = prescription.getPatientID();

            patientInfoHeader = (LinearLayout) findViewById(R.id.patient_info_header);
            populatePatientHeader();
            initActionButtons();
            // The buttons stay hidden until fillDisplayData shows them after a successful details
            // load.
            setActionButtonsVisibility(View.GONE);
            showProgress(true);
            initResponseListeners();

            // The scroll-view touch listener set up in populatePatientHeader reads this field only
            // when a touch arrives, so creating the detector after the header is drawn still
            // works.
            gestureDetector = new GestureDetectorCompat(this, new SwipeGestureDetector(this));

            // Sends the details request. Its outcome arrives in detailsSuccessListener or
            // detailsErrorListener.
            checkConnectivity();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is fed to the swipe detector, but the default result is still returned, so
        // swipes never consume the event here.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    /**
     * Builds the listeners for a prescription-list response and stores them in the inherited
     * requestCallback and errorCallback fields. On success they extend prescriptionList and open
     * the first new item; on failure they show a warning.
     */
    private void initResponseListeners() {
        requestCallback = new Response.Listener<EPrescriptionResponseModel>() {

            @Override
            public void onResponse(EPrescriptionResponseModel response) {
                if (isActivityAlive()) {
                    if (response != null && response.getError() == null) {
                        final int totalPrescriptionsCount = response.getResultCount();
                        // Fetches more only while the local list is shorter than the server's
                        // total. For example, a list of 5 with a result count of 8 gives
                        // currentIndex 4; the new items are appended and index 5 is opened, while
                        // the current prescription is removed.
                        if (prescriptionList.size() < totalPrescriptionsCount) {
                            final int currentIndex = prescriptionList.size() - 1;
                            prescriptionList.addAll(response.getePrescriptionList());
                            openNextPrescription(currentIndex + 1, prescription);
                        } else {
                            TextViewUtils.setWarningMessage(errorMessageContainer,
                                    getString(R.string.no_ePrescriptions_string));
                        }
                    } else {
                        if (response != null && response.getError().getMessage() != null) {
                            AppLog.debug(TAG, response.getError().getMessage());
                        }
                        TextViewUtils.setWarningMessage(errorMessageContainer,
                                getString(R.string.error_response_string));
                    }
                    showProgress(false);
                }
            }
        };

        errorCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isActivityAlive()) {
                    AppLog.debug(TAG, ErrorMessages.getVolleyErrorMessage(error,
                            getApplicationContext()));
                    TextViewUtils.setWarningMessage(errorMessageContainer,
                            getString(R.string.error_response_string));
                    showProgress(false);
                }
            }
        };
    }

    /**
     * Called from fillDisplayData, so button clicks reach onClick only after details have been
     * drawn. The patient header is bound separately in enablePatientInfoClick.
     */
    public void bindButtonListeners() {
        approveOrResendButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);
        patientMatchingButton.setOnClickListener(this);
    }

    /**
     * Handles the details response. An entity is cast to EPrescriptionDetails and drawn. No entity
     * hides the content and shows the no-info warning, and an error shows the same warning. Each
     * case hides the progress indicator, except a successful response in
     * FormularyExceptionDetailActivity.
     */
    protected final Response.Listener<ApiResponse> detailsSuccessListener = new Response.Listener<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse result) {
            if (isActivityAlive()) {
                if (result != null && result.getError() == null) {
                    if (result.getEntity() != null) {
                        prescriptionDetails = (EPrescriptionDetails) result.getEntity();
                        if (prescriptionDetails != null) {
                            // fillDisplayData reads prescriptionDetails throughout, so it runs
                            // only when the cast entity is non-null.
                            fillDisplayData();
                        }
                        if (patientInfoHeader != null) {
                            enablePatientInfoClick();
                        }
                    } else {
                        TextViewUtils.hideView(scrollView);
                        TextViewUtils.setWarningMessage(errorMessageContainer,
                                getString(R.string.no_info_string));
                    }
                    // FormularyExceptionDetailActivity returns before showProgress(false), which
                    // leaves the progress indicator to that subclass.
                    if (EPrescriptionDetailsActivity.this instanceof FormularyExceptionDetailActivity) {
                        return;
                    }
                } else {
                    TextViewUtils.setWarningMessage(errorMessageContainer, getString(R.string.no_info_string));
                    if (result != null && result.getError() != null
                            && result.getError().getMessage() != null) {
                        AppLog.debug(TAG, result.getError().getMessage());
                    }
                }
                showProgress(false);
            }
        }
    };

    /**
     * Fills the header from the prescription rather than from the details response. That lets it
     * run before the details load, and again after a patient match rewrites the prescription's
     * patient fields.
     */
    private void populatePatientHeader() {

        // This sets clickability only; the click listener itself is attached in
        // enablePatientInfoClick once details have loaded.
        configurePatientHeaderClick();

        TextView patientName = (TextView) findViewById(R.id.patientName);
        clinicalStudyView = (TextView) findViewById(R.id.clinicalStudy);
        TextView pBirthday = (TextView) findViewById(R.id.pBirthday);
        TextView pAgeGen = (TextView) findViewById(R.id.pAgeGen);
        TextView pId = (TextView) findViewById(R.id.pId);
        TextView pDCenter = (TextView) findViewById(R.id.dialysis_center);

        String patientNamePattern = getResources().
                getString(R.string.string_formatter_coma_patient_name);

        // The resource pattern receives the last name first, then the first name.
        patientName.setText(new Formatter(Locale.getDefault())
                .format(patientNamePattern,
                        prescription.getPatientLastName(),
                        prescription.getPatientFirstName()).toString());

        // The date of birth is reformatted into OrderConstants.displayDateFormat for display.
        pBirthday.setText(OrderFormatter.reformatDate(prescription.getPatientDob(),
                OrderConstants.displayDateFormat));

        String ageGenIdPattern = getResources().
                getString(R.string.string_formatter_slash);

        // The slash pattern receives age, then gender.
        pAgeGen.setText(new Formatter(Locale.getDefault()).
                format(ageGenIdPattern, prescription.getPatientAge(),
                prescription.getPatientGender()).toString());

        pId.setText(prescription.getPatientID());
        pDCenter.setText(prescription.getClinicName());
    }

    /**
     * OriginalPrescriptionDetailsActivity gets a non-clickable header and no scroll-view touch
     * listener, so swipes there come only through onTouchEvent. Other screens route scroll-view
     * touches to the gesture detector, and its return value decides whether the scroll view
     * consumes each touch.
     */
    private void configurePatientHeaderClick() {
        if (this instanceof OriginalPrescriptionDetailsActivity) {
            patientInfoHeader.setClickable(false);
        } else {
            patientInfoHeader.setClickable(true);
            scrollView.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return gestureDetector.onTouchEvent(event);
                        }
                    });
        }
    }

    /**
     * Used for both the first load and the reload after a patient match. The request is built
     * before the check, and when executeIfConnected returns false the progress and content are
     * hidden and the connectivity warning takes their place.
     */
    protected void checkConnectivity() {
        if (!RequestHelper.executeIfConnected(this, buildDetailsRequest())) {
            TextViewUtils.hideView(progressBarContainer);
            TextViewUtils.hideView(scrollView);
            TextViewUtils.setWarningMessage(errorMessageContainer,
                    getResources().getString(R.string.error_connectivity_issue));
        }
    }

    /**
     * Fills every section in turn, then hides the sections with nothing to show, shows the action
     * buttons and binds their clicks. The clinical-study label appears only when the details flag
     * equals "True" in any case, and the warning text appears only for prescriptions that are not
     * SureScript.
     */
    protected void fillDisplayData() {
        if ("True".equalsIgnoreCase(prescriptionDetails.getIsPatientUnderStudy())) {
            clinicalStudyView.setVisibility(View.VISIBLE);
        }
        fillPrescriptionTypes();

        fillMedicationInfo();

        fillDrugInfo();

        fillPrescriberInfo();

        fillPrescriberNotes();

        fillPharmacyInfo();

        fillNotesToPharmacy();

        fillDatesAndDuration();

        showSourceMessageRow();

        // Empty sections are hidden after filling, so each check reads the same values the fill
        // methods just used.
        hideEmptySections();

        showControlledSubstanceIcon();

        setActionButtonsVisibility(View.VISIBLE);

        bindButtonListeners();

        if (!prescriptionDetails.isSureScript()) {
            findViewById(R.id.warnTextView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon inside the medication block is only ever shown here, never hidden, so it keeps its
     * layout visibility when the substance is not controlled.
     */
    private void showControlledSubstanceIcon() {
        if (prescriptionDetails.getIsControlledSubstance()) {
            TextViewUtils.showView(medicationInfoLayout.findViewById(R.id.controlled_substance));
        }
    }

    /**
     * Entered-by comes from the details. Start and end dates are reformatted into
     * numericDateFormat only when non-empty, and otherwise their views keep their inflated state.
     * The worklist id comes from the prescription, not the details.
     */
    private void fillDatesAndDuration() {
        TextView entered_by = (TextView) findViewById(R.id.entered_by);
        TextViewUtils.setTextOrHide(entered_by, prescriptionDetails.getEnteredBy());

        TextView start_date = (TextView) findViewById(R.id.start_date);

        if (!TextUtils.isEmpty(prescriptionDetails.getePrescriptionStartDate())) {
            TextViewUtils.setTextOrHide(
                    start_date,
                    OrderFormatter.reformatDate(
                            prescriptionDetails.getePrescriptionStartDate(),
                            OrderConstants.numericDateFormat));
        }

        TextView end_date = (TextView) findViewById(R.id.end_date);

        if (!TextUtils.isEmpty(prescriptionDetails.getePrescriptionEndDate())) {
            TextViewUtils.setTextOrHide(
                    end_date,
                    OrderFormatter.reformatDate(
                            prescriptionDetails.getePrescriptionEndDate(),
                            OrderConstants.numericDateFormat));
        }

        TextView duration = (TextView) findViewById(R.id.duration);

        if (prescriptionDetails.getDuration() != null) {
            String durationUnits = prescriptionDetails.getDurationUnit();
            // The comparison ignores case, so "NotSet" becomes "Days": a duration of 7 shows as "7
            // Days". The unit must be non-null whenever a duration is present, because it is
            // lowercased first.
            if ("notset".equalsIgnoreCase(
                    prescriptionDetails.getDurationUnit().toLowerCase(Locale.getDefault()))) {
                durationUnits = "Days";
            }
            TextViewUtils.setTextOrHide(duration, prescriptionDetails.getDuration() + " "
                    + durationUnits);
        }

        TextView worklist_id = (TextView) findViewById(R.id.worklist_id);
        TextViewUtils.setTextOrHide(worklist_id, "" + prescription.getIdHomeMedicationWorklist());
    }

    /**
     * The pharmacy note text is passed straight to TextViewUtils.setTextOrHide.
     */
    private void fillNotesToPharmacy() {
        TextView noteToPharmacy = (TextView) findViewById(R.id.note_to_pharmacy_message);
        TextViewUtils.setTextOrHide(noteToPharmacy, prescriptionDetails.getNotesToPharmacy());
    }

    /**
     * All four pharmacy fields are taken as-is from the details. hideEmptySections later decides
     * from phone and fax alone whether the whole pharmacy table stays visible.
     */
    private void fillPharmacyInfo() {
        TextView pharmacy_name = (TextView) findViewById(R.id.pharmacy_name);

        TextViewUtils.setTextOrHide(pharmacy_name, prescriptionDetails.getPharmacyName());

        TextView pharmacy_phone = (TextView) findViewById(R.id.pharmacy_phone);

        TextViewUtils.setTextOrHide(pharmacy_phone, prescriptionDetails.getPharmacyPhoneNum());

        TextView pharmacy_fax = (TextView) findViewById(R.id.pharmacy_fax);

        TextViewUtils.setTextOrHide(pharmacy_fax, prescriptionDetails.getPharmacyFaxNum());

        TextView pharmacy_address = (TextView) findViewById(R.id.pharmacy_address);

        TextViewUtils.setTextOrHide(pharmacy_address, prescriptionDetails.getPharmacyAddress());
    }

    /**
     * The prescriber note is passed straight to TextViewUtils.setTextOrHide.
     */
    private void fillPrescriberNotes() {
        TextView noteToPrescriber = (TextView) findViewById(R.id.note_to_prescriber_message);
        TextViewUtils.setTextOrHide(noteToPrescriber, prescriptionDetails.getPrescriberNotes());
    }

    /**
     * The prescriber id from the details goes into the NPI number view. As with the pharmacy, only
     * phone and fax decide whether the table is hidden later.
     */
    private void fillPrescriberInfo() {
        TextView prescriber_name = (TextView) findViewById(R.id.prescriber_name);

        TextViewUtils.setTextOrHide(prescriber_name, prescriptionDetails.getPrescriberName());

        TextView prescriber_npi_number = (TextView) findViewById(R.id.prescriber_npi_number);
        TextViewUtils.setTextOrHide(prescriber_npi_number, prescriptionDetails.getPrescriberId());

        TextView prescriber_phone = (TextView) findViewById(R.id.prescriber_phone);

        TextViewUtils.setTextOrHide(prescriber_phone, prescriptionDetails.getPrescriberPhoneNum());

        TextView prescriber_fax = (TextView) findViewById(R.id.prescriber_fax);

        TextViewUtils.setTextOrHide(prescriber_fax, prescriptionDetails.getPrescriberFaxNum());

        TextView prescriber_address = (TextView) findViewById(R.id.prescriber_address);
        TextViewUtils.setTextOrHide(prescriber_address, prescriptionDetails.getPrescriberAddress());
    }

    /**
     * Views are looked up inside the drug info layout. Quantity, refills and dispense-as-written
     * are filled only when present. Refills get a " time(s)" unit and dispense-as-written shows
     * "Yes" or "No". The date written comes from the prescription.
     */
    private void fillDrugInfo() {
        LinearLayout drugInfoView = (LinearLayout) findViewById(R.id.drug_info_layout);

        EditableTextView drug_sig = (EditableTextView) drugInfoView.findViewById(R.id.drug_sig);
        TextViewUtils.setTextOrHide(drug_sig, prescriptionDetails.getDrugSig());


        EditableTextView drug_quantity =
                (EditableTextView) drugInfoView.findViewById(R.id.drug_quantity);
        TextView drug_quantity_unit =
                (TextView) drugInfoView.findViewById(R.id.drug_quantity_unit);
        if (prescriptionDetails.getDrugQuantity() != null) {
            String drug_quantity_str = "" + prescriptionDetails.getDrugQuantity();
            // Show whole quantities without a decimal part
            if (Math.round(prescriptionDetails.getDrugQuantity().doubleValue())
                    == prescriptionDetails.getDrugQuantity().doubleValue()) {
                drug_quantity_str = "" + (int) prescriptionDetails.getDrugQuantity().doubleValue();
            }
            // The description goes into the unit view next to the quantity, and only while a
            // quantity is present.
            if (prescriptionDetails.getDrugDescription() != null) {
                TextViewUtils.setTextOrHide(drug_quantity_unit,
                        prescriptionDetails.getDrugDescription());
            }
            TextViewUtils.setTextOrHide(drug_quantity, drug_quantity_str);
        }

        EditableTextView drug_refill = (EditableTextView) drugInfoView.findViewById(R.id.drug_refill);
        TextView drug_refill_unit = (TextView) drugInfoView.findViewById(R.id.drug_refill_unit);
        if (!(TextViewUtils.isNullInteger(prescriptionDetails.getDrugRefills()))) {
            TextViewUtils.setTextOrHide(drug_refill, "" + prescriptionDetails.getDrugRefills());
            TextViewUtils.setTextOrHide(drug_refill_unit, " time(s)");
        }

        TextView drug_dispense = (TextView) drugInfoView.findViewById(R.id.drug_dispense);
        if (!(TextViewUtils.isNull(prescriptionDetails.isDrugDispenseAsWritten()))) {
            TextViewUtils.setTextOrHide(drug_dispense,
                    prescriptionDetails.isDrugDispenseAsWritten() ? "Yes" : "No");
        }

        TextView date_written = (TextView) drugInfoView.findViewById(R.id.date_written);
        TextViewUtils.setTextOrHide(date_written,
                OrderFormatter.reformatDate(prescription.getDateWritten(),
                OrderConstants.numericDateFormat));

        // The editable views are refreshed after their text is set, so they pick up the new
        // values.
        drug_sig.refreshDisplay();

        drug_quantity.refreshDisplay();

        drug_refill.refreshDisplay();

        // Dispense-as-written is made visible even when its value was null and no text was set.
        drug_dispense.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the drug name and dose form from the prescription; the dose form gets a leading space
     * so it reads after the name. In the SureScript error state, the issue block is shown with a
     * highlighted span in white text.
     */
    private void fillMedicationInfo() {

        final TextView medicationInformation =
                (TextView) medicationInfoLayout.findViewById(R.id.medication_information);
        final TextView doseFormText = (TextView) medicationInfoLayout.
                findViewById(R.id.dose_form_info);

        final String medicationInfo = prescription.getDrugName();
        final String doseForm = " " + prescription.getDrugDoseForm();

        TextViewUtils.setTextOrHide(medicationInformation, medicationInfo);
        TextViewUtils.setTextOrHide(doseFormText, doseForm);

        LinearLayout sureScriptsLayout =
                (LinearLayout) medicationInfoLayout.findViewById(R.id.sureScriptsLayout);
        if (isSureScriptError()) {
            sureScriptsLayout.setVisibility(View.VISIBLE);
            TextView sureScriptIssueIcon =
                    (TextView) medicationInfoLayout.findViewById(R.id.sureScriptIssueIcon);

            sureScriptIssueIcon.setText(TextViewUtils.createHighlightedSpan());
            sureScriptIssueIcon.setTextColor(Color.WHITE);
        }
    }

    /**
     * True when the prescription's SureScript status is "error" in any case. This one check
     * switches the screen to resend mode: the button label, a disabled deny button, an "Error"
     * order type and the resend request path.
     */
    protected boolean isSureScriptError() {
        return "error".equalsIgnoreCase(prescription.getSureScriptStatus());
    }

    /**
     * The prescription type name comes from the prescription. The order type comes from the
     * details' order type mapped through orderSourceNames, and is replaced by "Error" in the
     * SureScript error state.
     */
    private void fillPrescriptionTypes() {
        TextView prescriptionTypeTextView = (TextView) findViewById(R.id.prescription_type);
        TextView orderTypeTextView = (TextView) findViewById(R.id.order_type);
        TextViewUtils.setTextOrHide(prescriptionTypeTextView, OrderConstants.requestTypeNames.
                get(prescription.getPrescriptionType()));
        if (isSureScriptError()) {
            TextViewUtils.setTextOrHide(orderTypeTextView, "Error");
        } else {
            TextViewUtils.setTextOrHide(orderTypeTextView, OrderConstants.orderSourceNames.
                    get(prescriptionDetails.getOrderType()));
        }
    }

    /**
     * POSTs the home-medication ids to the details URL. It maps the response to
     * EPrescriptionDetailsResponseModel, gives a 50 second timeout, and routes the result to the
     * details listeners.
     */
    protected JsonEntityRequest buildDetailsRequest() {

        OrderSearchParams searchParams = new OrderSearchParams(
                getString(R.string.eprescriber_details_entity_type));
        String serviceUrl = FLCNApplication.getInstance().getServerConfig().eprescribeDetailsUrl();

        JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.POST, serviceUrl, RequestJsonBuilder.getInstance()
                .buildHomeMedicationRequest(searchParams, homeMedicationId,
                        homeMedicationWorklistId, messageId, clinicId, prescriptionTypeId),
                detailsErrorListener, detailsSuccessListener, TAG);

        request.setMapperClass(EPrescriptionDetailsResponseModel.class);
        request.setTimeoutMs(50000);

        return request;
    }

    /**
     * Unlike the success path's warnings, a transport failure hides both the progress indicator
     * and the content, leaving only the error warning visible.
     */
    protected final Response.ErrorListener detailsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isActivityAlive()) {
                String errorMessage = ErrorMessages.getVolleyErrorMessage(error,
                        getApplicationContext());
                AppLog.info(TAG, "Error: " + errorMessage);

                TextViewUtils.hideView(progressBarContainer);
                TextViewUtils.hideView(scrollView);
                TextViewUtils.setWarningMessage(errorMessageContainer,
                        getString(R.string.error_response_string));
            }
        }
    };

    /**
     * The menu is inflated from the details menu resource; returning true displays it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_eprescription_details_activity, menu);
        return true;
    }

    /**
     * Up navigation first cancels every pending request tagged TAG, so no response arrives for
     * this screen after it goes back. Other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                RequestQueues.cancelAll(TAG);
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Handles the result of startPatientMatching, which uses request code 66. Result 77 carries
     * "notes", which are sent through sendPrescriptionAction with the deny listeners. Result 88
     * carries the matched patient and clinic id. For both codes data must be non-null, and any
     * other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (resultCode == 77) {
                String notes = data.getStringExtra("notes");
                sendPrescriptionAction(notes, denyErrorListener, denySuccessListener);
            } else if (resultCode == 88){
                applyPatientMatch((VerifyPatientMatchResponse) data.
                        getSerializableExtra("patient_matched"),
                        data.getStringExtra("ID_CLINIC"));
            }
        }
    }

    /**
     * A null patient leaves everything unchanged. Otherwise the prescription and clinicId are
     * updated, the header is redrawn, the matching button is hidden, and the details are reloaded
     * for the new clinic.
     */
    private void applyPatientMatch(VerifyPatientMatchResponse patient, String newClinicId) {
        if (patient != null) {
            updateMatchedPatient(patient, newClinicId);
            clinicId = newClinicId;
            populatePatientHeader();
            patientMatchingButton.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            checkConnectivity();
        }
    }

    /**
     * Copies the matched patient's fields into the prescription, but only when that prescription
     * is found in the list; otherwise it is left as it was. setPatientMatching("") clears the
     * match marker. set stores the same object back at its index.
     */
    private void updateMatchedPatient(VerifyPatientMatchResponse patient, String newClinicId) {
        int curIndex = prescriptionList.indexOf(prescription);
        if (curIndex != -1) {
            prescription.setPatientAge(Integer.valueOf(patient.getAge()));
            prescription.setPatientFirstName(patient.getFirstName());
            prescription.setPatientLastName(patient.getLastName());
            prescription.setPatientGender(patient.getGender());
            prescription.setPatientId(String.valueOf(patient.getPatientId()));
            prescription.setClinicName(patient.getClinicName());
            prescription.setIdClinic(newClinicId);
            prescription.setPatientDob(patient.getDateOfBirth());
            prescription.setPatientMatching("");
            prescriptionList.set(curIndex, prescription);
        }
    }

    /**
     * The source-message row is shown, and its closing separator hidden, when the details order
     * type equals 4 or the prescription type equals 2. Otherwise both keep their layout
     * visibility.
     */
    private void showSourceMessageRow() {
        TableRow sourceMessage = (TableRow) findViewById(R.id.note_source_message);
        View sourceMessageEndLine = findViewById(R.id.prescription_source_end_line);
        if (prescriptionDetails.getOrderType() == 4
                || prescription.getPrescriptionType() == 2) {
            sourceMessage.setVisibility(View.VISIBLE);
            sourceMessageEndLine.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when both the pharmacy phone and fax are blank. hideEmptySections hides
     * the pharmacy table on true.
     */
    private boolean hasPharmacyContact() {
        return TextViewUtils.isBlank(prescriptionDetails.getPharmacyPhoneNum()) &&
                TextViewUtils.isBlank(prescriptionDetails.getPharmacyFaxNum());
    }

    /**
     * Returns true only when both the prescriber phone and fax are blank. hideEmptySections hides
     * the prescriber table on true.
     */
    private boolean hasPrescriberContact() {
        return TextViewUtils.isBlank(prescriptionDetails.getPrescriberPhoneNum()) &&
                TextViewUtils.isBlank(prescriptionDetails.getPrescriberFaxNum());
    }

    /**
     * True only when all four drug fields are missing: quantity, refills, date written (read from
     * the prescription) and dispense-as-written.
     */
    protected boolean hasNoDrugInfo() {
        return prescriptionDetails.getDrugQuantity() == null &&
                TextViewUtils.isNullInteger(prescriptionDetails.getDrugRefills()) &&
                TextViewUtils.isBlank(prescription.getDateWritten()) &&
                TextViewUtils.isNull(prescriptionDetails.isDrugDispenseAsWritten());
    }

    /**
     * True only when all five internal-use fields are empty. The worklist id checked here comes
     * from the details, whereas the one displayed comes from the prescription.
     */
    protected boolean hasNoInternalUseInfo() {
        return TextViewUtils.isBlank(prescriptionDetails.getEnteredBy()) &&
                TextViewUtils.isBlank(prescriptionDetails.getePrescriptionStartDate()) &&
                TextViewUtils.isBlank(prescriptionDetails.getePrescriptionEndDate()) &&
                TextViewUtils.isNullInteger(prescriptionDetails.getDuration()) &&
                TextViewUtils.isNullInteger(prescriptionDetails.getWorkListId());
    }

    /**
     * Each table is hidden on its own check, so any mix of sections can remain visible.
     */
    protected void hideEmptySections() {
        if (hasNoDrugInfo()) {
            TextViewUtils.hideView(findViewById(R.id.drug_info_table));
        }
        if (hasPrescriberContact()) {
            TextViewUtils.hideView(findViewById(R.id.prescriber_info_table));
        }
        if (hasPharmacyContact()) {
            TextViewUtils.hideView(findViewById(R.id.pharmacy_info_table));
        }
        if (hasNoInternalUseInfo()) {
            TextViewUtils.hideView(findViewById(R.id.for_internal_use_info_table));
        }
    }

    /**
     * In the SureScript error state the approve button is relabelled Resend and the deny button is
     * greyed out and disabled.
     */
    private void initActionButtons() {
        approveOrResendButton = (Button) findViewById(R.id.approveOrResend);
        denyButton = (Button) findViewById(R.id.deny);
        patientMatchingButton = (Button) findViewById(R.id.patient_matching_button);

        if (isSureScriptError()) {
            approveOrResendButton.setText(getResources().getString(R.string.resend));
            disableResendButton();
        }
    }

    /**
     * Blocks clicks and greys the button; enableApproveButton reverses this with the blue colour.
     */
    protected void disableApproveButton() {
        approveOrResendButton.setEnabled(false);
        approveOrResendButton.setBackgroundColor(ContextCompat.getColor(this, R.color.falcon_gray));
    }

    protected void enableApproveButton() {
        approveOrResendButton.setEnabled(true);
        approveOrResendButton.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
    }

    /**
     * Does nothing until both buttons have been looked up. The patient matching button is never
     * affected here.
     */
    protected void setActionButtonsVisibility(int visibility) {
        if (approveOrResendButton != null && denyButton != null) {
            approveOrResendButton.setVisibility(visibility);
            denyButton.setVisibility(visibility);
        }
    }

    /**
     * The header case is reached only after enablePatientInfoClick. The other three buttons are
     * reached only after bindButtonListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patient_info_header:
                openPatientInfo();
                break;
            case R.id.patient_matching_button:
                startPatientMatching();
                break;
            case R.id.deny:
                denyPrescription();
                break;
            case R.id.approveOrResend:
                onApproveOrResendClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Request code 66 ties the returned result to onActivityResult.
     */
    private void startPatientMatching() {
        final Intent intent = new Intent(FLCNApplication.getAppContext(),
                PatientMatchingActivity.class);
        intent.putExtra("ePrescribe", prescription);
        startActivityForResult(intent, 66);
    }

    /**
     * Loading hides the progress-free content: the patient header, the dialysis row and its line,
     * the action buttons and the warning text. Ending loading restores them, with the warning
     * shown only for non-SureScript prescriptions, so prescriptionDetails must be loaded before
     * this is called with false.
     */
    protected void setLoading(boolean isLoading) {
        showProgress(isLoading);
        setInfoVisibility(isLoading ? View.GONE : View.VISIBLE);
        setActionButtonsVisibility(isLoading ? View.GONE : View.VISIBLE);
        if (isLoading) {
            findViewById(R.id.warnTextView).setVisibility(View.GONE);
        } else if (!prescriptionDetails.isSureScript()) {
            findViewById(R.id.warnTextView).setVisibility(View.VISIBLE);
        }
    }

    private void setInfoVisibility(int visibility) {
        patientInfoHeader.setVisibility(visibility);
        ((RelativeLayout) findViewById(R.id.dialysis_row)).setVisibility(visibility);
        findViewById(R.id.dialysis_end_line).setVisibility(visibility);
    }

    /**
     * Chooses resend in the SureScript error state and approve otherwise. Loading starts only when
     * the request was actually queued, so an offline attempt leaves the buttons usable.
     */
    protected void onApproveOrResendClicked() {
        boolean executed;
        if (isSureScriptError()) {
            executed = resendPrescription();
        } else {
            action = "Approve";
            executed = approvePrescription();
        }
        if (executed) {
            setLoading(true);
        }
    }

    /**
     * Sets the action label before sending. The request body comes from buildApproveRequest with
     * the patient id, and it is posted to the resend URL with a 50 second timeout.
     */
    protected boolean resendPrescription() {
        action = "Resend";
        OrderSearchParams searchParams = new OrderSearchParams(
                getString(R.string.eprescriber_details_entity_type));
        String serviceUrl = FLCNApplication.getInstance().getServerConfig().resendPrescriptionUrl();

        JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.POST, serviceUrl, RequestJsonBuilder.getInstance()
                .buildApproveRequest(searchParams, homeMedicationId, messageId,
                        clinicId, prescriptionTypeId, patientId), resendErrorListener, resendSuccessListener, TAG);

        request.setTimeoutMs(50000);

        return RequestHelper.executeIfConnected(this, request, false);
    }

    /**
     * Success shows the toast and moves on through onSubmitSuccess. A server error ends loading
     * and shows the failure dialog, the same as the approve and deny listeners.
     */
    private final Response.Listener<ApiResponse> resendSuccessListener = new Response.Listener<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse result) {
            if (isActivityAlive()) {
                if (result != null && result.getError() == null) {
                    showSubmittedToast();
                    onSubmitSuccess();
                } else {
                    if (result != null && result.getError().getMessage() != null) {
                        AppLog.debug(TAG, result.getError().getMessage());
                    }
                    setLoading(false);
                    showErrorDialog();
                }
            }
        }
    };

    /**
     * On a transport failure, loading ends before the failure is logged and the dialog is shown.
     */
    private final Response.ErrorListener resendErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isActivityAlive()) {
                setLoading(false);

                String errorMessage = ErrorMessages.getVolleyErrorMessage(error,
                        getApplicationContext());
                AppLog.info(TAG, "Error: " + errorMessage);
                showErrorDialog();
            }
        }
    };

    /**
     * Tracks the event with the seconds since approveDenyDurationStart, then resets the start to
     * now, so the next item's timer begins after this submit. An empty list returns without
     * finishing the screen. A single item finishes with result 456. Otherwise the neighbouring
     * prescription is opened.
     */
    private void onSubmitSuccess() {
        trackPrescriptionEvent(action, eventCode,prescriptionTypeName);
        approveDenyDurationStart = System.currentTimeMillis();

        if (prescriptionList == null || prescriptionList.size() == 0) {
            return;
        }
        if (prescriptionList.size() == 1) {
            Intent intent = new Intent();
            intent.putExtra("ePrescribeApproveDenyDurationStart",
                    approveDenyDurationStart);
            setResult(456, intent);
            finish();
        } else {
            EPrescription prescriptionToRemove = prescription;
            int currentIndex = prescriptionList.indexOf(prescription);
            // Prefers the next item, falling back to the previous one for the last. With 3 items:
            // index 0 gives 1, index 1 gives 2, index 2 gives 1. A missing prescription (-1) gives
            // 0.
            int nextIndex = currentIndex < prescriptionList.size() - 1 ?
                    currentIndex + 1 : currentIndex - 1;

            openNextPrescription(nextIndex, prescriptionToRemove);
        }
    }

    /**
     * The approve path uses the same success flow as resend and deny: toast, analytics, then
     * navigation.
     */
    protected final Response.Listener<ApiResponse> approveSuccessListener = new Response.Listener<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse result) {
            if (isActivityAlive()) {
                if (result != null && result.getError() == null) {
                    showSubmittedToast();
                    onSubmitSuccess();
                } else {
                    if (result != null && result.getError().getMessage() != null) {
                        AppLog.debug(TAG, result.getError().getMessage());
                    }
                    setLoading(false);
                    showErrorDialog();
                }
            }
        }
    };

    /**
     * Loading ends before the failure is logged and the dialog is shown.
     */
    protected final Response.ErrorListener approveErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isActivityAlive()) {
                setLoading(false);

                String errorMessage = ErrorMessages.getVolleyErrorMessage(error,
                        getApplicationContext());
                AppLog.info(TAG, "Error: " + errorMessage);
                showErrorDialog();
            }
        }
    };

    /**
     * Reads the target before removing the current item, so newIndex refers to the list as it was.
     * Returns result 345 with the target under "nextERx" and the timing start, then finishes.
     */
    private void openNextPrescription(int newIndex, EPrescription prescriptionToRemove) {

        EPrescription nextPrescription = prescriptionList.get(newIndex);
        prescriptionList.remove(prescriptionToRemove);

        Intent intent = new Intent();
        intent.putExtra("nextERx", nextPrescription);
        intent.putExtra("ePrescribeApproveDenyDurationStart",
                approveDenyDurationStart);
        setResult(345, intent);
        finish();
    }

    /**
     * Passes the prescription and the details' study flag under "Clinical Study", so it needs the
     * details to have loaded.
     */
    private void openPatientInfo() {
        final Intent intent = new Intent(FLCNApplication.getAppContext(),
                EPrescribePatientInfoActivity.class);
        intent.putExtra("ePrescribe", prescription);
        intent.putExtra("Clinical Study",
                prescriptionDetails.getIsPatientUnderStudy());
        startActivity(intent);
    }

    /**
     * POSTs the approval map to the approve URL with a 50 second timeout. It returns whether the
     * request was queued, and the caller starts loading only when it was.
     */
    protected boolean approvePrescription() {
        OrderSearchParams searchParams = new OrderSearchParams(
                getString(R.string.eprescriber_details_entity_type));
        String serviceUrl = FLCNApplication.getInstance().getServerConfig().approveEPrescribeUrl();

        JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.POST, serviceUrl, RequestJsonBuilder.getInstance()
                .buildMapRequest(searchParams, buildApprovalParams()),
                approveErrorListener, approveSuccessListener, TAG);

        request.setTimeoutMs(50000);

        return RequestHelper.executeIfConnected(this, request, false);
    }

    /**
     * Builds the approval body from the worklist, clinic and type ids. The pre-authorization value
     * may be null when no code field is present.
     */
    protected Map<String, Object> buildApprovalParams() {
        Map<String, Object> approvalParams = new HashMap<>();

        approvalParams.put("idHomeMedicationWorklist", homeMedicationWorklistId);
        approvalParams.put("idClinic", clinicId);
        approvalParams.put("idPrescriptionType", prescriptionTypeId);

        approvalParams.put("preAuthorization", getPreAuthCode());

        return approvalParams;
    }

    /**
     * Reads the pre-auth code typed into the medication block. It returns null when the layout or
     * the field is missing.
     */
    private String getPreAuthCode() {
        if (medicationInfoLayout != null) {
            EditableTextView preAuthCodeView = (EditableTextView) medicationInfoLayout.
                    findViewById(R.id.preAuthCode);
            if (preAuthCodeView != null) {
                return String.valueOf(preAuthCodeView.getText());
            }
        }
        return null;
    }

    /**
     * Shared by denyPrescription and by the notes path in onActivityResult, so both routes end in
     * the same toast and navigation.
     */
    protected final Response.Listener<ApiResponse> denySuccessListener = new Response.Listener<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse result) {
            if (isActivityAlive()) {
                if (result != null && result.getError() == null) {
                    showSubmittedToast();
                    onSubmitSuccess();
                } else {
                    if (result != null && result.getError().getMessage() != null) {
                        AppLog.debug(TAG, result.getError().getMessage());
                    }
                    setLoading(false);
                    showErrorDialog();
                }
            }
        }
    };

    /**
     * Loading ends before the failure is logged and the dialog is shown.
     */
    protected final Response.ErrorListener denyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isActivityAlive()) {
                setLoading(false);

                String errorMessage = ErrorMessages.getVolleyErrorMessage(error,
                        getApplicationContext());
                AppLog.info(TAG, "Error: " + errorMessage);
                showErrorDialog();
            }
        }
    };

    /**
     * Denies without notes: it POSTs the worklist, clinic and type ids to the deny URL. It sets
     * the Deny label first and starts loading only when the request was queued.
     */
    protected void denyPrescription() {
        action = "Deny";
        OrderSearchParams searchParams = new OrderSearchParams(
                getString(R.string.eprescriber_details_entity_type));
        String serviceUrl = FLCNApplication.getInstance().getServerConfig().denyPrescriptionUrl();

        JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.POST, serviceUrl, RequestJsonBuilder.getInstance()
                .buildWorklistPrescriptionRequest(searchParams, homeMedicationWorklistId,
                        clinicId, prescriptionTypeId), denyErrorListener, denySuccessListener, TAG);

        request.setTimeoutMs(50000);

        if (RequestHelper.executeIfConnected(this, request, false)) {
            setLoading(true);
        }
    }

    /**
     * Greys out and disables the deny button; it is called only from initActionButtons in the
     * SureScript error state.
     */
    private void disableResendButton() {
        denyButton.setEnabled(false);
        denyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.falcon_gray));
    }

    /**
     * While set to true, swipe navigation is blocked.
     */
    void setNavigationDisabled(boolean value) {
        navigationDisabled = value;
    }

    /**
     * POSTs a deny-style body with the given reason to the ePrescribe URL, using the listeners the
     * caller supplies. It does not change action, and it starts loading only when the request was
     * queued.
     */
    public void sendPrescriptionAction(String reason, Response.ErrorListener errorListener, Response.Listener
            successListener) {
        final OrderSearchParams searchParams = new OrderSearchParams(
                getString(R.string.eprescriber_details_entity_type));
        final String serviceUrl = FLCNApplication.getInstance().getServerConfig().ePrescribeUrl();

        final JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.POST, serviceUrl, RequestJsonBuilder.getInstance()
                .buildDenyRequest(searchParams, homeMedicationWorklistId,
                        clinicId, reason, prescriptionTypeId),errorListener, successListener, TAG);
        request.setTimeoutMs(50000);

        if (RequestHelper.executeIfConnected(this, request, false)) {
            setLoading(true);
        }
    }

    /**
     * Cancels pending requests first. When there is a next item, it returns result 234 with that
     * item under "nextERx" and the timing start, then finishes. The slide animation is set right
     * after finish so it applies to this exit.
     */
    @Override
    public void onSwipeLeft() {
        if (!navigationDisabled) {
            logScreenEvent();
            if (hasNextPrescription()) {
                int newIndex = prescriptionList.indexOf(prescription) + 1;
                EPrescription nextPrescription = prescriptionList.get(newIndex);

                Intent intent = new Intent();
                intent.putExtra("nextERx", nextPrescription);
                intent.putExtra("ePrescribeApproveDenyDurationStart",
                        approveDenyDurationStart);
                setResult(234, intent);
                finish();
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        }
    }

    /**
     * Mirrors onSwipeLeft toward the previous item, with the same result code 234 and the
     * animation reversed.
     */
    @Override
    public void onSwipeRight() {
        if (!navigationDisabled) {
            logScreenEvent();
            if (hasPreviousPrescription()) {
                int newIndex = prescriptionList.indexOf(prescription) - 1;
                EPrescription prevPrescription = prescriptionList.get(newIndex);

                Intent intent = new Intent();
                intent.putExtra("nextERx", prevPrescription);
                intent.putExtra("ePrescribeApproveDenyDurationStart",
                        approveDenyDurationStart);
                setResult(234, intent);
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        }
    }

    /**
     * Taps are received from the swipe detector but deliberately ignored.
     */
    @Override
    public void onTap() {
    }

    /**
     * Only cancels queued requests tagged TAG, before a swipe leaves the screen.
     */
    private void logScreenEvent() {
        RequestQueues.cancelAll(TAG);
    }

    /**
     * With 3 items, index 1 gives true and index 2 gives false. A prescription missing from the
     * list gives -1, which counts as having a next item, and onSwipeLeft then opens index 0.
     */
    private boolean hasNextPrescription() {
        int currentItemIndex = prescriptionList.indexOf(prescription);
        return (prescriptionList.size() > 0 && currentItemIndex < prescriptionList.size() - 1);
    }

    /**
     * A missing prescription (-1) and the first item both give false.
     */
    private boolean hasPreviousPrescription() {
        int currentItemIndex = prescriptionList.indexOf(prescription);
        return (prescriptionList.size() > 0 && currentItemIndex > 0);
    }

    /**
     * The toast is shown before onSubmitSuccess finishes the screen, and because it is long it
     * stays visible afterwards.
     */
    private void showSubmittedToast() {
        String prescriptionSubmitted = getString(R.string.prescription_submitted);
        Toast.makeText(this, prescriptionSubmitted, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false in this class; because it is protected, it can be overridden.
     */
    protected boolean allowsPatientMatching() {
        return false;
    }

    /**
     * Sends header clicks to onClick, which opens the patient info screen using the loaded
     * details.
     */
    protected void enablePatientInfoClick() {
        patientInfoHeader.setOnClickListener(this);
    }

    /**
     * Sends one "ePrescribe" event whose coded entry holds the seconds since
     * approveDenyDurationStart, the action, the event code and the type name. It must run before
     * the start time is reset.
     */
    private void trackPrescriptionEvent(String action, int eventCode,String prescriptionTypeName){
        CodedEntry codedEntryAccept = new CodedEntry(
                TextViewUtils.secondsSince(approveDenyDurationStart), action, eventCode,prescriptionTypeName);
        MixpanelTracker.getInstance(this).track(
                "ePrescribe",AnalyticsEvents.codedEntryProperties(codedEntryAccept));
    }

    /**
     * Shows the generic unsuccessful-operation alert, tagged with TAG, for both server errors and
     * transport failures of approve, resend and deny.
     */
    private void showErrorDialog() {
        AlertMessageDialog.newInstance(R.string.title_unsuccessful_operation_alert_dialog,
                R.string.message_unsuccessful_operation_alert_dialog).show(getFragmentManager(), TAG);
    }
}
