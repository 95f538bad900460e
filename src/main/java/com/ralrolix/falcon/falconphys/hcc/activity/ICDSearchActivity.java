/*
 * Serves as an ICD-10 code lookup for a patient passed in through the intent bundle, with the
 * results shown in an IcdSearchFragment. The public searchIcd sends a free-text POST search, and
 * loadRecentIcd sends a GET for the patient's recent codes. Each request has its own listener pair
 * that maps the response into ICDDetail objects through ViewModelMapper. The progress and error
 * views found in onResume are hidden or filled by those listeners. On back, the codes the fragment
 * reports as selected are returned to the caller with RESULT_OK.
 */
package com.ralrolix.falcon.falconphys.hcc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.hcc.charge.IcdSearchFragment;
import com.ralrolix.falcon.falconphys.model.ICDCodeDetailRecentResponseModel;
import com.ralrolix.falcon.falconphys.model.ICDCodeDetailResponseModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import java.util.ArrayList;

public class ICDSearchActivity extends FLCNBaseNavigationActivity {

    /**
     * Serves as the fragment tag, the back-stack entry name and the request tag.
     */
    public static final String TAG = ICDSearchActivity.class.getSimpleName();
    private IcdSearchFragment icdResultsFragment;
    /**
     * Read from the intent bundle in onCreate, after the fragment is set up; it stays null when no
     * bundle is passed.
     */
    private Patient patient;
    private View progressView;
    private View errorView;

    public Patient getPatient() {
        return patient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (getActionBar() != null) {
            getActionBar().show();
        }
        if (savedInstanceState == null) {
            showIcdFragment();
        } else {
            // On recreation the restored fragment is found by tag instead of being added again.
            icdResultsFragment = (IcdSearchFragment) getFragmentManager().findFragmentByTag(TAG);
        }

        if (getIntent() != null) {
            // The same bundle key carries the selected codes back in onBackPressed.
            Bundle bundle = getIntent().getBundleExtra("ICD_SEARCH_BUNDLE");
            if (bundle != null) {
                patient = (Patient) bundle.getSerializable("ICD_SELECTED_PATIENT");
            }
        }
    }

    public void showIcdFragment() {
        icdResultsFragment = new IcdSearchFragment();
        getFragmentManager().beginTransaction().addToBackStack(TAG).add(R.id.container, icdResultsFragment, TAG).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation drawer is disabled while this screen is shown.
        getNavigationDrawer().setDrawerEnabled(false);
        // Looked up on each resume from the activity's whole view tree, which includes the
        // fragment's layout.
        progressView = findViewById(R.id.progress_bar_container);
        errorView = findViewById(R.id.error_message_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_icdsearch, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up goes through onBackPressed, so the selected codes are returned the same way
                // as with the back key.
                onBackPressed();
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    public boolean searchIcd(String searchText) {
        // The header is only made visible by the recent-codes listener, so a new search hides it
        // first.
        icdResultsFragment.setHeaderVisible(false);
        OrderSearchParams orderSearchParams = new OrderSearchParams(getString(R.string.workList_entity_problem),
                searchText);
        orderSearchParams.setStatusFilter("problemFindService");
        // Asks for the first page, starting at index 0, with a page size of 62.
        orderSearchParams.setStartIndex(0);
        orderSearchParams.setPageSize(62);

        JsonEntityRequest detailRequest = new JsonEntityRequest(
                Request.Method.POST, FLCNApplication.getInstance().getServerConfig().searchUrl(),
                RequestJsonBuilder.getInstance().buildIcd10SearchRequest(orderSearchParams),
                errorListener, detailListener, TAG);
        detailRequest.setMapperClass(ICDCodeDetailResponseModel.class);
        // Returns the result of executeIfConnected to the caller.
        return RequestHelper.executeIfConnected(this, detailRequest);
    }

    private final Response.Listener<ICDCodeDetailResponseModel> detailListener = new Response.Listener<ICDCodeDetailResponseModel>() {

        @Override
        public void onResponse(ICDCodeDetailResponseModel response) {
            if (isFragmentAlive(icdResultsFragment)) {
                TextViewUtils.hideView(progressView);
                // On a null or error response a warning is shown, and any server message is only
                // logged; the list is left as it was.
                if (response == null || response.getError() != null) {
                    TextViewUtils.setWarningMessage(errorView, getResources().getString(R.string
                            .error_loading_icd_code));
                    if (response != null && response.getError().getMessage() != null) {
                        AppLog.debug(TAG, response.getError().getMessage());
                    }
                } else {
                    // A response with no order list changes nothing on screen, and exceptions
                    // while mapping are only logged.
                    if (response.getOrderList() != null) {
                        try {
                            ArrayList<ICDDetail> icdDetails = ViewModelMapper.toIcdDetails
                                    (response.getOrderList());
                            icdResultsFragment.showResults();
                            icdResultsFragment.showList(icdDetails);
                        } catch (Exception ex) {
                            AppLog.debug(TAG, "Exception in searching ICD Codes: " + ex);
                        }
                    }
                }
            }
        }
    };

    /**
     * Logs the Volley error text, hides the progress, shows the fetch error and hides the results
     * list if it exists.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(icdResultsFragment)) {
                AppLog.debug(TAG, "Error: " + ErrorMessages.getVolleyErrorMessage(error,
                        getApplicationContext()));
                TextViewUtils.hideView(progressView);
                TextViewUtils.setWarningMessage(errorView, getResources().getString(R.string
                        .error_message_icd_fetch));
                if (icdResultsFragment.getListView() != null) {
                    icdResultsFragment.getListView().setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {

        Intent closeActivity = new Intent();
        // The list is empty when there is no fragment or no selection map, and the result is
        // RESULT_OK in every case.
        ArrayList<ICDDetail> selectedItems = new ArrayList<ICDDetail>();
        if (icdResultsFragment != null && icdResultsFragment.getSelectedCodes() != null) {
            selectedItems.addAll(icdResultsFragment.getSelectedCodes().values());
        }
        Bundle result = new Bundle();
        // Only the map's values are returned, so each selected code appears once per map key.
        result.putSerializable("SELECTED_ICD_CODES", selectedItems);
        closeActivity.putExtra("ICD_SEARCH_BUNDLE", result);
        setResult(RESULT_OK, closeActivity);
        finish();
        super.onBackPressed();
    }

    /**
     * Like detailListener, but it also marks the mapped codes as preselected before listing them.
     * It shows the header only when the list is not empty: 3 recent codes show it, 0 hide it.
     */
    private final Response.Listener<ICDCodeDetailRecentResponseModel> recentListener = new Response.Listener<ICDCodeDetailRecentResponseModel>() {
        @Override
        public void onResponse(ICDCodeDetailRecentResponseModel response) {
            if (isFragmentAlive(icdResultsFragment)) {
                TextViewUtils.hideView(progressView);
                if (response == null || response.getError() != null) {
                    TextViewUtils.setWarningMessage(errorView, getResources().getString(R.string
                            .error_loading_icd_code));
                    if (response != null && response.getError().getMessage() != null) {
                        AppLog.debug(TAG, response.getError().getMessage());
                    }
                } else {
                    if (response.getIcdCodeDetailList() != null) {
                        try {
                            ArrayList<ICDDetail> icdDetails = ViewModelMapper.toIcdDetails
                                    (response.getIcdCodeDetailList());
                            icdResultsFragment.setPreselected(icdDetails);
                            icdResultsFragment.showResults();
                            icdResultsFragment.showList(icdDetails);
                            icdResultsFragment.setHeaderVisible(icdDetails != null && icdDetails
                                    .size() > 0);
                        } catch (Exception ex) {
                            AppLog.debug(TAG, "Exception in searching ICD Codes: " + ex);
                        }
                    }
                }
            }
        }
    };

    /**
     * Same handling as errorListener, but for the recent-codes request.
     */
    private final Response.ErrorListener recentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(icdResultsFragment)) {
                AppLog.debug(TAG, "Error: " + ErrorMessages.getVolleyErrorMessage(error,
                        getApplicationContext()));
                TextViewUtils.hideView(progressView);
                TextViewUtils.setWarningMessage(errorView, getResources().getString(R.string
                        .error_message_icd_fetch));
                if (icdResultsFragment.getListView() != null) {
                    icdResultsFragment.getListView().setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * Needs a non-null patient and a logged-in user with at least one org number, because the URL
     * uses the patient id and element 0 of getOrgPrSeqNos.
     */
    public boolean loadRecentIcd(Patient patient) {
        icdResultsFragment.setHeaderVisible(false);
        JsonEntityRequest recentRequest = new
                JsonEntityRequest(Request.Method.GET, FLCNApplication.getInstance().getServerConfig().recentIcdUrl(patient.getId(),
                FLCNApplication.getInstance().getCurrentUser().getOrgPrSeqNos()[0]), null, recentErrorListener, recentListener, TAG);
        recentRequest.setMapperClass(ICDCodeDetailRecentResponseModel.class);
        return RequestHelper.executeIfConnected(this, recentRequest);
    }
}
