/*
 * Loads the rounding work list from the server page by page, groups the returned orders by
 * hospital, and shows each hospital followed by its patients as one flat list. Each resume,
 * pull-to-refresh or filter change resets the paging state and starts again at index zero.
 * Scrolling to the last row fetches the next 20 records while the server reports more. While
 * discharge requests are still unanswered (pendingCount above zero), loading waits on a polling
 * timer. Each successful discharge lowers loadedCount and totalCount so later pages start at the
 * right index.
 */
package com.ralrolix.falcon.falconphys.hcc.charge;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.dialog.HospitalFilterDialog;
import com.ralrolix.falcon.falconphys.hcc.activity.ChargeCaptureActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.RoundingWorkListActivity;
import com.ralrolix.falcon.falconphys.hcc.adapter.RoundingWorklistAdapter;
import com.ralrolix.falcon.falconphys.model.WorkListRecordResponseModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.model.viewmodel.WorkListItem;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.PullToRefreshLayout;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Shows the rounding work list grouped by hospital and sends patient discharge requests.
 */
public class RoundingListFragment extends Fragment implements AdapterView.OnItemClickListener,
        HospitalFilterDialog.HospitalFilterListener {

    /**
     * Orders grouped by hospital key in first-seen order. Null until the first non-empty page is
     * handled, then merged with each later page.
     */
    private LinkedHashMap<String, Hospital> hospitals;
    /**
     * Total record count from the server. Only a nonzero count overwrites it, and each successful
     * discharge lowers it by one.
     */
    private int totalCount;
    /**
     * Records fetched so far. It is also the start index of the next page request.
     */
    private int loadedCount = 0;
    /**
     * Gate for scroll paging. True means a response has been handled and another page may be
     * requested. The scroll listener clears it before requesting.
     */
    private boolean isLoading;
    private View progressBarContainer;
    private ListView listView;
    private PullToRefreshLayout refreshLayout;
    private RoundingWorklistAdapter adapter;
    private RelativeLayout footerView;
    private View errorMessageContainer;
    private FLCNApplication application;
    private final String activityTag = RoundingWorkListActivity.class.getSimpleName();
    private final String classTag = RoundingListFragment.class.getSimpleName();

    /**
     * Discharge requests still awaiting a reply. It is set through setPendingCount and lowered by
     * each success or error reply handled here.
     */
    private int pendingCount;
    /**
     * Polls pendingCount while a load is held back.
     */
    private CountDownTimer dischargeTimer;

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public RoundingWorklistAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rounding_worklist, container, false);
        application = FLCNApplication.getInstance();
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) view.findViewById(R.id.listView);
        refreshLayout.setOnScrollListener(scrollListener);
        // Inflated with listView for layout params but not attached. loadNextPage adds it as a
        // loading row for pages after the first.
        footerView = (RelativeLayout) inflater.inflate(R.layout.falcon_app_patient_list_footer, listView, false);
        errorMessageContainer = view.findViewById(R.id.error_message_container);
        listView.setOnItemClickListener(this);
        progressBarContainer = view.findViewById(R.id.progress_bar_container);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground refetches from the first page and drops earlier pages.
        reloadWorkList();
    }

    @Override
    public void onPause() {
        // Stops the polling timer so it cannot start a request or show the timeout toast after the
        // fragment leaves the screen.
        if (dischargeTimer != null) {
            dischargeTimer.cancel();
            dischargeTimer = null;
        }
        super.onPause();
    }

    private void reloadWorkList() {
        resetState();
        ((RoundingWorkListActivity) getActivity()).updateFilterState();
        loadNextPage();
    }

    private void resetState() {
        loadedCount = 0;
        isLoading = false;
        totalCount = 0;
        // A null adapter makes showHospitals create and set a fresh adapter for the next page
        // instead of appending to old rows.
        adapter = null;
        hospitals = null;
        pendingCount = 0;
    }

    private final SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    clearSelections();
                    reloadWorkList();
                    // The swipe spinner stops at once; progress is shown by the progress container
                    // or the footer instead.
                    refreshLayout.setRefreshing(false);
                }
            };

    private void loadNextPage() {
        if (pendingCount > 0) {
            // On the first page the list and any warning are replaced by full-screen progress.
            // Later pages only add the footer row.
            if (loadedCount == 0) {
                TextViewUtils.showView(progressBarContainer);
                TextViewUtils.hideView(listView);
                TextViewUtils.hideView(errorMessageContainer);
            } else {
                listView.addFooterView(footerView, null, false);
            }

            // Waits for the pending discharge requests before loading the list
            if (dischargeTimer != null) {
                dischargeTimer.cancel();
            }
            // Polls every 2 seconds for up to 60 seconds. If the last pending reply arrives at 5
            // seconds, the tick at 6 seconds starts the request and cancels the timer. If replies
            // never all arrive, onFinish shows the timeout toast and no request is made.
            dischargeTimer = new CountDownTimer(60000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (pendingCount == 0) {
                        showConnectivityStatus();
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    Toast.makeText(getActivity(), getResources().getString(R.string.discharge_timeout), Toast.LENGTH_LONG).show();
                    AppLog.debug(activityTag, "Discharge Service Timed Out");
                }
            };
            dischargeTimer.start();
        } else {
            if (loadedCount == 0) {
                TextViewUtils.showView(progressBarContainer);
                TextViewUtils.hideView(listView);
                TextViewUtils.hideView(errorMessageContainer);
            } else {
                listView.addFooterView(footerView, null, false);
            }
            // No discharge is pending, so the request goes out at once.
            showConnectivityStatus();
        }
    }

    private void showConnectivityStatus() {
        // Cleared so scrolling cannot start a second request before a response sets it back.
        isLoading = false;
        // A false return means there is no current user or the request was not sent. The first
        // page then shows the connectivity warning in place of the spinner; later pages just drop
        // the footer.
        if (!requestWorkList()) {
            if (loadedCount == 0) {
                TextViewUtils.hideView(progressBarContainer);
                TextViewUtils.setWarningMessage(errorMessageContainer, getResources().getString(R.string.error_connectivity_issue));
            } else {
                listView.removeFooterView(footerView);
            }
        }
    }

    private boolean requestWorkList() {
        boolean result = false;
        if (FLCNApplication.getInstance() != null && FLCNApplication.getInstance().getCurrentUser() != null) {
            // Saved hospital selection. An empty set is sent as an empty array.
            Set<String> hospitals = application.getPrefs().getStringSet("PreviousHospitalIDs", new HashSet<String>());
            // Only the first organisation sequence number is used, so the array must hold at least
            // one entry.
            int[] orgPrSeqNos = FLCNApplication.getInstance().getCurrentUser().getOrgPrSeqNos();
            OrderSearchParams orderSearchParams = new OrderSearchParams(getString(R.string.workList_entity_type),
                    String.valueOf(orgPrSeqNos[0]));
            orderSearchParams.setStatusFilter(getString(R.string.worklist_search_name));
            orderSearchParams.setSortField(getString(R.string.workList_json_view_name));
            orderSearchParams.setPageSize(20);
            // Pages of 20 start at loadedCount; after two full pages the third request starts at
            // 40.
            orderSearchParams.setStartIndex(loadedCount);
            JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().searchUrl(),
                    RequestJsonBuilder.getInstance().buildHospitalSearchRequest(orderSearchParams, hospitals.toArray(new String[hospitals.size()])),
                    workListErrorListener, workListSuccessListener, activityTag);
            request.setMapperClass(WorkListRecordResponseModel.class);
            result = RequestHelper.executeIfConnected(getActivity(), request);
        }
        return result;
    }

    private final Response.Listener<WorkListRecordResponseModel> workListSuccessListener = new Response.Listener<WorkListRecordResponseModel>() {
        @Override
        public void onResponse(WorkListRecordResponseModel workListRecordModel) {
            // Drops the response if the fragment is detached or its activity is finishing, since
            // views and resources may be gone.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
            // Removes the footer added by loadNextPage; this does nothing when no footer was
            // added.
            listView.removeFooterView(footerView);
            if (workListRecordModel != null && workListRecordModel.getError() == null) {
                if (workListRecordModel.getOrderList() != null) {
                    try {
                        // A zero count keeps the previous total, so a later page reporting zero
                        // does not end paging.
                        if (workListRecordModel.getResultCount() != 0) {
                            totalCount = workListRecordModel.getResultCount();
                        }
                        if (totalCount > 0) {
                            LinkedHashMap<String, Hospital> hospitalsList = ViewModelMapper.groupByHospital(workListRecordModel.getOrderList());
                            if (hospitals == null) {
                                hospitals = hospitalsList;
                            } else {
                                // For a hospital already shown, the new patients are appended to
                                // its list. New hospitals go to the end of the LinkedHashMap, so
                                // hospital order stays first-seen.
                                Set<String> keys = hospitalsList.keySet();
                                for (String key : keys) {
                                    if (hospitals.containsKey(key)) {
                                        hospitals.get(key).getPatients().addAll(hospitalsList.get(key).getPatients());
                                    } else {
                                        hospitals.put(key, hospitalsList.get(key));
                                    }
                                }
                            }
                            listView.setVisibility(View.VISIBLE);
                            TextViewUtils.hideView(progressBarContainer);
                            TextViewUtils.hideView(errorMessageContainer);
                            int currentSize = workListRecordModel.getOrderList().size();
                            // Counted by orders returned, not by rows. For example, 20 orders
                            // spread over 3 hospitals add 20.
                            loadedCount += currentSize;
                            showHospitals(hospitals);
                        } else {
                            // With no results, a saved hospital filter is cleared and onResume
                            // reloads unfiltered. The empty message appears only when no filter is
                            // left.
                            Set<String> hospitalIDs = application.getPrefs().getStringSet(getString(R.string.previous_hospital_ids), new HashSet<String>());
                            if (hospitalIDs.size() > 0) {
                                application.getPrefsEditor().putStringSet(getString(R.string.previous_hospital_ids), new HashSet<String>()).commit();
                                onResume();
                            } else {
                                TextViewUtils.setWarningMessage(errorMessageContainer, getResources().getString(R.string.no_workList_data));
                                listView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during grouping or display is logged and not shown to the
                        // user.
                        AppLog.debug(activityTag, "Exception in parsing rounding workList: " + e);
                    }
                }
            } else {
                TextViewUtils.setWarningMessage(errorMessageContainer, getResources().getString(R.string.error_rounding_workList));
                if (workListRecordModel != null && workListRecordModel.getError() != null && workListRecordModel.getError().getMessage() != null) {
                    AppLog.debug(activityTag, workListRecordModel.getError().getMessage());
                }
            }
            // Set whatever the outcome, re-enabling scroll paging after this response.
            isLoading = true;
            RoundingWorkListActivity activity = (RoundingWorkListActivity) getActivity();
            if (activity != null) {
                activity.updateFilterState();
            }
        }
    };


    private final Response.ErrorListener workListErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
            AppLog.debug(activityTag, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext()));
            if (listView != null) {
                listView.removeFooterView(footerView);
                // On a network error the list is hidden and the rounding error warning is shown.
                listView.setVisibility(View.GONE);
            }
            // The warning is set only when the container holds the message view.
            if (errorMessageContainer != null && (TextView) errorMessageContainer.findViewById(R.id.warning_error_message) != null) {
                TextViewUtils.setWarningMessage(errorMessageContainer, getResources().getString(R.string.error_rounding_workList));
            }
            isLoading = true;
        }
    };

    /**
     * The first page creates and sets the adapter. Later pages replace its items with the full
     * flattened list and notify it.
     */
    private void showHospitals(LinkedHashMap<String, Hospital> hospitals) {
        ArrayList<Hospital> hospitalList = new ArrayList<>();
        hospitalList.addAll(hospitals.values());
        ArrayList<WorkListItem> items = flattenItems(hospitalList);
        if (adapter == null) {
            adapter = new RoundingWorklistAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        // Re-allows scroll paging only while records remain on the server.
        if (loadedCount < totalCount) {
            isLoading = true;
        }
        adapter.setPresenter(this);
    }

    /**
     * Each hospital row is followed by its patients. Hospitals A (2 patients) and B (1) give A,
     * a1, a2, B, b1. A null patient list yields the hospital row alone.
     */
    private ArrayList<WorkListItem> flattenItems(ArrayList<Hospital> hospitalList) {
        ArrayList<WorkListItem> result = new ArrayList<>();
        for (Hospital hospital : hospitalList) {
            result.add(hospital);
            ArrayList<Patient> patients = hospital.getPatients();
            if (patients != null) {
                for (Patient patient : patients) {
                    result.add(patient);
                }
            }
        }
        return result;
    }

    public void openChargeCapture(Patient patient) {
        clearSelections();
        Intent intent = new Intent(getActivity(), ChargeCaptureActivity.class);
        // Extras are added only for a patient with at least one charge, and only the first
        // charge's status is passed. Otherwise the activity starts with no extras.
        if (patient != null && patient.getCharges() != null && patient.getCharges().size() > 0) {
            intent.putExtra("SELECTED_PATIENT", patient);
            intent.putExtra("CHARGE_STATUS", patient.getCharges().get(0).getStatus());
            intent.putExtra("mixpanel_event", "HCC - Submit an Existing Charge");
        }
        startActivity(intent);
    }

    public void clearSelections() {
        if (adapter != null) {
            // Does nothing before the first page has created an adapter.
            adapter.submitDischarge();
        }
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // omitted - we are only interested in scroll event
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (adapter != null) {
                // Fetches only when the server has more records, the last row (footer included in
                // getCount) is visible, and the previous response was handled. Clearing isLoading
                // first stops repeated scroll events from sending more requests.
                if (totalCount > loadedCount
                        && (firstVisibleItem + visibleItemCount == listView.getCount())
                        && isLoading) {
                    isLoading = false;
                    loadNextPage();
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only rows tagged with a Patient open charge capture; other rows are ignored.
        Object tag = view.getTag(R.id.layout_worklist_item);
        if (tag != null && tag instanceof Patient) {
            openChargeCapture((Patient) tag);
        }
    }

    private final Response.Listener<ApiResponse> chargeSuccessListener = new Response.Listener<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse apiResponse) {
            // Replies that arrive while detached change no counters, pendingCount included.
            if ((getActivity() != null && !getActivity().isFinishing()) && isAdded()) {
                if (apiResponse != null && apiResponse.getError() != null) {
                    if (apiResponse.getError().getMessage() != null) {
                        AppLog.debug(activityTag, apiResponse.getError().getMessage());
                    }
                    showDischargeError();
                } else {
                    // A successful discharge shifts paging down by one. With 40 loaded of 55, the
                    // counts become 39 of 54 and the next page starts at 39.
                    loadedCount--;
                    totalCount--;
                }
                // Counted as answered whether the reply carried an error or not, which releases
                // the polling timer once all replies are in.
                pendingCount--;
            }
        }
    };

    /**
     * Posts a discharge built from httpUrl; a null url sends nothing. pendingCount is not raised
     * here.
     */
    public void fetchCharges(String httpUrl){
        if(httpUrl != null){
            JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST,
                    FLCNApplication.getInstance().getServerConfig().dischargePatientUrl(),
                    RequestJsonBuilder.getInstance().buildWorklistRequest(httpUrl,
                            getString(R.string.charge_capture_entity_type)),
                    chargeErrorListener , chargeSuccessListener, classTag);
            RequestHelper.executeIfConnected(getActivity(), request);
        }
    }

    private final Response.ErrorListener chargeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
            AppLog.debug(activityTag, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext()));
            showDischargeError();
            // An error reply also counts as answered, so a failed discharge does not hold back
            // loading until the timeout.
            pendingCount--;
        }
    };

    private void showDischargeError(){
        Toast.makeText(getActivity(), getString(R.string.discharge_error_msg), Toast.LENGTH_LONG).show();
    }

    /**
     * Finds the hospital whose key matches the patient's hospital name ignoring case, and removes
     * the first patient whose id matches as a string. The labelled break leaves both loops right
     * after the removal, so the iterator is not advanced over the changed list.
     */
    public void removePatient(Patient patient) {
        String hospitalID = null;
        if (hospitals != null && patient != null) {
            Set<String> keys = hospitals.keySet();
            label:
            for (String key : keys) {
                if (key.equalsIgnoreCase(patient.getHospitalName())) {
                    if (hospitals.containsKey(key)) {
                        Hospital hospital = hospitals.get(key);
                        ArrayList<Patient> patients = hospital.getPatients();
                        Iterator<Patient> patientIterator = patients.iterator();
                        Patient currentPatient = null;
                        while (patientIterator.hasNext()) {
                            currentPatient = patientIterator.next();
                            if (String.valueOf(currentPatient.getId()).equalsIgnoreCase(String.valueOf(patient.getId()))) {
                                patients.remove(currentPatient);
                                hospitalID = key;
                                break label;
                            }
                        }
                    }

                }

            }
        }

        this.hospitals = hospitals;
        // When the hospital has no patients left, its id is removed from the saved hospital
        // selection. A copy of the stored set is edited, because the set returned by
        // SharedPreferences.getStringSet must not be modified.
        if(hospitalID != null) {
            if(this.hospitals.get(hospitalID).getPatients().size() == 0) {
                Set<String> ids = new HashSet<String>(application.getPrefs().
                        getStringSet(getString(R.string.previous_hospital_ids), new HashSet<String>()));
                ids.remove(this.hospitals.get(hospitalID).getId());
                application.getPrefsEditor().putStringSet(getString(R.string.previous_hospital_ids), ids).commit();
            }
        }
    }

    @Override
    public void onFilterChanged() {
        // A changed hospital filter reloads from the first page.
        reloadWorkList();
    }

}
