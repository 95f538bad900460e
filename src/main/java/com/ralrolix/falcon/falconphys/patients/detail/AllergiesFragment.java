/*
 * Loads a patient's active allergies in two network stages and shows them in an expandable list.
 * onCreateView reads the current patient and posts a request for the allergy list. The success
 * handler keeps only active entries, stores them on the patient and calls fetchAllergyDetails,
 * which sorts them and sends one notes request per allergy. Each notes response adds the matching
 * allergy to displayedAllergies, and finishLoadingIfComplete builds the list only once that list
 * holds as many entries as there are active allergies. Any error hides the list and shows a
 * warning instead.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Allergy;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.network.ApiResponse.ApiError;
import com.ralrolix.falcon.falconphys.patients.adapter.AllergyExpandableAdapter;
import com.ralrolix.falcon.falconphys.patients.response.AllergiesResponse;
import com.ralrolix.falcon.falconphys.patients.response.AllergyResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment displays the list of active allergies for selected patient.
 */
public class AllergiesFragment extends android.support.v4.app.Fragment {

    private FLCNApplication application;
    /**
     * Current patient, read in onCreateView; its allergies list is replaced twice, first with the
     * active entries from the list response and later with the notes-loaded entries.
     */
    private Patient patient;
    private View allergiesContainer;
    private View progressContainer;
    private View errorContainer;
    private ExpandableListView allergiesListView;
    /**
     * Created anew on each showAllergiesList call; the group click listener reads its group count.
     */
    private AllergyExpandableAdapter adapter;
    /**
     * Description-to-allergy map filled in finishLoadingIfComplete and handed to the adapter; when
     * two allergies share a description, the one later in sorted order overwrites the earlier.
     */
    private HashMap<String, Allergy> allergiesByDescription;
    /**
     * Sorted list taken from the patient in fetchAllergyDetails; each notes response scans it to
     * count active entries and find the matching id.
     */
    private List<Allergy> allergyList;
    /**
     * Allergies returned by notes requests, in arrival order until sorted; its size reaching the
     * active count is what completes loading.
     */
    private List<Allergy> displayedAllergies;
    /**
     * Compared, ignoring case, against group header text and descriptions; a row showing either
     * label cannot be expanded.
     */
    private final String noKnownDrugAllergiesLabel = "No known drug Allergies";
    private final String noKnownAllergiesLabel = "NO KNOWN ALLERGIES";
    /**
     * Allergy type id that marks an entry as no-known-drug-allergies, matched ignoring case.
     */
    private final String nkdaCode = "NKDA";

    private final String logTag = AllergiesFragment.class.getSimpleName();

    private final Response.Listener allergyListListener = new ResponseHandler<AllergiesResponse>() {
        @Override
        public void onSuccess(AllergiesResponse gSon) {
            // Each callback acts only while getActivity() is non-null and not finishing and isAdded() is true; a
            // response arriving otherwise changes nothing.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // Starts empty, so a null response or null allergy data stores an empty list on
                // the patient before fetchAllergyDetails runs.
                List<Allergy> activeAllergies = new ArrayList<>();

                if (gSon != null && gSon.getAllergyData() != null) {

                    // Compose the allergies list.
                    for (Allergy allergy : gSon.getAllergyData().getAllergies()) {
                        // Inactive entries are dropped here, so only active allergies are stored
                        // on the patient and get notes requests.
                        if (allergy.isActive()) {
                            activeAllergies.add(allergy);
                        }
                    }
                }

                // Cache the allergies list on the patient.
                patient.setAllergiesList(activeAllergies);

                // Load the notes of each active allergy.
                fetchAllergyDetails();
            }
        }

        // A server-reported failure falls back to the generic unsuccessful-operation text when the
        // error has no message, then replaces the progress view with the warning.
        @Override
        public void onError(ApiError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                String message = TextViewUtils.nullToEmpty(error.getMessage());
                AppLog.info(logTag, "Error: " + message);

                if (TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.message_unsuccessful_operation_alert_dialog);
                }

                TextViewUtils.setWarningMessage(errorContainer, message);
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.hideView(allergiesContainer);
            }
        }
    };

    /**
     * Transport-level failure of the list request; ErrorMessages turns the Volley error into
     * display text.
     */
    private final Response.ErrorListener allergyListErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());

                AppLog.info(logTag, "Error: " + message);
                TextViewUtils.setWarningMessage(errorContainer, message);
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.hideView(allergiesContainer);
            }
        }
    };
    /**
     * Handles one notes response per allergy; responses can arrive in any order, so completion is
     * judged by counting rather than by which request finished last.
     */
    private final Response.Listener allergyNotesListener = new ResponseHandler<AllergyResponse>() {
        @Override
        public void onSuccess(AllergyResponse response) {

            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // For a non-null allergy, count ends as the number of active entries in
                // allergyList, the target finishLoadingIfComplete compares against; three active
                // allergies give count 3 on every response.
                int count = 0;

                Allergy allergy = response.getAllergy();

                // A null allergy leaves count at 0, so the completion check then passes only while
                // displayedAllergies is still empty.
                if (allergy != null) {
                    for (Allergy allergyItem : allergyList) {

                        if (allergyItem.isActive()) {
                            // The relabeling acts on the response's allergy: a missing type or an
                            // NKDA type gives it the same text as noKnownDrugAllergiesLabel, so
                            // its group will not expand.
                            if (allergy.getAllergyType() == null) {
                                allergy.setAllergyDescription("No known drug Allergies");
                            } else {
                                if (nkdaCode.equalsIgnoreCase(allergy.getAllergyType().getId())) {
                                    allergy.setAllergyDescription("No known drug Allergies");
                                }
                            }

                            // The response is added once for each list entry with the same id.
                            if (allergyItem.getAllergyId() == allergy.getAllergyId()) {
                                displayedAllergies.add(allergy);
                            }
                            count++;
                        }
                    }
                }

                finishLoadingIfComplete(count);
            }
        }

        // A failed notes request hides the list behind a warning; the failed allergy is never
        // added to displayedAllergies.
        @Override
        public void onError(ApiError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                String message = TextViewUtils.nullToEmpty(error.getMessage());
                AppLog.info(logTag, "Error: " + message);

                if (TextUtils.isEmpty(message)) {
                    message = getResources().getString(R.string.message_unsuccessful_operation_alert_dialog);
                }

                TextViewUtils.setWarningMessage(errorContainer, message);
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.hideView(allergiesContainer);
            }
        }
    };
    private final Response.ErrorListener allergyNotesErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

                String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());

                AppLog.info(logTag, "Error: " + message);
                TextViewUtils.setWarningMessage(errorContainer, message);
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.hideView(allergiesContainer);
            }
        }
    };

    /**
     * Returning true marks the click as handled, so ExpandableListView does not also toggle the
     * group by itself.
     */
    private final ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

            // The decision uses the clicked row's displayed header text, trimmed, not the allergy
            // object.
            String headerText = ((TextView) view.findViewById(R.id.expandableListHeader)).getText().toString().trim();

            int groupCount = adapter.getGroupCount();

            // Collapse all except the one that was clicked.
            for (int a = 0; a < groupCount; a++) {
                if (a != i) {
                    expandableListView.collapseGroup(a);
                }
            }

            // No-known-allergy rows are forced collapsed and every other row toggles, so at most
            // one group is open after any click.
            if (noKnownDrugAllergiesLabel.equalsIgnoreCase(headerText) || noKnownAllergiesLabel.equalsIgnoreCase(headerText)) {
                expandableListView.collapseGroup(i);
            } else {
                if (expandableListView.isGroupExpanded(i)) {
                    expandableListView.collapseGroup(i);
                } else {
                    expandableListView.expandGroup(i);
                }
            }
            return true;
        }
    };

    /**
     * Used for all three sorts; it calls getAllergyDescription on both arguments, so each allergy
     * sorted needs a non-null description.
     */
    private final Comparator<Allergy> allergyComparator = new Comparator<Allergy>() {
        @Override
        public int compare(Allergy allergy1, Allergy allergy2) {
            return compareByDescription(allergy1, allergy2);
        }

        /**
         * Compares allergies by description, ignoring case, in ascending order.
         */
        public int compareByDescription(Allergy allergy1, Allergy allergy2) {
            return allergy1.getAllergyDescription().compareToIgnoreCase(allergy2.getAllergyDescription());
        }
    };


    /**
     * Views start in the loading state before any request; displayedAllergies and the map are
     * recreated here, so a rebuilt view starts from empty collections.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        application = FLCNApplication.getInstance();
        patient = application.getCurrentPatient();

        View allergiesFrag = inflater.inflate(R.layout.patient_ps_allergies_list_fragment, container, false);
        allergiesContainer = allergiesFrag.findViewById(R.id.allergies_container);
        allergiesListView = (ExpandableListView) allergiesContainer.findViewById(R.id.allergiesListView);
        progressContainer = allergiesFrag.findViewById(R.id.progress_container);
        errorContainer = allergiesFrag.findViewById(R.id.error_message_container);

        allergiesByDescription = new HashMap<>();
        displayedAllergies = new ArrayList<>();

        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(allergiesContainer);
        TextViewUtils.hideView(errorContainer);

        // Offline: the error container is shown without setting a message and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            TextViewUtils.hideView(allergiesContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.showView(errorContainer);
        } else {

            loadAllergies(String.valueOf(patient.getId()));
        }

        return allergiesFrag;
    }

    @Override
    public void onDestroy() {
        // Every request here is built with logTag, so cancelling by it stops pending list and
        // notes requests before super.onDestroy() runs.
        RequestQueues.cancelAll(logTag);

        super.onDestroy();
    }

    /**
     * Get the allergies list for patient.
     *
     * @param patientId the patient to be fetched.
     */
    private void loadAllergies(String patientId) {

        // The entity type string and patient id form the search params, which RequestJsonBuilder
        // turns into the POST body.
        OrderSearchParams params = new OrderSearchParams(getString(R.string.patient_load_entity_type), patientId);
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, application.getServerConfig()
                .loadUrl(), RequestJsonBuilder.getInstance().buildAllergiesRequest(params), allergyListErrorListener,
                allergyListListener, logTag);

        // AllergiesResponse is the type that allergyListListener's onSuccess takes.
        request.setMapperClass(AllergiesResponse.class);

        RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Get the notes of an allergy.
     *
     * @param allergyId the allergy whose notes are fetched.
     */
    private void loadAllergyNotes(String allergyId) {

        // Same load endpoint as the list request, but with the notes entity type and the allergy
        // id, and answered as AllergyResponse for allergyNotesListener.
        OrderSearchParams params = new OrderSearchParams(application.getString(R.string.allergy_notes_entity_type), allergyId);

        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, application.getServerConfig()
                .loadUrl(), RequestJsonBuilder.getInstance().buildNotesRequest(params), allergyNotesErrorListener,
                allergyNotesListener, logTag);

        request.setMapperClass(AllergyResponse.class);

        RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Sorts the patient's stored list by description and sends a notes request for each qualifying
     * allergy; a null or empty list ends loading with the no-info warning.
     */
    private void fetchAllergyDetails() {

        allergyList = patient.getAllergiesList();

        if (allergyList != null && allergyList.size() > 0) {

            //Sort the allergies list.
            java.util.Collections.sort(allergyList, allergyComparator);

            for (Allergy allergyItem : allergyList) {

                // Only inactive items, or a displayedAllergies already as long as the list, take
                // the else branch; finishLoadingIfComplete(0) completes only while
                // displayedAllergies is empty.
                if (allergyItem.isActive() && displayedAllergies.size() < allergyList.size()) {
                    loadAllergyNotes(String.valueOf(allergyItem.getAllergyId()));
                } else {
                    finishLoadingIfComplete(0);
                }
            }
        } else {

            // Update UI for handling no allergies list.
            TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.hideView(allergiesContainer);

        }
    }

    /**
     * Binds the final list to a new adapter and switches from the progress view to the list.
     */
    private void showAllergiesList() {

        //Sort the allergies list.
        java.util.Collections.sort(displayedAllergies, allergyComparator);

        adapter = new AllergyExpandableAdapter(application.getApplicationContext(), displayedAllergies, allergiesByDescription);
        allergiesListView.setAdapter(adapter);
        allergiesListView.setOnGroupClickListener(groupClickListener);

        // During the case where the only active allergy is labeled either No known drug Allergies or NO KNOWN ALLERGIES
        // that item cannot be expanded/collapsed, so we should indicate that by removing the indicator.
        if (displayedAllergies.size() == 1 && (noKnownDrugAllergiesLabel.equalsIgnoreCase(displayedAllergies.get(0).getAllergyDescription()) ||
                noKnownAllergiesLabel.equalsIgnoreCase(displayedAllergies.get(0).getAllergyDescription()))) {

            allergiesListView.setGroupIndicator(null);
        }

        // Update UI for handling available allergies list.
        TextViewUtils.showView(allergiesContainer);
        TextViewUtils.hideView(errorContainer);
        TextViewUtils.hideView(progressContainer);
    }

    /**
     * Reached from fetchAllergyDetails and from every notes response: once displayedAllergies
     * holds as many entries as there are active allergies (3 of 3, say), it sorts them, indexes
     * them by description, stores them on the patient and shows the list; below that count it does
     * nothing.
     */
    private void finishLoadingIfComplete(int activeAllergiesCount) {

        if (displayedAllergies.size() == activeAllergiesCount) {
            java.util.Collections.sort(displayedAllergies, allergyComparator);

            for (Allergy allergiesItem : displayedAllergies) {
                allergiesByDescription.put(allergiesItem.getAllergyDescription(), allergiesItem);
            }

            // Update allergies list in the patient object.
            patient.setAllergiesList(displayedAllergies);
            showAllergiesList();
        }
    }
}
