/*
 * Shows account and app details and a link for changing the password. The view is inflated in
 * onCreateView and filled in onActivityCreated after the current user is read from the
 * application, so populateSettings can read the view through getView. Each tap on the
 * change-password link checks connectivity and either shows a no-connection dialog or opens the
 * next screen with the user name.
 */
package com.ralrolix.falcon.falconphys.login.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.login.ChangePasswordActivity;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * A fragment for displaying the app's settings to the user.
 */
public class SettingsFragment extends Fragment {

    /**
     * Can be null; every read in this fragment then substitutes an empty string.
     */
    private FLCNUser user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        user = FLCNApplication.getInstance().getCurrentUser();
        populateSettings();
    }

    /**
     * Populate the settings views.
     */
    private void populateSettings() {
        final View layout = getView();
        final Resources resources = getResources();
        // getView is null when no view was created, and in that case nothing is filled in.
        if(layout != null) {
            final TextView userNameView = (TextView) layout.findViewById(R.id.txt_user_name);
            final TextView deviceView = (TextView) layout.findViewById(R.id.txt_my_device);
            final TextView environmentView = (TextView) layout.findViewById(R.id.txt_environment);
            final TextView versionView = (TextView) layout.findViewById(R.id.txt_app_version);
            final TextView changePasswordView = (TextView) layout.findViewById(R.id.txt_change_password);
            final TextView warning = (TextView) layout.findViewById(R.id.txt_warning_message);

            // Without a user, the warning receives an empty message.
            String msg = user != null ? user.getSuccessMessage() : "";
            TextViewUtils.setTextOrHide(warning, msg);

            if (user == null) {
                userNameView.setText("");
            } else {
                userNameView.setText(user.getDisplayName());
            }
            final SharedPreferences prefs = FLCNApplication.getInstance().getPrefs();
            // The environment shows the stored server name, or the production label when no name
            // was ever saved.
            environmentView.setText(prefs.getString(resources.getString(R.string.shared_prefs_server_name_key),
                    resources.getString(R.string.ehr_prod_label)));

            // The device text is the platform release string formatted into the android string
            // resource.
            deviceView.setText(getString(R.string.android, Build.VERSION.RELEASE));
            versionView.setText("79.0");
            changePasswordView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Connectivity is checked on each tap, not when the view is filled in.
                    if(!NetworkUtils.isConnected()) {
                        NetworkUtils.showNoConnectionDialog(getActivity().getApplicationContext(), getFragmentManager());
                    } else {
                        openChangePassword();
                    }
                }
            });
        }
    }

    /**
     * Open the change password activity.
     */
    private void openChangePassword() {
        final Intent intent = new Intent(getActivity(),
                ChangePasswordActivity.class);

        final Bundle bundle = new Bundle();
        // The user name is stored under a key read from string resources, so the password screen
        // must read it with the same key.
        bundle.putString(getResources().getString(R.string.password_key_user_name),
                user != null ? user.getUserName() : "");
        // This screen always sends the practice-type flag as false.
        bundle.putBoolean("isPracticeTypeNeeded", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
