/*
 * Lists up to nine alternative prescriptions suggested by a pharmacy, received as a serializable
 * intent extra, under a patient header built from the EPrescription extra. A missing or empty list
 * shows a warning instead of the list. Tapping an alternative returns it as "DAlternative" with
 * RESULT_OK and finishes. The navigation drawer is disabled on every resume, and the home button
 * finishes without setting a result.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.eprescribe.adapter.PharmacyAlternativesAdapter;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;
import com.ralrolix.falcon.falconphys.eprescribe.model.PharmacyChangeRequestDetail;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class SuggestedPrescriptionsActivity extends FLCNBaseNavigationActivity {
    private EPrescription prescription;
    private String clinicalStudyFlag;
    /**
     * Maximum number of alternatives shown; the copy loop below uses the same value as a literal
     * 9.
     */
    private final int maxAlternatives = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_prescriptions);
        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ArrayList<PharmacyChangeRequestDetail.DAlternatives> alternativePresList = new ArrayList<PharmacyChangeRequestDetail.DAlternatives>();
        // The clinical study label is shown only when this extra equals "True", ignoring case.
        clinicalStudyFlag = getIntent().getStringExtra("Clinical Study");
        final View errorContainer = findViewById(R.id.error_message_container);
        ListView alternativeList = (ListView) findViewById(R.id.alternative_prescription_list);
        ArrayList<PharmacyChangeRequestDetail.DAlternatives> dAlternatives = (ArrayList<PharmacyChangeRequestDetail.DAlternatives>) getIntent().getExtras().getSerializable("PharmacyChangeRequestDetail");
        prescription = (EPrescription) getIntent().getExtras().getSerializable("EPrescription");
        // Bound before the empty check, so the patient header appears even when there are no
        // suggestions.
        bindPatientHeader();
        // Returning here leaves the list without an adapter or a click listener.
        if (dAlternatives == null || dAlternatives.size() == 0) {
            TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_suggestions_string));
            return;
        }
        // show at most maxAlternatives suggestions
        if (dAlternatives.size() > maxAlternatives) {
            for (int i = 0; i < 9; i++)
                alternativePresList.add(dAlternatives.get(i));
        } else {
            alternativePresList.addAll(dAlternatives);
        }
        PharmacyAlternativesAdapter adapter = new PharmacyAlternativesAdapter(getApplicationContext(), R.layout.alternative_prescription_list_item, alternativePresList);
        alternativeList.setAdapter(adapter);
        alternativeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(SuggestedPrescriptionsActivity.this, getResources().getString(R.string.changing_prescription), Toast.LENGTH_SHORT).show();
                PharmacyChangeRequestDetail.DAlternatives listItem = (PharmacyChangeRequestDetail.DAlternatives) parent.getItemAtPosition(position);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("DAlternative", listItem);
                // The chosen alternative reaches the caller's onActivityResult with RESULT_OK.
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the drawer disabled each time the screen comes back to the foreground.
        getNavigationDrawer().setDrawerEnabled(false);
    }

    private void bindPatientHeader() {
        TextView patientName = (TextView) findViewById(R.id.patientName);
        TextView birthday = (TextView) findViewById(R.id.pBirthday);
        TextView ageGender = (TextView) findViewById(R.id.pAgeGen);
        TextView patientId = (TextView) findViewById(R.id.pId);
        TextView clinicalStudy = (TextView) findViewById(R.id.clinicalStudy);
        if ("True".equalsIgnoreCase(clinicalStudyFlag)) {
            clinicalStudy.setVisibility(View.VISIBLE);
        }
        TextView dialysisCenter = (TextView) findViewById(R.id.dialysis_center);
        // The name format string receives the last name first, then the first name.
        patientName.setText(new Formatter(Locale.getDefault()).format(getResources().getString(R.string.string_formatter_coma_patient_name),
                prescription.getPatientLastName(), prescription.getPatientFirstName()).toString());
        birthday.setText(OrderFormatter.reformatDate(prescription.getPatientDob(), OrderConstants.displayDateFormat));
        ageGender.setText(new Formatter(Locale.getDefault()).format(getResources().getString(R.string.string_formatter_slash),
                prescription.getPatientAge(), prescription.getPatientGender()).toString());
        patientId.setText(prescription.getPatientID());
        dialysisCenter.setText(prescription.getClinicName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal;
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (android.R.id.home == item.getItemId()) {
            finish();
            returnVal = true;
        } else {
            returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

}
