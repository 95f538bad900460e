/*
 * Hosts a RoundingListFragment and drives it from the action bar menu. The filter item opens
 * HospitalFilterDialog, seeded with the hospital IDs saved in preferences, and passes it the
 * fragment. The add item opens AddPatientActivity. Every menu selection first clears the
 * fragment's selections, and filter and add also cancel requests tagged with TAG.
 * updateFilterState enables and tints the filter icon from the list contents and the saved IDs.
 */
package com.ralrolix.falcon.falconphys.hcc.activity;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.dialog.HospitalFilterDialog;
import com.ralrolix.falcon.falconphys.hcc.charge.RoundingListFragment;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.patients.AddPatientActivity;

import java.util.HashSet;
import java.util.Set;

public class RoundingWorkListActivity extends FLCNBaseNavigationActivity {

    public static final String TAG = RoundingWorkListActivity.class.getSimpleName();
    public RoundingListFragment roundingListFragment;
    private FLCNApplication app;
    private MenuItem filterMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = FLCNApplication.getInstance();
        if (getActionBar() != null) {
            getActionBar().show();
        }
        if (savedInstanceState == null) {
            roundingListFragment = new RoundingListFragment();
            getFragmentManager().beginTransaction().add(R.id.container, roundingListFragment,
                    TAG).commit();
        } else {
            // On recreation the fragment is found by its container id, not by tag.
            roundingListFragment = (RoundingListFragment) getFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getActionBar() != null) {
            getActionBar().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_rounding_work_list, menu);
        filterMenuItem = menu.findItem(R.id.hcc_action_filter);
        // The icon starts black, and updateFilterState recolors it right away from the current
        // state.
        filterMenuItem.getIcon().setColorFilter(OrderConstants.blackColorFilter);
        updateFilterState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (roundingListFragment != null) {
            // Runs for every item, including ones handled by the superclass.
            roundingListFragment.clearSelections();
        }
        boolean response = true;
        switch (item.getItemId()) {
            case R.id.hcc_action_filter:
                // Cancels pending requests tagged with TAG before the dialog opens.
                RequestQueues.cancelAll(TAG);
                showHospitalFilter();
                break;

            case R.id.hcc_action_add:
                RequestQueues.cancelAll(TAG);
                openAddPatient();
                break;

            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    private void showHospitalFilter() {
        // The saved IDs are read under the previous_hospital_ids string resource key, and an empty
        // set is used when none are stored.
        HospitalFilterDialog.newInstance(app.getPrefs().getStringSet(getResources().getString(R.string
                        .previous_hospital_ids),
                new HashSet<String>()), roundingListFragment).show(getFragmentManager(), TAG);
    }

    private void openAddPatient() {
        Intent intent = new Intent(getApplicationContext(), AddPatientActivity
                .class);
        // REORDER_TO_FRONT brings an existing AddPatientActivity instance forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void updateFilterState() {
        // Reads the literal key "PreviousHospitalIDs", with an empty set as the default.
        Set<String> previousHospitalSet = app.getPrefs().getStringSet("PreviousHospitalIDs", new
                HashSet<String>());
        // filterMenuItem stays null until the menu is created, so calls made earlier do nothing.
        if (filterMenuItem != null && roundingListFragment != null) {
            // && binds tighter than ||, so the filter is enabled when the adapter has rows or any
            // saved ID exists. For example, 0 rows and 1 saved ID gives enabled, with the white
            // filter.
            boolean filterEnabled = roundingListFragment.getAdapter() != null && roundingListFragment
                    .getAdapter().getCount() > 0 || previousHospitalSet.size() > 0;
            filterMenuItem.setEnabled(filterEnabled);
            if (filterMenuItem.getIcon() != null) {
                ColorFilter filter = filterEnabled ?
                        OrderConstants.whiteColorFilter : OrderConstants.blackColorFilter;

                filterMenuItem.getIcon().setColorFilter(filter);
            }
        }
    }
}
