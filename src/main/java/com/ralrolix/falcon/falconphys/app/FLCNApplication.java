/*
 * Keeps the app-wide state: the signed-in user, the active patient, the server URL builder, the
 * cookie manager, shared preferences and the app version code. onCreate runs once when the process
 * starts and must finish before anything else here is used. It saves the instance for the static
 * accessors, loads the environment tables, picks the server and sets its base URL on the
 * ApiUrlBuilder. The session helpers keep a last-active timestamp in preferences and set or clear
 * a matching alarm. The environment picker can later change the saved server and the base URL
 * while the app runs.
 */
package com.ralrolix.falcon.falconphys.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.util.ApiUrlBuilder;
import com.ralrolix.falcon.falconphys.util.AppLog;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Application base class that maintains global state. Application life-cycle
 * manager.
 */
public class FLCNApplication extends Application {
    private static final String TAG = FLCNApplication.class.getSimpleName();
    /**
     * Set in onCreate to the instance the system creates, so getInstance and getAppContext return
     * that object once startup has run.
     */
    private static FLCNApplication instance = null;
    private FLCNUser currentUser;
    private ApiUrlBuilder serverConfig;
    private SharedPreferences prefs;
    /**
     * One editor is cached and shared, so every caller's put and commit go through the same
     * object.
     */
    private SharedPreferences.Editor prefsEditor;
    /* Current active patient */
    private Patient currentPatient;
    /**
     * The entries line up with displayNames by index, and that index is used to pick a base URL
     * for a display name.
     */
    private String[] baseUrls;
    private String[] displayNames;
    private int serverIndex;
    /**
     * Built from appVersion by toVersionCode in onCreate.
     */
    private String versionCode;
    private String appVersion;
    public static final String SESSION_TIMER_KEY = FLCNApplication.class
            .getSimpleName() + "_SESSION_TIMER";
    private CookieManager cookieManager;
    
    /**
     * Singleton accessor
     * 
     * @return the application instance
     */

    public static synchronized FLCNApplication getInstance() {
        if (instance == null)
            instance = new FLCNApplication();
        return instance;
    }

    /**
     * Get cookie manager instance.
     */
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    /**
     * Bootstrapper method to be called when the application is first launched
     */

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any call to getAppContext, since getPrefs and getPrefsEditor go
        // through it.
        instance = this;

        // Create server config handler
        serverConfig = new ApiUrlBuilder(getApplicationContext());

        // Register cookie manager
        cookieManager = new CookieManager(null,
                CookiePolicy.ACCEPT_ORIGINAL_SERVER);

        baseUrls = getResources().getStringArray(R.array.environment_base_URLs);

        displayNames = getResources().getStringArray(
                R.array.environment_display_names);
        // The build is fixed to the production environment
        switch (1) {
        case 1:
            serverIndex = findServerIndex(getString(R.string.ehr_prod_label));
        getPrefsEditor().putString(
                getString(R.string.shared_prefs_server_name_key),
                getString(R.string.ehr_prod_label)).commit();
        break;
        case 2:
            serverIndex = findServerIndex(getString(R.string.ehr_Server_Demo_Linux_label));
        getPrefsEditor().putString(
                getString(R.string.shared_prefs_server_name_key),
                getString(R.string.ehr_Server_Demo_Linux_label)).commit();
        break;
        default:
            serverIndex = findServerIndex(getString(R.string.ehr_QA_Linux_label));
        getPrefsEditor().putString(
                getString(R.string.shared_prefs_server_name_key),
                getString(R.string.ehr_QA_Linux_label)).commit();
        break;
        }
        // Points every URL the ApiUrlBuilder builds at the chosen environment until the picker
        // changes it.
        serverConfig.setBaseUrl(getBaseUrls()[serverIndex]);

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.error(TAG, e.toString(), e);
        }
        // toVersionCode needs a name with at least two dot-separated integer parts, or the
        // tokenizer or the parse throws.
        versionCode = this.toVersionCode(appVersion);
    }

    /**
     * Returns the position of a case-insensitive name match in the display names, or 0 when there
     * is no match or no array; 0 is then used as the base URL index.
     */
    private int findServerIndex(String serverName) {
        String[] names = getDisplayNames();
        if (names != null) {
            int max = names.length - 1;
            for (int j = 0; j < max; j++) {
                if (serverName.equalsIgnoreCase(names[j]))
                    return j;
            }
        }
        return 0;
    }

    /**
     * Pads major and minor to three digits, then appends 999, 00 and the patch. "2.5.1" becomes
     * 002, 005, 999, 00, 1, which gives "002005999001". "2.5" takes patch 0 and gives
     * "002005999000". The patch is not padded, so "2.5.12" gives one more digit.
     */
    private String toVersionCode(String versionName) {
        StringBuilder sb = new StringBuilder("");
        StringTokenizer st = new StringTokenizer(versionName, ".");
        String major = st.nextToken();
        String minor = st.nextToken();
        String patch;
        if (st.hasMoreTokens()) {
            patch = st.nextToken();
        } else {
            patch = "0";
        }
        major = String.format(Locale.getDefault(), "%03d",
                Integer.parseInt(major));
        minor = String.format(Locale.getDefault(), "%03d",
                Integer.parseInt(minor));
        sb.append(major).append(minor).append("999").append("00").append(patch);
        return sb.toString();
    }

    /**
     * Returns the serverConfig value
     */
    public ApiUrlBuilder getServerConfig() {
        return serverConfig;
    }
/**
 * 
 * get the current user
 */
    public FLCNUser getCurrentUser() {
        return currentUser;
    }
/**
 * set the current user
 * @param currentUser
 */
    public void setCurrentUser(FLCNUser currentUser) {
        this.currentUser = currentUser;
    }

    public Patient getCurrentPatient() {
        return currentPatient;
    }

    public void setCurrentPatient(Patient patient) {
        this.currentPatient = patient;
    }

    private String[] getBaseUrls() {
        return baseUrls;
    }

    private String[] getDisplayNames() {
        return displayNames;
    }

    /**
     * @return the prefs
     */
    public SharedPreferences getPrefs() {
        // Created lazily from the default shared preferences of the application context.
        if (prefs == null)
            prefs = PreferenceManager
            .getDefaultSharedPreferences(getAppContext());
        return prefs;
    }

    public SharedPreferences.Editor getPrefsEditor() {
        if (prefsEditor == null) {
            prefsEditor = getPrefs().edit();
        }
        return prefsEditor;
    }

    public static Context getAppContext() {
        return FLCNApplication.instance.getApplicationContext();
    }

    /**
     * Get version code
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Checks if it has been more than 20 minutes since this session was last
     * active
     * 
     * @return if session has expired
     */
    public boolean isSessionExpired() {
        // A missing key reads as -1, so a session that was never stamped counts as expired.
        long lastActive = getPrefs().getLong("SessionLastActiveTimestamp", -1);
        if (lastActive < 0) {
            return true;
        }
        // 20 * 60 * 1000 = 1,200,000 ms. A stamp taken 1,200,001 ms ago is expired; one taken
        // exactly 1,200,000 ms ago is not.
        return System.currentTimeMillis() - lastActive > 20 * 60 * 1000;
    }
/**
 * updated the session time stamp
 */
    public void updateSessionTimestamp() {
        getPrefsEditor()
        .putLong("SessionLastActiveTimestamp", System.currentTimeMillis())
        .commit();
    }
/**
 * schedule the session time out 20 mins from now
 */
    public void scheduleSessionTimeout() {
        // The alarm time is now plus 20 minutes, the same window isSessionExpired uses.
        Calendar timeout = Calendar.getInstance();
        timeout.add(Calendar.MILLISECOND, 20 * 60 * 1000);
        Intent intent = new Intent(
                "com.ralrolix.falcon.falconphysician.SESSION_TIMEOUT");
        // Request code 0 plus this action identifies the PendingIntent, and FLAG_UPDATE_CURRENT
        // reuses it, so a new call moves the one pending timeout rather than adding another.
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device; the broadcast is sent once the device is awake
        // after the time has passed.
        am.set(AlarmManager.RTC, timeout.getTimeInMillis(), operation);
    }
/**
 * 
 * cancel the time out
 */
    public void cancelSessionTimeout() {
        // The action and request code must match scheduleSessionTimeout; AlarmManager cancels by
        // matching PendingIntent, so a different intent would leave the timeout in place.
        Intent intent = new Intent(
                "com.ralrolix.falcon.falconphysician.SESSION_TIMEOUT");
        PendingIntent operation = PendingIntent
                .getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation);
    }
/**
 *  Shows a dialog with server environment selection options
 * @param context
 * @param clickListener
 */
    public void showEnvironmentPicker(Activity context,
            DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String[] items = getDisplayNames();
        // The saved index selects the initial row and defaults to 0. onCreate writes only the
        // server name, so until a row is tapped this shows the first entry.
        int selected = getPrefs().getInt(
                getString(R.string.shared_prefs_server_index_key), 0);
        builder.setTitle(getString(R.string.choose_environment_dialog_title));
        builder.setCancelable(false)
        .setSingleChoiceItems(items, -1,
                new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((AlertDialog) dialog).getListView().setItemChecked(
                        which, true);
                // Each tap saves the index and name at once and switches the base URL, so the
                // change holds even before OK is pressed.
                int itemIndex = ((AlertDialog) dialog)
                        .getListView().getCheckedItemPosition();
                getPrefsEditor()
                .putInt(getString(R.string.shared_prefs_server_index_key),
                        itemIndex).commit();
                getPrefsEditor().putString(
                        getString(R.string.shared_prefs_server_name_key),
                        items[itemIndex]).commit();
                getServerConfig().setBaseUrl(getBaseUrls()[itemIndex]);
            }
        })
        .setPositiveButton("OK", clickListener);

        AlertDialog dialog = builder.create();
        // Marks the saved index after create(), because setSingleChoiceItems was given -1 and so
        // checks no row.
        dialog.getListView().setItemChecked(selected, true);
        dialog.show();
    }
/**
 * get Screen size
 */
    public static String getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getAppContext().getSystemService(
                Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // Width and height in pixels, such as "1080 * 1920".
        return metrics.widthPixels + " * " + metrics.heightPixels;
    }
    /**
     * get Screen density
     */
    public static String getScreenDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getAppContext().getSystemService(
                Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // The density in dots per inch as text, such as "480".
        return String.valueOf(metrics.densityDpi);
    }
}
