/*
 * Lists pending ePrescriptions: it fetches them all with one POST search, then searches and
 * filters the held list on the device. onResume looks up the views, builds the Volley callbacks
 * and starts the request; the response stores the full list, builds the adapter on first load and
 * updates the count in the title. Search text is debounced by a one-second timer and matched
 * against patient names, while the type, physician and clinic sets from the filter screen shape
 * the next request. The filters live in a SparseArray keyed 0 to 2, read from preferences in
 * onCreate and written back in onDestroy. Back presses and navigation-drawer broadcasts log a
 * timed cancel event to analytics.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.eprescribe.adapter.EPrescriptionAdapter;
import com.ralrolix.falcon.falconphys.eprescribe.entry.CodedEntry;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescriptionResponseModel;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.PullToRefreshLayout;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Activity for listing ePrescriptions.
 */

public class EPrescribeActivity extends EPrescriptionNavigationActivity {

    /**
     * Serves as both the fragment tag and the Volley request tag, so startLoading can cancel every
     * request this screen sent.
     */
    private static final String logTag = EPrescribeActivity.class.getName();

    // views
    private TextView errorMessageText;
    private View errorMessageContainer;
    private TextView headerText;
    private LinearLayout headerLayout;
    private SearchView searchView;
    private ListView ePrescriptionListView;
    private RelativeLayout footerView;
    private PullToRefreshLayout swipeRefreshLayout;
    public MenuItem searchMenuItem;

    // for filters
    private SparseArray<HashSet<String>> filterSets;

    /**
     * Count shown in the action bar title by updateTitle; it is first set from the server total,
     * then from the adapter's row count.
     */
    private int resultCount;
    /**
     * Set to 3 by onActivityResult when the filter screen returns new filters; handleResultRefresh
     * reads it once and resets it.
     */
    private int resultCode;
    /**
     * Full result of the last successful response; searches filter this list instead of asking the
     * server again.
     */
    private ArrayList<EPrescription> allPrescriptions;

    // Pagination control
    private final int initialPosition = 0;
    private boolean isLoadingMore = false;
    /**
     * Last text from the search box; an empty or null value turns filtering off in
     * filterPrescriptions and in showResults' header.
     */
    private String searchQuery;
    /**
     * Sent with each search request; it is loaded from preferences, replaced by the filter
     * screen's result and saved again in onDestroy.
     */
    private String userId = "0";

    /**
     * Pending search delay; performSearch cancels the previous timer before it starts a new one.
     */
    private static CountDownTimer searchDebounceTimer;
    /**
     * Start of the span timed by logSearchEvent; it is reset after each cancel event and may be
     * replaced from the result of request 123.
     */
    private long startTimeMillis;
    /**
     * Registered in onResume and unregistered in onPause, so drawer broadcasts are logged only
     * while this screen is in front.
     */
    private CancelReceiver cancelReceiver;


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class ContainerFragment extends Fragment {

        /**
         * Inflates the list layout without attaching it; the fragment manager adds it to the
         * container.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_eprescribe, container, false);
        }
    }

    // Refresh the list when user drops down the listview
    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        // The pull spinner is turned off right after the request is sent; from then on,
        // startLoading's progress view shows the loading.
        @Override
        public void onRefresh() {
            startLoading();
            handleResultRefresh();
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Submit does nothing extra, since every text change already runs performSearch; returning
     * true marks both events as handled.
     */
    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            performSearch(newText);

            return true;
        }
    };

    private final View.OnTouchListener hideKeyboardOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) EPrescribeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            // Returning false lets the touch still reach the list for scrolling and item clicks
            // after the keyboard is hidden.
            return false;
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {

            if (prescriptionAdapter != null) {
                EPrescription selectedEPrescription = (EPrescription) prescriptionAdapter.getItem(index);
                if (selectedEPrescription != null) {
                    // Hands the current start time to the details screen along with the chosen
                    // row.
                    openPrescriptionDetails(selectedEPrescription, startTimeMillis);
                }
            }
        }
    };


    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            // Position just past the last visible row; for example, rows 10 to 17 visible gives 10
            // + 8 = 18.
            final int currentPos = firstVisibleItem + visibleItemCount;

            // With no prescriptions at all, the empty message is shown again on every scroll
            // callback and nothing else is checked.
            if (totalPrescriptionsCount == 0) {
                showMessage(getString(R.string.no_ePrescriptions_string));
                return;
            }

            // True only when the last adapter row is on screen and the bottom edge of the last
            // child meets the list's bottom, that is, when the list is scrolled fully down.
            boolean scrolledToLast = prescriptionAdapter != null && currentPos == prescriptionAdapter.getCount()
                    && view.getChildCount() > 0
                    && view.getChildAt(view.getChildCount() - 1).getBottom() == view.getHeight();

            if (currentPos < totalPrescriptionsCount && prescriptionAdapter != null) {
                if (scrolledToLast && !isLoadingMore) {
                    // no further page is requested here
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a configuration change the fragment manager restores the fragment itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ContainerFragment fragment = new ContainerFragment();
            getFragmentManager().beginTransaction().add(R.id.container, fragment, logTag).commit();
        }

        // Filters must be in place here, before the first request in onResume reads filterSets.
        loadFilters();

        startTimeMillis = System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    private void loadFilters() {
        // Index 0 holds request types, 1 physicians and 2 clinics; requestPrescriptions and the
        // filter screen extras use the same mapping.
        filterSets = new SparseArray<HashSet<String>>();
        HashSet<String> defaultSet = new HashSet<String>();
        // "-1" is the default for all three sets; requestPrescriptions reads it as no clinic
        // restriction, all request types and the MyPatients scope.
        defaultSet.add("-1");
        HashSet<String> filterType;
        HashSet<String> filterClinic;
        HashSet<String> filterPhysician;

        filterType = (HashSet<String>) app.getPrefs().getStringSet("FILTER_TYPE",
                defaultSet);
        filterClinic = (HashSet<String>) app.getPrefs().getStringSet("FILTER_CLINIC",
                defaultSet);
        filterPhysician = (HashSet<String>) app.getPrefs().getStringSet("FILTER_PHYS",
                defaultSet);

        filterSets.put(0, filterType);
        filterSets.put(1, filterPhysician);
        filterSets.put(2, filterClinic);
        userId = app.getPrefs().getString("ID_APPLICATION_USER", "0");

    }


    @Override
    public void onPause() {
        super.onPause();

        // cancelReceiver is null only before the first onResume.
        if (cancelReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logs a cancel event when a navigation drawer item is selected
        cancelReceiver = new CancelReceiver();
        IntentFilter filters = new IntentFilter("com,ralrolix.falcon.falconphys.action.NAV_DRAWER_ITEM_SELECTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelReceiver, filters);

        // Views are looked up here rather than in onCreate because the fragment committed there
        // has not inflated its layout yet.
        setContainer((RelativeLayout) findViewById(R.id.ePrescription_list_container));
        setProgress((RelativeLayout) findViewById(R.id.progress_bar_container));

        swipeRefreshLayout = (PullToRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        errorMessageContainer = findViewById(R.id.error_message_container);
        errorMessageText = (TextView) errorMessageContainer.findViewById(R.id.warning_error_message);
        headerText = (TextView) this.findViewById(R.id.tv_header);
        headerLayout = (LinearLayout) findViewById(R.id.tvHeaderLayout);

        ePrescriptionListView = (ListView) getContainer().findViewById(R.id.ePrescriptionListView);

        // The callbacks must exist before handleResultRefresh builds the request, which takes
        // errorCallback and requestCallback when it is constructed.
        createResponseListeners();
        startLoading();

        // An active search stays open across a resume; with no query the action view is collapsed
        // and the header hidden.
        if (TextUtils.isEmpty(searchQuery)) {
            collapseSearch();
        }
        handleResultRefresh();
    }

    private void handleResultRefresh() {

        // An accepted filter result (3) shows the loading state again and is reset, so a later
        // resume does not repeat it.
        if (resultCode == 3) {
            startLoading();
            resultCode = Activity.RESULT_CANCELED;
        }

        // loadPage returns false when RequestHelper.executeIfConnected does not send the request;
        // the list is then hidden and the generic error is shown in its place.
        if (!loadPage(0)) {
            getContainer().setVisibility(View.GONE);
            showProgress(false);
            errorMessageText.setText(getString(R.string.error_message_string));
            errorMessageContainer.setVisibility(View.VISIBLE);
        }
    }


    private void collapseSearch() {
        // Before the options menu is created there is no item to collapse, so nothing changes.
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
            headerLayout.setVisibility(View.GONE);
        }
    }

    private void createResponseListeners() {
        requestCallback = new Response.Listener<EPrescriptionResponseModel>() {
            @Override
            public void onResponse(EPrescriptionResponseModel response) {
                // Responses that arrive after the activity is gone are dropped, so no views are
                // touched.
                if (!isActivityAlive()) {
                    return;
                }

                // The server total is stored before the error check, so the title count is updated
                // even when the search fails.
                totalPrescriptionsCount = response.getResultCount();
                setResultCount(totalPrescriptionsCount);

                if (response.getError() == null) {

                    if (totalPrescriptionsCount > 0 && ePrescriptionListView != null) {

                        prescriptionList.clear();
                        ePrescriptionListView.setVisibility(View.VISIBLE);
                        ePrescriptionListView.removeFooterView(footerView);
                        setSearchEnabled(true);

                        // The unfiltered list is kept so later searches can filter locally.
                        setAllPrescriptions((ArrayList<EPrescription>) response.getePrescriptionList());

                        // The first load builds the adapter through displayPrescriptions; later
                        // refreshes reuse it and add the filtered rows to prescriptionList.
                        if (prescriptionAdapter == null) { // Instantiate the adapter the first time
                            displayPrescriptions(filterPrescriptions(response.getePrescriptionList()));
                        } else {

                            // Filtered rows are added only while the adapter reports fewer rows
                            // than the server total.
                            if (prescriptionAdapter.getCount() < totalPrescriptionsCount) {
                                prescriptionList.addAll(filterPrescriptions(response.getePrescriptionList()));
                            }
                        }

                        prescriptionAdapter.notifyDataSetChanged();
                        // After this the title shows the rows actually held rather than the server
                        // total.
                        resultCount = prescriptionAdapter.getCount();
                        showProgress(false);

                    } else {
                        // A zero total hides the list and disables search, since there is nothing
                        // to filter.
                        showMessage(getString(R.string.no_ePrescriptions_string));
                        setSearchEnabled(false);
                        showProgress(false);
                    }
                } else {

                    // Only the debug log depends on the message; the user always sees the generic
                    // response error.
                    if (response != null && response.getError() != null && response.getError().getMessage() != null) {
                        AppLog.debug(logTag, response.getError().getMessage());
                    }

                    errorMessageText.setText(getString(R.string.error_response_string));
                    errorMessageContainer.setVisibility(View.VISIBLE);
                    isLoadingMore = false;
                    setSearchEnabled(false);
                    showProgress(false);
                }

                updateTitle();
            }
        };

        // Network or parsing failures hide the list and show the response error; the request is
        // not retried here.
        errorCallback = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if (!isActivityAlive()) {
                    return;
                }

                errorMessageText = (TextView) errorMessageContainer.findViewById(R.id.warning_error_message);
                AppLog.debug(logTag, ErrorMessages.getVolleyErrorMessage(error, getApplicationContext()));
                errorMessageText.setText(getString(R.string.error_response_string));
                errorMessageContainer.setVisibility(View.VISIBLE);

                if (ePrescriptionListView != null) {
                    ePrescriptionListView.setVisibility(View.GONE);
                    ePrescriptionListView.removeFooterView(footerView);
                }

                showProgress(false);
                isLoadingMore = false;
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_eprescribe_list, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // Prevent expanding search view while progress is shown
                return !isProgressVisible();
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                return true;
            }
        });

        // With setIconifiedByDefault(false), the field is already expanded inside the action view,
        // so expanding the item shows a text box at once.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.action_search));

        configureSearchView(searchMenuItem);
        return true;
    }

    private void configureSearchView(MenuItem searchItem) {

        // Collapse-action-view lets the item fold back to an icon, which collapseSearch relies on.
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(
                    getComponentName());

            searchView.setSearchableInfo(info);
        }
    }

    /**
     * Runs on every text change: an empty query restores the full list, a single character only
     * shows a hint, and two or more schedule a filter one second later.
     */
    private void performSearch(final String query) {

        errorMessageContainer.setVisibility(View.GONE);
        searchQuery = query;

        if (searchDebounceTimer != null) {
            searchDebounceTimer.cancel();
        }

        // Clearing the box needs no delay, because with an empty searchQuery filterPrescriptions
        // returns the whole stored list.
        if (query.length() == 0) {
            if (prescriptionList != null && prescriptionAdapter != null) {
                showResults(getString(R.string.no_patients_found), filterPrescriptions(getAllPrescriptions()));
            }

            return;
        }

        // With a single character the list is hidden and the hint header is shown instead of
        // filtering.
        if (query.length() < 2) {
            showProgress(false);
            setHeaderText(getString(R.string.patient_search_message));
            ePrescriptionListView.setVisibility(View.GONE);
            return;
        }

        showProgress(true);

        // Wait for 1 second before filtering the list while the user is typing.
        searchDebounceTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // Runs only when no newer keystroke has cancelled the timer; typing "jo" then "joh"
            // within a second filters only for "joh", since the filter reads the latest
            // searchQuery.
            @Override
            public void onFinish() {
                setHeaderText(getString(R.string.string_formatter_search_patient, query));
                showResults(getString(R.string.no_patients_found), filterPrescriptions(getAllPrescriptions()));
            }
        };
        searchDebounceTimer.start();
    }

    /**
     * Builds a new adapter over the given rows each time, sets the header from searchQuery and
     * refreshes the title count; a null list changes nothing.
     */
    private void showResults(String emptyMessage, ArrayList<EPrescription> prescriptions) {

        if (prescriptions == null) {
            return;
        }

        prescriptionAdapter = new EPrescriptionAdapter(getApplicationContext(),
                R.layout.eprescribe_list_row, prescriptions);

        if (prescriptionAdapter.getCount() == 0) {
            showMessage(emptyMessage);
            headerLayout.setVisibility(View.GONE);

        } else {

            setDisplayedPrescriptions(prescriptions);
            ePrescriptionListView.setAdapter(prescriptionAdapter);
            ePrescriptionListView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(searchQuery)) {
                setHeaderText(getString(R.string.string_formatter_search_patient, searchQuery));

            } else {
                headerLayout.setVisibility(View.GONE);
            }

        }

        resultCount = prescriptionAdapter.getCount();
        updateTitle();

        // Search stays enabled while the field is open, so the user can still edit a query that
        // matched nothing.
        if (prescriptions.size() == 0) {
            if (searchView.isIconified()) {
                setSearchEnabled(false);
            }
        } else {
            setSearchEnabled(true);
        }

        showProgress(false);
    }

    /**
     * Does nothing beyond creating prescriptionList until onResume has found the list view.
     */
    private void startLoading() {

        if (prescriptionList == null) {
            prescriptionList = new ArrayList<EPrescription>();
        }

        if (ePrescriptionListView != null) {

            createFooterView();

            if (errorMessageContainer != null) {
                errorMessageContainer.setVisibility(View.GONE);
            }

            ePrescriptionListView.setVisibility(View.VISIBLE);

            // Cancels requests still in flight under this screen's tag, so a late response cannot
            // overwrite the result of the new one.
            RequestQueues.cancelAll(logTag);

            showProgress(true);

            // Search stays disabled until a response arrives; the success path turns it back on.
            setSearchEnabled(false);

        }
    }

    /**
     * The page number goes out as the start position; every call in this class passes 0.
     */
    private boolean loadPage(int pageNumber) {

        errorMessageContainer.setVisibility(View.GONE);

        return requestPrescriptions(pageNumber, 0);


    }


    /**
     * With an empty query it returns the stored full list itself and ignores the argument;
     * otherwise it returns a new list of the rows whose patient name contains the query.
     */
    public ArrayList<EPrescription> filterPrescriptions(List<EPrescription> prescriptions) {

        ArrayList<EPrescription> result = allPrescriptions;

        if (!TextUtils.isEmpty(searchQuery)) {
            result = new ArrayList<EPrescription>();

            for (EPrescription prescription : prescriptions) {
                // match the query against the patient's full name
                if (matchesSearch(prescription, 0)) {
                    result.add(prescription);
                }
            }
        }

        return result;
    }

    private boolean matchesSearch(EPrescription prescription, int searchField) {
        boolean isMatching = false;
        // First and last names are joined with a space, so a query such as "n l" matches "Ann
        // Lee".
        String fullName = prescription.getPatientFirstName() + " " + prescription.getPatientLastName();


        switch (searchField) {
            case 0: // patient name

                // Both sides are lower-cased with the device locale, so the match ignores case:
                // "LEE" matches "Ann Lee".
                isMatching = fullName.
                        toLowerCase(Locale.getDefault()).
                        contains(searchQuery.toLowerCase(Locale.getDefault()));
                break;

        }
        return isMatching;
    }

    /**
     * An empty or null list shows the message but still goes on to install the adapter and
     * listeners.
     */
    private void displayPrescriptions(ArrayList<EPrescription> prescriptions) {

        if (prescriptions == null || prescriptions.size() == 0) {

            showMessage(getString(R.string.no_ePrescriptions_string));
        }

        if (ePrescriptionListView != null) {

            // The footer is added before setAdapter and removed again in attachListListeners.
            ePrescriptionListView.addFooterView(footerView, null, false);

            prescriptionList = prescriptions;
            prescriptionAdapter = new EPrescriptionAdapter(getApplicationContext(),
                    R.layout.eprescribe_list_row, prescriptionList);

            ePrescriptionListView.setAdapter(prescriptionAdapter);
            attachListListeners();
            getCurrentFocus();
            showProgress(false);

        }
    }



    private void attachListListeners() {

        if (ePrescriptionListView != null) {
            // The scroll listener goes on the pull-to-refresh layout, not directly on the list.
            swipeRefreshLayout.setOnScrollListener(scrollListener);
            ePrescriptionListView.setOnItemClickListener(itemClickListener);
            ePrescriptionListView.removeFooterView(footerView);
            ePrescriptionListView.setOnTouchListener(hideKeyboardOnTouch);
        }
    }

    /**
     * The null checks let this run before onResume has found the views.
     */
    private void showMessage(String message) {

        if (ePrescriptionListView != null) {
            ePrescriptionListView.setVisibility(View.GONE);
        }

        if (errorMessageText != null) {
            errorMessageText.setText(message);
        }

        if (errorMessageContainer != null) {
            errorMessageContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Inflated against the list for its layout params but not attached; startLoading makes a fresh
     * one on each load.
     */
    private void createFooterView() {

        footerView = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.falcon_app_patient_list_footer,
                        ePrescriptionListView,
                        false);
    }

    private void setResultCount(int resultCount) {
        this.resultCount = resultCount;
        updateTitle();
    }

    /**
     * Appends the count in brackets with no space; for example, a count of 12 adds "(12)" right
     * after the title string.
     */
    private void updateTitle() {

        if (getActionBar() != null && getResources() != null) {
            getActionBar().setTitle(new StringBuilder("").
                    append(getResources().getString(R.string.title_activity_ePrescription))
                    .append("(").append(resultCount).append(")"));
        }
    }

    public void setDisplayedPrescriptions(ArrayList<EPrescription> prescriptionList) {
        this.prescriptionList = prescriptionList;
    }

    private void setHeaderText(String text) {

        headerText.setText(text);
        headerLayout.setVisibility(View.VISIBLE);

    }


    /**
     * Detaching the query listener as well as disabling the item stops text changes from starting
     * searches while loading.
     */
    private void setSearchEnabled(boolean isEnabled) {
        if (searchMenuItem != null) {
            searchMenuItem.setEnabled(isEnabled);

            if (isEnabled) {
                searchView.setOnQueryTextListener(queryTextListener);
            } else {
                searchView.setOnQueryTextListener(null);
            }
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {

            // Sends the three current filter sets to the filter screen under request code 2;
            // onActivityResult takes them back.
            case R.id.ePrescribe_filter:
                Intent intent = new Intent(this, EPrescribeFilterActivity.class);
                intent.putExtra("FILTER_TYPE", filterSets.get(0));
                intent.putExtra("FILTER_PHYS", filterSets.get(1));
                intent.putExtra("FILTER_CLINIC", filterSets.get(2));
                startActivityForResult(intent, 2);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnValues) {

        super.onActivityResult(requestCode, resultCode, returnValues);

        // Only result code 3 from request 2 replaces the filters and user id, and other results
        // keep the current ones. Because onActivityResult runs before onResume, the next
        // handleResultRefresh already uses the new filters.
        if (requestCode == 2 && resultCode == 3) {
            filterSets.put(0, (HashSet<String>) returnValues.getSerializableExtra("FILTER_TYPE"));
            filterSets.put(1, (HashSet<String>) returnValues.getSerializableExtra("FILTER_PHYS"));
            filterSets.put(2, (HashSet<String>) returnValues.getSerializableExtra("FILTER_CLINIC"));
            userId = returnValues.getStringExtra("ID_APPLICATION_USER");
            this.resultCode = resultCode;
        }

        // For request 123 the returned start time continues the timed span, defaulting to now;
        // result codes 234 and 345 open the prescription sent back as nextERx.
        if (requestCode == 123 && returnValues != null) {
            startTimeMillis = returnValues.getLongExtra("ePrescribeApproveDenyDurationStart", System.currentTimeMillis());
            if (resultCode == 234 || resultCode == 345) {
                openPrescriptionDetails((EPrescription) returnValues.getSerializableExtra("nextERx"), startTimeMillis);
            }
        }

    }

    private ArrayList<EPrescription> getAllPrescriptions() {
        return allPrescriptions;
    }

    public void setAllPrescriptions(ArrayList<EPrescription> allPrescriptions) {
        this.allPrescriptions = allPrescriptions;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logSearchEvent("Cancel", 0, "NA");
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Sends an ePrescribe analytics event built from the time elapsed since startTimeMillis and
     * the given command details.
     */
    private void logSearchEvent(String commandType,int primaryCommandCount, String secondaryCommand) {
        CodedEntry codedEntry = new CodedEntry(TextViewUtils.secondsSince(startTimeMillis), commandType, primaryCommandCount, secondaryCommand);
        MixpanelTracker.getInstance(this).track("ePrescribe", AnalyticsEvents.codedEntryProperties(codedEntry));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each set is saved under the same key that loadFilters reads, so the next onCreate
        // restores the filters.
        app.getPrefsEditor().putStringSet("FILTER_TYPE", filterSets.get(0)).apply();
        app.getPrefsEditor().putStringSet("FILTER_PHYS", filterSets.get(1)).apply();
        app.getPrefsEditor().putStringSet("FILTER_CLINIC", filterSets.get(2)).apply();
        app.getPrefsEditor().putString("ID_APPLICATION_USER", userId).apply();
    }


    /**
     * EPrescription search command here.
     *
     * @param start          start position
     * @param searchType     search type
     * @return request status
     */
    private boolean requestPrescriptions(int start, int searchType) {
        // The search type (always 0) goes out as the pageSize: 0 asks for every pending prescription,
        // which this list needs, since it requests no further page and searches what it holds.
        OrderSearchParams orderSearchParams = new OrderSearchParams("", getString(R.string.eprescribe_entity_type),
                getString(R.string.eprescribe_search_name), searchType, start, true, true);

        // Null clinic ids mean no clinic restriction; any set without "-1" is sent as its list of
        // ids.
        String[] clinicIds = null;
        if (!filterSets.get(2).contains("-1")) {
            HashSet<String> filterClinicHashSet = filterSets.get(2);
            clinicIds = filterClinicHashSet.toArray(new String[filterClinicHashSet.size()]);
        }

        String physId;
        String scopeOfSearch;

        // The set's toString without brackets gives the id list: {"-1"} becomes "-1", {"17"}
        // becomes "17", and several ids come out joined by ", " in hash order.
        physId = filterSets.get(1).toString().replace("[", "").replace("]", "");

        // "-1" searches MyPatients and "-2" searches PatientsICover, both with id "0"; any other
        // value searches PatientsICover for the given ids.
        if ("-1".equalsIgnoreCase(physId)) {
            scopeOfSearch = "MyPatients";
            physId = "0";
        } else if ("-2".equalsIgnoreCase(physId)) {
            scopeOfSearch = "PatientsICover";
            physId = "0";
        } else {

            scopeOfSearch = "PatientsICover";
        }

        String filterCodeType = filterSets.get(0).toString().replace("[", "").replace("]", "");
        String[] requestFilterType = null;

        // "-1" sends every request type code, and "6" and "5" send one code each; any other value,
        // such as several types at once, leaves the filter null.
        if ("-1".equalsIgnoreCase(filterCodeType)) {
            requestFilterType = OrderConstants.RequestTypeCodes.codes;
        } else if ("6".equalsIgnoreCase(filterCodeType)) {
            requestFilterType = new String[]{OrderConstants.RequestTypeCodes.codes[4]};
        } else if ("5".equalsIgnoreCase(filterCodeType)) {
            requestFilterType = new String[]{OrderConstants.RequestTypeCodes.codes[5]};
        }

        // The request carries the callbacks built in createResponseListeners and this screen's tag
        // for cancellation.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().searchUrl(),
                RequestJsonBuilder.getInstance().buildPrescriptionSearch(orderSearchParams, clinicIds, requestFilterType,
                        scopeOfSearch, physId, userId), errorCallback,
                requestCallback, logTag);

        request.setMapperClass(EPrescriptionResponseModel.class);
        // The timeout is 50 seconds.
        request.setTimeoutMs(50000);

        return RequestHelper.executeIfConnected(this, request);
    }

    /**
     * When the navigation drawer broadcast arrives, this logs the same cancel event as a back
     * press and restarts the timer.
     */
    private class CancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            logSearchEvent("Cancel", 0, "NA");
            startTimeMillis = System.currentTimeMillis();
        }
    }
}
