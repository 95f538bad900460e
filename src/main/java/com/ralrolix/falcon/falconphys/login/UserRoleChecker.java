/*
 * Fetches the signed-in user's role and opens the landing screen once both the role and the
 * MedCheck result have arrived. fetchUserRole stores the FLCNUser singleton in a field and sends a
 * GET whose success and error listeners both mark the role received and call navigateToLanding.
 * LoginFlow also calls navigateToLanding from its MedCheck callbacks. fetchUserRole must run
 * before navigateToLanding, because navigateToLanding reads that stored user.
 */
package com.ralrolix.falcon.falconphys.login;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.UserRole;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;

public class UserRoleChecker {

    private final Activity activity;
    private final String tag = "Login_Activity: " + UserRoleChecker.class.getSimpleName();
    private FLCNUser user;
    /**
     * Status of the most recent failed role request, captured in parseNetworkError; 0 until an
     * error arrives that carries a response.
     */
    private int httpStatus;

    public UserRoleChecker(Activity activity) {
        this.activity = activity;
    }


    public void fetchUserRole() {
        user = FLCNUser.getInstance();
        int partySeqNumber = user.getPartySeqNo();

        // 0 = HTTP GET
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, FLCNApplication.getInstance().getServerConfig().userRoleUrl(partySeqNumber), null, errorListener, roleListener, tag) {
            // Keeps the HTTP status so the error listener can react to it.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Errors without a network response, such as timeouts, leave httpStatus unchanged.
                if (volleyError != null && volleyError.networkResponse != null) {
                    httpStatus = volleyError.networkResponse.statusCode;
                }
                return super.parseNetworkError(volleyError);
            }
        };
        request.setMapperClass(UserRole.class);
        RequestHelper.executeIfConnected(activity, request);
    }

    private final Response.Listener<UserRole> roleListener = new Response.Listener<UserRole>() {

        @Override
        public void onResponse(UserRole response) {
            if (response != null && response.getError() == null) {
                String role = response.getRole();

                // Case-insensitive match against the md_role resource. Any other role leaves the
                // MD flag and the name untouched.
                if (activity.getString(R.string.md_role).equalsIgnoreCase(role)) {
                    user.setMDRole(Boolean.TRUE);
                    user.setAdName(response.getName());
                }
            } else if (response != null) {

                // Reached only when a non-null response carries an error.
                String message = response.getError().getMessage();
                AppLog.debug(tag, "Could not get User Role: " + message);
            }
            // Set even when the role lookup gave nothing, so a failed lookup does not block
            // navigation.
            user.setGotUserRole(true);
            navigateToLanding();
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            AppLog.debug(tag, "Error Listener ::Could not get User Role: " + volleyError.getMessage());
            // A 400 marks the user as needing a retry; any other status is only logged.
            if (httpStatus == 400) {
                FLCNUser.getInstance().setIsRetryNeeded(true);
            }
            user.setGotUserRole(true);
            navigateToLanding();
        }
    };


    public void navigateToLanding() {
        // When offline, this shows the dialog and hides progress. The cast requires the activity
        // to be an FLCNBaseActivity.
        if (!NetworkUtils.isConnected()) {
            NetworkUtils.showNoNetworkDialog(activity, activity.getFragmentManager());
            ((FLCNBaseActivity)activity).showProgress(false);
        } else {
            // Both results are required. Whichever callback finishes second opens the landing
            // screen; the earlier call does nothing.
            if (user.isMedCheckResponseReceived() && user.userRoleReceived()) {

                // Skipped when already on the landing screen. NEW_TASK combined with CLEAR_TASK
                // removes the login activities from the back stack.
                if (!(activity instanceof LandingActivity)) {
                    Intent intent = new Intent(activity, LandingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            }
        }


    }
}
