/*
 * Turns Volley request failures into user-facing text taken from string resources. There are two
 * separate entry points. getErrorMessage weighs the HTTP status against the message of the error's
 * cause. getVolleyErrorMessage branches on the VolleyError subclass and, for server and auth
 * failures, reads an "error" entry from a JSON body. Each private helper is reached only through
 * one of these two, and both need a Context to resolve resources.
 */
package com.ralrolix.falcon.falconphys.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ErrorMessages {
    /**
     * When error.networkResponse is set, any cause message overrides the status-based text. A cause matching
     * error_no_authentication (trimmed, ignoring case) is shown as error_invalid_username.
     */
    public static String getErrorMessage(Context context, VolleyError error) {
        String errMsg;
        if (error.networkResponse != null) {

            // Status-based text is only the starting value here; it survives only when the error
            // carries no cause.
            errMsg = getHttpErrorMessage(context, error);
            if(error.getCause() != null) {
                errMsg = context.getString(R.string.error_no_authentication).equalsIgnoreCase(TextViewUtils.nullToEmpty(error.getCause().getMessage()).trim()) ? context.getString(R.string.error_invalid_username) : TextViewUtils.nullToEmpty(error.getCause().getMessage()).trim();
            }
        } else {
            // With no response, the cause's trimmed message decides the result. A match with
            // error_unable_resolve becomes error_connectivity_issue, a match with
            // error_no_authentication becomes error_invalid_username, and any other message is
            // shown as it is.
            if (error.getCause() != null) {
                errMsg = context.getString(R.string.error_unable_resolve).equalsIgnoreCase(TextViewUtils.nullToEmpty(error.getCause().getMessage()).trim()) ? context.getString(R.string.error_connectivity_issue) : context.getString(R.string.error_no_authentication).equalsIgnoreCase(TextViewUtils.nullToEmpty(error.getCause().getMessage()).trim()) ? context.getString(R.string.error_invalid_username) : TextViewUtils.nullToEmpty(error.getCause().getMessage()).trim();
            } else {
                // With neither a response nor a cause there is nothing specific to report, so the
                // generic error_could_not_complete text is used.
                errMsg = context.getString(R.string.error_could_not_complete);
            }
        }
        return errMsg;
    }

    private static String getHttpErrorMessage(Context context, VolleyError error) {
        // Stays "" only when error.networkResponse is null.
        String errMsg = "";
        if (error.networkResponse != null) {
            com.android.volley.NetworkResponse networkResponse = error.networkResponse;
            // Only 403 and 102 get dedicated text. A 500, for example, falls to the default branch
            // and yields error_could_not_complete.
            switch (networkResponse.statusCode) {
                case 403:
                    // A 403 prefers the "message" entry of networkResponse.headers and falls back to the
                    // resource string.
                    if (networkResponse.headers.containsKey("message")) {
                        errMsg = networkResponse.headers.get("message");
                    } else {
                        errMsg = context.getString(R.string.error_could_not_auth_access);
                    }
                    break;
                // A 102 gets the same auth-access text as a 403 that has no "message" header.
                case 102:
                    errMsg = context.getString(R.string.error_could_not_auth_access);
                    break;

                default:
                    errMsg = context.getString(R.string.error_could_not_complete);
                    break;
            }
        }
        return errMsg;
    }

    /**
     * Checks run in order and the first match wins, so TimeoutError is tested before the other types.
     */
    public static String getVolleyErrorMessage(VolleyError error, Context context) {
        String message;
        if (error instanceof TimeoutError) {
            message = context.getResources().getString(
                    R.string.Volley_Error_Timeout);
        } else if (isNetworkError(error)) {
            message = getVolleyResponseMessage(error, context);
        } else if (isServerError(error)) {
            message = context.getResources().getString(
                    R.string.Volley_Netwrok_Error);
        } else {
            message = context.getResources().getString(
                    R.string.Volley_Generic_Error);
        }
        return message;
    }

    private static String getVolleyResponseMessage(VolleyError error, Context context) {
        String message;
        com.android.volley.NetworkResponse networkResponseResponse = error.networkResponse;
        if (networkResponseResponse != null) {
            // These three statuses are read as a flat JSON object of strings. For example, a body
            // {"error":"Order locked"} yields "Order locked". A body without an "error" key, or
            // one that Gson parses to null, falls back to error.getMessage().
            switch (networkResponseResponse.statusCode) {
                case 404:
                case 422:
                case 401:
                    //Need to parse json
                    try {
                        // The body bytes are decoded with the platform default charset. If data is
                        // null, the exception is thrown inside the try and is handled by the catch
                        // like any other parse failure.
                        String jsonErrorString = new String(networkResponseResponse.data);
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Map<String, String> errorMessage = gson.fromJson(
                                jsonErrorString, type);
                        if (errorMessage != null && errorMessage.containsKey("error"))
                            message = errorMessage.get("error");
                        else
                            message = error.getMessage();
                    } catch (Exception e) {
                        AppLog.error("FLCNErrorUtils", "Exception", e);
                        message = error.getMessage();
                    }
                    break;
                // For any other status code the body is not read at all.
                default:
                    message = context.getResources().getString(
                            R.string.Volley_Generic_Error);
                    break;
            }
        } else {
            // Without error.networkResponse no status code is available, so the generic text is used.
            message = context.getResources().getString(
                    R.string.Volley_Generic_Error);
        }
        return message;
    }

    /**
     * Matches exactly the two subclasses whose response body getVolleyResponseMessage examines.
     */
    private static boolean isNetworkError(Object error) {
        return (error instanceof ServerError
                || error instanceof AuthFailureError);
    }

    /**
     * Tested only after the TimeoutError and ServerError/AuthFailureError checks, so it only ever
     * sees errors those checks did not claim.
     */
    private static boolean isServerError(Object error) {
        return (error instanceof com.android.volley.NetworkError);

    }
}
