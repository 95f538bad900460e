/*
 * Loads the current patient's clinical access records from the server and shows them as a list.
 * onCreateView either shows an offline error or calls fetchAccess, which shows the progress view
 * and sends a GET request. The reply goes to responseListener or to errorListener. On success,
 * only records with status "1" or "2" are kept; they are turned into AccessViewModel objects
 * labelled Primary or Alternate, sorted primary first, and bound through showAccesses. Every
 * failure path ends in showError, which switches the containers to the error state.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ralrolix.falcon.falconphys.model.ClinicalAccessPat;
import com.ralrolix.falcon.falconphys.model.ClinicalAccessPatResponse;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.model.viewmodel.AccessViewModel;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.ListResponse;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.ResponseDeserializer;
import com.ralrolix.falcon.falconphys.patients.activity.AccessDetailsActivity;
import com.ralrolix.falcon.falconphys.patients.adapter.AccessStatusAdapter;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccessFragment extends Fragment {
    /**
     * Raw status codes from idAccessStatus, matched case-insensitively in onResponse; records with
     * any other code are dropped.
     */
    private final String primaryStatusCode = "1";
    private final String alternateStatusCode = "2";
    private final String alternateLabel = "Alternate";
    private final String primaryLabel = "Primary";
    /**
     * Numeric ranks passed to the view models; the comparator sorts ascending on them, so primary
     * (1) rows come before alternate (2) rows.
     */
    private final int primaryStatusId = 1;
    private final int alternateStatusId = 2;

    private static final String TAG = AccessFragment.class.getSimpleName();

    /**
     * Set from the inflated layout in onCreateView; fetchAccess, showError and both listeners
     * toggle them, so they must exist before a request is sent.
     */
    private View accessContainer;
    private View progressContainer;
    private View errorContainer;
    private ListView accessList;
    private FLCNApplication app;

    /**
     * Reads the patient from application-wide state, so a current patient must be set before this
     * fragment is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        app = FLCNApplication.getInstance();
        Patient patient = app.getCurrentPatient();

        View view = inflater.inflate(R.layout.patient_ps_access_fragment_new, container, false);

        accessContainer = view.findViewById(R.id.access_container);
        accessList = (ListView) accessContainer.findViewById(R.id.access_list);
        progressContainer = view.findViewById(R.id.progress_container);
        errorContainer = view.findViewById(R.id.error_message_container);

        // With no connection the request is never built, and the generic response error is shown
        // instead of the loading view.
        if (!NetworkUtils.hasNetworkConnection()) {
            showError(getString(R.string.error_response_string));
        } else {
            fetchAccess(String.valueOf(patient.getId()));
        }

        return view;
    }

    private void showError(String errorMessage) {
        TextViewUtils.hideView(accessContainer);
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.setWarningMessage(errorContainer, errorMessage);
    }

    /**
     * Enters the loading state: the list and any earlier error are hidden while the spinner shows.
     */
    private void fetchAccess(String patientId) {
        TextViewUtils.hideView(accessContainer);
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(errorContainer);

        String accessPath = app.getServerConfig().clinicalAccessPatUrl(patientId);
        // The listener fields are initialized during construction, so they already exist here even
        // though they are declared lower in the class.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, accessPath, null, errorListener, responseListener, TAG);
        request.setMapperClass(ClinicalAccessPatResponse.class);
        // Registers ResponseDeserializer for ClinicalAccessPatResponse on the Gson builder, so
        // parsing goes through that deserializer instead of plain field mapping.
        request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
            @Override
            public void configure(GsonBuilder gsonBuilder) {
                gsonBuilder.registerTypeAdapter(ClinicalAccessPatResponse.class, new ResponseDeserializer(new ClinicalAccessPatResponse()));
            }
        });
        RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Creates a new adapter on every call, replacing any earlier one. Tapping a row opens
     * AccessDetailsActivity.
     */
    private void showAccesses(List<AccessViewModel> accesses) {
        AccessStatusAdapter adapter = new AccessStatusAdapter(FLCNApplication.getAppContext(), R.layout.access_list_row, accesses);
        accessList.setAdapter(adapter);
        accessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FLCNApplication.getAppContext(), AccessDetailsActivity.class);

                Bundle bundle = new Bundle();
                // The model comes from the row view's tag, not from the list by position, so the
                // adapter must tag each row. The model sits inside a nested bundle, so a reader of
                // the intent needs both keys.
                bundle.putSerializable("ACCESS_DETAILS", (AccessViewModel)view.getTag());
                intent.putExtra("ACCESS_DETAILS_BUNDLE", bundle);
                startActivity(intent);
            }
        });
    }

    private final Response.Listener<ListResponse<ClinicalAccessPat>> responseListener = new Response.Listener<ListResponse<ClinicalAccessPat>>() {

        @Override
        public void onResponse(ListResponse<ClinicalAccessPat> response) {

            // The reply can arrive after the user has left the screen. Returning here avoids
            // touching views or calling getString on a detached fragment.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            if (response.isSuccess()) {
                List<AccessViewModel> accessViewModels = new ArrayList<AccessViewModel>();
                List<ClinicalAccessPat> responseEntities = response.getResponseEntities();
                // A null or empty entity list falls through to the no-information message below.
                if (responseEntities != null && responseEntities.size() > 0) {
                    for (ClinicalAccessPat item : responseEntities) {
                        String accessStatusId = item.getIdAccessStatus();
                        // Blank ids and unknown codes are skipped; for example, statuses "2", "3",
                        // "1" yield two models.
                        if (!TextViewUtils.isBlank(accessStatusId)) {
                            if (primaryStatusCode.equalsIgnoreCase(accessStatusId)) {
                                accessViewModels.add(buildAccessViewModel(item, primaryStatusId, primaryLabel));
                            } else if(alternateStatusCode.equalsIgnoreCase(accessStatusId)) {
                                accessViewModels.add(buildAccessViewModel(item, alternateStatusId, alternateLabel));
                            }
                        }
                    }
                }

                if (accessViewModels.size() > 0) {

                    // Collections.sort is stable, so each group keeps the server's order: ranks
                    // [2, 1, 2] become [1, 2, 2].
                    Collections.sort(accessViewModels, new Comparator<AccessViewModel>() {
                        @Override
                        public int compare(AccessViewModel lhs, AccessViewModel rhs) {
                            return compareByStatus(lhs, rhs);
                        }

                        public int compareByStatus(AccessViewModel left, AccessViewModel right) {
                            return left.getIdStatus() - right.getIdStatus();
                        }
                    });

                    // The rows are bound before the spinner is hidden and the list container is
                    // shown.
                    showAccesses(accessViewModels);
                    TextViewUtils.hideView(progressContainer);
                    TextViewUtils.showView(accessContainer);
                } else {
                    // A successful reply with nothing usable still ends in the error view.
                    showError(getString(R.string.no_info_string));
                }
            } else {
                // A reply flagged unsuccessful shows the server's own message.
                showError(response.getMessage());
            }
        }

        // Maps the entity with the numeric rank, then overwrites the status text with the Primary
        // or Alternate label.
        private AccessViewModel buildAccessViewModel(ClinicalAccessPat item, int status, String label) {
            AccessViewModel vm = ViewModelMapper.toAccessViewModel(status, item);
            vm.setStatus(label);
            return vm;
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // The detailed Volley error text is only logged; the user always sees the generic
            // no-information message.
            String msg =  ErrorMessages.getVolleyErrorMessage(volleyError, getActivity().getApplicationContext());
            AppLog.info(TAG, "Error: " + msg);

            showError(getString(R.string.no_info_string));
        }
    };
}
