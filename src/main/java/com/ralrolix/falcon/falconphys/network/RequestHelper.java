/*
 * Sends a request only when the device is online. Otherwise it shows the no-connection dialog and
 * returns false without queuing anything. The two-argument form always uses the chunked queue.
 */
package com.ralrolix.falcon.falconphys.network;

import android.app.Activity;

import com.ralrolix.falcon.falconphys.util.NetworkUtils;

public class RequestHelper {

    public static boolean executeIfConnected(Activity activity,
            BaseEntityRequest request) {
        return executeIfConnected(activity, request,true);
    }

    public static boolean executeIfConnected(Activity activity,
            BaseEntityRequest request,boolean chunked) {
        if (!NetworkUtils.isConnected()) {
            NetworkUtils.showNoConnectionDialog(activity,
                    activity.getFragmentManager());
            return false;
        }
        request.execute(chunked, activity);
        return true;
    }
}
