/*
 * Adds patient matching to the details screen. When the prescription's matching status equals the
 * unmatched string, ignoring case, the matching button follows the action buttons' visibility and
 * the patient info click is left off.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import com.ralrolix.falcon.falconphys.R;

public class UnmatchedPatientDetailsActivity extends EPrescriptionDetailsActivity {

    @Override
    protected boolean allowsPatientMatching(){
        return getString(R.string.eprescription_patient_unmatched_string).equalsIgnoreCase(this.prescription.getPatientMatching());
    }

    @Override
    protected void setActionButtonsVisibility(int visible){
        super.setActionButtonsVisibility(visible);
        // The matching button is hidden or shown together with the action buttons only for
        // unmatched patients.
        if(allowsPatientMatching()) {
            patientMatchingButton.setVisibility(visible);
        }
    }

    @Override
    protected void enablePatientInfoClick(){
        if(!allowsPatientMatching()){
            super.enablePatientInfoClick();
        }
    }
}
