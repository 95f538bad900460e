/*
 * Builds the home screen: the doctor's name, a patient search card and a list of task options
 * (ePrescribe, orders, invoices) whose enabled state and counts are filled in by network requests.
 * onCreateView decides which options exist from the current user, and onResume's refreshAll sends
 * the count requests again each time the fragment comes to the front. The orders and invoice
 * counts come from HEAD requests whose X-Total-Count header is read in parseNetworkResponse, while
 * the ePrescribe count and the invoice categories are parsed from JSON bodies. Invoice counting is
 * chained: the categories response supplies the Incomplete value, and refreshInvoiceCount then
 * sends it as the status of the count request. Tapping an option opens the matching activity and
 * logs the seconds spent here since onStart.
 */
package com.ralrolix.falcon.falconphys.login.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.analytics.TimedAction;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribeActivity;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;
import com.ralrolix.falcon.falconphys.login.LandingOptionAdapter;
import com.ralrolix.falcon.falconphys.login.UserRoleChecker;
import com.ralrolix.falcon.falconphys.model.EprescriptionCountResponseModel;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.KeyValuePairResponseModel;
import com.ralrolix.falcon.falconphys.model.KeyValuePairResponseModel.KeyValuePair;
import com.ralrolix.falcon.falconphys.model.viewmodel.LandingOption;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.orders.OrdersActivity;
import com.ralrolix.falcon.falconphys.patients.activity.PatientActivity;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.TypefaceManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * The landing page fragment.
 */
public class LandingFragment extends Fragment {

    /**
     * Passed as the last argument of each JsonEntityRequest built in this fragment.
     */
    private static final String LOG_TAG = LandingFragment.class.getName();
    /**
     * Set in onCreateView; refreshAll and refreshInvoiceCount read it later, so they depend on the
     * view having been created first.
     */
    private FLCNUser user;
    /**
     * Created in setupLandingOptions only when at least one option is listed; the response
     * listeners and onOptionLoaded redraw the list through it.
     */
    private LandingOptionAdapter optionAdapter;
    /**
     * Each option stays null unless setupLandingOptions added it to the list; the click listener
     * matches the tapped row against these fields by reference.
     */
    private LandingOption ordersOption;
    private LandingOption eprescribeOption;
    private LandingOption invoiceOption;
    /**
     * Filled from the categories response and handed to the invoice screen as an extra; until it
     * has entries, tapping the invoice option requests the categories again instead of navigating.
     */
    private ArrayList<KeyValuePair> invoiceCategories;
    /**
     * Value of the category labelled Incomplete, matched ignoring case, and used as the status of
     * the invoice count request; if no category matches, it keeps whatever value it had before.
     */
    private String incompleteCount;
    private SwipeRefreshLayout swipeRefresh;
    private NavDrawerReceiver navDrawerReceiver;
    /**
     * Reset in each onStart; trackLandingPageTime measures elapsed time from here.
     */
    private long startTime;
    /**
     * Stops fetchInvoiceCategories from sending twice. Only refreshAll and a tap on an invoice
     * option without categories clear it; the response listeners never do.
     */
    private boolean invoicesRequested;
    /**
     * Set when the user taps the invoice option before its categories have loaded; only then does
     * a failed categories request show a toast.
     */
    private boolean invoicesLoadPending;
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Each row view carries its LandingOption as its tag, so the tapped option is read
            // from the view rather than looked up by position.
            final LandingOption item = (LandingOption) view.getTag();
            Intent intent = null;

            // Disabled options ignore taps, for example orders or ePrescribe with a zero count, or
            // the invoice option while its categories are still loading.
            if (item != null && item.isEnabled()) {
                if (item == ordersOption) {
                    trackLandingPageTime("Orders");
                    trackModuleUsage("Orders");
                    intent = new Intent(getActivity().getApplicationContext(), OrdersActivity.class);
                    // Orders clears any activities above an existing orders instance and is logged
                    // as module usage as well as time on page.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (item == eprescribeOption) {
                    trackLandingPageTime("ePrescribe");
                    trackModuleUsage("ePrescribe");
                    intent = new Intent(getActivity().getApplicationContext(), EPrescribeActivity.class);
                    // ePrescribe is only brought to the front if it is already running in the
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } else if (item == invoiceOption) {
                    // Navigating needs the categories list; without it the tap starts a new
                    // categories request instead.
                    if (invoiceCategories != null && invoiceCategories.size() > 0) {
                        trackLandingPageTime("Invoice & Attestations");
                        intent = new Intent(getActivity(), InvoiceAttestationHomePageActivity.class);
                        // The count currently shown on the option is sent along with the
                        // categories.
                        intent.putExtra("INVOICE_CATEGORIES", invoiceCategories);
                        intent.putExtra("INVOICE_COUNT", invoiceOption.getCount());
                    } else {
                        // Disabled while the request runs so repeated taps do not stack; the
                        // response listener re-enables it through onOptionLoaded and the error
                        // listener through setEnabled.
                        invoiceOption.setEnabled(false);
                        invoicesLoadPending = true;
                        // Cleared so the duplicate check in fetchInvoiceCategories lets this retry
                        // through.
                        invoicesRequested = false;
                        fetchInvoiceCategories();
                    }
                }
            }

            // intent stays null on the invoice retry path and for disabled or unmatched rows, so
            // nothing is started then.
            if (intent != null) {
                startActivity(intent);
            }
        }
    };
    private final Response.Listener<KeyValuePairResponseModel> invoiceResponseListener = new Response.Listener<KeyValuePairResponseModel>() {

        @Override
        public void onResponse(KeyValuePairResponseModel response) {
            // Volley can deliver the result after the activity has closed or the fragment has been
            // detached; these checks drop the result in those cases.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                // Created here when absent, without being added to the adapter's list, so the
                // loaded state can still be recorded.
                if (invoiceOption == null) {
                    invoiceOption = new LandingOption(getString(R.string.invoice_and_attestation));
                }
                // The option is marked loaded and enabled before the body is checked, so even a
                // response that carries an error re-enables it.
                onOptionLoaded(invoiceOption);
                if (response != null && response.getError() == null) {
                    invoiceCategories = response.getKeyValuePairs();
                    // Every category is scanned and the last one labelled Incomplete wins. For
                    // example, pairs (Complete, 5) and (Incomplete, 12) leave incompleteCount as
                    // "12".
                    for (KeyValuePair invoiceCategory : invoiceCategories) {
                        if ("Incomplete".equalsIgnoreCase(invoiceCategory.getLabel())) {
                            incompleteCount = invoiceCategory.getValue();
                        }
                    }
                    // Chains the second request: the count for the Incomplete status, read from
                    // the response headers.
                    refreshInvoiceCount();
                }
            }
        }
    };
    private final Response.ErrorListener invoiceErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                if (invoiceOption == null) {
                    invoiceOption = new LandingOption(getString(R.string.invoice_and_attestation));
                }
                // Re-enabled on failure so that a tap can retry the categories request through the
                // click listener.
                invoiceOption.setEnabled(true);
                // The toast appears only when the user asked for invoices by tapping; failures
                // during a background refresh stay silent.
                if (invoicesLoadPending) {
                    Toast.makeText(getActivity(),
                            getString(R.string.message_unsuccessful_operation_alert_dialog), Toast.LENGTH_LONG).show();
                }
                if (invoiceOption != null) {
                    onOptionLoaded(invoiceOption);
                }
            }
        }
    };
    private final Response.ErrorListener ordersErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                // On failure the option is enabled with its count hidden, so it stays tappable.
                if (ordersOption != null) {
                    onOptionLoaded(ordersOption);
                }
            }
        }
    };
    /**
     * Counts arrive in the X-Total-Count header. onHeaders is called from the parse override in
     * fetchOrdersCount and updates the option; onResponse only redraws the list.
     */
    private final BaseEntityRequest.HeaderAwareListener ordersCountListener = new BaseEntityRequest.HeaderAwareListener() {


        @Override
        public void onResponse(Object response) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                optionAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHeaders(Map headers) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                if (ordersOption != null) {
                    // Loading ends whenever headers arrive, whether or not they carry a count.
                    ordersOption.setLoading(false);
                    ordersOption.setShowCount(false);
                    int patientCount = 0;
                    // A missing header leaves the count hidden and the enabled state untouched. A
                    // blank or non-digit value counts as 0 and disables the option. For example,
                    // "37" shows 37 and enables it, while "" shows 0 and disables it.
                    if (headers.containsKey("X-Total-Count")) {
                        String countValue = (String) headers.get("X-Total-Count");
                        if (!TextViewUtils.isBlank(countValue)) {
                            if (TextUtils.isDigitsOnly(countValue)) {
                                patientCount = Integer.parseInt(countValue);
                            }
                        }

                        ordersOption.setShowCount(true);
                        ordersOption.setCount(patientCount);
                        ordersOption.setEnabled(patientCount > 0);
                    }
                }
            }
        }
    };
    private final Response.ErrorListener invoiceCountErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError response) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }

                // Same fallback as the orders error: the option is enabled and no count is shown.
                if (invoiceOption != null) {
                    onOptionLoaded(invoiceOption);
                }
            }
        }
    };
    private final BaseEntityRequest.HeaderAwareListener invoiceCountListener = new BaseEntityRequest.HeaderAwareListener() {

        @Override
        public void onResponse(Object response) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                optionAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onHeaders(Map headers) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                if (invoiceOption != null) {
                    invoiceOption.setLoading(false);
                    invoiceOption.setShowCount(false);
                    int invoiceCount = 0;
                    // Unlike the orders count, this count leaves the enabled state alone.
                    // onOptionLoaded in the categories response already enabled the option, so a
                    // count of 0 still allows navigation.
                    if (headers.containsKey("X-Total-Count")) {
                        String countValue = (String) headers.get("X-Total-Count");
                        if (!TextViewUtils.isBlank(countValue)) {
                            invoiceCount = Integer.parseInt(countValue);
                        }

                        invoiceOption.setShowCount(true);
                        invoiceOption.setCount(invoiceCount);
                    }
                }
            }
        }
    };
    private final Response.ErrorListener eprescribeErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                if (eprescribeOption != null) {
                    onOptionLoaded(eprescribeOption);
                }
            }
        }
    };
    private final Response.Listener<EprescriptionCountResponseModel> eprescribeCountListener = new Response.Listener<EprescriptionCountResponseModel>() {

        @Override
        public void onResponse(EprescriptionCountResponseModel countResponse) {

            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!isAdded()) {
                    return;
                }
                if (eprescribeOption != null) {
                    eprescribeOption.setLoading(false);
                    eprescribeOption.setShowCount(false);
                    // When the body carries an error, the count stays hidden and the enabled state
                    // is unchanged; otherwise a count of 0 disables the option.
                    if (countResponse.getError() == null) {
                        eprescribeOption.setShowCount(true);
                        eprescribeOption.setCount(countResponse.getCount());
                        eprescribeOption.setEnabled(countResponse.getCount() > 0);
                    }
                    // The redraw happens here because this request has no separate header step.
                    optionAdapter.notifyDataSetChanged();
                }
            }
        }

    };
    private final View.OnClickListener patientSearchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Like the invoice path, this logs only time on page; orders and ePrescribe are the
            // only options that also call trackModuleUsage.
            trackLandingPageTime("Patient Search");
            final Intent searchIntent = new Intent(getActivity().getApplicationContext(), PatientActivity.class);
            searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            searchIntent.putExtra("info_source", "Search");
            searchIntent.putExtra("patient_list_source", "Search from Home screen");
            // The extras ask the patient screen to open with its search view expanded and record
            // where the search came from.
            searchIntent.putExtra("expand_search_view", true);

            startActivity(searchIntent);
            // Passing 0 for both animation resources turns off the transition animation.
            getActivity().overridePendingTransition(0, 0);
        }
    };
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // refreshAll only sends requests, and each option shows its own loading state, so the
            // swipe spinner is hidden at once rather than after the responses arrive.
            LandingFragment.this.refreshAll();
            swipeRefresh.setRefreshing(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The user's role decides whether the invoice option exists and whether categories are
        // requested.
        user = FLCNUser.getInstance();
        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) inflater.inflate(
                R.layout.fragment_landing, container, false);

        swipeLayout.setOnRefreshListener(refreshListener);
        swipeLayout.setColorSchemeResources(R.color.landing_foreground_progress_bar);

        swipeLayout.setProgressBackgroundColorSchemeColor(android.support.v4.content.ContextCompat.getColor(getActivity(),
                R.color.landing_background_progress_bar));

        // Kept so that refreshListener can stop the spinner.
        this.swipeRefresh = swipeLayout;
        applyTextScaling(swipeLayout);
        bindDoctorName(swipeLayout);
        // Must run before the categories fetch below, because fetchInvoiceCategories sets the
        // loading state only on an invoiceOption that already exists.
        setupLandingOptions(swipeLayout);

        // Skipped when categories from an earlier load are still held.
        if (user.isMDRole() && (invoiceCategories == null || invoiceCategories.size() <= 0)) {
            fetchInvoiceCategories();
        }

        final View searchButton = swipeLayout.findViewById(R.id.card_search);
        searchButton.setOnClickListener(patientSearchClickListener);

        return swipeLayout;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarted on every onStart, so time is measured from the latest return to this screen,
        // not from when the fragment was first created.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are requested again on every resume, so coming back from a module shows fresh
        // numbers.
        refreshAll();
        // A new receiver is registered on each resume and unregistered in onPause, which keeps
        // registrations paired.
        navDrawerReceiver = new NavDrawerReceiver();
        final IntentFilter navFilter = new IntentFilter("com,ralrolix.falcon.falconphys.action.NAV_DRAWER_ITEM_SELECTED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(navDrawerReceiver, navFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (navDrawerReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(navDrawerReceiver);
        }
    }

    /**
     * Bind the doctor name.
     */
    private void bindDoctorName(View layout) {
        // Physicians get the doctor name format and every other user gets the NP format; both are
        // filled with first and last name.
        FLCNUser user = FLCNUser.getInstance();
        TextView doctorNameView = (TextView) layout.findViewById(R.id.doctor_name);

        if (user.isUserPhysician()) {
            doctorNameView.setText(getString(R.string.name_doctor, user.getFirstName(), user.getLastName()));
        } else {
            doctorNameView.setText(getString(R.string.name_np, user.getFirstName(), user.getLastName()));
        }
    }

    /**
     * Setup the landing page options.
     *
     * @param fragmentRoot the fragment layout.
     */
    private void setupLandingOptions(View fragmentRoot) {
        final FLCNUser user = FLCNUser.getInstance();
        final ArrayList<LandingOption> landingItems = new ArrayList<>();

        // ePrescribe and orders need an Active Directory id. The ePrescribe label comes from the
        // preferences, and a missing or empty label leaves that option out.
        if (!TextViewUtils.isBlank(user.getActiveDirectoryId())) {
            final SharedPreferences prefs = FLCNApplication.getInstance().getPrefs();
            final String nameOfApp = prefs.getString("C_MEDCHECK_UI_LABEL", null);
            if (!TextUtils.isEmpty(nameOfApp)) {
                eprescribeOption = new LandingOption(nameOfApp);
                landingItems.add(eprescribeOption);
            }
            // Orders is further limited to physicians.
            if (user.isUserPhysician()) {
                ordersOption = new LandingOption(getString(R.string.orders));
                landingItems.add(ordersOption);
            }
        }

        // Invoice option only for MDs
        if (this.user.isMDRole()) {
            invoiceOption = new LandingOption(getString(R.string.invoice_and_attestation));
            // Starts disabled and loading; it becomes usable only when the categories response or
            // error arrives.
            invoiceOption.setLoading(true);
            invoiceOption.setEnabled(false);
            landingItems.add(invoiceOption);
        }

        // With no options, the task label and list keep the visibility set in the layout, the
        // adapter stays null and the logo keeps its default margins.
        if (landingItems.size() > 0) {
            final View tasksLabel = fragmentRoot.findViewById(R.id.label_tasks);
            tasksLabel.setVisibility(View.VISIBLE);
            final ListView list = (ListView) fragmentRoot.findViewById(android.R.id.list);
            list.setVisibility(View.VISIBLE);

            // Rows appear in the order they were added: ePrescribe, then orders, then invoices.
            optionAdapter = new LandingOptionAdapter(getActivity(), landingItems);
            list.setAdapter(optionAdapter);
            list.setOnItemClickListener(itemClickListener);

            applyLogoMargins(fragmentRoot, landingItems.size());
        }
    }

    /**
     * Apply the custom typefaces to the doctor name, search text, and tasks label.
     *
     * @param fragmentRoot the fragment root view.
     */
    private void applyTextScaling(View fragmentRoot) {
        final TypefaceManager manager = TypefaceManager.getInstance();
        manager.applyTypeface((TextView) fragmentRoot.findViewById(R.id.doctor_name), 2);
        manager.applyTypeface((TextView) fragmentRoot.findViewById(R.id.search_text), 2);
        final TextView label = (TextView) fragmentRoot.findViewById(R.id.label_tasks);
        manager.applyTypefaceWithStyle(label, 2, 1);
    }

    /**
     * Apply the margins around the logo depending on how many options there are.
     */
    private void applyLogoMargins(View fragmentRoot, int numTasks) {
        final View logoView = fragmentRoot.findViewById(R.id.logo_falcon);
        final Resources resources = getResources();
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();

        // One option uses the one-item dimension for both the top and bottom margins, and two or
        // three options use the multiple-items dimension. setupLandingOptions calls this only with
        // a non-empty list.
        switch (numTasks) {
            case 0:
                // use default margins
                break;
            case 1:
                // getDimension returns pixels as a float, and the cast truncates it, so 24.75
                // becomes 24.
                int marginTopBottom = (int) resources.getDimension(R.dimen.margin_top_bottom_landing_logo_one_item);
                layoutParams.topMargin = layoutParams.bottomMargin = marginTopBottom;
                break;
            default:
                marginTopBottom = (int) resources.getDimension(R.dimen.margin_top_bottom_landing_logo_multiple_items);
                layoutParams.topMargin = layoutParams.bottomMargin = marginTopBottom;
                break;
        }
    }

    /**
     * Refresh all task data.
     */
    private void refreshAll() {
        // Cleared first so the categories request below is sent on every refresh, even if an
        // earlier one is still outstanding.
        invoicesRequested = false;
        // if retry needed, this will re fetch the user role information.
        if (FLCNUser.getInstance().isRetryNeeded()) {
            retryLogin();
        }
        // Invoice categories only for MDs
        if (user.isMDRole()) {
            fetchInvoiceCategories();
        }
        // The invoice count is not refreshed here directly; it follows from the categories
        // response.
        refreshOrdersCount();
        refreshEprescribeCount();
        // The adapter is null when no options were listed.
        if (optionAdapter != null) {
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refresh the orders task data.
     */
    private void refreshOrdersCount() {
        if (ordersOption != null) {
            // Set before sending: the count's headers are read on the network thread and may
            // arrive before fetchOrdersCount returns.
            ordersOption.setLoading(true);
            ordersOption.setShowCount(true);
            boolean pendingTask = fetchOrdersCount();
            // A false result means nothing is awaited, so the loading state set above is undone
            // straight away.
            if (!pendingTask) {
                ordersOption.setLoading(false);
                ordersOption.setShowCount(false);
            }
        }
    }

    /**
     * Refresh the eprescribe task data.
     */
    private void refreshEprescribeCount() {
        if (eprescribeOption != null) {
            // Setting the state after sending is fine here: this response reaches its listener on
            // the main thread, which cannot run until this method returns. The header-based counts
            // are instead updated from the parse step.
            boolean pendingTask = fetchEprescribeCount();
            eprescribeOption.setLoading(pendingTask);
            eprescribeOption.setShowCount(pendingTask);
        }
    }

    /**
     * Refresh invoice count
     */
    private void refreshInvoiceCount() {
        // Invoice count only for MDs
        if (user.isMDRole()) {
            // Skipped until the categories response has set incompleteCount, so on the first load
            // the count request comes only through invoiceResponseListener.
            if (invoiceOption != null && !TextUtils.isEmpty(incompleteCount)) {
                // Set before sending, as for the orders count.
                invoiceOption.setLoading(true);
                invoiceOption.setShowCount(true);
                // incompleteCount becomes the status in the category list URL.
                boolean pendingTask = fetchInvoiceCount(incompleteCount);
                if (!pendingTask) {
                    invoiceOption.setLoading(false);
                    invoiceOption.setShowCount(false);
                }
            }
        }
    }

    /**
     * Fetch the pending orders count.
     */
    private boolean fetchOrdersCount() {
        final String url = FLCNApplication.getInstance().getServerConfig().pendingOrdersCountUrl();
        // HEAD request; only the response headers are read
        final JsonEntityRequest request = new JsonEntityRequest(Request.Method.HEAD, url, null, ordersErrorListener, ordersCountListener, LOG_TAG) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // The headers are handed over at the parse step because the success result carries
                // no body; the null parsed value is why onResponse has nothing to read.
                ordersCountListener.onHeaders(response.headers);
                // Cache headers are still parsed so that Volley can apply its cache rules to the
                // HEAD response.
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // All three count requests set this same timeout; the categories request keeps the
        // default.
        request.setTimeoutMs(50000);
        return RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Fetch the pending eprescribe count.
     */
    private boolean fetchEprescribeCount() {
        final String url = FLCNApplication.getInstance().getServerConfig().pendingPrescriptionCountUrl();
        final JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, url, null, eprescribeErrorListener, eprescribeCountListener, LOG_TAG);
        // The body is mapped to the count model, whose getCount and getError values the listener
        // reads.
        request.setMapperClass(EprescriptionCountResponseModel.class);
        request.setTimeoutMs(50000);
        return RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Fetch the invoice categories.
     */
    private void fetchInvoiceCategories() {
        // Duplicate check; see invoicesRequested for what clears it.
        if (invoicesRequested) {
            return;
        }
        invoicesRequested = true;
        final String url = FLCNApplication.getInstance().getServerConfig().invoiceCategoriesUrl();
        final JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, url, null, invoiceErrorListener,
                invoiceResponseListener, LOG_TAG);
        request.setMapperClass(KeyValuePairResponseModel.class);

        // The response model is built through its own deserializer rather than by default field
        // mapping.
        request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {

            @Override
            public void configure(com.google.gson.GsonBuilder builder) {
                builder.registerTypeAdapter(KeyValuePairResponseModel.class, new KeyValuePairResponseModel.KeyValuePairDeserializer());
            }
        });
        boolean pendingTask = RequestHelper.executeIfConnected(getActivity(), request);

        // Only the loading flag is changed here; the enabled state is left to the listeners and
        // the click handler.
        if (invoiceOption != null) {
            invoiceOption.setLoading(pendingTask);
        }
    }

    /**
     * Fetch the invoice summary count.
     *
     * @param status The status type
     * @return success result's boolean value.
     */
    private boolean fetchInvoiceCount(String status) {
        final String url = FLCNApplication.getInstance().getServerConfig().invoiceCategoryListUrl(status);
        // HEAD request; only the response headers are read
        final JsonEntityRequest request = new JsonEntityRequest(Request.Method.HEAD, url, null, invoiceCountErrorListener, invoiceCountListener, LOG_TAG) {

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                invoiceCountListener.onHeaders(response.headers);
                return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        request.setTimeoutMs(50000);
        return RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Handle the fact that an option has finished loading (whether successfully or not).
     *
     * @param option the option that has loaded.
     */
    private void onOptionLoaded(LandingOption option) {
        // Called on both success and failure. It always enables the option and hides the count, so
        // any count has to be set afterwards, as the invoice count listener does.
        option.setLoading(false);
        option.setShowCount(false);
        option.setEnabled(true);
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Logs the time spent on the landing page before clicking through to a specific bucket.
     *
     * @param action A string indicating where the user went from home page.
     */
    private void trackLandingPageTime(String action) {

        // For example, 83217 ms since onStart gives 83.217 seconds, rounded to two decimals as
        // 83.22.
        final long endTime = System.currentTimeMillis();
        final long elapsedMillis = endTime - startTime;
        double time = elapsedMillis / 1000.0;
        /*-----Round time in seconds upto 2 decimal places -----*/
        time = TextViewUtils.roundToDecimals(time, 2);
        final TimedAction timedAction = new TimedAction(time, action);

        // record the number of seconds it took the user to perform the action
        MixpanelTracker.getInstance(getActivity()).track("Landing Home Page",
                AnalyticsEvents.timedActionProperties(timedAction));
    }

    /**
     * Logs the usage of a particular module when user clicks on module name button on landing page.
     *
     * @param module A string indicating name of the module user has clicked on.
     */
    private void trackModuleUsage(final String module) {
        // record the name of the module the user has clicked on
        MixpanelTracker.getInstance(getActivity()).track("Module Usage",
                AnalyticsEvents.moduleProperties(module));
    }

    /**
     * Refetch the user role information.
     */
    private void retryLogin() {

        // A new checker is built on the current activity for each call.
        final UserRoleChecker userRoleChecker = new UserRoleChecker(getActivity());
        userRoleChecker.fetchUserRole();
    }

    /**
     * A BroadcastReceiver to be notified whenever user selects an item
     * in app's navigation drawer.
     */
    private class NavDrawerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Drawer selections are logged as time on page, with the selected item's string as the
            // action; intents without that extra are ignored.
            if (intent.hasExtra("drawer_item_selected")) {
                final String item = intent.getStringExtra("drawer_item_selected");
                LandingFragment.this.trackLandingPageTime(item);
            }
        }
    }

}
