/*
 * Extends the prescription details screen for discontinued prescriptions. After the parent fills
 * the shared fields, it shows the end line and sets the discontinue text to the effective label,
 * followed by the written date in numeric format when a date is present.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.view.View;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Details view for discontinued Prescriptions
 */
public class DiscontinuedEPrescriptionDetailsActivity extends EPrescriptionDetailsActivity {

    @Override
    protected void fillDisplayData() {
        super.fillDisplayData();

        TextView discontinueInfoText = (TextView) findViewById(R.id.discontinue_information);
        findViewById(R.id.discontinue_info_end_line).setVisibility(View.VISIBLE);

        // A blank written date leaves nothing to reformat, so only the label is set.
        if (!TextViewUtils.isBlank(prescription.getDateWritten())) {
            TextViewUtils.setTextOrHide(discontinueInfoText, getResources().getString(R.string.discontinuing_effective)
                    + OrderFormatter.reformatDate(prescription.getDateWritten(), OrderConstants.numericDateFormat));
        } else {
            TextViewUtils.setTextOrHide(discontinueInfoText, getResources().getString(R.string.discontinuing_effective));
        }
    }
}
