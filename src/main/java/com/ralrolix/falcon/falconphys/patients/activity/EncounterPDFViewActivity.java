/*
 * Downloads one encounter document from the server and shows it in a PDFView. It switches between
 * three containers: progress while loading, the PDF on success and a warning message on failure.
 * onResume reads the encounter description and id from the "EXTRA_ITEM_ENCOUNTER" bundle, uses the
 * description as the title, and either shows a connection error or calls loadPdf. loadPdf posts a
 * JSON request built by RequestJsonBuilder and mapped to DocumentResponse, with pdfListener and
 * errorListener as callbacks. On success displayPdf decodes the Base64 document and loads it, and
 * both listeners check isActivityAlive before touching views.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.patients.response.DocumentResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * Displays encounter as PDF
 */
public class EncounterPDFViewActivity extends FLCNBaseNavigationActivity {

    /**
     * Tag to log messages
     */
    private static final String TAG = EncounterPDFViewActivity.class.getSimpleName();

    /**
     * Application
     */
    private FLCNApplication application;

    /**
     * PDF container
     */
    private View pdfContainer;

    /**
     * Loading container
     */
    private View progressContainer;

    /**
     * Error message container
     */
    private View errorMessageContainer;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = FLCNApplication.getInstance();

        if (getActionBar() != null) {
            getActionBar().show();
        }

        // The drawer is disabled and the action bar shown once here, before the layout is set,
        // rather than on each resume as in the other detail screens.
        getNavigationDrawer().setDrawerEnabled(false);
        setContentView(R.layout.activity_encounter_view_pdf);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent encounterIntent = getIntent();
        Bundle encounterBundle = encounterIntent.getBundleExtra("EXTRA_ITEM_ENCOUNTER");
        // Without the bundle nothing is looked up, so the containers stay null and no request is
        // made. With it, the PDF is requested again on every resume.
        if (encounterBundle != null) {
            String encounterDesc = encounterBundle.getString("BUNDLE_ENCOUNTER_DESC");
            String encounterId = encounterBundle.getString("BUNDLE_ENCOUNTER_ID");
            pdfContainer = findViewById(R.id.pdf_encounter_container);
            progressContainer = findViewById(R.id.progress_container);
            errorMessageContainer = findViewById(R.id.error_message_container);

            setTitle(encounterDesc);
            // Connectivity is checked first, so an offline device sees the error message at once
            // instead of a progress view.
            if (!NetworkUtils.isConnected()) {
                showError(getString(R.string.error_message_string));
            } else {
                loadPdf(encounterId);
            }
        }
    }

    /**
     * Load encounter pdf
     */
    private void loadPdf(String encounterId) {
        //Initial loading
        TextViewUtils.hideView(pdfContainer);
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(errorMessageContainer);

        // pdfListener and errorListener are instance field initializers, so they already exist
        // when onResume reaches this call, even though they are declared further down.
        JsonEntityRequest request =
                new JsonEntityRequest(
                        Request.Method.POST,
                        application.getServerConfig().documentDownloadUrl(),
                        RequestJsonBuilder.getInstance().buildEncounterRequest(encounterId),
                        errorListener,
                        pdfListener,
                        TAG);

        request.setMapperClass(DocumentResponse.class);

        RequestHelper.executeIfConnected(this, request);
    }

    /**
     * Display error
     * @param message text to show
     */
    private void showError(String message) {
        TextViewUtils.hideView(pdfContainer);
        TextViewUtils.hideView(progressContainer);

        TextViewUtils.setWarningMessage(errorMessageContainer, message);
    }

    /**
     * Response listener for the document and for API errors
     */
    private final Response.Listener<DocumentResponse> pdfListener = new ResponseHandler<DocumentResponse>() {
        @Override
        public void onSuccess(DocumentResponse response) {
            if (isActivityAlive()) {
                //Show the PDF
                if (response != null && !TextUtils.isEmpty(response.getDocument())) {

                    displayPdf(response.getDocument());

                    // The progress view is hidden and the PDF shown only after loading has been
                    // started.
                    TextViewUtils.hideView(progressContainer);
                    TextViewUtils.showView(pdfContainer);
                } else {
                    showError(getString(R.string.error_encounter_pdf));
                }
            }
        }
        @Override
        public void onError(ApiResponse.ApiError apiError) {
            //Ensure an unexpired activity context, display error message
            if (isActivityAlive()) {
                String message = TextViewUtils.nullToEmpty(apiError.getMessage());
                AppLog.info(TAG, "Error: " + message);

                // The server's message is preferred; nullToEmpty plus isEmpty falls back to the
                // generic text when the message is null or empty.
                message = TextUtils.isEmpty(message)
                        ? getResources().getString(R.string.error_encounter_pdf)
                        : message;
                showError(message);
            }
        }
    };

    /**
     * Response listener for error
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (isActivityAlive()) {
                // The transport error text is only logged; the user always sees the generic
                // encounter PDF error.
                String message = ErrorMessages.getVolleyErrorMessage(volleyError, getApplicationContext());
                AppLog.info(TAG, "Error: " + message);

                showError(getString(R.string.error_encounter_pdf));
            }
        }
    };

    /**
     * Handle options menu selections
     * @param item selected menu item
     * @return true if the selection was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        //Up button navigates back
        switch ( item.getItemId() ) {
            // Up performs a back press; other items go to the base class.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Display pdf given as Base64 string
     * @param pdfBase64 Base64 encoded PDF document
     */
    private void displayPdf(String pdfBase64) {
        PDFView pdfView = (PDFView) findViewById(R.id.pdf_view_encounter);
        // The document is decoded from standard Base64; malformed input makes Base64.decode throw
        // IllegalArgumentException, which nothing here catches.
        byte[] data = Base64.decode(pdfBase64, Base64.DEFAULT);

        pdfView.fromBytes(data)
        .enableSwipe(true).load();

        pdfView.useBestQuality(true);
    }
}
