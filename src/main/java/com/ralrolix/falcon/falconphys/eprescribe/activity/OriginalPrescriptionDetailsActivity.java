/*
 * Shows the original drug behind a pharmacy refill request, read only. checkConnectivity is
 * overridden to take the details from the "pharmacyDetails" intent extra instead of fetching them.
 * fillDisplayData lets the base fill the screen, then overwrites the medication fields with the
 * original drug's values when the details are a PharmacyRefillEPrescriptionDetail. The action
 * buttons are hidden on every call.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.view.View;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescriptionDetails;
import com.ralrolix.falcon.falconphys.eprescribe.model.PharmacyRefillEPrescriptionDetail;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * The original prescription behind a refill request, read only: the refill screen passes its
 * details as "pharmacyDetails", so nothing is loaded and no action is offered.
 */
public class OriginalPrescriptionDetailsActivity extends EPrescriptionDetailsActivity {

    @Override
    protected void checkConnectivity() {
        // No request is sent. If the extra is missing, the cast gives null, nothing is filled, and
        // only the progress is turned off.
        prescriptionDetails = (EPrescriptionDetails) getIntent().getSerializableExtra("pharmacyDetails");
        if (prescriptionDetails != null) {
            fillDisplayData();
        }
        showProgress(false);
    }

    @Override
    protected void fillDisplayData() {
        // The base fills the screen first, so the values below replace its medication fields.
        super.fillDisplayData();
        // Any other details type keeps the values the base wrote.
        if (prescriptionDetails instanceof PharmacyRefillEPrescriptionDetail) {
            PharmacyRefillEPrescriptionDetail.OriginalDrugDetails original =
                    ((PharmacyRefillEPrescriptionDetail) prescriptionDetails).getOriginalDrugDetails();
            TextViewUtils.setTextOrHide((TextView) medicationInfoLayout.findViewById(R.id.medication_information), original.getDrugName());
            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.drug_sig), original.getDrugSig());
            // Quantity is formatted from a double, and refills are converted from an integer.
            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.drug_quantity), TextViewUtils.formatDouble(original.getQuantity()));
            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.drug_quantity_unit), original.getNCITDrugDesc());
            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.drug_refill), TextViewUtils.integerToString(original.getRefills()));
            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.date_written),
                    OrderFormatter.reformatDate(original.getDateWritten(), OrderConstants.numericDateFormat));
            TextViewUtils.setTextOrHide((TextView) findViewById(R.id.note_to_pharmacy_message), original.getNotesToPharmacy());
        }
    }

    @Override
    protected void setActionButtonsVisibility(int visibility) {
        // The requested visibility is ignored, so every caller, including the base, hides the
        // buttons.
        super.setActionButtonsVisibility(View.GONE);
    }
}
