/*
 * Lists the current patient's active encounters and opens a PDF view of the one tapped.
 * onCreateView caches the containers and, when online, loadEncounters posts a JSON search to the
 * server's load URL, built from the patient id and an entity-type string. encountersListener takes
 * the encounter list out of the returned patient, drops deactivated ones with
 * filterActiveEncounters, and then either binds the list or shows the no-info message. Both
 * listener fields ignore replies that arrive after the fragment is detached. A row tap maps the
 * encounter to an EncounterNote and passes its description and id to the PDF activity.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Encounter;
import com.ralrolix.falcon.falconphys.model.viewmodel.EncounterNote;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.patients.activity.EncounterPDFViewActivity;
import com.ralrolix.falcon.falconphys.patients.adapter.EncounterAdapter;
import com.ralrolix.falcon.falconphys.patients.response.PatientResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EncounterListFragment extends Fragment {

    /**
     * A static log tag, also passed to each request as its tag.
     */
    private static final String LOG_TAG = EncounterListFragment.class.getSimpleName();
    private FLCNApplication app;
    private ListView encountersListView;
    private View encountersContainer;
    private View progressContainer;
    private View errorContainer;
    private final ResponseHandler<PatientResponse> encountersListener = new ResponseHandler<PatientResponse>() {
        @Override
        public void onSuccess(PatientResponse result) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // Each link of the chain is null-checked. A null result, or a result without a
            // patient, yields null, which filterActiveEncounters returns unchanged as null.
            List<Encounter> encounterList = result == null || result.getPatient() == null
                    ? null : result.getPatient().getEncounterList();
            encounterList = filterActiveEncounters(encounterList);
            // Covers both null and the empty list left when filtering drops every encounter;
            // either way the no-info message is shown.
            if (encounterList == null || encounterList.size() <= 0) {
                showError(EncounterListFragment.this.getString(R.string.no_info_string));
            } else {
                showEncounters(encounterList);

                TextViewUtils.hideView(progressContainer);
                TextViewUtils.showView(encountersContainer);
            }
        }

        @Override
        public void onError(ApiResponse.ApiError error) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            // A null message becomes empty, so the isEmpty check replaces both null and "" with
            // the no-info text.
            String message = TextViewUtils.nullToEmpty(error.getMessage());
            AppLog.info(LOG_TAG, "Error: " + message);
            if (TextUtils.isEmpty(message)) {
                message = getResources().getString(R.string.no_info_string);
            }
            showError(message);
        }
    };
    /**
     * Volley failures are logged with their derived message, but the user is shown the generic
     * no-info text.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());
                AppLog.info(LOG_TAG, "Error: " + message);
                showError(EncounterListFragment.this.getString(R.string.no_info_string));
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {
        app = FLCNApplication.getInstance();

        final View view = inflater.inflate(R.layout.layout_encounters_list, container,
                false);

        encountersContainer = view.findViewById(R.id.encounters_container);
        encountersListView = (ListView) encountersContainer
                .findViewById(R.id.encountersListView);

        progressContainer = view.findViewById(R.id.progress_container);
        errorContainer = view.findViewById(R.id.error_message_container);

        if (!NetworkUtils.isNetworkAvailable()) {
            // When offline no request is made, and the error container gets the error message at
            // once.
            showError(getString(R.string.error_message_string));
        } else {
            loadEncounters();
        }

        return view;
    }

    private void loadEncounters() {
        TextViewUtils.hideView(encountersContainer);
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(errorContainer);

        // The numeric id is sent as a string inside the JSON body rather than in the URL.
        String patientID = String.valueOf(app.getCurrentPatient().getId());
        // The search parameters are built from the entity-type string resource, and
        // buildNotesAttributesRequest combines them with the patient id.
        OrderSearchParams orderSearchParams = new OrderSearchParams(getString(R.string.
                patient_load_entity_type));
        final JSONObject orderSearchParamsJson = RequestJsonBuilder.getInstance()
                .buildNotesAttributesRequest(orderSearchParams, patientID);

        // A POST is used because the search is carried in the JSON body. The reply is mapped to
        // PatientResponse below.
        JsonEntityRequest encounterListRequest = new JsonEntityRequest(Request.Method.POST,
                app.getServerConfig().loadUrl(), orderSearchParamsJson, errorListener,
                encountersListener, LOG_TAG);

        encounterListRequest.setMapperClass(PatientResponse.class);
        RequestHelper.executeIfConnected(getActivity(), encounterListRequest);
    }

    // Drops encounters whose amended status is DEACTIVATED; null for a null or empty list.
    private List<Encounter> filterActiveEncounters(final List<Encounter> encounterList) {
        if (encounterList == null || encounterList.size() == 0) {
            return null;
        }

        // A new list is built, so the input list is left unchanged.
        List<Encounter> encList = new ArrayList<>();

        for (Encounter encounter : encounterList) {
            // A null status is dropped too, since toEncounterNote switches on it. "DEACTIVATED" is
            // dropped in any letter case. For example, statuses [null, "Deactivated", "FINAL"] keep
            // only "FINAL".
            if (encounter.getAmendedStatus() != null && !"DEACTIVATED".equalsIgnoreCase(encounter.getAmendedStatus())) {
                encList.add(encounter);
            }
        }

        // May be empty: if every encounter is deactivated or has no status, the result is an empty
        // list, not null.
        return encList;
    }

    private void showError(String errorMessage) {
        TextViewUtils.hideView(encountersContainer);
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.setWarningMessage(errorContainer, errorMessage);
    }

    /**
     * Creates the adapter over the filtered list. The click listener reads from this adapter, so
     * positions match the rows on screen.
     */
    private void showEncounters(List<Encounter> encounterList) {
        final EncounterAdapter adapter = new EncounterAdapter(FLCNApplication.getAppContext(),
                R.layout.layout_encounter_row_item, encounterList);
        encountersListView.setAdapter(adapter);

        encountersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Encounter encounter = adapter.getEncounter(position);
                // The view model supplies the two values passed on; the raw Encounter object is
                // not sent to the activity.
                EncounterNote encNote = ViewModelMapper.toEncounterNote(encounter);

                Intent intent = new Intent(app.getApplicationContext(),
                        EncounterPDFViewActivity.class);

                Bundle encounterBundle = new Bundle();
                encounterBundle.putString("BUNDLE_ENCOUNTER_DESC",
                        encNote.getShortDescriptionForPdfView());
                // The id is sent as a string. Both values sit in one bundle under
                // EXTRA_ITEM_ENCOUNTER, so a receiver must get that bundle first.
                encounterBundle.putString("BUNDLE_ENCOUNTER_ID", String.valueOf(encNote.getEncounterId()));
                intent.putExtra("EXTRA_ITEM_ENCOUNTER", encounterBundle);

                EncounterListFragment.this.startActivity(intent);
            }
        });
    }
}
