/*
 * Hosts the paged order list and measures how long order signing takes. onCreate records a signing
 * start time and adds an OrdersPagerFragment, tagged with the class name so it can be found again
 * after recreation. Each onResume registers a local broadcast receiver and wires swipe-to-refresh.
 * Then, if the network is up, it posts a search request whose result count sizes the pager;
 * otherwise it shows an error banner. The response listeners update the pager, the banner and
 * analytics, and check that the fragment is alive before touching views. Back with an empty back
 * stack logs a cancelled signing and the share of pages visited, then finishes.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.model.ICDJustifications;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.orders.model.OrderCountResponseModel;
import com.ralrolix.falcon.falconphys.orders.pager.OrderListFragment;
import com.ralrolix.falcon.falconphys.orders.pager.OrdersPagerFragment;
import com.ralrolix.falcon.falconphys.orders.signing.SigningEvent;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OrdersActivity extends FLCNBaseActivity {
    /**
     * The simple class name serves as the fragment tag, the back-stack name and the request tag,
     * so cancelAll(tag) drops this activity's pending requests.
     */
    private final String tag = OrdersActivity.class.getSimpleName();

    /**
     * Public so other code can reach the pager; it stays null until showOrdersFragment or the tag
     * lookup in onCreate sets it.
     */
    public OrdersPagerFragment ordersFragment;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Wall-clock milliseconds when signing timing began. It is reset in onCreate and after a
     * successful result for request code 333 or 444.
     */
    private long signingStartTime;
    /**
     * Number of pages, derived in logLoadedPages at 20 results per page; it stays 0 until a
     * response is logged, and logCloseOrders then reports 0 percent.
     */
    private double pageCount;
    /**
     * Total order count from the last error-free response, also used to derive pageCount.
     */
    private int resultCount;
    private FLCNApplication app;
    private TextView errorMessageView;
    private View errorContainer;
    /**
     * Created anew on every resume and unregistered on pause, so at most one is registered while
     * the activity is resumed.
     */
    private CancelReceiver cancelReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Start signing duration
        setSigningStart(System.currentTimeMillis());
        app = FLCNApplication.getInstance();

        // On a fresh start the fragment is added. On recreation the fragment manager has already
        // restored it, so it is found by tag rather than added a second time.
        if (savedInstanceState == null) {
            showOrdersFragment();
        } else {
            this.ordersFragment = (OrdersPagerFragment) getSupportFragmentManager().findFragmentByTag(tag);
            if (this.ordersFragment != null && this.ordersFragment.pagerAdapter != null && this.ordersFragment.pagerAdapter.currentFragment != null) {
                // Selection mode is restored only when the pager and its current page exist;
                // Bundle.getBoolean gives false when the key was never saved.
                this.ordersFragment.setSelectionMode(savedInstanceState.getBoolean("isListSelectionModeEnabled"));
            }
        }
    }

    private void showOrdersFragment() {
        // The null guard keeps the fragment from being added twice, since onResume calls this
        // method as well.
        if (ordersFragment == null) {
            ordersFragment = new OrdersPagerFragment();
            getSupportFragmentManager().beginTransaction().addToBackStack(tag).add(R.id.container, ordersFragment, tag).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        cancelReceiver = new CancelReceiver();

        // For every broadcast with this action, CancelReceiver logs a Cancel signing event while
        // the activity is resumed.
        IntentFilter filter = new IntentFilter("com,ralrolix.falcon.falconphys.action.NAV_DRAWER_ITEM_SELECTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, filter);

        // Ensures a fragment exists even when onCreate found none by tag after recreation.
        showOrdersFragment();

        setContainer((RelativeLayout) findViewById(R.id.orders_list_container));
        setProgress((RelativeLayout) findViewById(R.id.progress_bar_container));

        //configure the swipe refresh layout
        this.refreshLayout = (SwipeRefreshLayout) (findViewById(R.id.swipeRefreshLayout));
        this.refreshLayout.setColorSchemeResources(R.color.landing_foreground_progress_bar);
        this.refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(this, R.color.landing_background_progress_bar));
        this.refreshLayout.setOnRefreshListener(refreshListener);

        this.errorContainer = findViewById(R.id.error_message_container);
        this.errorMessageView = (TextView) errorContainer.findViewById(R.id.warning_error_message);
        // The banner starts hidden on each resume; later paths show it with the right message.
        this.errorContainer.setVisibility(View.GONE);

        // Offline, the list is hidden and a generic error is shown, and no count request is sent
        // until the next resume or refresh.
        if(!NetworkUtils.isNetworkAvailable()){
            NetworkUtils.showNoNetworkDialog(getApplicationContext(), getFragmentManager());
            getContainer().setVisibility(View.GONE);
            this.errorMessageView.setText(getString(R.string.error_message_string));
            this.errorContainer.setVisibility(View.VISIBLE);
        }else{
            this.loadOrderCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (cancelReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.orders_activity_bar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // State is saved only when the pager's current page exists; otherwise the bundle carries
        // neither key and restore falls back to false.
        if (this.ordersFragment != null && this.ordersFragment.pagerAdapter != null){
            OrderListFragment order = this.ordersFragment.pagerAdapter.currentFragment;
            if (order != null) {
                savedInstanceState.putBoolean("isListSelectionModeEnabled", order.isSelectionModeEnabled());
                savedInstanceState.putInt("pageIndex", this.ordersFragment.pagerAdapter.currentFragment.pageIndex);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (this.ordersFragment != null && this.ordersFragment.pagerAdapter != null && this.ordersFragment.pagerAdapter.currentFragment != null) {
                this.ordersFragment.setSelectionMode(savedInstanceState.getBoolean("isListSelectionModeEnabled"));
            }
        }
    }

    public void loadOrderCount( ) {
        // Builds a paged search body for the order entity type; the listener reads only the total
        // result count from the response.
        OrderSearchParams params = new OrderSearchParams("", getString(R.string.orders_entity_type), getString(R.string.orders_search_name),20, 0, false, false);
        JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.POST,
                FLCNApplication.getInstance().getServerConfig().searchUrl(),
                RequestJsonBuilder.getInstance().buildPagedRequest(params),
                this.orderCountErrorListener,
                this.orderCountListener,
                tag);
        request.setMapperClass(OrderCountResponseModel.class);
        // Registers ICDJustifications.Root as a Gson type adapter for its own type before the
        // response is mapped to OrderCountResponseModel.
        request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
            @Override
            public void configure(com.google.gson.GsonBuilder gsonBuilder) {
                gsonBuilder.registerTypeAdapter(ICDJustifications.Root.class, new ICDJustifications.Root());
            }
        });
        // The request gets a 50 second timeout.
        request.setTimeoutMs(50000);

        // Progress is shown and the banner hidden only when the request was actually sent; when it
        // is not sent, the screen keeps its current state.
        if(RequestHelper.executeIfConnected(this, request)) {
            this.showProgress(true);
            this.errorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the options menu and re-fetches the count; the progress display comes from
     * loadOrderCount.
     */
    public void refresh() {
        this.invalidateOptionsMenu();
        this.loadOrderCount();
    }

    @Override
    public void onBackPressed() {
        // Pending requests tagged with this activity are cancelled before either leaving or
        // popping, so no late response lands during the exit.
        RequestQueues.cancelAll(tag);
        // With an empty back stack, the cancel and close analytics are logged and the
        // visited-pages key is removed before the activity finishes.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            logSigningEvent("Cancel", 0);
            logCloseOrders();
            app.getPrefsEditor().remove("Order Pages Visited");
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        }
    }

    private final Response.ErrorListener orderCountErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Responses that arrive after the fragment is gone are ignored, so no view is touched
            // after teardown.
            if (isFragmentAlive(ordersFragment)) {
                showProgress(false);
                errorMessageView = (TextView) errorContainer.findViewById(R.id.warning_error_message);
                errorMessageView.setText(ErrorMessages.getErrorMessage(OrdersActivity.this, error));
                // The message comes from ErrorMessages, derived from the Volley error.
                errorContainer.setVisibility(View.VISIBLE);

                AppLog.error(tag, "Error loading order count", error);
            }
        }
    };

    private final Response.Listener orderCountListener = new Response.Listener<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse response) {
            if (isFragmentAlive(ordersFragment)) {

                showProgress(false);

                // A response without an error is handled by count: a positive count shows the
                // list, and zero shows the no-orders message.
                if (response.getError() == null) {
                    resultCount = response.getResultCount();
                    if(resultCount > 0){
                        getContainer().setVisibility(View.VISIBLE);

                        if (isFragmentAlive(ordersFragment) && ordersFragment.pagerAdapter != null) {
                            ordersFragment.pagerAdapter.setOrderCount(resultCount);
                            ordersFragment.pagerAdapter.notifyDataSetChanged();
                            // A stored index of 0 means the first page, so no jump happens. An
                            // index at or past the page count is reset to 0, so a stored 5 with 3
                            // pages calls showPage(0, 2).
                            int index = app.getPrefs().getInt(getResources().getString(R.string.previous_order_page_index), 0);
                            if(index != 0) {
                                index = (index >= ordersFragment.pagerAdapter.getCount()) ? 0 : index;
                                ordersFragment.showPage(index, ordersFragment.pagerAdapter.getCount() - 1);
                            }
                        }

                        // Swipe-to-refresh is turned off once orders are shown.
                        refreshLayout.setEnabled(false);
                    }else{
                        // A zero count empties the pager before the list is hidden and the
                        // no-orders message is shown.
                        ordersFragment.pagerAdapter.setOrderCount(0);
                        ordersFragment.pagerAdapter.notifyDataSetChanged();
                        // The fade-in that showProgress started would show the emptied pager again.
                        getContainer().animate().cancel();
                        getContainer().setVisibility(View.GONE);
                        errorMessageView.setText(OrdersActivity.this.getString(R.string.no_orders_found));
                        errorContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A response carrying an error hides the list, shows the no-info message and
                    // logs the error text at debug level when there is one.
                    getContainer().setVisibility(View.GONE);

                    errorMessageView.setText(OrdersActivity.this.getString(R.string.no_info_string));
                    errorContainer.setVisibility(View.VISIBLE);

                    if (response.getError() != null && response.getError().getMessage() != null) {
                        AppLog.debug(tag, response.getError().getMessage());
                    }
                }

                // Runs for every response handled while the fragment is alive, with or without an
                // error, so pageCount reflects the latest count.
                logLoadedPages();
            }
        }
    };

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is cleared right away; loading feedback comes from showProgress inside
            // loadOrderCount.
            refresh();
            refreshLayout.setRefreshing(false);
        }
    };

    public void setSigningStart(long l) {
        this.signingStartTime = l;
        // The start time is also stored in the activity's intent extras under
        // OrderSigningDurationStart.
        getIntent().putExtra("OrderSigningDurationStart", l);
    }

    private void logSigningEvent(String eventName, int numberOfOrders) {
        //record the time it took from start of order signing to end
        double signingDuration = TextViewUtils.roundToDecimals(((double) (System.currentTimeMillis() - this.signingStartTime)) / 1000, 2);
        SigningEvent event = new SigningEvent(signingDuration, eventName, numberOfOrders);
        MixpanelTracker.getInstance(this).track("Order Signing", AnalyticsEvents.signingProperties(event));
    }

    private class CancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            logSigningEvent("Cancel", 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The timer restarts only for RESULT_OK with request code 333 or 444; other results leave
        // the start time unchanged.
        if (resultCode == Activity.RESULT_OK && (requestCode == 333 || requestCode == 444)) {
            setSigningStart(System.currentTimeMillis());
        }
    }

    private void logLoadedPages() {
        // For example 45 results give ceil(2.25) = 3 pages, and 0 results give 0.
        pageCount = Math.ceil(resultCount / 20.0d);
        MixpanelTracker.getInstance(this).track("Load orders", AnalyticsEvents.orderPageProperties((int) pageCount));
        // Stores the saved page index plus one as the visited count; a stored index of 2 writes 3.
        int pageVisit = app.getPrefs().getInt(getResources().getString(R.string.previous_order_page_index), 0);
        app.getPrefs().edit().putInt("Order Pages Visited", pageVisit + 1).commit();
    }

    private void logCloseOrders(){
        // With no pages known, 0 percent is reported, which also avoids dividing by zero.
        if(pageCount <= 0){
            MixpanelTracker.getInstance(this).track("Close orders", AnalyticsEvents.pageVisitProperties(0.0));
        }else {
            int pageVisit = app.getPrefs().getInt("Order Pages Visited", 0);
            // For example, 2 visited pages out of 3 give 66.666...; HALF_UP at two places makes it
            // 66.67.
            Double d = (pageVisit / pageCount) * 100;
            Double percent = BigDecimal.valueOf(new Double(d).doubleValue()).setScale(2, RoundingMode.HALF_UP).doubleValue();
            MixpanelTracker.getInstance(this).track("Close orders", AnalyticsEvents.pageVisitProperties(percent.doubleValue()));
        }
    }
}
