/*
 * Lets a signed-in user change a password checked against server-supplied policies. onCreate adds
 * a fragment that inflates the form, and onResume then finds its views, fetches the policies when
 * online and wires the listeners. Focusing the new-password field builds one non-clickable radio
 * button per policy. Every edit re-runs each policy regex and the confirm-match check, and the
 * change button is enabled only when both pass. A successful change rebuilds the stored Basic
 * credentials from the new password. It then either continues the login flow or closes the screen.
 */
package com.ralrolix.falcon.falconphys.login;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.PasswordPolicy;
import com.ralrolix.falcon.falconphys.model.PasswordPolicyResponseModel;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangePasswordActivity extends FLCNBaseActivity {

    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    /**
     * Null until policiesListener receives a response without an error. showPolicies builds no
     * buttons while it is null.
     */
    private List<PasswordPolicy> policies;

    private String expiredFlag;
    private Button cancelButton;
    private Button changeButton;
    private TextView errorMessageView;
    private LinearLayout policiesLayout;
    private EditText currentPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private RadioButton policiesMetRadio;
    private RadioButton passwordsMatchRadio;

    /**
     * Each button carries its PasswordPolicy as its tag; allPoliciesSatisfied reads that tag back
     * to find the regex.
     */
    private List<RadioButton> policyButtons;

    /**
     * False until the first focus of the new-password field after policies have arrived. After
     * that, later focuses only toggle visibility.
     */
    private boolean policiesLoaded = false;
    private RelativeLayout changeLayout;
    private View errorContainer;
    private View progressContainer;

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Intentionally blank
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Intentionally blank
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // All three fields share this watcher, so any edit re-evaluates the whole form.
            updateFormState();
        }
    };

    private final Response.Listener changeListener = new Response.Listener<ApiResponse>() {
        @Override
        public void onResponse(ApiResponse response) {
            if (!isActivityAlive()) {
                return;
            }

            // Success means a non-null response whose error is null.
            if (response != null && response.getError() == null) {
                FLCNUser currentUser = FLCNApplication.getInstance().getCurrentUser();
                // The new password is read from the confirm field. That is the same text, because
                // the change button is only enabled when the two match.
                String credentials = currentUser.getDisplayName() + ":" + confirmPasswordField.getText().toString();
                // Builds a standard HTTP Basic value. For example, name "amy" and password "pw"
                // give "amy:pw", encoded without line breaks as "Basic YW15OnB3".
                currentUser.setCredentials("Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
                Toast.makeText(ChangePasswordActivity.this, getString(R.string.password_change_success), Toast.LENGTH_LONG).show();
                // Read from the launching intent. When true, LoginFlow continues by fetching
                // practice settings instead of finishing this activity.
                boolean isPracticeTypeNeeded = getIntent().getExtras().getBoolean("isPracticeTypeNeeded");
                if (isPracticeTypeNeeded) {
                    LoginFlow loginFlow = new LoginFlow(ChangePasswordActivity.this);
                    loginFlow.fetchPracticeSettings();
                } else {
                    finish();
                }
            } else if (response != null && response.getError() != null) {
                // Only a non-null message changes the UI. With a null message nothing happens
                // here, and the change button stays disabled.
                if (response.getError().getMessage() != null) {
                    changeButton.setEnabled(true);
                    errorMessageView.setVisibility(View.VISIBLE);
                    errorMessageView.setText(response.getError().getMessage());
                    // Hides the policy list so the server's message is visible in its place.
                    policiesLayout.setVisibility(View.GONE);
                    changeButton.setEnabled(true);
                }
            }
        }
    };

    private final Response.ErrorListener changeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isActivityAlive()) {
                return;
            }

            // Turns the Volley error into a user-facing message. The button is re-enabled so the
            // user can retry.
            String message = ErrorMessages.getVolleyErrorMessage(error, getApplicationContext());
            changeButton.setEnabled(true);
            AppLog.info(TAG, "Error: " + message);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    };

    private final Response.Listener policiesListener = new Response.Listener<PasswordPolicyResponseModel>() {
        @Override
        public void onResponse(PasswordPolicyResponseModel response) {
            if (!isActivityAlive()) {
                return;
            }

            // The progress view is hidden whether or not the response is usable.
            TextViewUtils.hideView(progressContainer);

            // On a null or error response the form stays hidden and only the warning is shown.
            if (response == null || response.getError() != null) {
                TextViewUtils.setWarningMessage(errorContainer, "Unable to fetch password policies");
                AppLog.info(TAG, "Unable to fetch password policies");
                return;
            }

            TextViewUtils.showView(changeLayout);
            // Stores the list without building buttons; showPolicies builds them on the next focus
            // of the new-password field.
            setPolicies(response.getEntity().getPolicy());
        }
    };

    private final Response.ErrorListener policiesErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isActivityAlive()) {
                return;
            }

            // The form stays hidden because onResume hid it before fetching.
            TextViewUtils.setWarningMessage(errorContainer, "Unable to fetch password policies");
            AppLog.info(TAG, "Unable to fetch password policies");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        policyButtons = new ArrayList<>();
        readExpiredFlag();


        // Only a fresh start adds the fragment. On recreation the FragmentManager restores the
        // existing one, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new ChangePasswordFragment(), "container")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getResources().getString(R.string.password_change_title));
        // The views are looked up here rather than in onCreate because they live in the fragment's
        // layout, which is not yet inflated when the add transaction is committed.
        progressContainer = findViewById(R.id.progress_bar_container);
        errorContainer = findViewById(R.id.error_message_container);
        changeLayout = (RelativeLayout) findViewById(R.id.lay_change_password);

        // Offline: show the dialog and a warning, and skip the policy fetch. The form's visibility
        // is left as it was.
        if (!NetworkUtils.isConnected()) {
            NetworkUtils.showNoConnectionDialog(getApplicationContext(), getFragmentManager());
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.setWarningMessage(errorContainer, getResources().getString(R.string.error_connectivity_issue));

        } else {
            // Each connected resume hides the form and fetches the policies again; policiesListener
            // shows the form once they arrive.
            TextViewUtils.showView(progressContainer);
            // Each connected resume hides the form and fetches the policies again.
            TextViewUtils.hideView(changeLayout);
            fetchPasswordPolicies();
        }
        // Runs on every resume, re-finding the views and attaching the listeners again.
        initViews();
    }

    private void initViews() {
        policiesLayout = (LinearLayout) findViewById(R.id.layPasswordPolicies);
        currentPasswordField = (EditText) findViewById(R.id.currentPassword);
        newPasswordField = (EditText) findViewById(R.id.newPassword);
        confirmPasswordField = (EditText) findViewById(R.id.confirmPassword);
        policiesMetRadio = (RadioButton) findViewById(R.id.radioChangePassword);
        passwordsMatchRadio = (RadioButton) findViewById(R.id.radioConfirmPassword);
        changeButton = (Button) findViewById(R.id.btnChange);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        TextView changePasswordLabel = (TextView) findViewById(R.id.change_password_label);
        errorMessageView = (TextView) findViewById(R.id.error_response_message);
        TextView needHelpTextView = (TextView) findViewById(R.id.needHelpTextView);

        // An expired-password launch is signalled by "Y", compared without regard to case. Any
        // other value, or none, leaves the label blank.
        if ("Y".equalsIgnoreCase(expiredFlag)) {
            changePasswordLabel.setText(R.string.password_expired_message);
        } else {
            changePasswordLabel.setText("");
        }
        attachListeners();
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_change_pwd);
        // Touching the scroll area dismisses the keyboard. Returning false lets the ScrollView
        // still handle the touch and scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        FLCNApplication falcon = FLCNApplication.getInstance();
        // The help line is set only when a current user exists, showing that user's helpdesk phone
        // through setTextOrHide.
        if (falcon != null && falcon.getCurrentUser() != null) {
            TextViewUtils.setTextOrHide(needHelpTextView, getString(R.string.need_help_message, falcon.getCurrentUser().getHelpdeskPhone()));
        }
        currentPasswordField.requestFocus();
    }

    private void readExpiredFlag() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The extra's key comes from a string resource, so the launching code must use the
                // same resource.
                expiredFlag = bundle.getString(getResources().getString(R.string.password_key_expire));
            }
        }
    }

    private void attachListeners() {
        // The policy list is visible only while the new-password field has focus.
        newPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hidePolicies();
                } else {
                    showPolicies();
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPasswordChange();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        currentPasswordField.addTextChangedListener(passwordWatcher);
        newPasswordField.addTextChangedListener(passwordWatcher);
        confirmPasswordField.addTextChangedListener(passwordWatcher);
    }

    private void submitPasswordChange() {
        // checkConnectivity returns true when offline, after it has already shown the
        // no-connection dialog.
        boolean isOffline = checkConnectivity();
        if (!isOffline) {
            // Disabled until changeListener or changeErrorListener re-enables it, which blocks
            // repeated submits.
            changeButton.setEnabled(false);
            OrderSearchParams orderSearchParams = new OrderSearchParams(getString(R.string.change_password_entity_type));

            JsonEntityRequest changeRequest = new JsonEntityRequest(
                    Request.Method.POST,
                    FLCNApplication.getInstance().getServerConfig().changePasswordUrl(),
                    RequestJsonBuilder.getInstance().buildPasswordChangeRequest(orderSearchParams,
                            TextViewUtils.base64Encode(currentPasswordField.getText().toString()),
                            TextViewUtils.base64Encode(newPasswordField.getText().toString()),
                            TextViewUtils.base64Encode(confirmPasswordField.getText().toString()), false),
                    changeErrorListener,
                    changeListener,
                    TAG);
            // The Base64 forms of all three fields go into the request body built by
            // RequestJsonBuilder.
            RequestHelper.executeIfConnected(this, changeRequest);
        }
    }

    private boolean checkConnectivity() {
        boolean isOffline = false;
        if (!NetworkUtils.isConnected()) {
            NetworkUtils.showNoConnectionDialog(getApplicationContext(), getFragmentManager());
            isOffline = true;
        }
        return isOffline;
    }

    private void cancel() {
        onBackPressed();
    }

    private void showPolicies() {
        List<PasswordPolicy> policies = getPolicies();
        // The first focus with policies present builds the buttons but leaves visibility
        // unchanged. Only later focuses take the else branch, which hides the error text and shows
        // the list.
        if (!policiesLoaded && policies != null) {
            if (policyButtons.size() == 0) {
                buildPolicyButtons(policies);
            }
            policiesLoaded = true;
        } else {
            errorMessageView.setVisibility(View.GONE);
            policiesLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePolicies() {
        policiesLayout.setVisibility(View.GONE);
    }

    private void buildPolicyButtons(List<PasswordPolicy> policies) {
        // Clearing both the list and the layout first keeps a rebuild from duplicating buttons.
        policyButtons.clear();
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams with a ten_dp top margin is shared by every button.
        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.ten_dp), 0, 0);
        policiesLayout.removeAllViews();

        for (PasswordPolicy policy : policies) {
            RadioButton policyButton = createPolicyButton(policy);
            policiesLayout.addView(policyButton, layoutParams);
            policyButtons.add(policyButton);
        }
    }

    private RadioButton createPolicyButton(PasswordPolicy policy) {
        RadioButton button = new RadioButton(this);
        button.setText(policy.getDescription());
        button.setGravity(Gravity.TOP);
        button.setTag(policy);
        button.setSaveEnabled(true);
        // Not clickable, so a button's checked state comes only from allPoliciesSatisfied.
        button.setClickable(false);
        button.setChecked(false);
        return button;
    }

    private boolean allPoliciesSatisfied() {
        // With no buttons built yet, the form cannot be submitted. The new-password field must be
        // focused once after the policies load.
        if (policyButtons == null || policyButtons.size() == 0) {
            return false;
        }

        boolean allSatisfied = true;
        for (RadioButton button : policyButtons) {
            final Object passwordPolicyConstant = button.getTag();
            // Tags that are not a PasswordPolicy are skipped and do not affect the result.
            if (passwordPolicyConstant != null && passwordPolicyConstant instanceof PasswordPolicy) {
                final PasswordPolicy passwordPolicy = (PasswordPolicy) passwordPolicyConstant;
                final String passwordProConstantRegex = passwordPolicy.getRegex();
                boolean doesMatch = TextViewUtils.matchesRegex(passwordProConstantRegex,newPasswordField.getText().toString());
                button.setChecked(doesMatch);
                // doesMatch is computed before the &&, so every button's checked state is updated
                // even after a failure. With three policies where only one fails, two buttons are
                // checked and the method returns false.
                allSatisfied = allSatisfied && doesMatch;
            }
        }
        return allSatisfied;
    }

    private void updateFormState() {
        // Every indicator and the button are reset first, then set again from the current text, so
        // nothing stays on from an earlier edit.
        passwordsMatchRadio.setChecked(false);
        policiesMetRadio.setChecked(false);
        passwordsMatchRadio.setChecked(false);
        changeButton.setEnabled(false);
        boolean allSatisfied = allPoliciesSatisfied();

        if (allSatisfied) {
            policiesMetRadio.setChecked(true);
        }

        // The current password must also be non-empty for the match indicator to turn on.
        boolean fieldsHaveText = !TextUtils.isEmpty(currentPasswordField.getText())
                && !TextUtils.isEmpty(newPasswordField.getText())
                && !TextUtils.isEmpty(confirmPasswordField.getText());

        // The comparison is exact. For example, new "Abc12345" with confirm "Abc1234" leaves the
        // match radio unchecked and the button disabled even if every policy passes.
        boolean confirmPasswordsMatch = fieldsHaveText &&
                newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString());

        if(confirmPasswordsMatch){
            passwordsMatchRadio.setChecked(true);
        }

        if (confirmPasswordsMatch && allSatisfied) {
            changeButton.setEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static with a public no-argument constructor, so the framework can re-create it when the
     * activity is restored.
     */
    public static class ChangePasswordFragment extends Fragment {
        public ChangePasswordFragment() {
            // Intentionally blank
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.activity_change_password, container, false);
        }
    }

    private void fetchPasswordPolicies() {
        JsonEntityRequest policiesRequest = new JsonEntityRequest(
                Request.Method.GET,
                FLCNApplication.getInstance().getServerConfig().passwordPolicyUrl(),
                null,
                policiesErrorListener,
                policiesListener,
                TAG);
        // Makes the response parse into PasswordPolicyResponseModel, the type that
        // policiesListener expects.
        policiesRequest.setMapperClass(PasswordPolicyResponseModel.class);
        RequestHelper.executeIfConnected(this, policiesRequest);
    }


    private void setPolicies(List<PasswordPolicy> passwordPolicyList) {
        this.policies = passwordPolicyList;
    }

    private List<PasswordPolicy> getPolicies() {
        return policies;
    }
}
