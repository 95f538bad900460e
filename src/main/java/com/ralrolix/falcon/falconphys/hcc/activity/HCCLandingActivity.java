/*
 * Shows the landing page by hosting one LandingFragment and, on each resume, fetching the landing
 * data unless a video URL is already held. The JSON response is mapped to
 * LandingPageResponseModel, and its email and video URL are handed to the fragment. The fragment's
 * play icon starts HCCVideoActivity with that URL, and its contact button opens a mail chooser
 * addressed to the email. While binding its views, the fragment registers its page and progress
 * containers with the host activity, so showProgress and showError act on views the fragment owns.
 * Failures and incomplete data hide the page and progress and show a message inside the fragment.
 */
package com.ralrolix.falcon.falconphys.hcc.activity;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.viewmodel.LandingPageResponseModel;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;

/**
 * This class is responsible for calling landing page api and handling the UI based on API call.
 * This class handles api call and UI for landing page.
 */
public class HCCLandingActivity extends FLCNBaseNavigationActivity {

    /**
     * Used both as the fragment tag, so a recreated activity can find its fragment, and as the tag
     * on the network request.
     */
    private final String TAG = HCCLandingActivity.class.getSimpleName();
    private LandingFragment landingFragment;
    /**
     * Set from every response that has no error, so once it is non-null onResume skips the fetch.
     * While it is null, each resume fetches again, including after an error.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().show();
        }

        // On first creation the fragment is added. After recreation the FragmentManager has
        // already restored it, so it is only looked up by tag, which avoids adding a second copy.
        if (savedInstanceState == null) {
            landingFragment = new LandingFragment();
            getFragmentManager().beginTransaction().add(R.id.container, landingFragment, TAG).commit();
        } else {
            // The activity's videoUrl field is not restored here, so the next onResume fetches the
            // page again.
            landingFragment = (LandingFragment) getFragmentManager().findFragmentByTag(TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the dialog and the fragment's error view replace the fetch, and videoUrl
        // stays as it was.
        if (!NetworkUtils.isNetworkAvailable()) {
            NetworkUtils.showNoNetworkDialog(getApplicationContext(), getFragmentManager());
            landingFragment.showError("No Network Please Try Again Later");
        } else if (videoUrl == null) {
            // Shows the progress container that the fragment registered in bindViews before the
            // request is sent.
            showProgress(true);
            loadLandingPage();
        }
    }

    /**
     * method to load landing page.It handles the success and error of api call.
     */
    private void loadLandingPage() {
        // GET with no body; the constructor takes the error listener before the success listener,
        // and TAG as the request tag.
        JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.GET, FLCNApplication.getInstance().getServerConfig().hccLandingUrl(), null, errorListener,
                landingListener, TAG);
        request.setMapperClass(LandingPageResponseModel.class);
        // 50000 ms is a 50 second timeout.
        request.setTimeoutMs(50000);
        RequestHelper.executeIfConnected(this, request);
    }

    private final Response.Listener<LandingPageResponseModel> landingListener = new Response.Listener<LandingPageResponseModel>() {
        // Counts as success only when both the video URL and the email are present; every other
        // path shows the error view in place of the page and the progress indicator.
        @Override
        public void onResponse(LandingPageResponseModel response) {
            // Drops responses that arrive after the fragment is gone, so its views are never
            // touched once detached.
            if (isFragmentAlive(landingFragment)) {
                if (response == null || response.getError() != null) {
                    landingFragment.showError(getString(R.string.error_response_string));
                } else {
                    String email = response.getVideoEmail();
                    // Both values are handed to the fragment before the completeness check, so the
                    // fragment holds whatever arrived, even a null.
                    landingFragment.setEmail(email);
                    videoUrl = response.getVideoUrl();
                    landingFragment.setVideoUrl(videoUrl);
                    if (videoUrl != null && email != null) {
                        showProgress(false);
                    } else {
                        landingFragment.showError(getString(R.string.error_response_string));
                    }
                }
            }
        }
    };
    /**
     * Handles transport or parse failures with the same generic message. videoUrl stays null, so
     * the next resume retries.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isFragmentAlive(landingFragment)) {
                landingFragment.showError(getString(R.string.error_response_string));
            }
        }
    };

    /**
     * Fragment class for landing page.
     */
    public static class LandingFragment extends Fragment {
        /**
         * videoUrl and email are pushed in by the activity through the setters and are not saved
         * with the fragment's state.
         */
        private ImageView playIcon;
        private Button contactUsButton;
        private String videoUrl;
        private String email;
        private RelativeLayout errorContainer;
        private TextView errorMessageText;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the FragmentManager attaches the returned view to the
            // container itself.
            View view = inflater.inflate(R.layout.activity_landing_page, container, false);
            bindViews(view);
            contactUsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEmail();
                }
            });

            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVideo();
                }
            });
            return view;
        }

        /**
         * Besides caching its own views, this gives two layout containers to the host through
         * FLCNBaseActivity setters, so the host must be an FLCNBaseActivity or the cast fails. The
         * message text is looked up inside the error container.
         */
        private void bindViews(View view) {
            playIcon = (ImageView) view.findViewById(R.id.play_icon);
            contactUsButton = (Button) view.findViewById(R.id.contact_us_button);
            ((FLCNBaseActivity) getActivity()).setContainer((RelativeLayout) view.findViewById(R.id.landing_page_container));
            ((FLCNBaseActivity) getActivity()).setProgress((RelativeLayout) view.findViewById(R.id.progress_bar_container));
            errorContainer = (RelativeLayout) view.findViewById(R.id.error_message_container);
            errorMessageText = (TextView) errorContainer.findViewById(R.id.warning_error_message);
        }

        /**
         * Opens the video page
         */
        private void openVideo() {
            Intent videoActivity = new Intent(getActivity(), HCCVideoActivity.class);
            // The extra key is the string resource's value, and HCCVideoActivity reads it with the
            // same resource.
            videoActivity.putExtra(getResources().getString(R.string.HCC_Video_Url), videoUrl);
            startActivity(videoActivity);
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * open the mail client with intent to send mail.
         */
        private void sendEmail() {
            // ACTION_SENDTO with a mailto URI keeps the chooser to apps that handle mail.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            FLCNUser loggedInUser = FLCNApplication.getInstance().getCurrentUser();
            // With no logged-in user the body is just the template text, because username stays
            // empty.
            String username = "";
            if (loggedInUser != null) {
                username = loggedInUser.getDisplayName();
            }
            // Each part is Uri.encode'd so spaces or an ampersand in the subject or body cannot
            // split the query; for example, a display name "A B" becomes "A%20B".
            Uri mailUri = Uri.parse("mailto:" + Uri.encode(email) + "?subject=" +
                    Uri.encode(getResources().getString(R.string.HCC_Settings)) + "&body=" +
                    Uri.encode(getResources().getString(R.string.HCC_Mail_Body) + username));
            mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mailIntent.setData(mailUri);
            try {
                // If no app can take the intent, the ActivityNotFoundException is caught and a
                // long toast is shown instead.
                startActivityForResult(Intent.createChooser(mailIntent, "Send E-Mail"), 123);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(FLCNApplication.getAppContext(), getResources().getString(R.string.HCC_no_email_client_msg),
                        Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Shows the error message based on the MESSAGE passed
         *
         * @param message Message to be displayed
         */
        public void showError(String message) {
            // The null checks matter because showError can run before onCreateView has bound the
            // views, as on the offline path in onResume.
            if (errorMessageText != null) {
                errorMessageText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                errorMessageText.setText(message);
            }

            // Hides the host's page container and the progress (ending its animation first, whose end
            // would show it again), so only the error is visible.
            if (errorContainer != null) {
                ((FLCNBaseActivity) getActivity()).getContainer().setVisibility(View.GONE);
                View progress = getView().findViewById(R.id.progress_bar_container);
                progress.animate().cancel();
                progress.setVisibility(View.GONE);
                errorContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
