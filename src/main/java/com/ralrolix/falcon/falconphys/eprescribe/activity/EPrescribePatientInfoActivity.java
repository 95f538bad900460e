/*
 * Shows the patient header and a list of summary sections for one e-prescription, then hands off
 * to the tabbed summary screen. The section labels come from a string array, with "Clinical Study"
 * added at the end when the intent's "Clinical Study" extra equals "True", ignoring case. A tap
 * passes the tapped position, the labels, the flag and the prescription to
 * EPrescribePatientSummaryActivity and closes this screen.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.patients.activity.PatientInfoBaseActivity;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EPrescribePatientInfoActivity extends PatientInfoBaseActivity {
	private EPrescription prescription;
	private ArrayList<String> summaryOptions;
	private String clinicalStudy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		clinicalStudy = (String)intent.getSerializableExtra("Clinical Study");
		List<String> optionList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.patient_summary_details_array_for_ePrescription)));
		// A null extra fails this test, so the section is left out.
		if("True".equalsIgnoreCase(clinicalStudy)) {
			optionList.add("Clinical Study");
		}
		summaryOptions = new ArrayList<String>();
		summaryOptions.addAll(optionList);
		// Read under "ePrescribe" but passed on under "EPrescription", the key the summary screen
		// reads.
		prescription = (EPrescription)intent.getSerializableExtra("ePrescribe");

		itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detailIntent = new Intent(FLCNApplication.getAppContext(), EPrescribePatientSummaryActivity.class);
				Bundle bundle = new Bundle();
				// The position can serve as the tab index because the labels passed on are the
				// same list that showOptions displays, in the same order.
				bundle.putInt("tab_selected", position);
				bundle.putStringArrayList("options", summaryOptions);
				bundle.putString("Clinical Study",clinicalStudy);
				bundle.putSerializable("EPrescription", prescription);
				detailIntent.putExtras(bundle);
				startActivity(detailIntent);
				EPrescribePatientInfoActivity.this.finish();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		showOptions(summaryOptions);
	}

	@Override
	protected void populateHeader() {
		if(prescription != null) {
			patientIdView.setText(prescription.getPatientID());

			StringBuilder nameBuilder = new StringBuilder("");
			patientNameView.setText(nameBuilder.append(prescription.getPatientLastName()).append(", ").append(prescription.getPatientFirstName()));
			// Age and gender are joined as "age,gender" with no space, so 42 and F give "42,F".
			ageGenderView.setText(String.format(Locale.getDefault(), "%d,%s",prescription.getPatientAge(), prescription.getPatientGender()));
			birthdayView.setText(OrderFormatter.reformatDate(prescription.getPatientDob(), OrderConstants.displayDateFormat));
			TextViewUtils.setTextOrHide(clinicNameView, prescription.getClinicName());
			TextView studyTV = (TextView) findViewById(R.id.clinicalStudy);
			// The study label is only ever made visible here, never hidden.
			if("True".equalsIgnoreCase(clinicalStudy)) {
				studyTV.setVisibility(View.VISIBLE);
			}
		}

	}
}
