/*
 * Sets up the shared main layout and handles session timeouts for every screen built on it, and
 * runs a progress overlay whose text cycles through loading messages. onResume registers the
 * timeout receiver, then either schedules the application's timer or logs out at once if the
 * stored timestamp has already expired. onPause cancels the timer and unregisters the receiver,
 * onStop records a timestamp, and every user interaction reschedules the timer. The login activity
 * and its subclasses skip all session handling. showProgress needs setContainer and setProgress to
 * have been called first, and it starts a blink loop whose pending runs are tied to
 * blinkGeneration.
 */
package com.ralrolix.falcon.falconphys.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.login.MainActivityLogin;
import com.ralrolix.falcon.falconphys.nav.NavigationDrawerFragment;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FLCNBaseActivity extends android.support.v4.app.FragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Also used as the tag of the logout request.
     */
    private static final String TAG = "FLCNBaseActivity";

    /**
     * Both views are supplied by subclasses, and showProgress does nothing until both are set.
     */
    private ViewGroup containerView;
    private RelativeLayout progressView;

    /**
     * loadingIndex is the next entry of loadingList to display, and loadingSize is re-read from
     * the list on every blink tick.
     */
    private int loadingIndex = 0, loadingSize = 0;
    /**
     * Each increment stops all pending blink callbacks, because a callback only continues while
     * the generation it captured still equals this field.
     */
    private int blinkGeneration = 0;
    private List<String> loadingList;

    public ViewGroup getContainer() {
        return containerView;
    }

    public void setProgress(RelativeLayout progressView) {
        this.progressView = progressView;
    }

    public void setContainer(ViewGroup containerView) {
        this.containerView = containerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.falcon_app_main_activity);

        // getActionBar can return null, depending on the window's theme, so every use is guarded.
        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // The home/up button acts exactly like the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the activity is the login screen, do nothing.
        if (MainActivityLogin.class.isInstance(this)) {
            return;
        }
        FLCNApplication appInstance = FLCNApplication.getInstance();
        appInstance.cancelSessionTimeout();
        // The receiver is registered only on the full onResume path, so unregistering can throw
        // IllegalArgumentException when it is not registered; that case is only logged.
        try {
            unregisterReceiver(this.sessionTimeoutReceiver);
        } catch (IllegalArgumentException e) {
            AppLog.info("FLCNBaseActivity", "Error unregistering the receiver");
        }
    }

    @Override
    protected void onStop() {
        // If the activity is the login screen, do nothing.
        if(MainActivityLogin.class.isInstance(this)) {
            super.onStop();
            return;
        }

        FLCNApplication appInstance = FLCNApplication.getInstance();
        // The timestamp saved here is what lets isSessionExpired in onResume catch a session that
        // ran out while the activity was stopped.
        appInstance.updateSessionTimestamp();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Makes every posted blink callback return without touching views after destruction.
        blinkGeneration++;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the activity is the login screen, do nothing.
        if(MainActivityLogin.class.isInstance(this)) {
            return;
        }

        FLCNApplication falconApp = FLCNApplication.getInstance();

        if (falconApp == null) {
            //exit upon an erroneous scenario
            AppLog.info("FLCNBaseActivity", "onResume->falconApp = null");
            // With no application instance or no current user, the whole process is ended rather
            // than showing a screen without a session.
            System.exit(0);
        } else {
            if (falconApp.getCurrentUser() == null) {
                //exit upon an erroneous scenario
                AppLog.info("FLCNBaseActivity", "onResume->falconApp.getCurrentUser = null");
                System.exit(0);
            } else {

                IntentFilter filter = new IntentFilter();
                // Only broadcasts with this exact action string reach sessionTimeoutReceiver.
                filter.addAction("com.ralrolix.falcon.falconphysician.SESSION_TIMEOUT");
                registerReceiver(this.sessionTimeoutReceiver, filter);

                // If the session ran out while the app was away, the timer is cancelled and the
                // logout happens immediately instead of scheduling a new timeout.
                if (FLCNApplication.getInstance().isSessionExpired()) {
                    AppLog.info(FLCNApplication.SESSION_TIMER_KEY,
                            "*** SESSION TIMEOUT *** (timestamp expired)");
                    FLCNApplication.getInstance().cancelSessionTimeout();
                    sessionHasTimedOut(getApplicationContext());
                } else {
                    FLCNApplication.getInstance().scheduleSessionTimeout();
                }
            }
        }
    }

    @Override
    public void onUserInteraction() {
        // If the activity is the login screen, do nothing.
        if(MainActivityLogin.class.isInstance(this)) {
            return;
        }
        // User has interacted with the screen - reset the timeout-timer
        FLCNApplication.getInstance().scheduleSessionTimeout();
    }

    public void showProgress(final boolean visible) {
        if (containerView != null && progressView != null) {
            // Visibility is switched straight away, so the alpha animations mostly affect views
            // that are becoming visible; the end listeners apply the same final state again.
            containerView.setVisibility(visible ? View.GONE : View.VISIBLE);
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);

            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            containerView.animate().setDuration(shortAnimTime).alpha(
                    visible ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    containerView.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
            });

            progressView.animate().setDuration(shortAnimTime).alpha(
                    visible ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });


            // Runs on hide as well as show; when hiding, the new loop stops on its first tick
            // because the progress view is already GONE.
            getLoadingArray();
        }
    }

    public boolean isProgressVisible() {
        // Requires setProgress to have been called, because progressView is dereferenced without a
        // check.
        return progressView.getVisibility() == View.VISIBLE;
    }

    private void getLoadingArray() {
        String[] temp = getResources().getStringArray(R.array.loading_array);

        loadingList = new ArrayList<String>(Arrays.asList(temp));

        // Bumping the generation before starting ensures that a loop from an earlier showProgress
        // call stops, so only one loop updates the text.
        blinkGeneration++;
        blink();
    }

    private void blink() {

        // The Handler binds to the calling thread's looper, which is the UI thread here, so the
        // posted runnable may touch views; the background thread only sleeps.
        final Handler handler = new Handler();
        final int generation = blinkGeneration;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500); // Time of blinking in ms
                } catch (Exception e) {
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends when a newer loop has started, when the activity is
                        // finishing, or when the overlay is no longer visible.
                        if (generation != blinkGeneration || isFinishing()
                                || progressView.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        TextView progressTextView = ((TextView) progressView.findViewById(R.id.progress_text_view));
                        loadingSize = loadingList.size();
                        // Example with three messages: ticks show entries 0, 1 and 2, then a tick
                        // only resets the index to 0 and leaves the text unchanged, so one cycle
                        // takes four ticks, or about 2 seconds.
                        if (loadingIndex < loadingSize) {
                            progressTextView.setText(loadingList.get(loadingIndex));
                            loadingIndex++;
                        } else {
                            loadingIndex = 0;
                        }
                        // Each tick starts the next one, 500 ms later.
                        blink();
                    }
                });

            }
        });
        thread.start();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
    }

    public void restoreActionBar() {
        if (getActionBar() != null) {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    public boolean isFragmentAlive(Fragment fragment) {
        // Alive means non-null, attached to an activity, and the host activity is not finishing;
        // the overload below applies the same test to support-library fragments.
        return fragment != null && isActivityAlive() && fragment.isAdded();
    }

    public boolean isFragmentAlive(android.support.v4.app.Fragment fragment) {
        return fragment != null && isActivityAlive() && fragment.isAdded();
    }

    protected boolean isActivityAlive() {
        return !isFinishing();
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A flags value of 0 hides the keyboard whatever way it was opened.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Receives the session timeout broadcast while this activity (or any activity
     * that extends from this) is active, and sends the user back to the Login
     * activity (see sessionHasTimedOut).
     */
    private final BroadcastReceiver sessionTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.info(FLCNApplication.SESSION_TIMER_KEY,
                    "*** SESSION TIMEOUT *** (expiry-timer did fire)");
            // The context passed to onReceive is the one used to start the login activity.
            sessionHasTimedOut(context);
        }
    };

    /**
     * Logs out and starts the Login activity in a new task, clearing all activities
     * from the stack. The Login activity is given an extra in its intent that signals
     * it to show a message dialog saying the session has timed out.
     */
    private void sessionHasTimedOut(Context context) {
        // Invalidate API session.
        makeLogoutServiceCall();

        // Now start the Login acivity with the dialog set to be shown.
        Intent intent = new Intent(context, MainActivityLogin.class);
        // CLEAR_TASK together with NEW_TASK makes the login activity the root of a fresh task and
        // removes all existing activities, so back cannot return to a timed-out screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        // The login activity checks this extra to decide whether to show the timeout alert.
        intent.putExtra("com.ralrolix.falcon.SESSION_TIMEOUT_SHOULD_SHOW_ALERT", true);
        context.startActivity(intent);
    }

    private void makeLogoutServiceCall() {
        // Fire-and-forget: both listeners ignore the outcome, so the move to the login screen
        // never waits for or depends on the logout result.
        String baseUrl = FLCNApplication.getInstance().getServerConfig().logoutUrl();

        //  Build and submit logout request (method 0 = GET).
        JsonEntityRequest request =
                new JsonEntityRequest(Request.Method.GET,
                        baseUrl,
                        null,
                        new Response.ErrorListener() {
                            // Don't care about listener
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        },
                        new Response.Listener<ApiResponse>() {
                            @Override
                            public void onResponse(ApiResponse response) {
                                // Don't care about response
                            }
                        }, TAG);
        // The mapper class matches the ApiResponse type expected by the response listener.
        request.setMapperClass(ApiResponse.class);
        RequestHelper.executeIfConnected(this, request);
    }

    public static class AlertMessageDialog extends DialogFragment {

        /**
         * title and msg are string resource ids, kept in the arguments so the fragment can rebuild
         * the dialog after recreation.
         */
        public static AlertMessageDialog newInstance(int title, int msg){
            AlertMessageDialog fragment = new AlertMessageDialog();
            Bundle args = new Bundle();
            args.putInt("title", title);
            args.putInt("msg", msg);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int title = getArguments().getInt("title");
            int message = getArguments().getInt("msg");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setIcon(R.drawable.ic_warning)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                // The empty listener only makes the OK button appear, and
                                // AlertDialog closes itself when the button is clicked.
                                public void onClick(DialogInterface dialog, int which) {}
                            });

            return builder.create();
        }

    }
}
