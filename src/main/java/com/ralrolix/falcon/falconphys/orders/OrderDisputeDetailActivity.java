/*
 * Hosts an OrderDisputeFragment and links the action bar's submit button to it. onCreate must
 * assign disputeFragment before the options menu is built, because onCreateOptionsMenu attaches
 * the fragment's confirmClickListener to that button.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.orders.pager.OrderDisputeFragment;

/**
 * Container activity to hold {@link com.ralrolix.falcon.falconphys.orders.pager.OrderDisputeFragment}
 *
 */
public class OrderDisputeDetailActivity extends FLCNBaseNavigationActivity {

    private OrderDisputeFragment disputeFragment;

    /**
     * Also serves as the tag that the fragment is added and found under.
     */
    private final String logTag = OrderDisputeDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setTitle("Back");
        }
        // disputeFragment is created on a fresh start and looked up by tag otherwise. It uses the framework fragment
        // manager, not the support one.
        if (savedInstanceState == null){
            disputeFragment = new OrderDisputeFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.container, disputeFragment, logTag).commit();
        } else {
            disputeFragment = (OrderDisputeFragment) getFragmentManager().findFragmentByTag(logTag);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // configureActionBar runs on every resume.
        configureActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_dispute_detail, menu);

        // The menu layout must contain orders_submit_actionbar_item; if its action view or button
        // is missing, no listener is attached.
        View actionView = menu.findItem
                (R.id.orders_submit_actionbar_item).getActionView();
        if (actionView != null) {
            Button button = (Button) actionView.findViewById(
                    R.id.orders_action_submit_btn);
            if (button != null) {
                // disputeFragment is used here without a null check, so this depends on onCreate
                // having set it.
                button.setOnClickListener(disputeFragment.confirmClickListener);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Only turns the drawer indicator off and leaves the drawer's lock mode unchanged.
     */
    protected void configureActionBar() {
        getNavigationDrawer().setDrawerIndicatorEnabled(false);
    }
}
