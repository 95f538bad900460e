/*
 * Renders the charge-capture form, or a new-patient form depending on the layout the host
 * supplies, and turns its fields into Charge and Patient models. The fragment is tied to a
 * ChargeCaptureBaseActivity host. The host supplies the layout id, text watchers, the click
 * presenter, the patient and the date-picker triggers. Views missing from a given layout come back
 * null, and most uses check for that. The host opens dialogs through createDatePicker, whose
 * listeners write the chosen date back as month/day/year text. The progress, error and form
 * containers are toggled so that one shows at a time. Save-button changes only take effect while
 * progress is hidden.
 */
package com.ralrolix.falcon.falconphys.hcc.charge;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.activity.ChargeCaptureBaseActivity;
import com.ralrolix.falcon.falconphys.hcc.listener.SsnTextWatcher;
import com.ralrolix.falcon.falconphys.model.viewmodel.Charge;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.patients.NewPatientActivity;
import com.ralrolix.falcon.falconphys.patients.activity.PatientSummaryCallback;
import com.ralrolix.falcon.falconphys.util.RegexInputFilter;
import com.ralrolix.falcon.falconphys.views.ResizableTextLayout;

import java.util.Calendar;

public class ChargeFormFragment extends Fragment {
    /**
     * Set in onCreateView before anything else, and nearly every other method calls into it.
     */
    ChargeCaptureBaseActivity host;
    /**
     * Holds the views that receive the host presenter's click listeners or are shared with
     * getSsnField.
     */
    FormViews views;
    Button saveButton;
    protected TableRow admitDateRow;
    RelativeLayout chargeLayout;
    TextView lastChargeText;
    TextView physicianText;
    TableRow physicianRow;
    View patientInfoContainer;
    private RelativeLayout errorContainer, progressContainer;
    private TextView dateOfVisitText;
    private EditText roomNo;
    private EditText billerNote;
    private EditText summaryNote;
    private EditText firstNameField;
    private EditText lastNameField;
    private TextView admitDateText;
    private EditText dobField;
    private View chargeContainer;
    private PatientSummaryCallback saveListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be a ChargeCaptureBaseActivity, or this cast throws.
        host = (ChargeCaptureBaseActivity) getActivity();
        // The host picks the layout, so one fragment serves several forms; this is why many
        // lookups in bindViews are null-checked.
        View v = inflater.inflate(host.getLayoutId(), container, false);
        views = new FormViews();
        bindViews(v);
        // Called only after bindViews has assigned every view field.
        host.reload();
        // Starts disabled. This only takes effect if the progress container is already hidden; see
        // setSaveEnabled.
        setSaveEnabled(false);
        return v;
    }

    void bindViews(View v) {
        progressContainer = (RelativeLayout) v.findViewById(R.id.progress_bar_container);
        errorContainer = (RelativeLayout) v.findViewById(R.id.error_message_container);
        chargeContainer = v.findViewById(R.id.charge_container);

        chargeLayout = (RelativeLayout) v.findViewById(R.id.rel_charge);
        saveButton = (Button) v.findViewById(R.id.btn_save_worklist);
        // A save tap only calls refresh on the listener set through setSummaryCallback; with no
        // listener set, the tap does nothing.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (saveListener != null) {
                    saveListener.refresh();
                }
            }
        });
        dateOfVisitText = (TextView) v.findViewById(R.id.txt_date_of_visit);
        dateOfVisitText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                host.showVisitDatePicker();
            }
        });

        roomNo = (EditText) v.findViewById(R.id.edt_room_no);
        ResizableTextLayout summary = (ResizableTextLayout) v.findViewById(R.id.resizable_summary_note);
        // The summary and biller notes are the EditTexts inside the resizable layouts, and
        // buildCharge reads those EditTexts directly.
        summaryNote = summary.getTextNote();
        summary.refreshText();

        ResizableTextLayout biller = (ResizableTextLayout) v.findViewById(R.id.resizable_biller_note);
        billerNote = biller.getTextNote();
        biller.getTextNote().setHint(R.string.note_to_biller_hint);
        biller.refreshText();

        views.hospitalNameText = (TextView) v.findViewById(R.id.txt_hospital_name);
        // This field uses the host's textWatcher field directly, while the other fields call
        // getTextWatcher().
        views.hospitalNameText.addTextChangedListener(host.textWatcher);
        patientInfoContainer = v.findViewById(R.id.patient_info_container);
        if (patientInfoContainer != null) {
            patientInfoContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    host.openPatientInfo();
                }
            });

        }
        views.icdCodeText = (TextView) v.findViewById(R.id.txt_icd_code);
        TextView icdCodeValueText = (TextView) v.findViewById(R.id.txt_icd_code_value);
        views.cptCodeText = (TextView) v.findViewById(R.id.txt_cpt_code);
        TextView cptCodeValueText = (TextView) v.findViewById(R.id.txt_cpt_code_value);
        // Edits to the ICD and CPT value texts are reported to the host watcher.
        icdCodeValueText.addTextChangedListener(host.getTextWatcher());
        cptCodeValueText.addTextChangedListener(host.getTextWatcher());

        firstNameField = (EditText) v.findViewById(R.id.txt_first_name);
        lastNameField = (EditText) v.findViewById(R.id.txt_last_name);
        dobField = (EditText) v.findViewById(R.id.txt_DOB);
        views.lastChargeLayout = (RelativeLayout) v.findViewById(R.id.relative_layout_last_charge_submitted);
        lastChargeText = (TextView) v.findViewById(R.id.txt_last_charge_submitted);
        views.captureButton = (ImageView) v.findViewById(R.id.capture_btn);

        if (dobField != null) {
            // Every touch calls showBirthDatePicker on the host as a NewPatientActivity, so a layout
            // with txt_DOB needs that host. Returning false lets the field still handle the touch.
            dobField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((NewPatientActivity) host).showBirthDatePicker();
                    return false;
                }
            });
            dobField.addTextChangedListener(host.getTextWatcher());
            // With the touch listener above, the field stays focusable while each touch also opens
            // the birth-date picker.
            dobField.setFocusable(true);
        }
        if (firstNameField != null) {
            // Names accept letters, hyphens and spaces, up to 70 characters. The same array is
            // applied to the last-name field, which is only filtered when a first-name field
            // exists.
            InputFilter[] filters = new InputFilter[2];
            filters[0] = new RegexInputFilter("[a-zA-Z- ]+");
            filters[1] = new InputFilter.LengthFilter(70);
            firstNameField.setFilters(filters);
            lastNameField.setFilters(filters);
            TextWatcher tw = host.getTextWatcher();
            firstNameField.addTextChangedListener(tw);
            lastNameField.addTextChangedListener(tw);
        }
        views.ssnField = (EditText) v.findViewById(R.id.txt_SSN);
        views.roomNoRow = (TableRow) v.findViewById(R.id.tr_room_no);

        admitDateText = (TextView) v.findViewById(R.id.txt_admit_date);
        if (admitDateText != null) {
            admitDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.showAdmitDatePicker();
                }
            });
        }
        // On new-patient hosts with an admit-date field, the admit date defaults to today.
        if (admitDateText != null && host instanceof NewPatientActivity) {
            // Calendar.MONTH is zero-based, so 1 is added; month index 2 is shown as "3".
            setAdmitDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        }
        bindClickListeners();

        if (roomNo != null) {
            InputFilter[] filters = new InputFilter[2];
            // Room numbers are limited to letters and digits, up to 10 characters.
            filters[0] = new RegexInputFilter("[a-zA-Z0-9]+");
            filters[1] = new InputFilter.LengthFilter(10);
            roomNo.setFilters(filters);
        }
        // The visit date defaults to today, written without zero padding, so day 7 of month index
        // 2 becomes "3/7/" followed by the year.
        setDateOfVisit(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        Patient patient = host.getPatient();
        // The patient header fills only when the host has a patient. The physician and admit-date
        // rows are looked up only in that case, so they stay null otherwise.
        if (patient != null) {
            TextView fullName = (TextView) v.findViewById(R.id.patientName);
            if (fullName != null) {
                fullName.setText(patient.getFullName());
            }

            TextView birthday = (TextView) v.findViewById(R.id.pBirthday);
            if (birthday != null) {
                birthday.setText(patient.getFormattedDateOfBirth());
            }
            TextView ageGen = (TextView) v.findViewById(R.id.pAgeGen);
            if (ageGen != null) {
                ageGen.setText(host.fixTrailingComma(patient.getAgeGender()));
            }
            physicianRow = (TableRow) v.findViewById(R.id.tr_physician);
            physicianText = (TextView) v.findViewById(R.id.txt_physician);
            admitDateRow = (TableRow) v.findViewById(R.id.tr_admit_date);
        }
    }

    /**
     * Shows either the spinner or the form, and always hides the error.
     */
    public void setProgressVisible(boolean visible) {
        progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        errorContainer.setVisibility(View.GONE);
        chargeContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the error panel alone and writes the message into its warning_error_message text.
     */
    public void showError(String errorMessage) {
        progressContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
        chargeContainer.setVisibility(View.GONE);
        TextView tv = (TextView) errorContainer.findViewById(R.id.warning_error_message);
        tv.setText(errorMessage);
    }

    private void setSaveText(String s) {
        saveButton.setText(s);
    }

    public String getSaveText() {
        return saveButton.getText().toString();
    }

    /**
     * Ignored while progress is visible, so callers must call it again after hiding progress.
     * Enabled uses blue with white text; disabled uses light gray with gray text.
     */
    public void setSaveEnabled(boolean enabled) {
        if (isProgressHidden()) {
            saveButton.setEnabled(enabled);

            int bgColor, textColor;
            if (enabled) {
                bgColor = ContextCompat.getColor(getActivity(), R.color.falcon_new_blue);
                textColor = ContextCompat.getColor(getActivity(), R.color.white);
            } else {
                bgColor = ContextCompat.getColor(getActivity(), R.color.falcon_light_gray);
                textColor = ContextCompat.getColor(getActivity(), R.color.gray);
            }
            saveButton.setBackgroundColor(bgColor);
            saveButton.setTextColor(textColor);
        }
    }

    public boolean isProgressHidden() {
        // Also returns false when the layout has no progress container, which makes setSaveEnabled
        // do nothing.
        return progressContainer != null && progressContainer.getVisibility() == View.GONE;
    }

    /**
     * Codes come from the host, and the notes, room and visit date come from the current field
     * text. The admit date is set only when the layout has that field.
     */
    public Charge buildCharge() {
        Charge charge = new Charge();
        charge.setICDcodes(host.getIcdDetails());
        charge.setCPTcodes(host.getCptDetails());
        charge.setNotesToBiller(String.valueOf(billerNote.getText()));
        charge.setRoomNo(String.valueOf(roomNo.getText()));
        charge.setSummaryNote(String.valueOf(summaryNote.getText()));
        charge.setDateOfVisit(String.valueOf(dateOfVisitText.getText()));
        if (admitDateText != null) {
            charge.setAdmitDate(String.valueOf(admitDateText.getText()));
        }
        return charge;
    }

    public String getSummaryNote() {
        return String.valueOf(summaryNote.getText());
    }

    public TextView getFirstNameField() {
        return firstNameField;
    }

    public TextView getLastNameField() {
        return lastNameField;
    }

    /**
     * Removes the tap that opens the visit-date picker and colors the text black, so the date is
     * shown read-only.
     */
    public void clearDateOfVisitClick() {
        dateOfVisitText.setOnClickListener(null);
        dateOfVisitText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
    }

    public void setDateOfVisit(int year, int month, int day) {
        dateOfVisitText.setText(new StringBuilder().append(month).append("/").append(day).append("/").append(year));
    }

    /**
     * Each of first name, last name and birth date must be non-blank after trimming; a value of
     * only spaces counts as empty.
     */
    public boolean hasRequiredFields() {
        return firstNameField.getText().toString().trim().length() > 0 &&
                lastNameField.getText().toString().trim().length() > 0 &&
                dobField.getText().toString().trim().length() > 0;
    }

    private void setDobText(int year, int month, int day) {
        dobField.setText(new StringBuilder().append(month).append("/").append(day).append("/").append(year));
    }

    public Patient buildPatient() {
        Patient patient = new Patient();
        // The id and worklist id are both "0". applyPatientState treats a worklist id of "0" as
        // needing no server fetch.
        patient.setId(String.valueOf("0"));
        patient.setFirstName(String.valueOf(firstNameField.getText()));
        patient.setLastName(String.valueOf(lastNameField.getText()));
        patient.setDateOfBirth(String.valueOf(dobField.getText()));
        patient.setWorklistId("0");

        patient.setDateOfService(String.valueOf(dateOfVisitText.getText()));
        // Every hyphen is removed from the SSN text before it is stored.
        patient.setSsn(String.valueOf(views.ssnField.getText()).replaceAll("-", ""));
        return patient;
    }

    /**
     * Editing only changes the save label to the update text. A null patient, or one with worklist
     * id "0", returns false and leaves progress alone; any other worklist id shows the progress
     * state and returns true.
     */
    public boolean applyPatientState(boolean editing, Patient patient) {
        boolean fetchFromServer = false;
        if (editing) {
            setSaveText(getString(R.string.update_charge));
        }

        // A patient with a worklist id other than "0" shows the progress state
        fetchFromServer = (patient != null && !"0".equalsIgnoreCase(patient.getWorklistId()));
        if (fetchFromServer) {
            setProgressVisible(true);
        }

        return fetchFromServer;
    }

    public DatePickerDialog createDatePicker(int id, Context context) {
        DatePickerDialog dialog;
        // Id 111 builds the admit-date picker, limited from the first day of the previous month up
        // to now; if today falls in May, the earliest choice is April 1.
        if (id == 111) {
            final Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            dialog = new DatePickerDialog(context, admitDateListener, year, month, day);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        } else {
            final Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            dialog = new DatePickerDialog(context, visitDateListener, year, month, day);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // Id 888 replaces the visit picker built just above with a birth-date picker that
            // opens at year 1955, month index 6, day 1, and cannot go past today.
            if (id == 888) {
                dialog = new DatePickerDialog(context, dobListener, 1955,
                        6, 1);
                dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            }
        }
        return dialog;
    }

    /**
     * Every date listener adds 1 to the zero-based month before writing the text, matching the
     * defaults set in bindViews.
     */
    private final DatePickerDialog.OnDateSetListener dobListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setDobText(year, monthOfYear + 1, dayOfMonth);
        }
    };

    private final DatePickerDialog.OnDateSetListener visitDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            setDateOfVisit(year, monthOfYear + 1, dayOfMonth);
        }
    };

    private final DatePickerDialog.OnDateSetListener admitDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setAdmitDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    public void setAdmitDate(int year, int month, int day) {
        // Needs a layout with an admit-date field; admitDateText is null otherwise.
        admitDateText.setText(new StringBuilder().append(month).append("/").append(day).append("/").append(year));
    }

    /**
     * One presenter from the host handles clicks for hospital, ICD and CPT, and for the
     * last-charge and capture views when they exist. An SSN field, when present, gets its own
     * SsnTextWatcher.
     */
    private void bindClickListeners() {
        views.hospitalNameText.setOnClickListener(host.getPresenter());
        views.icdCodeText.setOnClickListener(host.getPresenter());
        views.cptCodeText.setOnClickListener(host.getPresenter());
        if (views.lastChargeLayout != null) {
            views.lastChargeLayout.setOnClickListener(host.getPresenter());
        }
        if (views.captureButton != null) {
            views.captureButton.setOnClickListener(host.getPresenter());
        }
        if (views.ssnField != null) {
            TextWatcher watcher = new SsnTextWatcher(views.ssnField);
            views.ssnField.addTextChangedListener(watcher);
        }
    }

    public void setSummaryCallback(PatientSummaryCallback summaryCallback) {
        this.saveListener = summaryCallback;
    }

    /**
     * Enables or disables the inputs and the code and hospital pickers; fields missing from the
     * layout are skipped.
     */
    public void setFieldsEnabled(boolean enabled) {
        // The save button and patient-info container are not in this list, so they keep their
        // state whatever value is passed.
        View[] fields = {roomNo, billerNote, summaryNote, firstNameField, lastNameField, dobField, views.ssnField,
                views.hospitalNameText, views.icdCodeText, views.cptCodeText, dateOfVisitText, admitDateText};
        for (View field : fields) {
            if (field != null) {
                field.setEnabled(enabled);
            }
        }
    }

    public EditText getSsnField() {
        // Null when the layout has no txt_SSN field.
        return views.ssnField;
    }

    /**
     * Inner view holder. Its private fields are still reachable from the enclosing fragment.
     */
    public class FormViews {
        private TextView hospitalNameText;
        private TextView icdCodeText;
        private TextView cptCodeText;
        private ImageView captureButton;
        RelativeLayout lastChargeLayout;
        private EditText ssnField;
        TableRow roomNoRow;
    }


}
