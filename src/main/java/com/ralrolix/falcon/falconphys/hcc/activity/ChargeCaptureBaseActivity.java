/*
 * Abstract base activity for the charge-capture screen that keeps one charge's ICD codes, CPT
 * codes, hospital, patient and status, and mirrors them into the form fragment held in chargeView.
 * A charge is loaded by the POST in updateChargeStatus; its response listener maps the entity to a
 * Charge, stores it, and hands it to populateCharge, which fills the views and recomputes both
 * save controls. Picker screens return through onActivityResult by request code (111 ICD, 222 CPT,
 * 333 hospital, 777 photo) and replace the matching list or field. Save state is kept in two
 * places: the menu item follows hasHospital, and the fragment's save control follows canSubmit.
 * Time from onCreate to trackCompletion is sent to Mixpanel with the code counts. chargeView must
 * be set before any listener, watcher or populateCharge runs, because each dereferences it.
 */
package com.ralrolix.falcon.falconphys.hcc.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.hcc.charge.ChargeFormFragment;
import com.ralrolix.falcon.falconphys.hcc.listener.ChargeCaptureClickListener;
import com.ralrolix.falcon.falconphys.hcc.model.CodeRange;
import com.ralrolix.falcon.falconphys.model.ChargeResponseModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.AssociatedCharges;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.Charge;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.patients.activity.PatientInfoActivity;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.views.ResizableTextLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;

/**
 * The Class ChargeCaptureBaseActivity.
 */
@SuppressWarnings("unchecked")
public abstract class ChargeCaptureBaseActivity extends FLCNBaseNavigationActivity {

    /**
     * The Constant TAG.
     */
    private static final String TAG = ChargeCaptureBaseActivity.class.getSimpleName();

    /**
     * The charge view.
     */
    protected ChargeFormFragment chargeView;

    /**
     * The save menu item.
     */
    MenuItem saveMenuItem;

    /**
     * The presenter.
     */
    private ChargeCaptureClickListener presenter;

    /**
     * The patient.
     */
    Patient patient;

    /**
     * The icd count.
     */
    protected int icdCount;

    /**
     * The cpt count.
     */
    protected int cptCount;

    /**
     * The charge status.
     */
    String chargeStatus;

    /**
     * The hospital.
     */
    private Hospital hospital;

    /**
     * The icd details.
     */
    private ArrayList<ICDDetail> icdDetails = new ArrayList<ICDDetail>();

    /**
     * The cpt details.
     */
    private ArrayList<CPTDetails> cptDetails = new ArrayList<CPTDetails>();

    /**
     * The summary note.
     */
    String summaryNote;

    /**
     * The image data.
     */
    String imageData;

    /**
     * The result received.
     */
    boolean resultReceived = Boolean.FALSE;

    /**
     * The Associated charges list.
     */
    ArrayList<AssociatedCharges> associatedCharges = new ArrayList<AssociatedCharges>();

    /**
     * tracks time spent on completing charge.
     */
    private long startTime;

    /**
     * Key for mixpanel event string.
     */
    private String mixpanelEvent;

    /**
     * Shared watcher returned by getTextWatcher; only onTextChanged does work, and it re-evaluates
     * both save controls on every keystroke.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // The menu save item needs only a hospital, while the fragment's save control below
            // also needs at least one ICD and one CPT code, so the two can differ.
            setSaveEnabled(hasHospital());
            chargeView.setSaveEnabled(canSubmit());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * The charge response listener.
     */
    private final Response.Listener<ChargeResponseModel> chargeResponseListener = new Response.Listener<ChargeResponseModel>() {

        /*
         * (non-Javadoc)
         *
         * @see com.android.volley.Response.Listener#onResponse(java.lang.Object)
         */
        @Override
        public void onResponse(ChargeResponseModel respModel) {
            // A late response after the fragment is gone is dropped, so no view is touched on a
            // dead fragment.
            if (isFragmentAlive(chargeView)) {
                // Progress is hidden before populateCharge runs, because setSaveEnabled only
                // changes the menu item while progress is hidden; in the other order the save
                // state computed in populateCharge would be ignored.
                chargeView.setProgressVisible(false);
                // A null model or one carrying an error returns silently, leaving the form as it
                // was and showing no message.
                if ((respModel == null) || (respModel.getError() != null)) {
                    return;
                }
                if (respModel.getEntity() != null) {
                    // The mapped charge is stored in the field before populating, because
                    // showDateOfService reads the field, not the parameter passed to
                    // populateCharge.
                    charge = ViewModelMapper.toChargeViewModel(respModel.getEntity());
                    populateCharge(charge);
                } else {
                    if ((respModel.getError() != null) && (respModel.getError().getMessage() != null)) {
                        AppLog.debug(TAG, respModel.getError().getMessage());
                    }
                    // An entity-less response with no error is shown to the user as "no charge
                    // data" and disables the menu save item.
                    showNoChargeData();
                }
            }
        }
    };

    /**
     * The charge error listener.
     */
    private final Response.ErrorListener chargeErrorListener = new Response.ErrorListener() {

        /*
         * (non-Javadoc)
         *
         * @see com.android.volley.Response.ErrorListener#onErrorResponse(com.android.volley.VolleyError)
         */
        @Override
        public void onErrorResponse(VolleyError error) {

            // Network or parse failures log the Volley message, stop the spinner and show the same
            // no-data state as an empty response, but only if the fragment is still alive.
            if (isFragmentAlive(chargeView)) {
                AppLog.debug(TAG, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getApplicationContext()));
                chargeView.setProgressVisible(false);
                showNoChargeData();
            }
        }
    };

    /**
     * The charge.
     */
    private Charge charge;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Action bar is shown in both onCreate and onResume, so it reappears when the screen
        // returns to the foreground.
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().show();
        }

        setContentView(R.layout.fragment_container);
        // The fragment is created only on a fresh start; after recreation chargeView may still be
        // null, which onResume covers by calling initFragment again.
        if (savedInstanceState == null) {
            initFragment();
        }

        presenter = new ChargeCaptureClickListener(this);
        // Patient and status are read from the intent only when not already set, so a value
        // supplied earlier through setPatient or a field is kept.
        if (patient == null) {
            patient = (Patient) getIntent().getSerializableExtra("SELECTED_PATIENT");
        }
        if (TextUtils.isEmpty(chargeStatus)) {
            chargeStatus = getIntent().getStringExtra("CHARGE_STATUS");
        }

        mixpanelEvent = getIntent().getStringExtra("mixpanel_event");
        // Baseline for trackCompletion's elapsed time; it is set once per creation, so a recreated
        // activity restarts the clock.
        startTime = System.currentTimeMillis();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getActionBar() != null) {
            getActionBar().show();
        }
        if (chargeView == null) {
            initFragment();
        }
    }

    /**
     * Does nothing in this class; onResume and reload call it whenever chargeView is null.
     */
    void initFragment() {
    }

    /**
     * Reload.
     */
    public void reload() {
        // Disables the navigation drawer while the charge is reloaded and rebuilds the fragment
        // only if none exists.
        getNavigationDrawer().setDrawerEnabled(false);
        if (chargeView == null) {
            initFragment();
        }

    }

    /**
     * Fix trailing comma.
     *
     * @param code the code
     * @return the string
     */
    public String fixTrailingComma(String code) {
        // Appends "?" when the trimmed code ends in a comma, but to the untrimmed string: "A,"
        // becomes "A,?" and "A, " becomes "A, ?"; anything else is returned unchanged.
        return (code.trim().endsWith(",")) ? code + "?" : code;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id, including 999 from showVisitDatePicker and 111 from showAdmitDatePicker, is
        // handed to chargeView.
        return chargeView.createDatePicker(id, this);
    }

    /**
     * Show hospital name.
     */
    public void showHospitalName() {
        // Only a non-empty hospital name is written; otherwise the previous text and save state
        // stay as they were.
        TextView txtHospitalName = (TextView) findViewById(R.id.txt_hospital_name);
        if ((hospital != null) && !TextUtils.isEmpty(hospital.getName())) {
            txtHospitalName.setText(hospital.getName());
            setSaveEnabled(hasHospital());
        }
    }

    /**
     * Show icd codes.
     */
    private void showIcdCodes() {
        // The list can be null after an ICD picker returns no codes, so the label is then left
        // untouched.
        if (icdDetails != null) {
            TextView txtIcdCode = (TextView) findViewById(R.id.txt_icd_code_value);
            txtIcdCode.setText(buildIcdCodeText());
        }
    }

    /**
     * Builds the icd code text.
     *
     * @return the string builder
     */
    public StringBuilder buildIcdCodeText() {
        // Each ICD detail is included only when it has both ICD-9 and ICD-10 code strings and a
        // non-empty code; each code is wrapped in parentheses.
        StringBuilder codeString = new StringBuilder();
        String icdCode;
        ListIterator<ICDDetail> litr = icdDetails.listIterator();
        ICDDetail icdDetail;
        while (litr.hasNext()) {
            icdDetail = litr.next();
            if (!TextUtils.isEmpty(icdDetail.getCommaSeparatedICD9Codes()) &&
                    !TextUtils.isEmpty(icdDetail.getCommaSeparatedICD10Codes())) {
                icdCode = icdDetail.getCode();
                if (!TextUtils.isEmpty(icdCode)) {
                    // Separator choice uses the item's list position, not whether anything was
                    // appended yet; two qualifying details with codes A and B give "(A), (B)".
                    if (litr.previousIndex() == 0) {
                        codeString.append("(").append(icdCode).append(")");
                    } else {
                        codeString.append(", ").append("(").append(icdCode).append(")");
                    }
                }
            }
        }
        return codeString;
    }

    /**
     * Show cpt codes.
     */
    private void showCptCodes() {
        // Null check matters because the CPT picker result can set cptDetails to null.
        if (cptDetails != null) {
            TextView txtCptCode = (TextView) findViewById(R.id.txt_cpt_code_value);
            txtCptCode.setText(buildCptCodeText());
        }
    }

    /**
     * Builds the cpt code text.
     *
     * @return the string builder
     */
    public StringBuilder buildCptCodeText() {
        // Joins every CPT code with ", " with no filtering; codes 99213 and 99214 give "99213,
        // 99214", and an empty list gives "".
        StringBuilder codeString = new StringBuilder();
        ListIterator<CPTDetails> litr = cptDetails.listIterator();
        CPTDetails cptDetail;
        while (litr.hasNext()) {
            cptDetail = litr.next();
            if (litr.previousIndex() == 0) {
                codeString.append(cptDetail.getCode());
            } else {
                codeString.append(", ").append(cptDetail.getCode());
            }
        }
        return codeString;
    }

    /**
     * Gets the icd details.
     *
     * @return the icd details
     */
    public ArrayList<ICDDetail> getIcdDetails() {
        // Returns the live list, not a copy, so callers' changes show up in the labels and in
        // canSubmit.
        return icdDetails;
    }

    /**
     * Gets the cpt details.
     *
     * @return the cpt details
     */
    public ArrayList<CPTDetails> getCptDetails() {
        return cptDetails;
    }

    /**
     * Gets the hospital.
     *
     * @return the hospital
     */
    protected Hospital getHospital() {
        return hospital;
    }

    /**
     * Sets the hospital.
     *
     * @param hospital the new hospital
     */
    public void setHospital(Hospital hospital) {
        // Does not refresh the label or save state; callers follow it with showHospitalName.
        this.hospital = hospital;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Cancels pending requests tagged with TAG, the tag given to the charge and recent-patient
        // requests, so their listeners do not fire after leaving.
        RequestQueues.cancelAll(TAG);
        super.onBackPressed();
    }

    /**
     * Gets the text watcher.
     *
     * @return the text watcher
     */
    public TextWatcher getTextWatcher() {
        return textWatcher;
    }

    /**
     * Can submit.
     *
     * @return true, if successful
     */
    protected boolean canSubmit() {
        // True only with a valid hospital, at least one ICD code and at least one CPT code; null
        // lists count as empty.
        return (hasHospital() &&
                getIcdDetails() != null && getIcdDetails().size() != 0 &&
                getCptDetails() != null && getCptDetails().size() != 0);
    }

    /**
     * Checks for hospital.
     *
     * @return the boolean
     */
    protected Boolean hasHospital() {
        // A hospital with a null id or an id of "0" counts as no hospital, so such placeholders
        // disable saving.
        return (getHospital() != null &&
                getHospital().getId() != null &&
                !"0".equalsIgnoreCase(getHospital().getId()));
    }

    /**
     * Update charge status.
     *
     * @param newStatus the new status
     * @return true, if successful
     */
    boolean updateChargeStatus(final String newStatus) {
        // Posts the patient's worklist id, the charge entity type and the requested status to the
        // charge URL; the reply goes to chargeResponseListener or chargeErrorListener. patient
        // must be non-null.
        JsonEntityRequest chargeReq = new JsonEntityRequest(
                Request.Method.POST,
                FLCNApplication.getInstance().getServerConfig().loadChargeUrl(),
                RequestJsonBuilder.getInstance().buildChargeWorklistRequest(patient.getWorklistId(),
                        getString(R.string.charge_capture_entity_type),
                        newStatus),
                chargeErrorListener,
                chargeResponseListener,
                TAG);
        // Makes the request parse the reply into ChargeResponseModel, the type both listeners
        // expect.
        chargeReq.setMapperClass(ChargeResponseModel.class);
        // Returns whatever executeIfConnected reports about dispatching the request; the response
        // itself arrives later on the listeners.
        return RequestHelper.executeIfConnected(this, chargeReq);
    }

    /**
     * Sets the associated charges.
     *
     * @param chargeList the new associated charges
     */
    void setAssociatedCharges(ArrayList<AssociatedCharges> chargeList) {
        // Keeps the caller's list itself; getPhysicianName2 and getChargeId2 read its first
        // element.
        associatedCharges = chargeList;
    }

    /**
     * Populate charge.
     *
     * @param charge the charge
     */
    public void populateCharge(Charge charge) {
        // Lists are replaced first and the counts taken from them, so a null list from the charge
        // gives a count of zero.
        setIcdDetails(charge.getICDcodes());
        setCptDetails(charge.getCPTcodes());
        cptCount = cptDetails == null ? 0 : cptDetails.size();
        icdCount = icdDetails == null ? 0 : icdDetails.size();
        setHospital(charge.getHospital());
        showIcdCodes();
        showCptCodes();
        showHospitalName();

        // Dates are parsed and shown after the hospital and codes, so a bad date string only logs
        // and does not block the rest of the form.
        showVisitDate(charge.getDateOfVisit());
        showDateOfService(charge.getAdmitDate());

        // Once a visit date exists, the visit-date click on the fragment is cleared.
        if (charge.getDateOfVisit() != null) {
            chargeView.clearDateOfVisitClick();
        }

        ((EditText) findViewById(R.id.edt_room_no))
                .setText(charge.getRoomNo());

        (findViewById(R.id.image_check)).setVisibility(View.GONE);

        // Summary and biller notes go through ResizableTextLayout, and refreshText is called after
        // each setText so the layout reflects the new text.
        ResizableTextLayout summaryLayout = (ResizableTextLayout) findViewById(R.id.resizable_summary_note);
        summaryLayout.getTextNote().setText(charge.getSummaryNote());
        summaryLayout.refreshText();
        ResizableTextLayout billerLayout = (ResizableTextLayout) findViewById(R.id.resizable_biller_note);
        billerLayout.getTextNote().setHint(R.string.note_to_biller_hint);
        billerLayout.getTextNote().setText((charge.getNotesToBiller()));
        billerLayout.refreshText();

        // Summary note is also kept in a field, separate from whatever the user later types into
        // the layout.
        summaryNote = charge.getSummaryNote();


        // Both save controls are recomputed last, after the hospital and code lists are final.
        setSaveEnabled(hasHospital());
        chargeView.setSaveEnabled(canSubmit());
    }

    /**
     * Show visit date.
     *
     * @param dateOfVisit the date of visit
     */
    private void showVisitDate(String dateOfVisit) {
        // A null date leaves the fragment's visit date untouched; a string that numericDateFormat
        // cannot parse is logged and ignored.
        if (dateOfVisit != null) {
            try {
                Date date = OrderConstants.numericDateFormat.parse(dateOfVisit);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar.MONTH is zero-based, so one is added: a March date is passed as month
                // 3.
                chargeView.setDateOfVisit(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                AppLog.debug(TAG, "Unable to parse date: " + e);
            }
        }
    }

    /**
     * Show no charge data.
     */
    private void showNoChargeData() {
        // Also disables the menu save item, though it only takes effect once progress is hidden.
        chargeView.showError(getResources().getString(R.string.no_charge_data));
        setSaveEnabled(Boolean.FALSE);
    }

    /**
     * Initiates setting icd details.
     *
     * @param icdDetails the new icd details
     */
    public void setIcdDetails(ArrayList<ICDDetail> icdDetails) {
        // Replaces the list reference without touching counts or labels; populateCharge refreshes
        // both afterwards.
        this.icdDetails = icdDetails;
    }

    /**
     * Initiates setting cpt details.
     *
     * @param cptDetails the new cpt details
     */
    public void setCptDetails(ArrayList<CPTDetails> cptDetails) {
        this.cptDetails = cptDetails;
    }

    /**
     * Show the visit-date picker.
     */
    public void showVisitDatePicker() {
        // Dialog id 999 reaches onCreateDialog, which builds the picker through chargeView.
        showDialog(999);
    }

    public int getLayoutId() {
        return R.layout.layout_charge_capture;
    }

    /**
     * Sets the patient.
     *
     * @param patient the new patient
     */
    protected void setPatient(Patient patient) {
        // Must be set before updateChargeStatus or openPatientInfo, which read patient without a
        // null check.
        this.patient = patient;
    }

    /**
     * Sets the save enabled.
     *
     * @param saveEnabled the new save enabled
     */
    protected void setSaveEnabled(Boolean saveEnabled) {
        // Ignored while the fragment shows progress or before the menu item exists, and the
        // requested value is not remembered, so callers recompute it later.
        if (chargeView.isProgressHidden() && saveMenuItem != null) {
            saveMenuItem.setEnabled(saveEnabled);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps the soft keyboard hidden when returning from any launched screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set for every returned request code, including unknown ones and cancelled results.
        resultReceived = Boolean.TRUE;
        switch (requestCode) {
            case 111:
                if (data != null) {
                    Bundle searchBundle = data.getBundleExtra("ICD_SEARCH_BUNDLE");
                    if (searchBundle != null) {
                        // Replaces the whole ICD list with the picker's selection; a missing key
                        // leaves icdDetails null. icdCount is not updated here.
                        icdDetails = (ArrayList<ICDDetail>) searchBundle.getSerializable("SELECTED_ICD_CODES");
                        showIcdCodes();
                    }
                }
                break;
            case 222:
                if (data != null) {
                    Bundle searchBundle = data.getBundleExtra("CPT_SEARCH_BUNDLE");
                    if (searchBundle != null) {
                        // Same for CPT codes; the label is refreshed only when a list came back.
                        cptDetails = (ArrayList<CPTDetails>) searchBundle.
                                getSerializable("SELECTED_CPT_CODES");

                        if (cptDetails != null) {
                            showCptCodes();
                        }
                    }
                }
                break;
            case 333:
                if (data != null) {
                    // A hospital choice updates the name label and, through showHospitalName, the
                    // menu save item.
                    Hospital hsptl = (Hospital) data
                            .getSerializableExtra("SELECTED_HOSPITAL");
                    if (hsptl != null) {
                        setHospital(hsptl);
                        showHospitalName();
                    }
                }
                break;
            case 777:
                // Photo handling runs only on RESULT_OK; a cancelled capture leaves imageData and
                // the check icon unchanged.
                if (resultCode == RESULT_OK) {
                    ImageView vview = (ImageView) findViewById(R.id.image_check);
                    if (vview != null && vview.getVisibility() != View.VISIBLE) {
                        vview.setVisibility(View.VISIBLE);
                    }

                    // Reads photo.jpg from the app's external pictures directory, keeps it as
                    // Base64 in imageData, then deletes the file.
                    File directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    String path = directory + "/photo.jpg";

                    File imageFile = new File(path);
                    imageData = TextViewUtils.encodeImageToBase64(imageFile);

                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gets the presenter.
     *
     * @return the presenter
     */
    public ChargeCaptureClickListener getPresenter() {
        return presenter;
    }

    /**
     * Open patient info.
     */
    public void openPatientInfo() {
        // Rebuilds the options menu, then copies the id and person into the application-level
        // Patient model and sets it as current.
        invalidateOptionsMenu();
        com.ralrolix.falcon.falconphys.model.Patient currentPatient = new com.ralrolix.falcon.falconphys.model.Patient();
        currentPatient.setId(patient.getId());
        currentPatient.setPerson(patient.getPerson());
        FLCNApplication application = FLCNApplication.getInstance();
        application.setCurrentPatient(currentPatient);
        // The info screen opens only if the recent-patient request was dispatched; it does not
        // wait for that request's response.
        if (addToRecentPatients(currentPatient)) {
            Intent patientInfoIntent = new Intent(application.getApplicationContext(), PatientInfoActivity.class);
            patientInfoIntent.putExtra("info_source", "HCC Charge");
            startActivity(patientInfoIntent);
        }
    }

    /**
     * Posts a recent-patient entity for this patient id to the save URL; both listeners only log,
     * so failure never reaches the user.
     */
    private boolean addToRecentPatients(com.ralrolix.falcon.falconphys.model.Patient currentPatient) {
        OrderSearchParams orderSearchParams = new OrderSearchParams(
                getString(R.string.recent_patient_entity_type),
                currentPatient.getId());

        JsonEntityRequest secondaryIdReq = new JsonEntityRequest(Request.Method.POST,
                FLCNApplication.getInstance().getServerConfig().saveUrl(),
                RequestJsonBuilder.getInstance().buildSecondaryIdRequest(orderSearchParams),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppLog.error(TAG, "Unable to Add Patient to Recent List ", error);
                    }
                },
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        AppLog.info(TAG, "Patient Added to Recent List");
                    }
                },
                TAG);
        return RequestHelper.executeIfConnected(this, secondaryIdReq);
    }

    /**
     * Gets the physician name2.
     *
     * @return the physician name2
     */
    public String getPhysicianName2() {
        // Uses only the first associated charge and returns "" when the list is null or empty.
        String physicianName = "";
        if (associatedCharges != null && associatedCharges.size() > 0) {
            physicianName = associatedCharges.get(0).getPhysicianName();
        }
        return physicianName;
    }

    /**
     * Gets the charge id2.
     *
     * @return the charge id2
     */
    public String getChargeId2() {
        // Same rule as getPhysicianName2: first associated charge's id, or "" when none exist.
        String strChargeId = "";
        if (associatedCharges != null && associatedCharges.size() > 0) {
            strChargeId = associatedCharges.get(0).getChargeId();
        }
        return strChargeId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 125 matches requestStoragePermission; capturePhoto runs only when the first
            // permission was granted, and a denial does nothing.
            case 125: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.permission_granted), Toast.LENGTH_LONG).show();
                    presenter.capturePhoto();
                }
                return;
            }
        }
    }

    /**
     * Request storage permission.
     */
    public void requestStoragePermission() {
        // Asks for write access to external storage with request code 125, answered in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                125);
    }

    /**
     * Track event.
     *
     * @param eventKey the event name
     */
    protected void trackEvent(String eventKey) {
        // Counts come from the current lists rather than the icdCount and cptCount fields, so
        // codes picked after loading are included.
        int icdCount = icdDetails == null ? 0 : icdDetails.size();
        int cptCount = cptDetails == null ? 0 : cptDetails.size();
        trackCompletion(eventKey, icdCount, cptCount);
    }


    /**
     * Track event.
     *
     * @param eventKey the event name
     * @param icdCount the icd code count
     * @param cptCount the cpt code count
     */
    protected void trackCompletion(String eventKey, int icdCount, int cptCount) {
        // Elapsed seconds since onCreate, rounded to two places: 12345 ms gives 12.345 before
        // roundToDecimals.
        double timeSpent = (System.currentTimeMillis() - startTime) / 1000D;
        timeSpent = TextViewUtils.roundToDecimals(timeSpent, 2);
        CodeRange range = new CodeRange(timeSpent, eventKey, icdCount, cptCount);
        // The Mixpanel event name comes from the "mixpanel_event" intent extra; the passed
        // eventKey travels inside the CodeRange properties.
        MixpanelTracker.getInstance(this).track(mixpanelEvent, AnalyticsEvents.codeRangeProperties(range));
    }

    /**
     * Show date of service.
     *
     * @param dateOfService the date of service
     */
    private void showDateOfService(String dateOfService) {
        // A null date leaves the fragment's admit date untouched.
        if (dateOfService == null) {
            return;
        }
        try {
            Date date = OrderConstants.numericDateFormat.parse(dateOfService);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Status "Complete", or no associated charge date of service, sets the admit date
            // without the age check below.
            if ("Complete".equalsIgnoreCase(chargeStatus) ||
                    charge.getAssociatedChargesArrayList() == null ||
                    charge.getAssociatedChargesArrayList().isEmpty() ||
                    charge.getAssociatedChargesArrayList().get(0) == null ||
                    charge.getAssociatedChargesArrayList().get(0).getChargeDateOfService() == null) {

                chargeView.setAdmitDate(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH));
                return;
            }

            Calendar calendar = Calendar.getInstance();
            // Cutoff is six days ago at the current time of day; with today the 10th, a date of
            // the 5th is shown and a date of the 3rd is not.
            calendar.add(Calendar.DATE, -6);

            if (!date.before(calendar.getTime())) {
                chargeView.setAdmitDate(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH));
            }

        } catch (Exception e) {
            AppLog.debug(TAG, "Unable to parse date: " + e);
        }
    }

    public void showAdmitDatePicker() {
        // Dialog id 111 goes to onCreateDialog; the same number is used as the ICD request code in
        // onActivityResult, but the two paths never meet.
        showDialog(111);
    }

    public Patient getPatient() {
        return patient;
    }
}
