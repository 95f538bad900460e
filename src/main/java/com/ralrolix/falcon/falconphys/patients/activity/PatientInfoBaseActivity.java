/*
 * Base activity for a patient header over a list of options. onCreate sets the layout and finds
 * the header views and the list. onResume calls populateHeader, which is empty here so subclasses
 * can fill it. showOptions, called by a subclass, builds an ArrayAdapter of the given strings and
 * attaches itemClickListener, which the subclass must assign beforehand.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;

import java.util.List;

/**
 * A patient's header above a list of options; subclasses fill the header and say what a picked
 * option opens.
 */
public class PatientInfoBaseActivity extends FLCNBaseActivity {
    protected TextView patientIdView;
    protected TextView patientNameView;
    protected TextView ageGenderView;
    protected TextView birthdayView;
    protected TextView clinicNameView;
    /**
     * Read only inside showOptions. A listener assigned after that call is not attached until
     * showOptions runs again.
     */
    protected AdapterView.OnItemClickListener itemClickListener;
    private ListView optionsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the lookups, and every view field below is found in it.
        setContentView(R.layout.patient_info_activity);
        patientIdView = (TextView) findViewById(R.id.pId);
        patientNameView = (TextView) findViewById(R.id.patientName);
        ageGenderView = (TextView) findViewById(R.id.pAgeGen);
        birthdayView = (TextView) findViewById(R.id.pBirthday);
        clinicNameView = (TextView) findViewById(R.id.pClinicName);
        optionsView = (ListView) findViewById(R.id.patient_info_options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        populateHeader();
    }

    /**
     * Fills the header views; called on every resume.
     */
    protected void populateHeader() {
    }

    protected void showOptions(List<String> options) {
        // A new adapter is created on every call, so the list is replaced rather than appended to.
        optionsView.setAdapter(new ArrayAdapter<>(this, R.layout.patient_info_option_row, options));
        optionsView.setOnItemClickListener(itemClickListener);
    }
}
