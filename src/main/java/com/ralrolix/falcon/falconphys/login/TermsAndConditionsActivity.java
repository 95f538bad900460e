/*
 * Presents terms and conditions in a WebView and reports acceptance to the caller. onCreate adds a
 * fragment that holds the layout. onPostCreate then wires up the WebView, copies the app's session
 * cookies into it and loads the text for the agreement id from the starting intent. Accept and
 * Decline stay hidden until a page finishes loading without a main-frame error. Accept posts the
 * agreement id and, on a success response that no longer needs signing, finishes with RESULT_OK;
 * Decline closes without setting a result.
 */
package com.ralrolix.falcon.falconphys.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.model.TermsAndConditionResponseModel;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;

public class TermsAndConditionsActivity extends FLCNBaseActivity {

    private final String tag = "Terms_and_condition_Activity: " + TermsAndConditionsActivity.class.getSimpleName();
    /**
     * Read from the intent extra; 0 when the extra is absent.
     */
    private int agreementId;
    private Context context;
    private ProgressBar progressBar;
    private Button acceptButton;
    private Button declineButton;

    /**
     * Set only when this instance adds the fragment. It stays null after a recreation, where the
     * manager restores the fragment instead.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Adding only on a fresh start avoids placing a second fragment over the restored one.
        if (savedInstanceState == null) {
            fragment = new TermsFragment();
            getFragmentManager().beginTransaction().addToBackStack(tag).add(R.id.container, fragment, tag).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadTerms();
    }

    private void loadTerms() {
        // The extra's key is itself a string resource, and a missing extra yields 0.
        agreementId = getIntent().getIntExtra(getResources().getString(R.string.terms_and_conditions_key_agreementId), 0);
        WebView browser = (WebView) findViewById(R.id.webView);
        browser.setWebViewClient(new TermsWebViewClient());

        progressBar = (ProgressBar) findViewById(R.id.pgbTermsAndConditions);

        // Cookies are set before loadUrl so the first page request carries the session.
        configureCookies();
        browser.loadUrl(FLCNApplication.getInstance().getServerConfig().termsTextUrl(agreementId));

        acceptButton = (Button) findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptTerms();
            }
        });

        declineButton = (Button) findViewById(R.id.btnDecline);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                declineTerms();
            }
        });


    }

    private void acceptTerms() {
        // The connection is checked here so the no-network dialog can be shown; executeIfConnected
        // checks again when sending.
        if (!NetworkUtils.isConnected()) {
            NetworkUtils.showNoNetworkDialog(getApplicationContext(), getFragmentManager());
        } else {
            // 1 = HTTP POST
            JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance().getServerConfig().termsAcceptUrl() + this.agreementId, null, errorListener, termsListener, tag);
            request.setMapperClass(TermsAndConditionResponseModel.class);
            request.setTimeoutMs(50000);
            RequestHelper.executeIfConnected(this, request);
        }
    }

    private void declineTerms() {
        // Declining behaves exactly like pressing back.
        onBackPressed();
    }

    /**
     * If the server still reports needsToSign after accepting, it is treated as a failure: a toast
     * is shown and the screen stays open.
     */
    private final Response.Listener termsListener = new Response.Listener<TermsAndConditionResponseModel>() {

        @Override
        public void onResponse(TermsAndConditionResponseModel response) {
            if (!isActivityAlive()) {
                return;
            }

            if (response.getError() == null) {
                if (response.isNeedsToSign()) {
                    Toast.makeText(context, "Server Error:Still need to accept terms and conditions", Toast.LENGTH_LONG).show();
                } else {

                    // The intent carries no extras; the result code alone signals acceptance.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();

                }
            } else {
                if (response.getError() != null && response.getError().getMessage() != null) {
                    AppLog.debug(tag, response.getError().getMessage());
                }
                Toast.makeText(context, getString(R.string.error_response_string), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Volley failures are turned into a readable message by ErrorMessages and shown only while the
     * activity is alive.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (isActivityAlive()) {
                String errorMessage = ErrorMessages.getVolleyErrorMessage(volleyError, getApplicationContext());
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super pops the fragment's back-stack entry and finish then closes the activity. No
        // result is set here, so the caller receives RESULT_CANCELED.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_terms_and_conditions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Records whether the current main-frame load failed, so onPageFinished knows whether to
     * reveal the buttons.
     */
    private class TermsWebViewClient extends WebViewClient {
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mailto links go to an email app through ACTION_SENDTO; every other URL stays inside
            // this WebView. Returning true in both cases tells the WebView the URL was handled.
            if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                Uri data = Uri.parse(url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(data);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset on each load so an earlier failure does not keep the buttons hidden when a
            // later page loads.
            loadFailed = false;
            progressBar.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.GONE);
            declineButton.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // After a failed main-frame load both buttons stay hidden, so the user cannot accept
            // text that never appeared.
            if (loadFailed) {
                return;
            }
            declineButton.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP errors for sub-resources such as images or scripts are ignored; only the page
            // itself counts.
            if (request.isForMainFrame()) {
                loadFailed = true;
                acceptButton.setVisibility(View.GONE);
                declineButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Any error hides the buttons, but only a main-frame error sets loadFailed. After a
            // sub-resource error, onPageFinished shows the buttons again.
            if (request.isForMainFrame()) {
                loadFailed = true;
            }
            progressBar.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            declineButton.setVisibility(View.GONE);
        }
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment after a
     * configuration change or process restart.
     */
    public static class TermsFragment extends Fragment {
        public TermsFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            return inflater.inflate(R.layout.activity_terms_and_conditions, container, false);
        }
    }


    // Copies the app's session cookies into the WebView's cookie store.
    private void configureCookies() {


        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        CookieStore cookieStore = FLCNApplication.getInstance().getCookieManager().getCookieStore();
        List<HttpCookie> cookieList = cookieStore.getCookies();
        // The WebView store is cleared first, so cookies from an earlier session do not remain
        // beside the copied ones.
        manager.removeAllCookie();

        if (cookieList != null) {
            for (HttpCookie eachCookie : cookieList) {
                // Each cookie becomes a string keyed by its domain: name sid, value abc and domain
                // d give "sid=abc; Domain=d". Path, expiry and secure attributes are not copied.
                String cookieString = eachCookie.getName() + "=" + eachCookie.getValue() + "; Domain=" + eachCookie.getDomain();
                manager.setCookie(eachCookie.getDomain(), cookieString);
            }
        }
    }
}
