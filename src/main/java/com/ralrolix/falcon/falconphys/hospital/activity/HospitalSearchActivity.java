/*
 * Hosts the hospital search fragment and lets the user pick a hospital to send back to the screen
 * that opened it. searchHospitals posts a hospital lookup for the current user's practice. The
 * response listener maps the returned entity to Hospital view models and hands them to the
 * fragment, while failures show a warning or the fragment's error state. Leaving by back or by the
 * up arrow finishes with RESULT_OK and adds the selected hospital under SELECTED_HOSPITAL when one
 * is chosen.
 */
package com.ralrolix.falcon.falconphys.hospital.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.hospital.search.HospitalSearchFragment;
import com.ralrolix.falcon.falconphys.model.HospitalResponseModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import java.util.ArrayList;

public class HospitalSearchActivity extends FLCNBaseNavigationActivity {

    private static final String TAG = HospitalSearchActivity.class.getSimpleName();

    /**
     * Fetched by tag in onCreate after recreation, so callbacks reach the attached fragment rather
     * than a new one.
     */
    private HospitalSearchFragment hospitalFragment;

    /**
     * Both containers are looked up in onResume, so they are null until the activity first
     * resumes.
     */
    private View progressBarContainer;
    private View errorMessageContainer;

    private final Response.Listener<HospitalResponseModel> responseListener = new Response.Listener<HospitalResponseModel>() {
        @Override
        public void onResponse(HospitalResponseModel response) {
            // Responses that arrive after the fragment is gone are dropped, so no view of a
            // detached fragment is touched.
            if (isFragmentAlive(hospitalFragment)) {
                TextViewUtils.hideView(progressBarContainer);
                // A null response, or one that carries an error, shows the loading warning. A
                // successful response with no entity changes nothing except hiding the progress
                // bar.
                if (response != null && response.getError() == null) {
                    if (response.getEntity() != null) {
                        try {
                            ArrayList<Hospital> hospitalList = ViewModelMapper.toHospitals(response.getEntity());
                            hospitalFragment.showResults();
                            hospitalFragment.showHospitals(hospitalList);
                        } catch (Exception e) {
                            AppLog.debug(TAG, "Exception in searching Hospitals: " + e);
                        }
                    }
                } else {
                    TextViewUtils.setWarningMessage(errorMessageContainer, getResources().getString(R.string.error_loading_hospital));
                    if(response != null && response.getError().getMessage() != null) {
                        AppLog.debug(TAG, response.getError().getMessage());
                    }
                }
            }
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(hospitalFragment)) {
                AppLog.debug(TAG, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getApplicationContext()));
                hospitalFragment.showError();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_container);

        // On first creation the fragment is added. After recreation the framework restores it and
        // only the reference is fetched, so a second copy is not added.
        if (savedInstanceState == null) {
            hospitalFragment = new HospitalSearchFragment();
            getFragmentManager().beginTransaction()
                    .addToBackStack(TAG)
                    .add(R.id.container, hospitalFragment, TAG).commit();
        } else {
            hospitalFragment = (HospitalSearchFragment) getFragmentManager().findFragmentByTag(TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getActionBar() != null) {
            getActionBar().show();
        }
        getNavigationDrawer().setDrawerEnabled(false);
        progressBarContainer = findViewById(R.id.progress_bar_container);
        errorMessageContainer = findViewById(R.id.error_message_container);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The up arrow behaves like back, so the selection is returned the same way.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Returns whatever RequestHelper.executeIfConnected reports for the request; results arrive
     * later through responseListener or errorListener.
     */
    public boolean searchHospitals() {

        OrderSearchParams searchParams = new OrderSearchParams(getString(R.string.practice_entity_type));

        searchParams.setSortField("PRACTICEHOSPITALSVIEW");
        // The practice id (the current user's first org sequence number) goes in the sort
        // direction, where buildHospitalOrgRequest reads it. An empty array throws here.
        searchParams.setSortDirection(String.valueOf(FLCNApplication.getInstance().getCurrentUser().getOrgPrSeqNos()[0]));

        // 1 is the POST request method
        JsonEntityRequest entityRequest = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().loadUrl(),
                RequestJsonBuilder.getInstance().buildHospitalOrgRequest(searchParams), errorListener, responseListener, TAG);
        // Tells the request which model class to map the JSON reply into, matching the type
        // responseListener expects.
        entityRequest.setMapperClass(HospitalResponseModel.class);
        return RequestHelper.executeIfConnected(this, entityRequest);
    }

    @Override
    public void onBackPressed() {

        // The result is set before finish so the caller receives it; without a selection the
        // intent carries no extra.
        Intent resultIntent = new Intent();

        if (hospitalFragment != null) {
            if (hospitalFragment.getSelectedHospital() != null) {
                resultIntent.putExtra("SELECTED_HOSPITAL", hospitalFragment.getSelectedHospital());
            }
        }
        setResult(RESULT_OK, resultIntent);
        finish();
        super.onBackPressed();
    }
}
