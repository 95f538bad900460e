/*
 * Reports whether the application context has an active, connected network, and shows an alert
 * dialog when there is none. isConnected does the check, and the three other boolean methods
 * return its result. showNoConnectionDialog builds the dialog, and the two other show methods call
 * it.
 */
package com.ralrolix.falcon.falconphys.util;

import android.app.FragmentManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;

/**
 * Connectivity check, and the dialog shown when there is no connection.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) FLCNApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as having no active network, so isConnected returns
        // false instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isOnline() {
        return isConnected();
    }

    public static boolean hasNetworkConnection() {
        return isConnected();
    }

    public static void showNoConnectionDialog(Context context, FragmentManager fragmentManager) {
        // Shows the dialog under the DIALOG_NO_CONNECTION tag, with the simple okay title and the
        // connectivity error message.
        FLCNBaseActivity.AlertMessageDialog.newInstance(R.string.alert_dialog_simple_okay_title,
                R.string.error_connectivity_issue).show(fragmentManager, "DIALOG_NO_CONNECTION");
    }

    public static void showNoNetworkDialog(Context context, FragmentManager fragmentManager) {
        showNoConnectionDialog(context, fragmentManager);
    }

    public static void showConnectivityDialog(Context context, FragmentManager fragmentManager) {
        showNoConnectionDialog(context, fragmentManager);
    }
}
