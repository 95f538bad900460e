/*
 * Runs the chain of network calls that follows login and ends by handing off to UserRoleChecker to
 * open the landing screen. fetchPracticeSettings posts for the user's first practice and stores
 * its level type. proceedAfterLogin then identifies the user for analytics and starts two
 * independent requests: the user role through UserRoleChecker, and a HEAD request whose
 * X-MedCheck-Display header decides whether a MedCheck label GET follows. Each MedCheck outcome
 * saves a label or null to preferences, marks the MedCheck response received and calls
 * navigateToLanding. Each callback returns early once the activity is finishing, which halts the
 * chain.
 */
package com.ralrolix.falcon.falconphys.login;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.KeyValuePairResponseModel;
import com.ralrolix.falcon.falconphys.model.PracticeSetting;
import com.ralrolix.falcon.falconphys.model.PracticeSettingsResponseModel;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;

import java.util.ArrayList;
import java.util.Map;

public class LoginFlow {

    private final Activity activity;
    private final String tag = "Login_Activity: " + LoginFlow.class.getSimpleName();

    public LoginFlow(Activity activity) {
        this.activity = activity;
    }


    public void fetchPracticeSettings() {
        int practiceId;
        // Only the first practice number is used. With no user, a null array or an empty array, no
        // request is sent and nothing later in the chain runs.
        if (FLCNUser.getInstance() != null && FLCNUser.getInstance().getOrgPrSeqNos() != null && FLCNUser.getInstance().getOrgPrSeqNos().length > 0) {
            practiceId = FLCNUser.getInstance().getOrgPrSeqNos()[0];
            // 1 = HTTP POST
            JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().loadUrl(), RequestJsonBuilder.getInstance().buildPracticeSettingRequest(practiceId, activity.getString(R.string.practice_entity_type)), practiceSettingsErrorListener, practiceSettingsListener, tag);
            request.setMapperClass(PracticeSettingsResponseModel.class);
            // 50000 ms is a 50 second timeout.
            request.setTimeoutMs(50000);
            request.execute(false, activity);
        }
    }

    /**
     * On success, a missing settings entity or practice setting leaves the practice type unset,
     * and the flow still continues.
     */
    private final Response.Listener<PracticeSettingsResponseModel> practiceSettingsListener = new Response.Listener<PracticeSettingsResponseModel>() {

        @Override
        public void onResponse(PracticeSettingsResponseModel response) {

            // Returning here also skips proceedAfterLogin, so a finishing activity starts no
            // further requests.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (response.getError() == null) {
                if (response.getPracticeSettingsEntity() != null) {
                    PracticeSetting practiceSetting = response.getPracticeSettingsEntity().getPracticeSetting();
                    if (practiceSetting != null) {
                        FLCNUser.getInstance().setPracticeType(practiceSetting.getPracticeLevelType());
                    }
                }
            } else {
                // A server-reported error is shown and logged but does not stop the chain;
                // proceedAfterLogin still runs below.
                String errorText = activity.getString(R.string.error_practice_type);
                showToast(errorText);
                String message = response.getError().getMessage();
                AppLog.debug(tag, "Could not get practice type: " + message);
            }

            proceedAfterLogin();
        }
    };

    /**
     * Transport failures are handled like server errors: the same toast, then the chain continues.
     */
    private final Response.ErrorListener practiceSettingsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            String errorMessage = activity.getString(R.string.error_practice_type);
            showToast(errorMessage);
            proceedAfterLogin();
        }
    };

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Order matters. roleChecker is created and fetchUserRole is called before the HEAD request
     * goes out, because every MedCheck callback calls roleChecker.navigateToLanding, and that
     * method reads the user field that fetchUserRole stores.
     */
    private void proceedAfterLogin() {
        MixpanelTracker.getInstance(activity).identifyUser(AnalyticsEvents.userProperties(FLCNUser.getInstance()), FLCNUser.getInstance().getDisplayName());
        roleChecker = new UserRoleChecker(activity);
        roleChecker.fetchUserRole();
        fetchMedCheckHeaders();
    }

    /**
     * Null until proceedAfterLogin assigns it; each MedCheck callback depends on it.
     */
    private UserRoleChecker roleChecker;

    private final Response.Listener medCheckListener = new Response.Listener<KeyValuePairResponseModel>() {

        @Override
        public void onResponse(KeyValuePairResponseModel response) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // A null or error response falls back to the default eprescribe text, and the received
            // flag is still set, so navigation is not blocked.
            if (response == null || response.getError() != null) {
                FLCNUser.getInstance().setGotMedCheckResponse(true);
                saveMedCheckLabel(activity.getString(R.string.eprescribe));
                roleChecker.navigateToLanding();
                return;
            }

            // An empty list skips the loop entirely, so no label is saved on that path and any
            // value stored earlier remains.
            ArrayList<KeyValuePairResponseModel.KeyValuePair> keyValuePairs = response.getKeyValuePairs();
            FLCNUser.getInstance().setGotMedCheckResponse(true);

            // Only the first pair is inspected; any other label falls back to the default text.
            for (KeyValuePairResponseModel.KeyValuePair keyValuePair : keyValuePairs) {
                if ("C_MEDCHECK_UI_LABEL".equalsIgnoreCase(keyValuePair.getLabel())) {
                    saveMedCheckLabel(keyValuePair.getValue());
                } else {
                    saveMedCheckLabel(activity.getString(R.string.eprescribe));
                }

                break;
            }

            roleChecker.navigateToLanding();
        }
    };

    /**
     * Sent only when the HEAD response asked for MedCheck to be displayed. A custom deserializer
     * is registered so the key-value body parses into KeyValuePairResponseModel.
     */
    private void fetchMedCheckLabel() {

        // 0 = HTTP GET
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, FLCNApplication.getInstance().getServerConfig().medCheckLabelUrl(), null, medCheckErrorListener, medCheckListener, tag);
        request.setMapperClass(KeyValuePairResponseModel.class);

        request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
            @Override
            public void configure(GsonBuilder gson) {

                gson.registerTypeAdapter(KeyValuePairResponseModel.class, new KeyValuePairResponseModel.KeyValuePairDeserializer());
            }
        });

        request.execute(false, activity);
    }

    /**
     * If the label GET fails, the error is logged and the default text is saved so a label still
     * exists, then the flow navigates.
     */
    private final Response.ErrorListener medCheckErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            FLCNUser.getInstance().setGotMedCheckResponse(true);
            AppLog.error(tag, "Unable to get MedCheck Label", volleyError);

            saveMedCheckLabel(activity.getString(R.string.eprescribe));

            roleChecker.navigateToLanding();
        }
    };



    /**
     * If the HEAD probe fails, it is treated like "do not display": null is saved instead of the
     * default label.
     */
    private final Response.ErrorListener medCheckSkipListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            FLCNUser.getInstance().setGotMedCheckResponse(true);
            // putString with a null value removes the key from SharedPreferences, so later reads
            // get their default.
            saveMedCheckLabel(null);
            roleChecker.navigateToLanding();
        }
    };

    // Reads the X-MedCheck-Display header to decide whether the MedCheck label must be fetched.
    private final BaseEntityRequest.HeaderAwareListener headersListener = new BaseEntityRequest.HeaderAwareListener() {

        // Written by onHeaders and read by onResponse. It stays false unless the header is present
        // and parses as true.
        public boolean medCheckDisplay;

        @Override
        public void onHeaders(Map headers) {

            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (headers.containsKey("X-MedCheck-Display")) {
                // The raw Map is unchecked, hence the cast. Boolean.parseBoolean ignores case, so
                // "TRUE" sets the flag while "yes" or "1" do not.
                medCheckDisplay = Boolean.parseBoolean((String) headers.get("X-MedCheck-Display"));
            }
        }

        @Override
        public void onResponse(Object response) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // If true, fetchMedCheckLabel navigates once its own response arrives. If false, this
            // does the same as the skip path.
            if (medCheckDisplay) {
                fetchMedCheckLabel();
            } else {
                FLCNUser.getInstance().setGotMedCheckResponse(true);
                saveMedCheckLabel(null);

                roleChecker.navigateToLanding();
            }
        }
    };

    /**
     * A HEAD request returns only headers. headersListener handles success and
     * medCheckSkipListener handles any failure, with a 50 second timeout.
     */
    private void fetchMedCheckHeaders() {
        // 4 = HTTP HEAD
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.HEAD, FLCNApplication.getInstance().getServerConfig().medCheckDisplayUrl(), null, medCheckSkipListener, headersListener, tag);
        request.setTimeoutMs(50000);
        RequestHelper.executeIfConnected(activity, request);
    }


    /**
     * Uses the same key as the server's label name. commit writes synchronously on the calling
     * thread.
     */
    private void saveMedCheckLabel(String medCheckLabel) {
        FLCNApplication.getInstance().getPrefsEditor().putString("C_MEDCHECK_UI_LABEL", medCheckLabel).commit();
    }
}
