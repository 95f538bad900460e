/*
 * Shows a patient list inside a PatientListFragment and fills it from POST search requests, first
 * with the recent-patients list and then with typed searches. Search text flows through
 * onSearchTextChanged, which waits one second before calling searchPage and requestPatients; the
 * Volley callbacks then write into the fragment. Scrolling to the end of the loaded rows requests
 * the next page at that row offset. resultCount and loadingMore are shared between the scroll,
 * response and search paths and stop duplicate page requests. Back presses and navigation-drawer
 * broadcasts record a timed cancel event with the count of distinct patients tapped.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SearchView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.patients.adapter.PatientListAdapter;
import com.ralrolix.falcon.falconphys.patients.form.FormItem;
import com.ralrolix.falcon.falconphys.patients.list.PatientListFragment;
import com.ralrolix.falcon.falconphys.patients.response.PatientListResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PatientActivity extends FLCNBaseNavigationActivity {
    /**
     * Serves as the fragment tag for restoring the list and as the tag on every request, so
     * cancelAll can drop pending searches.
     */
    private static final String logTag = PatientActivity.class.getName();
    protected PatientListFragment listFragment;
    /**
     * Static, so one pending debounce timer is shared by every instance of this activity and its
     * subclasses.
     */
    private static CountDownTimer searchDelayTimer;
    private FLCNApplication app;
    /**
     * True while a page request is in flight, so onScroll does not issue a second request for the
     * same offset.
     */
    private boolean loadingMore;
    /**
     * Forwarded to PatientInfoActivity; reset from the intent for the recent list and set to
     * "Search" once a typed search fires.
     */
    private String infoSource;

    private SearchView searchView;

    private boolean searchExpanded = false;

    /**
     * Total server-side matches reported by the last response, not the number of rows loaded;
     * onScroll compares the two to decide whether more pages exist.
     */
    private int resultCount;
    private MenuItem searchMenuItem;
    private NavDrawerReceiver navDrawerReceiver;
    private long startTime;
    private String patientListSource;
    /**
     * A set, so tapping the same patient twice counts once in the cancel event's index.
     */
    private Set<Integer> selectedPatientIds;
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Makes the tapped patient the app-wide current patient before the recent-list save
            // request is posted.
            Patient patient = listFragment.getPatient(position);
            selectedPatientIds.add(patient.getPatientID());
            app.setCurrentPatient(patient);
            // PatientInfoActivity opens only when the save request is handed off; the save's own
            // success or failure is only logged.
            if (addToRecentList(patient)) {
                Intent intent = new Intent(app.getApplicationContext(), PatientInfoActivity.class);
                intent.putExtra("info_source", infoSource);
                startActivity(intent);
            }
        }
    };
    protected final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Index just past the last visible row; when it equals the loaded row count, the user
            // has reached the end of the list.
            int lastFirst = firstVisibleItem + visibleItemCount;
            int pts = listFragment.getPatientCount();
            // Paging happens only while the server reports more matches than are loaded; e.g.
            // resultCount 30 with 30 rows loaded returns here.
            boolean firstLoad = resultCount > pts;
            if (!firstLoad) {
                return;
            }
            // Example: resultCount 75, 30 rows loaded, firstVisibleItem 20, visibleItemCount 10
            // gives 30 == 30, so the next page is requested at offset 30.
            if (lastFirst == pts && !loadingMore) {
                // Reads searchView and searchMenuItem, so the options menu must be created before
                // this listener runs. Orders are requested only while the search view is
                // collapsed.
                if (searchPage(searchView.getQuery().toString(), pts, true, !searchMenuItem.isActionViewExpanded())) {
                    loadingMore = true;
                    listFragment.addListFooter();
                }
            } else {
                // Shows the footer while more results exist but the end of the list has not been
                // reached.
                listFragment.setFooterVisible(true);
            }
        }
    };
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            InputMethodManager imm = (InputMethodManager) PatientActivity.this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            // Returns false so the touch still reaches the list for scrolling and clicks after the
            // keyboard is hidden.
            return false;
        }
    };
    protected final Response.Listener searchResponseListener = new Response.Listener<PatientListResponse>() {
        @Override
        public void onResponse(PatientListResponse response) {
            // The response can arrive after the fragment is gone; touching it then would fail.
            if (!isFragmentAlive(listFragment)) {
                return;
            }
            // Saved before branching so later onScroll calls can compare it with the loaded row
            // count.
            resultCount = response.getResultCount();
            listFragment.setLoading(false);
            // Number of results returned
            if (resultCount > 0 && resultCount < 500) {
                // The recent header is set only for a fresh load; appended pages keep the existing
                // header.
                if (isShowingRecent() && !loadingMore) {
                    listFragment.setHeaderText(getString(R.string.patients_list_header_recent));
                }
                // The first page creates the adapter through showPatients; later pages go to
                // updatePatients on the existing adapter.
                if (listFragment.getAdapter() == null) {
                    showPatients(response.getPatients());
                } else {
                    listFragment.updatePatients(response.getPatients());
                }
                // Drops the paging footer that onScroll added for this request.
                listFragment.removeListFooter();
            }
            // No results returned
            else if (resultCount == 0) {
                // Search view collapsed
                if (searchMenuItem == null || !searchMenuItem.isActionViewExpanded()) {
                    // With the search collapsed and a zero count, the recent-list message is shown
                    // and the method returns early.
                    if (isShowingRecent()) {
                        listFragment.showError(getString(R.string.no_patients_string));
                        loadingMore = false;
                        return;
                    }
                } else {
                    // Search view open but empty means the recent list came back empty. Otherwise
                    // the typed query matched nothing.
                    if (searchView.getQuery() == null || searchView.getQuery().length() == 0) {
                        if (isShowingRecent()) {
                            listFragment.showError(getString(R.string.no_patients_string));
                        } else {
                            listFragment.showError(getString(R.string.no_patients_found));
                        }
                        loadingMore = false;
                        return;
                    } else {
                        listFragment.showError(getString(R.string.no_patients_found));
                        loadingMore = false;
                        return;
                    }
                }
            } else {
                // Reached for 500 or more matches, and also for a negative count: the list is
                // hidden and the user is asked to narrow the search.
                listFragment.setListVisible(false);
                listFragment.showError(getString(R.string.error_narrow_your_search));
                loadingMore = false;
                return;
            }
            // Clears the paging guard after a successful page so the next scroll to the end can
            // load more.
            loadingMore = false;
        }
    };
    protected final Response.ErrorListener searchErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isFragmentAlive(listFragment)) {
                return;
            }
            // The readable message is only logged; the user sees a generic error string.
            String message = ErrorMessages.getVolleyErrorMessage(error, getApplicationContext());
            AppLog.info(logTag, "Error: " + message);
            listFragment.setLoading(false);
            listFragment.showError(getString(R.string.error_response_string));
            // Clears the guard so a later scroll can retry the page that failed.
            loadingMore = false;
        }
    };
    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returns true because searches run on text change, so submit has nothing left to do.
            return true;
        }

        @Override
        public boolean onQueryTextChange(final String query) {
            // Ignores typing once the fragment is detached, since onSearchTextChanged writes to
            // it.
            if (!isFragmentAlive(listFragment)) {
                return true;
            }
            onSearchTextChanged(query);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().show();
        }
        // Start of the interval that trackCancel reports in seconds.
        startTime = System.currentTimeMillis();
        selectedPatientIds = new HashSet<>();
        app = FLCNApplication.getInstance();
        loadingMore = false;
        // Only a fresh start creates the fragment and adds it under logTag. On restore, the
        // existing fragment is looked up by that tag.
        if (savedInstanceState == null) {
            listFragment = new PatientListFragment();

            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, listFragment, logTag)
                    .commit();
        } else {
            listFragment = (PatientListFragment) getFragmentManager().findFragmentByTag(logTag);
        }
        // Both extras may be null when the launching intent does not set them.
        infoSource = getIntent().getStringExtra("info_source");
        patientListSource = getIntent().getStringExtra("patient_list_source");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // receives informational broadcast from drawer to app when an item has been selected.
        navDrawerReceiver = new NavDrawerReceiver();
        // The receiver is registered here and removed in onPause, so drawer events are tracked
        // only while the activity is in the foreground.
        IntentFilter filter = new IntentFilter("com,ralrolix.falcon.falconphys.action.NAV_DRAWER_ITEM_SELECTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(navDrawerReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (navDrawerReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(navDrawerReceiver);
        }
        if (searchView != null) {
            // Detaches the query listener so collapsing below does not fire text-change searches;
            // the search click listener attaches it again.
            searchView.setOnQueryTextListener(null);
        }
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
    }

    /**
     * Reloads the list the same way as an emptied search box.
     */
    public void refresh() {
        loadRecentPatients();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_patient, menu);

        // searchMenuItem and searchView are first set here; the scroll, back and search paths use
        // them afterwards.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem
                .setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Read by onBackPressed to decide whether back clears the search instead
                        // of leaving.
                        searchExpanded = true;
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Clears the paging guard so a request that never returns cannot keep
                        // scrolling blocked.
                        loadingMore = false;
                        searchExpanded = false;
                        return true;
                    }
                });

        searchView =
                (SearchView) searchMenuItem.getActionView();

        searchView.setIconifiedByDefault(false);
        setupSearchView(searchMenuItem);

        // Expand search view if flag is set
        boolean expandSearchView = getIntent()
                .getBooleanExtra("expand_search_view", false);
        // The view is expanded only after setupSearchView, so its listeners are already attached.
        if (expandSearchView) {
            searchMenuItem.expandActionView();
        }

        searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press with an open, non-empty search clears it; the next back press
        // records a cancel and leaves.
        if (searchExpanded &&
                !TextUtils.isEmpty(searchView.getQuery())) {
            if (searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }
            searchExpanded = false;
            // If the query listener is attached, clearing the text runs onSearchTextChanged with
            // "" and reloads the recent list.
            searchView.setQuery("", true);
        } else {
            // Records the cancel before the activity finishes.
            trackCancel();
            super.onBackPressed();
        }
    }

    private void loadRecentPatients() {
        // isShowingRecent is true here, so in this class only a detached fragment stops the load.
        if (isShowingRecent() && isFragmentAlive(listFragment)) {
            if (searchPage("", 0, true, true)) {
                listFragment.setLoading(true);
            }
        }
    }

    /**
     * The offset is the number of rows already loaded; 0 means a new search, so old rows are
     * cleared first and later pages append.
     */
    protected boolean searchPage(String query, int lastVisibleItem, boolean archive,
            boolean getOrders) {
        if (lastVisibleItem == 0) {
            listFragment.clearPatients();
        }
        return requestPatients(
                query,
                lastVisibleItem,
                archive, getOrders);
    }

    protected boolean requestPatients(String searchQuery, int lastVisibleItem,
            boolean archive, boolean getOrders) {
        // The query, the entity and search names from resources, a fixed 30, the offset and both
        // flags are built into the request body.
        OrderSearchParams setPatientSearchParams =
                new OrderSearchParams(searchQuery,
                        getString(R.string.patient_entity_type),
                        getString(R.string.patient_search_name),
                        30,
                        lastVisibleItem,
                        archive,
                        getOrders);

        // method 1 = POST
        JsonEntityRequest request =
                new JsonEntityRequest(
                        Request.Method.POST,
                        FLCNApplication
                                .getInstance()
                                .getServerConfig()
                                .searchUrl(),
                        RequestJsonBuilder
                                .getInstance()
                                .buildPracticeSearch(setPatientSearchParams),
                        searchErrorListener,
                        searchResponseListener,
                        logTag);
        // Volley hands the response to searchResponseListener as a PatientListResponse through
        // this mapper class.
        request.setMapperClass(PatientListResponse.class);
        // Callers set loading or paging state only when this returns true.
        return RequestHelper.executeIfConnected(this, request);
    }

    private boolean addToRecentList(Patient patient) {
        // Builds a save request keyed by the patient's id under the recent-patient entity type.
        OrderSearchParams setRecentListParams =
                new OrderSearchParams(getString(R.string.recent_patient_entity_type),
                        patient.getId()
                );
        JsonEntityRequest request =
                new JsonEntityRequest(
                        Request.Method.POST,
                        app.getServerConfig().saveUrl(),
                        RequestJsonBuilder
                                .getInstance()
                                .buildSecondaryIdRequest(setRecentListParams),
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppLog.error(logTag, "Unable to Add Patient to Recent List ", error);
                            }
                        },
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object addResponse) {
                                AppLog.info(logTag, "Patient Added to Recent List");
                            }
                        },
                        logTag);
        // The item click listener opens the detail screen only when this returns true.
        return RequestHelper.executeIfConnected(this, request);
    }

    private void showPatients(List<Patient> patients) {
        listFragment.showPatients(patients);
        // The focused view returned here is not used.
        getCurrentFocus();
        listFragment.setLoading(false);
    }

    /**
     * Attach listeners to the list.
     */
    public void attachListListeners() {
        listFragment.setListeners(scrollListener, itemClickListener, touchListener);
    }

    /**
     * Displays the patients in the list.
     * @param pageSize is an int
     * @param patients is a List<Patient>
     */
    public void displayPatients(int pageSize, List<Patient> patients) {
        // The adapter is built from the application context with the given page size and rows.
        PatientListAdapter adapter =
                new PatientListAdapter(getApplicationContext(), pageSize, patients);
        listFragment.setAdapter(adapter);
        // Attaching listeners after each new adapter wires scrolling, clicks and touches to this
        // activity.
        attachListListeners();
    }

    private void setupSearchView(MenuItem searchMenuItem) {
        // COLLAPSE_ACTION_VIEW lets the item expand and collapse, which fires the expand listener
        // set in onCreateOptionsMenu.
        searchMenuItem.setShowAsActionFlags(
                MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // Searchable info is applied only when the search service exists.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            searchView.setSearchableInfo(info);
        }

        // Search text is acted on only after the search field is clicked; onPause and closing
        // detach it again.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchView.setOnQueryTextListener(queryTextListener);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                searchView.setOnQueryTextListener(null);
                // Returns false so the SearchView still runs its own close handling.
                return false;
            }
        });
    }

    protected void onSearchTextChanged(final String query) {
        // Each keystroke cancels the pending search, so only the last text held for one second is
        // searched.
        if (searchDelayTimer != null) {
            searchDelayTimer.cancel();
        }
        // One character is too short to search; zero characters means the box was cleared.
        if (query.length() < 2) {
            // Stops in-flight searches so a late response cannot overwrite the reset list.
            RequestQueues.cancelAll(logTag);
            // Zeroing the count stops onScroll from paging stale results.
            resetResultCount();
            listFragment.setListVisible(false);
            // When there is no text
            if (query.length() == 0) {
                // Returns infoSource to the launching intent's value after a typed search had set
                // it to "Search".
                infoSource = getIntent().getStringExtra("info_source");
                if (searchPage("", 0, true, true)) {
                    listFragment.setHeaderText(getString(R.string.patients_list_header_recent));
                    listFragment.setLoading(true);
                } else {
                    // With no request sent, the header is hidden instead of showing a loading
                    // state.
                    listFragment.hideHeader();
                }
            }
            // When there is text, but not enough to query
            else {
                // Example: "a" stops loading and shows the search prompt without a request.
                listFragment.setLoading(false);
                listFragment.setHeaderText(getString(R.string.patient_search_message));
            }
        } else {
            // millisInFuture and interval are both 1000, so onTick fires no useful work and
            // onFinish runs once, one second after the last keystroke.
            searchDelayTimer =
                    new CountDownTimer(1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            RequestQueues.cancelAll(logTag);
                            // Tells PatientInfoActivity the patient came from a typed search.
                            infoSource = "Search";
                            // The timer can finish after the fragment is detached, so it is
                            // checked first.
                            if (listFragment != null && listFragment.isAdded()) {
                                if (searchPage(query, 0, true, false)) {
                                    listFragment.setHeaderText(getString(R.string
                                                    .string_formatter_search_patient,
                                            query));
                                    listFragment.setLoading(true);
                                    // Blocks scroll paging until the first page of this search
                                    // returns and the response listener clears the flag.
                                    setLoadingMore(true);
                                }
                            }
                        }
                    }.start();
        }
    }

    public PatientListFragment getListFragment() {
        return listFragment;
    }

    protected void resetResultCount() {
        resultCount = 0;
    }

    /**
     * Returns true here; subclasses can override it to change the empty-result messages and
     * whether recent patients load.
     */
    protected boolean isShowingRecent() {
        return true;
    }

    protected void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    private void trackCancel() {
        long endTime = System.currentTimeMillis();
        // Example: 12345 ms elapsed gives 12.345 seconds, which is passed with 2 to
        // roundToDecimals.
        double time =  TextViewUtils.roundToDecimals((double) (endTime - startTime) / 1000, 2);
        FormItem question = new FormItem(time, "Cancel");
        // The index is the number of distinct patients tapped before leaving, and the label is the
        // list source from the intent.
        question.setIndex(selectedPatientIds.size());
        question.setLabel(patientListSource);
        MixpanelTracker.getInstance(getApplicationContext())
                .track("Patients", AnalyticsEvents.formItemProperties(question));
    }

    /**
     * NavDrawerReceiver is responsible for tracking a cancel event
     * when a user clicks a menu item
     * in the navigation drawer.
     */
    private class NavDrawerReceiver extends BroadcastReceiver {
        /**
         * Fires for broadcasts matching the filter registered in onResume, so leaving through the
         * drawer is tracked like a back press.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            trackCancel();
        }
    }
}
