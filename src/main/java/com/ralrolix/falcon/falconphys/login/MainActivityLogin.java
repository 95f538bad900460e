/*
 * Drives the sign-in screen: it hosts a fragment holding the login form, checks that the user ID
 * and password are filled, and posts the device info to the login URL with auth headers built from
 * both fields. On success it stores the current user with Basic credentials, then asks the
 * terms-status URL whether an agreement must be signed, which may open the terms screen for a
 * result. After that, the user goes either to the password-change screen or on to fetching
 * practice settings. A separate forgot-password request puts a reset link or an error message
 * under the form. Each of the six network callbacks returns early when isActivityAlive is false,
 * so late responses never touch views.
 */
package com.ralrolix.falcon.falconphys.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.EventProperties;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.constants.OrderConstants.OptionItem;
import com.ralrolix.falcon.falconphys.login.model.ForgotPasswordResponseModel;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.LoginResponseModel;
import com.ralrolix.falcon.falconphys.model.TermsAndConditionResponseModel;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.PreferenceStore;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.RootDetector;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.TypefaceManager;
import com.ralrolix.falcon.falconphys.views.EditTextWithClearButton;

import java.net.CookieHandler;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

/**
 * Login screen activity; views are bound in onPostCreate, so onResume and the network callbacks
 * rely on that having run first.
 */
public class MainActivityLogin extends FLCNBaseActivity {

	private final String TAG = "Login_Activity: " + MainActivityLogin.class.getSimpleName();

	/**
	 * Request code passed to startActivityForResult for the terms screen and matched again in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_RESULT_TERMS_AND_CONDITIONS = 1;

	private Context ctx;
	/**
	 * Shows forgot-password results (a reset link or an error message) and is cleared whenever a
	 * new login attempt starts.
	 */
	private TextView forgotPasswordErrorMsg;

	private FLCNApplication falconApp;

	private EditTextWithClearButton mUserIDView;
	private EditTextWithClearButton mPasswordView;
	private TextView lblTestUser;
	private TextView tvSwitchEnvironment;
	private Typeface lightFont;
	private Typeface mediumFont;
	private Typeface regularFont;
	private Button btnSignIn;

	/**
	 * Counts taps toward opening the environment picker; reset to zero in onCreate and after each
	 * time the picker opens.
	 */
	private int switchEnvironmentButtonClickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

        if (getActionBar() != null)
        	getActionBar().hide();
                   
        falconApp = FLCNApplication.getInstance();
        ctx = FLCNApplication.getAppContext();
        
		switchEnvironmentButtonClickCount = 0;
		
		// Installing the application's cookie manager as the process-wide default lets every HTTP
		// request share one cookie store, so the session cookie set by the login response is sent
		// with the follow-up terms and password calls.
		CookieHandler cm = falconApp.getCookieManager();
		CookieHandler.setDefault(cm);
		
		// When the launcher starts this activity while the app's task already has other activities
		// on top, finishing here brings the user back to the running task instead of a second
		// login screen.
		if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
				&& Intent.ACTION_MAIN.equalsIgnoreCase(getIntent().getAction())) {
			finish();
		} else {

			// After a configuration change the FragmentManager restores the fragment on its own,
			// so adding it again only when there is no saved state avoids stacking a duplicate
			// form.
			if (savedInstanceState == null) {
				FragmentManager fm = getFragmentManager();
				Fragment fragment = new LoginFragment();
				fm.beginTransaction()
						.add(R.id.container, fragment, "container")
						.commit();
			}

			TypefaceManager tm = TypefaceManager.getInstance();
			lightFont = tm.getLightTypeface(this);
			mediumFont = tm.getMediumTypeface(this);
			regularFont = tm.getRegularTypeface(this);
			// Clears any analytics identity left over from a previous user before someone new
			// signs in.
			MixpanelTracker.reset();
		}
	}
	
	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
	
		super.onPostCreate(savedInstanceState);
		
		// This call also binds all login views, so it must come before checkSharedPreferences,
		// which writes into the user ID and password fields.
		hideAndroidStatusBar();
		
		checkForCrashes();
		
		checkSharedPreferences();
	}
	
	private void checkForCrashes() {
		CrashManager.register(this, "00000000000000000000000000000000", new CrashManagerListener(){
			
			@Override
			public boolean shouldAutoUploadCrashes() {
				return true;
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing the session-timeout extra when the screen leaves the foreground makes the
		// timeout alert show once per intent rather than on every later resume.
		getIntent().removeExtra("com.ralrolix.falcon.SESSION_TIMEOUT_SHOULD_SHOW_ALERT");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An extra set to true by whoever started this screen means the session expired; the
		// password is wiped and the user is told why they are back here.
		boolean shouldShowAlert = getIntent().getBooleanExtra("com.ralrolix.falcon.SESSION_TIMEOUT_SHOULD_SHOW_ALERT", false);
		if (shouldShowAlert) {
			mPasswordView.setText("");
			showSessionTimeoutAlertDialog();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		return true;
	}

	@Override
	public void onBackPressed() {
		super.finish();
		finish();
	}
	
	private void hideAndroidStatusBar() {
		final View decorView = getWindow().getDecorView();
		// Hides the status bar for a full-screen login and then wires up the form.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		
		// Login view
		setLoginView();
	}
	
	private void setLoginView() {
		mUserIDView = (EditTextWithClearButton) findViewById(R.id.user_id);
		mPasswordView = (EditTextWithClearButton) findViewById(R.id.password);
		// Starts with an empty password field, so no value survives a return to this screen.
		mPasswordView.setText("");

		mPasswordView.setOnEditorActionListener(passwordViewOnEditorActionListener);

		lblTestUser = (TextView) findViewById(R.id.lblTestUsers);

		mUserIDView.setTypeface(lightFont);
		mPasswordView.setTypeface(lightFont);
		
		mUserIDView.setOnKeyListener(userIDViewOnKeyListener);
		mPasswordView.setOnKeyListener(passwordViewOnKeyListener);

		btnSignIn = (Button) findViewById(R.id.email_sign_in_button);
		btnSignIn.setTypeface(regularFont);
		btnSignIn.setOnClickListener(clickListener);
		
		tvSwitchEnvironment = (TextView) findViewById(R.id.change_server_secret_button);
		tvSwitchEnvironment.setTypeface(lightFont);
		// The environment label starts disabled; updateSwitchEnvironmentButtonDisplay sets its
		// text and colour from the saved server name.
		tvSwitchEnvironment.setEnabled(false); 
		forgotPasswordErrorMsg = (TextView) findViewById(R.id.forgotPassword_error_msg);
            
        TextView tvForgotPassword = (TextView) findViewById(R.id.forgotPassword);
        tvForgotPassword.setTypeface(mediumFont);
        tvForgotPassword.setOnClickListener(forgotPasswordClickListener);
	
		TextView tvVersion = (TextView) findViewById(R.id.version_string);
		tvVersion.setTypeface(lightFont);
		
		try {
			// Builds a label such as "version: 1.4.2 (57)" from the package's versionName and
			// versionCode; a lookup failure is only logged and the label keeps its layout text.
			tvVersion.setText(""
					+ "version: "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName
					+ " (" 
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode 
					+ ")");
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.error(TAG, "Name Not Found", e);
		}
		
		// Hands the form frame and the progress overlay to the base activity before any request
		// can show progress.
		setContainer((RelativeLayout) findViewById(R.id.login_form_frame));
		setProgress((RelativeLayout) findViewById(R.id.progress_bar_container));
		
	}

	private void attemptLogin() {

		String username = mUserIDView.getText().toString();
		String password = mPasswordView.getText().toString();
		forgotPasswordErrorMsg.setText("");
		// The user ID is saved before the request is sent, so checkSharedPreferences can prefill
		// it next time even if this login fails.
		PreferenceStore.putString(ctx, "__USERNAME__", username);
	
		// The POST body carries only device info; the credentials travel in the headers built
		// below, and the 50-second timeout covers slow logins.
		JsonEntityRequest req = new JsonEntityRequest
						(Request.Method.POST, 
						FLCNApplication.getInstance().getServerConfig().loginUrl(),
						RequestJsonBuilder.getInstance().getDeviceInfo(),
						resErrorListener, 
						resListener, 
						TAG);
		
		req.setMapperClass(LoginResponseModel.class);
		
		req.setTimeoutMs(50000);
		
		Map<String, String> headers = RequestJsonBuilder.getInstance().getAuthHeaders(username, password);
		req.setHeaders(headers);
		

		// executeIfConnected returns false when the request was not sent, and then only the
		// password is cleared; when it is sent, old field errors are removed and the progress
		// overlay stays up until a callback hides it.
		if(RequestHelper.executeIfConnected(this, req)) {
			mUserIDView.setError(null);
			mPasswordView.setError(null);
			hideKeyboard(mUserIDView);
			showProgress(true);
		} else {
			mPasswordView.setText("");
		}
	}

	private void checkSharedPreferences() {
		// Retrieve shared preferences
		mUserIDView.setText(PreferenceStore.getString(ctx, "__USERNAME__", ""));
		mPasswordView.setError(null);
		mUserIDView.requestFocus();
		
		// Drops the filter selections and the stored application-user id, so the next session
		// starts without a previous user's choices.
		SharedPreferences.Editor prefsEditor = falconApp.getPrefs().edit();
		prefsEditor.remove("FILTER_TYPE").apply();
		prefsEditor.remove("FILTER_CLINIC").apply();
		prefsEditor.remove("FILTER_PHYS").apply();
		prefsEditor.remove("ID_APPLICATION_USER").apply();
	}

	private void showSessionTimeoutAlertDialog() {
		final AlertMessageDialog alertDialogFragment = AlertMessageDialog.newInstance(
				R.string.alert_dialog_simple_okay_title,
				R.string.alert_dialog_session_timeout_msg);
		alertDialogFragment.show(getFragmentManager(), "DIALOG_SESSION_EXPIRED");
	}

	private void processUpdateVersion() {

		// Non-cancelable prompt: "upgrade now" opens the store URL from resources and closes this
		// screen, while the cancel button only closes the dialog and leaves the login form in
		// place.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.upgrade_app))
				.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.upgrade_now),
						new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.app_store_url)));
                        startActivity(intent);
                        finish();
                    }
                }).setPositiveButton(getResources().getString(R.string.password_button_cancel),
                        new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Inflates the login form layout; all wiring of its views happens in the activity.
	 */
	public static class LoginFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.falcon_app_login_fragment, container,
					false);
			return rootView;
		}
	}

	/**
	 * Handles the parsed login reply. A null error means success; otherwise the error code selects
	 * either the upgrade prompt or an inline error on the password field.
	 */
	private final Response.Listener<LoginResponseModel> resListener = new Response.Listener<LoginResponseModel>() {
	
		@Override
		public void onResponse(LoginResponseModel resp) {
			
			if (!isActivityAlive()) return;
			
			if (resp.getError() == null) {
				FLCNUser user = resp.getFlcnUser();
				// The credentials come from the text fields at response time, so the password must
				// still be in its field here; it is cleared right after being read.
				String username = mUserIDView.getText().toString();
				String password = mPasswordView.getText().toString();
				String credentials = username + ":" + password;
				mPasswordView.setText("");
			
				// Encodes "user:password" without line breaks and prefixes "Basic "; for example
				// the user "a" and the password "b" give "Basic YTpi".
				user.setCredentials("Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
				user.setIsSignAuthorized(false);
				falconApp.setCurrentUser(user);
				
				// Resets the stored order page index to 0, so a new session opens the order list
				// at its first page.
				falconApp.getPrefsEditor().putInt(
						getString(R.string.previous_order_page_index), 0).commit();

				falconApp.updateSessionTimestamp();

				// A non-empty success message from the server switches on the settings badge flag;
				// an empty or missing one switches it off.
				if (!TextUtils.isEmpty(user.getSuccessMessage())) {
					PreferenceStore.putBoolean(getApplicationContext(), 
							"showSettingsBadge", true);
				} else {
					PreferenceStore.putBoolean(getApplicationContext(), 
							"showSettingsBadge", false);
				}

				// The progress overlay stays up here, because the terms-status request that
				// follows is still part of the login.
				checkTermsAndConditions();

				MixpanelTracker mpt = MixpanelTracker.getInstance(ctx);
				mpt.identifyUser(AnalyticsEvents.userProperties(user), user.getDisplayName());
				
				EventProperties eventProps = new EventProperties();
				mpt.track("Login", eventProps.toJson());
				
			} else {
				showProgress(false);
				String errorMessage = resp.getError().getMessage();
				
				// Code 105: the app version is no longer supported
				if ("105".equalsIgnoreCase(resp.getError().getCode())) {
					processUpdateVersion();
				} else {
					mPasswordView.setText("");
					mPasswordView.setError(errorMessage);
					mPasswordView.requestFocus();
				}
				forgotPasswordErrorMsg.setText("");
			}
		}
	};

	/**
	 * Transport-level login failure: it logs the Volley message and shows a message derived from
	 * the error on the password field, which is then emptied and focused.
	 */
	private final Response.ErrorListener resErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
			if (!isActivityAlive()) return;
			
			showProgress(false);
			String message = ErrorMessages.getVolleyErrorMessage(error, getApplicationContext());
			AppLog.info(TAG, "Error: " + message);
			
			mPasswordView.setError(ErrorMessages.getErrorMessage(ctx, error));
			mPasswordView.setText("");
			mPasswordView.requestFocus();
		}
		
	};

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {

			// On a device that RootDetector reports as rooted, sign-in is refused with a toast and
			// no field is checked.
			if (RootDetector.isDeviceRooted()) {
				Toast.makeText(MainActivityLogin.this, R.string.msg_for_rootedDevice, Toast.LENGTH_LONG).show();
			} else if (mPasswordView.getText().toString().length() > 0
					&& mUserIDView.getText().toString().length() > 0) {

			    // Clears the stored previous hospital IDs before each login attempt, so none carry
			    // over from an earlier user.
			    PreferenceStore.putStringSet(getApplicationContext(), "PreviousHospitalIDs", new HashSet<String>());
			    attemptLogin();

			} else {
				forgotPasswordErrorMsg.setText("");
				// Only the first empty field gets an error: the user ID is checked before the
				// password.
				if (mUserIDView.getText().toString().length() == 0) {
					mUserIDView.setError(getString(R.string.please_invalid_username));
					mUserIDView.requestFocus();
				} else if (mPasswordView.getText().toString().length() == 0) {
					mPasswordView.setError(getString(R.string.please_invalid_password));
					mPasswordView.requestFocus();
				}
			}			
        }
    };

    /**
     * Terms-status reply: if an agreement must be signed, its id is passed to the terms screen; if
     * not, the login goes on to the password-expiry check.
     */
    private final Response.Listener<TermsAndConditionResponseModel> resTermsAndConditionsListener = new Response.Listener<TermsAndConditionResponseModel>() {
	
		@Override
		public void onResponse(TermsAndConditionResponseModel response) {
			
			if (!isActivityAlive()) return;
			
			if (response.getError() == null) {
				if (response.isNeedsToSign()) {
					int agreementId = response.getAgreementId();
					getTermsAndConditionsDoc(agreementId);
				} else {
					FLCNUser user = falconApp.getCurrentUser();
					validatePasswordChange(user);
				}
			} else {
				showProgress(false);
				String errorMessage = response.getError().getMessage();
				AppLog.debug(TAG, errorMessage);
				// The server's error text is only logged at debug level; the user sees a generic
				// error string.
				Toast.makeText(ctx, getString(R.string.error_response_string), Toast.LENGTH_LONG)
			        .show();
			}
		}
	};

	private final Response.ErrorListener resTermsAndConditionsErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			
			if (!isActivityAlive()) return;
			
			showProgress(false);
			String message = ErrorMessages.getVolleyErrorMessage(error, getApplicationContext());
			Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
		}
		
	};
	
	private void goChangePasswordActivity(FLCNUser user) {
		
		// Hides the progress overlay before leaving; the extras pass the user name, the
		// password-expiry flag and a practice-type flag to the change-password screen.
		showProgress(false);
		Intent intent = new Intent(ctx, ChangePasswordActivity.class);

		Bundle extras = new Bundle();
		extras.putString(getResources().getString(R.string.password_key_user_name),
				user.getUserName());		
		extras.putString(getResources().getString(R.string.password_key_expire),
				user.getIsPasswordNeedToChange());
		extras.putBoolean("isPracticeTypeNeeded", true);
		intent.putExtras(extras);
		
		startActivity(intent);
	}
	
	private void validatePasswordChange(FLCNUser user) {
		
		// Check if user needs to change their password
		if ("Y".equalsIgnoreCase(
				user.getIsPasswordNeedToChange())) {
			goChangePasswordActivity(user);
		} else {
			new LoginFlow(this).fetchPracticeSettings();
		}
	}
	
	private void checkTermsAndConditions() {
		
		// The status request has no body and relies on the session set up by the login response;
		// execute(false, this) sends it without the connection check used by attemptLogin.
		JsonEntityRequest req = 
				new JsonEntityRequest (
				Request.Method.POST, 
				FLCNApplication.getInstance().getServerConfig().termsStatusUrl(),
				null,
				resTermsAndConditionsErrorListener, 
				resTermsAndConditionsListener, 
				TAG);
		
		req.setMapperClass(TermsAndConditionResponseModel.class);		
		req.setTimeoutMs(50000);		
		req.execute(false, this);
	}
	
	private void getTermsAndConditionsDoc(int agreementId) {
		
		// The overlay is hidden because the terms screen takes over; the login continues only from
		// onActivityResult.
		showProgress(false);
		Intent intent = new Intent(ctx, TermsAndConditionsActivity.class);

		intent.putExtra(getResources().getString(R.string.terms_and_conditions_key_agreementId),
				agreementId);
		
		startActivityForResult(intent, ACTIVITY_RESULT_TERMS_AND_CONDITIONS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK from the terms screen moves on to the password check; any other result
		// leaves the user on the login form with the overlay already hidden.
		if (requestCode == ACTIVITY_RESULT_TERMS_AND_CONDITIONS) {
			if (resultCode == Activity.RESULT_OK) {
				FLCNUser user = falconApp.getCurrentUser();
				validatePasswordChange(user);
			}
		}
	}
	
	private final TextView.OnEditorActionListener passwordViewOnEditorActionListener =
				new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
			
			// Returning true marks the action as consumed; only actions that fall through to the
			// else branch return false, so the system handles those itself.
			boolean handled = true;
			
			// With action id 0 and no key event, the fields are only validated and no login starts.
			if (id == 0 && keyEvent == null) {
				if (mUserIDView.getText().toString().length() == 0) {
					mUserIDView.setError(getString(R.string.please_invalid_username));
					mUserIDView.requestFocus();
				} else if (mPasswordView.getText().toString().length() == 0) {
					mPasswordView.setError(getString(R.string.please_invalid_password));
					mPasswordView.requestFocus();
				} 				
				return handled;
			}
							
			if (id == EditorInfo.IME_ACTION_DONE
					|| id == EditorInfo.IME_ACTION_SEARCH
					|| (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN
							&& keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

				// With both fields filled, the same click handler as the sign-in button runs, so
				// the rooted-device check and the clearing of previous hospital IDs also apply to
				// keyboard submits.
				if (mPasswordView.length() > 0 && mUserIDView.length() > 0) {
					// Hide virtual keyboard & attempt log-in
					clickListener.onClick(btnSignIn);
				} else {
					if (mUserIDView.getText().toString().length() == 0) {
						mUserIDView.setError(getString(R.string.please_invalid_username));
						mUserIDView.requestFocus();
					} else if (mPasswordView.getText().toString().length() == 0) {
						mPasswordView.setError(getString(R.string.please_invalid_password));
						mPasswordView.requestFocus();
					}
				}
			} else {
				handled = false;
			}
			return handled;
		}
	};
    
	private final View.OnKeyListener userIDViewOnKeyListener =
			new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			//If the event is a key-down event on the "enter" button
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
				mUserIDView.clearFocus();
				mPasswordView.requestFocus();
				return true;
			}
			return false;
		}
        
	};
	
	private final View.OnKeyListener passwordViewOnKeyListener =
			new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			//If the event is a key-down event on the "enter" button
			if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
				return true;
			}
			return false;
		}
		
	};

	private final View.OnClickListener switchEnvironmentButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			switchEnvironmentButtonClickCount = switchEnvironmentButtonClickCount + 1;

			// The environment picker opens after five taps
			if (switchEnvironmentButtonClickCount > 4) {
				falconApp.showEnvironmentPicker(MainActivityLogin.this, switchEnvironmentDialogClickListener);
				switchEnvironmentButtonClickCount = 0;
			}
		}
	};

	private final DialogInterface.OnClickListener switchEnvironmentDialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface iFace, final int which) {
			// Refreshes the environment label from the newly saved server name before the picker
			// closes.
			updateSwitchEnvironmentButtonDisplay();
			iFace.dismiss();
		}
	};

	private void updateSwitchEnvironmentButtonDisplay() {
		// Falls back to the QA label when no server name is saved; only the production label,
		// matched ignoring case, gets white text, and every other environment gets black.
		String serverName = falconApp.getPrefs().getString(
								getString(R.string.shared_prefs_server_name_key),
								getString(R.string.ehr_QA_Linux_label));
		if (getString(R.string.ehr_prod_label).equalsIgnoreCase(serverName)) {
			tvSwitchEnvironment.setText(serverName);
			tvSwitchEnvironment.setTextColor(ContextCompat.getColor(ctx, R.color.white));
		} else {
			tvSwitchEnvironment.setText(serverName);
			tvSwitchEnvironment.setTextColor(ContextCompat.getColor(ctx, R.color.black));
		}
	}

	private final Response.Listener<ForgotPasswordResponseModel> forgotPasswordResListener = new Response.Listener<ForgotPasswordResponseModel>() {

		@Override
		public void onResponse(ForgotPasswordResponseModel resp) {

			if (!isActivityAlive()) return;

			showProgress(false);
			// A null reply only hides the overlay; a reply with data turns the message area into a
			// link to the returned reset page; a reply with an error shows its message.
			if (resp != null && resp.getError() == null && resp.getData() != null) {
				TextViewUtils.setLinkedWebText(forgotPasswordErrorMsg,
						resp.getData().getLink(),
						getString(R.string.reset_password));
			} else if (resp != null && resp.getError() != null) {
				showForgotPasswordErrorMessage(resp.getError().getMessage());
			}
		}
	};

	private final Response.ErrorListener forgotPasswordErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

			if (!isActivityAlive()) return;

			showProgress(false);
			// Shows the raw Volley error message in the same area used for reset links.
			showForgotPasswordErrorMessage(error.getMessage());
		}
	};
	
	private final View.OnClickListener forgotPasswordClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The reset request needs a user ID, so an empty field gets an error and no request is
			// sent.
			if (mUserIDView.length() == 0) {
				mUserIDView.setError(getString(R.string.please_invalid_username));
				mUserIDView.requestFocus();
				return;
			} 

			JsonEntityRequest req = new JsonEntityRequest
				(Request.Method.POST, 
				FLCNApplication.getInstance().getServerConfig().forgotPasswordUrl(),
				RequestJsonBuilder.getInstance().buildUserRequest(
					new OrderSearchParams(getString(R.string.forgot_password_entity_type)), 
					mUserIDView.getText().toString()),
				forgotPasswordErrorListener, 
				forgotPasswordResListener, 
				TAG);

			req.setMapperClass(ForgotPasswordResponseModel.class);
			req.setTimeoutMs(50000);

			// The progress overlay is shown only when the request was actually sent.
			if (RequestHelper.executeIfConnected(MainActivityLogin.this, req)) {
				hideKeyboard(mPasswordView);
				showProgress(true);
			}
		}
	};

	private void showForgotPasswordErrorMessage(String errorMsg) {
		forgotPasswordErrorMsg.setText(errorMsg);
	}

	private void showTestUserDialog(final List<OptionItem> list) {

		ArrayAdapter<OptionItem> adapter = new ArrayAdapter<OptionItem>(this,
				R.layout.row_test_user,
				list) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				// Reuses the recycled row view when one is given and inflates a new row only when
				// none exists; each row shows the option's display name over its value.
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.row_test_user, parent, false);
				}
				
				OptionItem item = getItem(position);
				TextView lbl1 = (TextView) convertView.findViewById(R.id.lblUserName);
				TextView lbl2 = (TextView) convertView.findViewById(R.id.lblPractice);
				
				lbl1.setText(item.getDisplayName());
				lbl2.setText(item.getValue());
			
				return convertView;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.test_users) 
		   .setAdapter(adapter, 
		      new DialogInterface.OnClickListener() {

                  public void onClick(DialogInterface dialog, int which) {
				    // Picking a row fills the user ID from the option's display name and the
				    // password from its description, then presses sign-in, which runs the normal
				    // click checks.
				    OptionItem item = list.get(which);
				    mUserIDView.setText(item.getDisplayName());
				    mPasswordView.setText(item.getDescription());
				    btnSignIn.performClick();
                  }
			   });

		builder.show();
	}
}
