/*
 * Lets the user email the current invoice to a practice manager. On each resume it fetches the
 * practice's user settings and pre-fills the address field. A text watcher enables the send menu
 * item only while the field holds a well-formed address. Sending posts the address and invoice id
 * and records the HTTP status in a shared field while the response is parsed; only a 204 counts as
 * success. On success the invoice is marked SENTTOPM, given a new first history event and handed
 * back to the host activity, and the screen is left. The send item and the field stay disabled
 * while a send is in flight and are re-enabled on failure.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationDetailActivity;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.ShareInvoiceEmailAddressResponse;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceEvent;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceState;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.regex.Pattern;

public class SendToPmFragment extends Fragment {
    /**
     * Set in onCreateView. Every network callback checks it and isFragmentAlive before touching
     * views, so a response that arrives after the fragment is gone changes nothing.
     */
    private AttestationDetailActivity activity;
    private Invoice invoice;
    private View progressContainer;
    private EditText emailField;

    /**
     * Assigned in onPrepareOptionsMenu. emailWatcher dereferences it, so the menu must be prepared
     * before the field's text changes.
     */
    private MenuItem sendMenuItem;
    /**
     * Remembered on every option click so that showSendError can re-enable whichever item started
     * the send.
     */
    private MenuItem selectedMenuItem;
    /**
     * Written by the share request's parseNetworkResponse before shareListener runs. It is not
     * reset between sends, so it holds the code of the latest parsed share response.
     */
    private int lastResponseCode;

    private static final Pattern emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    private final Response.Listener shareListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            if (activity != null && activity.isFragmentAlive(SendToPmFragment.this)) {
                // Only 204 No Content counts as success. Any other status that still reaches
                // onResponse goes to showSendError.
                if (lastResponseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    // The analytics event is chosen by comparing the intent extra with the
                    // share_invoice string, ignoring case. Any other value, including a missing
                    // extra, is tracked as "Resend Invoice".
                    if (getString(R.string.share_invoice).equalsIgnoreCase(activity.getIntent().getStringExtra("MIX_PANEL_ACTION"))) {
                        activity.trackEvent("Share Invoice", activity.getAnsweredCount());
                    } else {
                        activity.trackEvent("Resend Invoice", activity.getAnsweredCount());
                    }
                    TextViewUtils.hideView(progressContainer);
                    markSentToPm();
                } else {
                    showSendError();
                }
            }
        }
    };

    private final Response.ErrorListener shareErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity != null && activity.isFragmentAlive(SendToPmFragment.this)) {
                showSendError();
            }
        }
    };

    private final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Intentionally blank
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-validates the whole field on every change, including the text set by
            // emailAddressListener when the address is pre-filled.
            sendMenuItem.setEnabled(isValidEmail(emailField.getText().toString()));
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Intentionally blank
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not invoked, so
        // sendMenuItem would never be assigned.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_send_to_pm, container, false);
        activity = (AttestationDetailActivity) getActivity();
        invoice = activity.getInvoice();

        TextView invoiceAmount = (TextView) v.findViewById(R.id.txt_invoice_amount);
        progressContainer = v.findViewById(R.id.progress_bar_container);

        if (invoice.getAmount() != null) {
            invoiceAmount.setText(getString(R.string.invoice_currency, invoice.getAmount()));
        }

        // Set the ActionBar title of Attestation Detail screen
        if (activity.getActionBar() != null) {
            activity.getActionBar().setTitle(getString(R.string.share_invoice));
        }
        emailField = (EditText) v.findViewById(R.id.pmEmailId);
        emailField.addTextChangedListener(emailWatcher);

        // Opening an invoice that is already in SENTTOPM flags it as modified straight away.
        if ("SENTTOPM".equalsIgnoreCase(invoice.getInvoiceState().getState())) {
            invoice.setInvoiceModified(true);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a fresh server response replaces whatever address the user had
        // typed.
        loadPmEmail();
    }

    private void loadPmEmail() {
        TextViewUtils.showView(progressContainer);
        // The practice id is the current user's party sequence number. It is placed into the
        // settings URL as a string.
        final int practiceId = FLCNUser.getInstance().getPartySeqNo();
        JsonEntityRequest emailRequest = new JsonEntityRequest(
                Request.Method.GET,
                FLCNApplication.getInstance().getServerConfig().userSettingsUrl(String.valueOf(practiceId)),
                null,
                progressErrorListener,
                emailAddressListener,
                AttestationDetailActivity.TAG);

        // Makes the response parse into ShareInvoiceEmailAddressResponse, the type that
        // emailAddressListener expects.
        emailRequest.setMapperClass(ShareInvoiceEmailAddressResponse.class);
        RequestHelper.executeIfConnected(activity, emailRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_invoice_attestation, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        sendMenuItem = menu.findItem(R.id.send_menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        selectedMenuItem = item;

        switch (item.getItemId()) {
            case R.id.send_menu:
                // Disabling the item and the field blocks a second send and any edits until a
                // response or failure re-enables them.
                item.setEnabled(false);
                emailField.setEnabled(false);
                // When executeIfConnected reports false, no callback will come, so the controls
                // and the progress view are restored here.
                if (!submitShare()) {
                    item.setEnabled(true);
                    emailField.setEnabled(true);
                    TextViewUtils.hideView(progressContainer);
                }
                break;
            default:
                handled = false;
        }

        return handled;
    }

    private boolean submitShare() {
        TextViewUtils.showView(progressContainer);
        String emailId = emailField.getText().toString().trim();
        String listOfInvoiceId = invoice.getId();

        String serverUrl = "?email=" + Uri.encode(emailId) + "&invoiceIds=" + listOfInvoiceId;

        JsonEntityRequest shareInvoiceRequest = new JsonEntityRequest(
                Request.Method.POST,
                FLCNApplication.getInstance().getServerConfig().invoiceSendUrl(serverUrl),
                null,
                shareErrorListener,
                shareListener,
                AttestationDetailActivity.TAG) {

            // Keeps the HTTP status code so that the listener can check for 204
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                if (response != null) {
                    // Volley parses a response before delivering it, so shareListener reads the
                    // status of this response. A null response leaves the previous value in place.
                    lastResponseCode = response.statusCode;
                }
                return super.parseNetworkResponse(response);
            }
        };

        return RequestHelper.executeIfConnected(activity, shareInvoiceRequest);
    }

    private boolean isValidEmail(String email) {
        // Trims before checking, so surrounding spaces are accepted and a whitespace-only entry is
        // invalid. This matches the trimming done in submitShare.
        email = email.trim();
        return !TextUtils.isEmpty(email) && emailPattern.matcher(email).matches();
    }

    private void markSentToPm() {
        // The event gets its own InvoiceState object, while the invoice's existing state object is
        // updated in place below.
        InvoiceState invoiceState = new InvoiceState("SENTTOPM");
        invoice.setInvoiceModified(true);
        invoice.setSentToPM(true);
        invoice.getInvoiceState().setState("SENTTOPM");

        // add PM submission to event history
        InvoiceEvent e = new InvoiceEvent();
        e.setInvoiceState(invoiceState);
        e.setDateToBeDisplayed(OrderConstants.numericDateFormat.format(Calendar.getInstance().getTime()));
        // Inserting at index 0 keeps the newest event first in the history.
        invoice.getEvents().add(0, e);
        activity.setInvoice(invoice);
        // Leaves the screen only after the updated invoice has been stored on the activity.
        activity.onBackPressed();
    }

    private void showSendError() {
        // Depends on selectedMenuItem having been set by onOptionsItemSelected.
        selectedMenuItem.setEnabled(true);
        emailField.setEnabled(true);
        TextViewUtils.hideView(progressContainer);
        Toast.makeText(getActivity(), getString(R.string.error_response_string), Toast.LENGTH_LONG).show();
    }

    private final Response.Listener emailAddressListener = new Response.Listener<ShareInvoiceEmailAddressResponse>() {
        @Override
        public void onResponse(ShareInvoiceEmailAddressResponse response) {
            if (activity != null && activity.isFragmentAlive(SendToPmFragment.this)) {
                TextViewUtils.hideView(progressContainer);
                if (response != null) {
                    // A null response leaves the field unchanged and empty for manual entry.
                    emailField.setText(response.getPracticeManagerEmail());
                }
            }
        }
    };

    private final Response.ErrorListener progressErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity != null && activity.isFragmentAlive(SendToPmFragment.this)) {
                // A failed lookup only hides the progress view. The send item remains disabled
                // until a valid address is typed.
                TextViewUtils.hideView(progressContainer);
            }
        }
    };
}
