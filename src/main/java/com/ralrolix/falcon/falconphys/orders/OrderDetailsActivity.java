/*
 * Shows one order's details together with a header for the patient it belongs to. It reads the
 * order id, type and status and the patient fields from the launching intent, and hosts an
 * OrderDetailsFragment. When loadOrderDetails is called, it posts a request built from those
 * values; the callbacks either hand the returned entity to the fragment or hide the progress and
 * scroll views and show a warning. The callbacks use views that are looked up in onResume. The
 * static helpers write values into matching rows of two view trees, a details tree and a phrase
 * tree. Pressing back cancels every request tagged with logTag.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.orders.model.OrderDetailsResponseModel;
import com.ralrolix.falcon.falconphys.orders.pager.OrderDetailsFragment;
import com.ralrolix.falcon.falconphys.patients.detail.ClinicalStudyFragment;
import com.ralrolix.falcon.falconphys.patients.detail.OrderClinicalStudyFragment;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Container activity for Order details fragment
 *
 */
public class OrderDetailsActivity extends FLCNBaseNavigationActivity {

    /**
     * Tags the details request in loadOrderDetails, so onBackPressed can cancel it through
     * RequestQueues.cancelAll.
     */
    private final String logTag = OrderDetailsActivity.class.getSimpleName();

    /**
     * The three state views are looked up in onResume and stay null until then, so the callbacks
     * that toggle them depend on onResume having run first.
     */
    private View scrollViewLayout;
    private View progressBarContainer;
    private View errorMessageContainer;

    /**
     * This is the tag that hasFragment checks and that replaceFragment stores the clinical study
     * fragment under, so a second tap on the header finds it and adds nothing.
     */
    private final String clinicalStudyFragmentTag =
            ClinicalStudyFragment.class.getSimpleName();

    /**
     * Either created or found again by tag in onCreate; the callbacks and the sign and dispute
     * click handlers all go through this reference.
     */
    private OrderDetailsFragment orderDetailsFragment;

    /**
     * Handles three outcomes of a successful request: an entity is sent to the fragment, a
     * response with no error and no entity shows the no-info warning, and an error or null
     * response shows the same warning.
     */
    private final Response.Listener<OrderDetailsResponseModel> detailsCallback
            = new Response.Listener<OrderDetailsResponseModel>() {
        @Override
        public void onResponse(OrderDetailsResponseModel response) {
            // Any response that arrives when isFragmentAlive returns false for the fragment is
            // dropped without touching the views.
            if (isFragmentAlive(orderDetailsFragment)) {
                if (response != null && response.getError() == null) {
                    if (response.getEntity() != null) {
                        OrderDetails entity = response.getEntity();
                        // The fragment stores the entity before it is told to show it, and this
                        // branch hides no views itself.
                        orderDetailsFragment.setOrderDetails(entity);
                        orderDetailsFragment.showOrderDetails();
                    } else {
                        TextViewUtils.hideView(progressBarContainer);
                        TextViewUtils.setWarningMessage(errorMessageContainer,
                                getString(R.string.no_info_string));
                        TextViewUtils.hideView(scrollViewLayout);
                    }
                } else {
                    TextViewUtils.hideView(progressBarContainer);
                    TextViewUtils.hideView(scrollViewLayout);
                    TextViewUtils.setWarningMessage(errorMessageContainer,
                            getString(R.string.no_info_string));
                    // Only a non-null error message gets logged; a null response still shows the
                    // warning but logs nothing.
                    if (response != null && response.getError() != null &&
                            response.getError().getMessage() != null) {
                        AppLog.error(logTag, response.getError().getMessage(), null);
                    }
                }
            }
        }
    };

    /**
     * A transport failure shows a toast built by ErrorMessages and then leaves the screen in the
     * same warning state as an error response.
     */
    private final Response.ErrorListener errorCallback = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (isFragmentAlive(orderDetailsFragment)) {
                String errorMessage = ErrorMessages
                        .getVolleyErrorMessage(volleyError, getApplicationContext());
                Toast.makeText(getApplicationContext(),
                        errorMessage, Toast.LENGTH_LONG).show();
                TextViewUtils.hideView(progressBarContainer);
                TextViewUtils.hideView(scrollViewLayout);
                TextViewUtils.setWarningMessage(errorMessageContainer,
                        getString(R.string.no_info_string));
            }
        }
    };

    /**
     * Copied from the intent extras in onCreate and sent unchanged in the request body that
     * loadOrderDetails builds.
     */
    private int orderType;
    private String orderId;
    private String orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, or this bundle is null. A missing idOrderType
        // reads as 0, and a missing id or status reads as null.
        Bundle bundle = getIntent().getExtras();
        orderType = bundle.getInt("idOrderType");
        orderId = bundle.getString("idOrder");
        orderStatus = bundle.getString("idOrderStatus");
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        addPatientHeader();
        // Only a fresh start builds the fragment; a recreated activity finds it again by its tag.
        // The fragment is given just the order type; the id and status stay here for
        // loadOrderDetails.
        if (savedInstanceState == null) {
            orderDetailsFragment = new OrderDetailsFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("idOrderType", orderType);
            orderDetailsFragment.setArguments(bundle1);
            replaceFragment(orderDetailsFragment,
                    "orderDetailsFragment", false);
        } else {
            orderDetailsFragment = (OrderDetailsFragment) getSupportFragmentManager()
                    .findFragmentByTag("orderDetailsFragment");
        }
    }

    /**
     * Swaps whatever is in R.id.container for newFragment under fragmentTag. With addToBackStack
     * set, the back button pops the swap and restores the previous fragment.
     */
    private void replaceFragment(android.support.v4.app.Fragment newFragment, String fragmentTag,
                                 boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!addToBackStack) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, newFragment, fragmentTag)
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .addToBackStack(fragmentTag)
                    .replace(R.id.container, newFragment, fragmentTag)
                    .commit();
        }
    }

    /**
     * Reports whether a fragment with this tag is attached to the support fragment manager.
     */
    private boolean hasFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        configureActionBar();
        // The state views are looked up again on each resume, so they are null until the first
        // onResume.
        scrollViewLayout = findViewById(R.id.scroll_view_layout);
        progressBarContainer = findViewById(R.id.progress_bar_container);
        errorMessageContainer = findViewById(R.id.error_message_container);
    }

    /**
     * Inflates a patient row into the header container and fills its fields from the intent
     * extras. For a study patient, it also makes the whole row a tap target that opens the
     * clinical study list.
     */
    private void addPatientHeader() {
        LinearLayout linearLayout =
                (LinearLayout) findViewById(R.id.headerContainer);
        linearLayout.setVisibility(View.VISIBLE);
        View view = getLayoutInflater()
                .inflate(R.layout.patients_list_row, linearLayout, false);
        if (view != null) {
            TextViewUtils.setTextOrHide((TextView) view.findViewById(R.id.patientName),
                    getIntent().getStringExtra("patientName"));
            TextViewUtils.setTextOrHide((TextView) view.findViewById(R.id.pBirthday),
                    getIntent().getStringExtra("patientDob"));
            TextViewUtils.setTextOrHide((TextView) view.findViewById(R.id.pAgeGen),
                    getIntent().getStringExtra("patientAgeGender"));
            TextViewUtils.setTextOrHide((TextView) view.findViewById(R.id.pId),
                    getIntent().getStringExtra("patientId"));
            TextViewUtils.setTextOrHide((TextView) view.findViewById(R.id.pClinicName),
                    getIntent().getStringExtra("dialysisCenter"));
            // The isStudyPatient extra defaults to false, so without it the clinical study marker
            // and the click handler are not set up.
            if (getIntent().getBooleanExtra("isStudyPatient", false)) {
                View clinicalStudyView = view.findViewById(R.id.clinicalStudy);
                TextViewUtils.showView(clinicalStudyView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps while the study fragment is already attached do nothing,
                        // so no duplicate entries pile up on the back stack.
                        if (!hasFragment(clinicalStudyFragmentTag)) {
                            OrderClinicalStudyFragment clinicalStudyFragment =
                                    new OrderClinicalStudyFragment();
                            Bundle bundle = new Bundle();
                            // The clinicalStudyList extra is passed along as it is; the fragment
                            // receives whatever list the intent carried, or null.
                            bundle.
                                    putParcelableArrayList("clinicalStudyList",
                                            getIntent().
                                                    getParcelableArrayListExtra
                                                            ("clinicalStudyList"));
                            clinicalStudyFragment.setArguments(bundle);
                            replaceFragment(clinicalStudyFragment,
                                    clinicalStudyFragmentTag, true);
                        }
                    }
                });
            }
            // Clearing the container first means calling this again replaces the header instead of
            // stacking a second row.
            linearLayout.removeAllViews();
            linearLayout.addView(view);
        }
    }

    protected void configureActionBar() {
        // With the drawer indicator off, the home button acts as up, and onOptionsItemSelected
        // turns it into a back press.
        getNavigationDrawer().setDrawerIndicatorEnabled(false);
        // 1 = drawer locked closed
        getDrawerLayout().setDrawerLockMode(1);
    }

    /**
     * Sends a POST to the server's order details URL. The body comes from RequestJsonBuilder,
     * using the order details entity type plus orderId, orderType and orderStatus. Results go to
     * detailsCallback or errorCallback, and the request is tagged with logTag so it can be
     * cancelled.
     */
    public void loadOrderDetails() {
        OrderSearchParams orderSearchParams = new OrderSearchParams(
                getString(R.string.order_details_entity_type));
        JsonEntityRequest entityRequest = new JsonEntityRequest(
                Request.Method.POST, FLCNApplication.getInstance().getServerConfig()
                .orderDetailsUrl(), RequestJsonBuilder.getInstance()
                .buildOrderStatusRequest(orderSearchParams, orderId,
                        orderType, orderStatus), errorCallback, detailsCallback, logTag);
        // Tells the request to map the JSON reply to OrderDetailsResponseModel, the type that
        // detailsCallback receives.
        entityRequest.setMapperClass(OrderDetailsResponseModel.class);
        // RequestHelper.executeIfConnected decides whether the request is sent, based on
        // connectivity.
        RequestHelper.executeIfConnected(this, entityRequest);
    }

    /**
     * This handler and onClickSign forward button clicks to the fragment, so orderDetailsFragment
     * must be set before either is called.
     */
    public void onClickDispute(View v) {
        orderDetailsFragment.onClickDispute();
    }

    public void onClickSign(View v) {
        orderDetailsFragment.onClickSign();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_details_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Home is handled as back, so it also cancels any pending details request.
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
     * Uses the same three ids in both view trees, filling the details tree with valueDetails and
     * the phrase tree with valuePhrase.
     */
    public static void setDetailRows(View viewDetails, View viewPhrase, int id, int separatorId,
                                     int textViewId, String valueDetails, String valuePhrase) {
        TextViewUtils.showRowWithText
                ((TableRow) viewDetails.findViewById(id), viewDetails.findViewById(separatorId), (TextView) viewDetails.findViewById(textViewId), valueDetails);
        TextViewUtils.showRowWithText
                ((TableRow) viewPhrase.findViewById(id), viewPhrase.findViewById(separatorId), (TextView) viewPhrase.findViewById(textViewId), valuePhrase);
    }

    /**
     * Like setDetailRows, but both rows are formatted with the same footer.
     */
    public static void setDetailRowsWithFooter(View viewDetails, View viewPhrase, int id, int separatorId,
                                               int textViewId, String valueDetails, String valuePhrase, String footer) {
        TextViewUtils.showRowWithFormattedText
                ((TableRow) viewDetails.findViewById(id), viewDetails.findViewById(separatorId), (TextView) viewDetails.findViewById(textViewId), valueDetails, footer);
        TextViewUtils.showRowWithFormattedText
                ((TableRow) viewPhrase.findViewById(id), viewPhrase.findViewById(separatorId), (TextView) viewPhrase.findViewById(textViewId), valuePhrase, footer);
    }

    /**
     * Like setDetailRowsWithFooter, but each tree gets its own footer.
     */
    public static void setDetailRowsWithFooters(View viewDetails, View viewPhrase, int id, int separatorId,
                                                int textViewId, String valueDetails, String valuePhrase, String footerDetails,
                                                String footerPhrase) {
        TextViewUtils.showRowWithFormattedText
                ((TableRow) viewDetails.findViewById(id), viewDetails.findViewById(separatorId), (TextView) viewDetails.findViewById(textViewId), valueDetails, footerDetails);
        TextViewUtils.showRowWithFormattedText
                ((TableRow) viewPhrase.findViewById(id), viewPhrase.findViewById(separatorId), (TextView) viewPhrase.findViewById(textViewId), valuePhrase, footerPhrase);
    }

    /**
     * Each tree uses its own row, separator and text ids, and footerDetails formats both rows.
     */
    public static void setSplitRows(View viewDetails, View viewPhrase, int id_lab, int id_rx,
                                    int separatorId_lab, int separatorId_rx, int textViewId_lab, int textViewId_rx,
                                    String valueDetails, String valuePhrase, String footerDetails) {
        TextViewUtils.showRowWithFormattedText
                ((TableRow) viewDetails.findViewById(id_lab), viewDetails.findViewById(separatorId_lab), (TextView) viewDetails.findViewById(textViewId_lab), valueDetails, footerDetails);
        TextViewUtils.showRowWithFormattedText
                ((TableRow) viewPhrase.findViewById(id_rx), viewPhrase.findViewById(separatorId_rx), (TextView) viewPhrase.findViewById(textViewId_rx), valuePhrase, footerDetails);
    }

    /**
     * Fills a single row in a single view tree, with no footer.
     */
    public static void setRow(View view, int id, int separatorId, int textViewId,
                              String value) {
        TextViewUtils.showRowWithText
                ((TableRow) view.findViewById(id), view.findViewById(separatorId), (TextView) view.findViewById(textViewId), value);
    }

    /**
     * Fills a single row in one view tree, formatting the value with a footer.
     */
    public static void setRowWithSuffix(View view, int id, int separatorId, int textViewId,
                                        String value, String footer) {
        TextViewUtils.showRowWithFormattedText
                ((TableRow) view.findViewById(id), view.findViewById(separatorId), (TextView) view.findViewById(textViewId), value, footer);
    }

    /**
     * viewName chooses which date row to fill in both trees. Each date goes through
     * OrderFormatter.formatDate first, and a name with no matching case leaves every row
     * untouched.
     */
    public static void bindDateRow(String viewName, View viewDetails, View viewPhrase,
                                   OrderDetails details, OrderDetails detailsPhrase) {
        switch (viewName) {
            case "DateStart":
                OrderDetailsActivity.setDetailRows
                        (viewDetails, viewPhrase, R.id.order_start_date_row,
                                R.id.order_start_date_line, R.id.order_start_date,
                                OrderFormatter.formatDate(details.getDateStart()),
                                OrderFormatter.formatDate(detailsPhrase.getDateStart()));
                break;
            case "DateEnd":
                OrderDetailsActivity.setDetailRows
                        (viewDetails, viewPhrase, R.id.order_end_date_row,
                                R.id.order_end_date_line, R.id.order_end_date,
                                OrderFormatter.formatDate(details.getDateEnd()),
                                OrderFormatter.formatDate(detailsPhrase.getDateEnd()));
                break;
            case "DateDC":
                OrderDetailsActivity.setDetailRows
                        (viewDetails, viewPhrase, R.id.order_discontinue_date_row,
                                R.id.order_discontinue_date_line, R.id.order_discontinue_date,
                                OrderFormatter.formatDate(details.getDateDC()),
                                OrderFormatter.formatDate(detailsPhrase.getDateDC()));
            default:
                break;
        }
    }

    /**
     * viewName chooses the physician, source or extender row, and the raw strings are written to
     * both trees without formatting.
     */
    public static void bindPhysicianRow(String viewName, View viewDetails, View viewPhrase,
                                        OrderDetails details, OrderDetails detailsPhrase) {
        switch (viewName) {
            case "NamePhysician":
                OrderDetailsActivity.setDetailRows
                        (viewDetails, viewPhrase, R.id.order_nephrologist_row,
                                R.id.order_nephrologist_line, R.id.order_nephrologist,
                                details.getNamePhysician(), detailsPhrase.getNamePhysician());
                break;
            case "OrderSource":
                OrderDetailsActivity.setDetailRows
                        (viewDetails, viewPhrase, R.id.order_source_row,
                                R.id.order_source_line, R.id.order_source,
                                details.getOrderSource(), detailsPhrase.getOrderSource());
                break;
            case "NameExtender":
                OrderDetailsActivity.setDetailRows
                        (viewDetails, viewPhrase, R.id.order_extender_row,
                                R.id.order_extender_line, R.id.order_extender,
                                details.getNameExtender(), detailsPhrase.getNameExtender());
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel runs before the activity leaves, and Volley does not deliver responses to
        // cancelled requests, so late replies never reach the callbacks.
        RequestQueues.cancelAll(logTag);
        super.onBackPressed();
    }

    /**
     * Sets the text and shows the container in each tree; these are plain views, not table rows
     * with separators.
     */
    public static void setTextRows(View viewDetails, View viewPhrase, int containerId,
                                   int textViewId, String valueDetails, String valuePhrase) {
        TextViewUtils.setTextAndShowView(viewDetails.findViewById(containerId),
                (TextView) viewDetails.findViewById(textViewId), valueDetails);
        TextViewUtils.setTextAndShowView(viewPhrase.findViewById(containerId),
                (TextView) viewPhrase.findViewById(textViewId), valuePhrase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 444 is acted on. It passes RESULT_OK back to this
        // activity's caller and closes this screen; every other result is ignored.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 444:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
