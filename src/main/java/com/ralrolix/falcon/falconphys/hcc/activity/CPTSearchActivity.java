/*
 * Hosts a CPTSearchFragment and runs its CPT code searches. The fragment calls searchCpts. The
 * reply listener maps the order list to CPTDetails and passes it back to the fragment, and any
 * failure makes the fragment show a fetch error. Leaving the screen, whether by back or by the up
 * button, always returns RESULT_OK with the fragment's selected codes, even when nothing was
 * selected.
 */
package com.ralrolix.falcon.falconphys.hcc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.hcc.charge.CPTSearchFragment;
import com.ralrolix.falcon.falconphys.model.CPTCodeDetailsResponseModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import java.util.ArrayList;

/**
 * Searches CPT codes, the twin of ICDSearchActivity. On back it returns the chosen codes with
 * RESULT_OK under CPT_SEARCH_BUNDLE / SELECTED_CPT_CODES.
 */
public class CPTSearchActivity extends FLCNBaseNavigationActivity {

    public static final String TAG = CPTSearchActivity.class.getSimpleName();
    private CPTSearchFragment cptFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (getActionBar() != null) {
            getActionBar().show();
        }
        // The fragment is added only on first creation. After recreation it is looked up by tag
        // instead, so a second copy is never added.
        if (savedInstanceState == null) {
            cptFragment = new CPTSearchFragment();
            getFragmentManager().beginTransaction().add(R.id.container, cptFragment, TAG).commit();
        } else {
            cptFragment = (CPTSearchFragment) getFragmentManager().findFragmentByTag(TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume, so the drawer is disabled each time the screen comes back to the
        // front.
        getNavigationDrawer().setDrawerEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button goes through onBackPressed, so it returns the selection just as back
            // does.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With preferences the practice's favourite codes are asked for, otherwise the codes matching
     * the query.
     */
    public boolean searchCpts(String query, final boolean preferences) {
        // The entity type, query and preference flag go into the params, and the status filter
        // carries the CPT search name string.
        OrderSearchParams params = new OrderSearchParams(getString(R.string.cpt_entity_type), query, preferences);
        params.setStatusFilter(getString(R.string.cpt_search_name));
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST,
                FLCNApplication.getInstance().getServerConfig().searchUrl(),
                RequestJsonBuilder.getInstance().buildCptPreferenceRequest(params), errorListener,
                new Response.Listener<CPTCodeDetailsResponseModel>() {
                    @Override
                    public void onResponse(CPTCodeDetailsResponseModel response) {
                        // Replies that arrive after the fragment is gone are dropped.
                        if (!isFragmentAlive(cptFragment)) {
                            return;
                        }
                        // A null reply, a reported error or a missing order list all show the same
                        // fetch error.
                        if (response == null || response.getError() != null || response.getOrderList() == null) {
                            cptFragment.showFetchError();
                            return;
                        }
                        ArrayList<CPTDetails> codes = ViewModelMapper.toCptDetails(response.getOrderList());
                        // Only the preferences (favourite codes) list is stored with
                        // setSearchResults. Query results are shown but not stored.
                        if (preferences) {
                            cptFragment.setSearchResults(codes);
                        }
                        cptFragment.showResultList();
                        cptFragment.showResults(codes);
                    }
                }, TAG);
        request.setMapperClass(CPTCodeDetailsResponseModel.class);
        // The boolean tells the fragment whether a search was started. When it is false, neither
        // listener will run.
        return RequestHelper.executeIfConnected(this, request);
    }

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(cptFragment)) {
                cptFragment.showFetchError();
            }
        }
    };

    @Override
    public void onBackPressed() {
        ArrayList<CPTDetails> selected = new ArrayList<>();
        // A null fragment gives an empty selection. Taking values() from the map means each key
        // contributes one code.
        if (cptFragment != null) {
            selected.addAll(cptFragment.getSelectedCpts().values());
        }
        Bundle result = new Bundle();
        result.putSerializable("SELECTED_CPT_CODES", selected);
        Intent closeActivity = new Intent();
        closeActivity.putExtra("CPT_SEARCH_BUNDLE", result);
        // The result is always RESULT_OK, so the caller must check whether the list is empty.
        setResult(RESULT_OK, closeActivity);
        finish();
    }
}
