package com.ralrolix.falcon.falconphys.hcc.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.charge.ReadOnlyDetailFragment;

/**
 * Read-only view of the last submitted charge. The charge id and physician name come from intent
 * extras.
 */
public class LastSubmittedChargeCaptureActivity extends ChargeCaptureBaseActivity {

    private static final String TAG2 = LastSubmittedChargeCaptureActivity.class.getSimpleName();
    private String chargeId;
    private String physicianName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate. Each is null when its extra is absent.
        chargeId = getIntent().getStringExtra("charge_id");
        physicianName = getIntent().getStringExtra("physician_name");
    }

    @Override
    public void reload() {
        super.reload();
        // The cast holds because initFragment stores a ReadOnlyDetailFragment in chargeView.
        ReadOnlyDetailFragment hccDetailFragment = (ReadOnlyDetailFragment) chargeView;

        // Editing is turned off only when the fields populate and the status update returns false.
        // The view is refreshed in every case.
        if (hccDetailFragment.applyPatientState(false, patient)) {
            if (!updateChargeStatus(chargeId)) {
                chargeView.setFieldsEnabled(false);
            }
        }
        hccDetailFragment.refreshView();
    }
    /**
     * Handles the action bar's Up/Home button by going back
     * @param menuItem indicates the instance of the menu item
     * @return the boolean to indicate the result of the options selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean response;
        switch (menuItem.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(menuItem);
                break;
        }
        return response;
    }

    /**
     * Method fetches the physician(Provider) name
     *
     * @return the provider name
     */
    @Override
    public String getPhysicianName2() {
        // Returns the name from the intent, not the parent's value.
        return physicianName;
    }

    @Override
    protected void initFragment() {
        // The parent runs first, then chargeView is replaced by the read-only fragment under TAG2.
        super.initFragment();
        chargeView = new ReadOnlyDetailFragment();
        getFragmentManager().beginTransaction().add(R.id.container, chargeView, TAG2).commit();
    }

}
