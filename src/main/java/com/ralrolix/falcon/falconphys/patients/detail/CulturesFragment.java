/*
 * Shows the current patient's culture results as a list whose rows can be tapped. onCreateView
 * inflates the layout, caches its containers and, when the network is up, calls loadCultures.
 * loadCultures shows the progress view and queues a GET request whose results go to the two
 * listener fields. A non-empty result is bound by showCultures and then replaces the progress
 * view, while an empty list or any error goes through showError. Tapping a row opens a detail
 * activity with that culture in a nested bundle.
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
import com.ralrolix.falcon.falconphys.model.Cultures;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.patients.activity.CulturesDetailsActivity;
import com.ralrolix.falcon.falconphys.patients.adapter.CultureAdapter;
import com.ralrolix.falcon.falconphys.patients.response.CulturesResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.List;

public class CulturesFragment extends Fragment {

    /**
     * Used both as the log tag and as the tag passed to each request built in loadCultures.
     */
    private final String logTag = CulturesFragment.class.getSimpleName();
    private View culturesContainer;
    private ListView culturesListView;
    private View progressContainer;
    private View errorContainer;
    private FLCNApplication app;

    /**
     * Handles the parsed server reply after onCreateView has returned, so the views it touches are
     * the ones cached there.
     */
    private final ResponseHandler<CulturesResponse> culturesListener = new ResponseHandler<CulturesResponse>() {
        @Override
        public void onSuccess(CulturesResponse result) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            final List<Cultures> cultureList = result.getCultures();
            // With zero cultures the list is never bound, and the no-info message is shown
            // instead.
            if (cultureList.size() > 0) {
                showCultures(cultureList);

                // The list container was hidden in loadCultures and is revealed here only after
                // the adapter holds data.
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.showView(culturesContainer);
            } else {
                showError(CulturesFragment.this.getString(R.string.no_info_string));
            }
        }

        @Override
        public void onError(ApiResponse.ApiError error) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            // A null message becomes empty first, so the isEmpty check covers both null and "" and
            // falls back to the no-info text.
            String message = TextViewUtils.nullToEmpty(error.getMessage());
            AppLog.info(logTag, "Error: " + message);
            if (TextUtils.isEmpty(message)) {
                message = getResources().getString(R.string.no_info_string);
            }
            showError(message);
        }
    };
    /**
     * For transport-level failures the Volley message is computed only for the log, and the user
     * is shown the generic no-info text.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());
                AppLog.info(logTag, "Error: " + message);
                showError(CulturesFragment.this.getString(R.string.no_info_string));
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {

        // The patient is read once here, and the request is built for whichever patient the
        // application holds at this moment.
        app = FLCNApplication.getInstance();
        Patient patient = app.getCurrentPatient();

        final View culturesFragmentView = inflater.inflate(R.layout.patient_ps_cultures_fragment, container, false);

        culturesContainer = culturesFragmentView.findViewById(R.id.cultures_container);
        culturesListView = (ListView) culturesContainer.findViewById(R.id.culturesListView);

        progressContainer = culturesFragmentView.findViewById(R.id.progress_container);
        errorContainer = culturesFragmentView.findViewById(R.id.error_message_container);

        // When offline no request is sent and the error view is shown at once, so the progress
        // view is never displayed.
        if (!NetworkUtils.isNetworkAvailable()) {
            showError(getString(R.string.error_response_string));
        } else {
            loadCultures(String.valueOf(patient.getId()));
        }

        return culturesFragmentView;
    }

    /**
     * Used for every failure path and for an empty result; it hides both the list and the progress
     * view before writing the message.
     */
    private void showError(String errorMessage) {
        TextViewUtils.hideView(culturesContainer);
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.setWarningMessage(errorContainer, errorMessage);
    }

    private void loadCultures(String patientId) {

        TextViewUtils.hideView(culturesContainer);
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(errorContainer);

        // For patient id 42 the path after the configured base URL is
        // /patient/42/getPatientCultures. The body is null because this is a GET.
        JsonEntityRequest culturesRequest = new JsonEntityRequest(Request.Method.GET,
                app.getServerConfig().getBaseUrl() + "/patient/" + patientId + "/getPatientCultures",
                null, errorListener, culturesListener, logTag);

        // Sets the class the JSON reply is mapped into, so culturesListener receives a
        // CulturesResponse.
        culturesRequest.setMapperClass(CulturesResponse.class);
        RequestHelper.executeIfConnected(getActivity(), culturesRequest);
    }

    /**
     * Builds a new adapter over the given list on each call. The click listener captures this
     * adapter, so position lookups read the same list that is displayed.
     */
    private void showCultures(final List<Cultures> cultureList) {
        final CultureAdapter adapter = new CultureAdapter(FLCNApplication.getAppContext(),
                R.layout.culture_list_row, cultureList);
        culturesListView.setAdapter(adapter);

        culturesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent cultureDetailActivity = new Intent(app.getApplicationContext(),
                        CulturesDetailsActivity.class);

                Bundle detailBundle = new Bundle();
                Cultures cultureData = adapter.getCulture(position);
                // The culture is stored under CULTURE_DETAILS inside a bundle that is itself
                // stored under CULTURE_DETAILS_BUNDLE, so a receiver must unwrap both levels.
                detailBundle.putSerializable("CULTURE_DETAILS", cultureData);
                cultureDetailActivity.putExtra("CULTURE_DETAILS_BUNDLE", detailBundle);
                CulturesFragment.this.startActivity(cultureDetailActivity);
            }
        });
    }

}
