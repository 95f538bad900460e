/*
 * Runs the final submit step for an invoice's attestation list and moves the shared invoice cursor
 * on afterwards. A click hides the list and sends the whole attestation in one PUT request. On
 * success, setUpInvoiceHeader removes or skips the current invoice, and on failure the views come
 * back. loadNextInvoice sets the submit button's visibility, colours, enabled state and label from
 * the invoice state and the answers, and that label later decides whether a successful submit
 * removes the invoice or only advances past it. onActivityResult takes back the invoice and
 * attestation edited on a detail screen and either skips ahead or redraws the list.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationActivity;
import com.ralrolix.falcon.falconphys.model.viewmodel.Attestation;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.CircularList;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Views and state used here but not declared here, such as rootView, invoice, attestation,
 * invoiceIterator, attestationModel and attestationAdapter, are shared with
 * InvoiceAttestationFragment.
 */
public class AttestationSubmitFragment extends InvoiceAttestationFragment {


    @Override
    protected void setUpViews() {
        super.setUpViews();
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(onSubmitClickListener);
    }

    @Override
    protected void showAttestations() {
        super.showAttestations();
        // Runs after the base display so the submit button reflects the invoice that was just
        // shown.
        refreshInvoiceStatus();
        loadNextInvoice();
    }

    private final View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestAttestations();
        }
    };

    private final Response.ErrorListener submitErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network callbacks can arrive after the fragment has gone, so views are only touched
            // while the activity reports it alive.
            if (activity != null && activity.isFragmentAlive(AttestationSubmitFragment.this)) {
                AppLog.debug(AttestationActivity.TAG, "Error: " +
                        ErrorMessages.getVolleyErrorMessage(error, activity.getApplicationContext()));
                // Reverses what requestAttestations hid, so the list and the button come back and
                // the user can retry.
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.showView(attestationList);
                TextViewUtils.showView(statementText);
                submitButton.setVisibility(View.VISIBLE);
                Toast.makeText(activity, getString(R.string.error_response_string), Toast.LENGTH_LONG).show();
                showError(getString(R.string.error_response_string));
            }
        }
    };

    /**
     * Only success matters here, so the body arrives as a plain Object and is not read.
     */
    private final Response.Listener submitResponseListener = new Response.Listener<Object>() {

        @Override
        public void onResponse(Object result) {

            if (activity != null && activity.isFragmentAlive(AttestationSubmitFragment.this)) {
                activity.setTrackCancel(false);
                activity.trackEvent("Submit", activity.getAnsweredCount());

                TextViewUtils.hideView(progressContainer);
                // The list and statement stay hidden here because setUpInvoiceHeader moves on to
                // another invoice.
                setUpInvoiceHeader();
            }
        }
    };


    private void requestAttestations() {
        // Hiding the button while the request is in flight stops a second submit of the same
        // attestation.
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(attestationList);
        TextViewUtils.hideView(statementText);
        submitButton.setVisibility(View.GONE);

        JsonEntityRequest request = new JsonEntityRequest(Request.Method.PUT,
                FLCNApplication.getInstance().getServerConfig().invoiceSubmitUrl(invoice.getId(), attestation.getId()),
                RequestJsonBuilder.getInstance().buildAttestationRequest(attestation),
                submitErrorListener,
                submitResponseListener,
                AttestationActivity.TAG
        );
        request.setMapperClass(Object.class);
        // 50 * 1000 ms gives a 50 second timeout.
        request.setTimeoutMs(50 * 1000);        //Set custom timeOut duration
        RequestHelper.executeIfConnected(activity, request);
    }

    private void setUpInvoiceHeader() {

        /**
         * A submitted invoice is removed from the cursor; otherwise move on to the next one.
         */

        if (getString(R.string.submit).equalsIgnoreCase(String.valueOf(submitButton.getText()))) {
            activity.getInvoiceCursor().removeCurrent();
        } else if (invoiceIterator.hasNext()) {
            invoiceIterator.next();
        }
        // Both branches end here, so the next invoice is always shown after a successful request.
        moveToNext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 999 with result data is handled; any other result goes only to the
        // superclass.
        if (requestCode == 999 && data != null) {

            CircularList<Invoice> invoiceCursor = activity.getInvoiceCursor();
            invoice = (Invoice) data.getSerializableExtra("INVOICE_DATA");
            attestation = (Attestation) data.getSerializableExtra("ATTESTATION_DATA");
            // The size check keeps the index valid. Removing and then adding at the same position
            // replaces the invoice in place, so list order and size stay the same.
            if (invoiceCursor.getItems() != null && invoiceCursor.getItems().size() > invoiceCursor.getPosition()) {

                invoiceCursor.getItems().remove(invoiceCursor.getPosition());
                invoiceCursor.getItems().add(invoiceCursor.getPosition(), invoice);
            }
            activity.setTrackCancel((Boolean) data.getSerializableExtra("IS_CANCEL_MIXPANEL_NEEDED"));
            activity.setAnsweredCount((Integer) data.getSerializableExtra("ATTESTATIONS_ANSWERED"));

            // Without attestationModel the returned data and counters are still stored, but the
            // screen is left as it is.
            if (attestationModel == null) {
                return;
            }

            /**
             * A completed and accepted invoice does not need to be shown again.
             */

            if ("COMPLETED".equalsIgnoreCase(attestationModel.getCurrentStates().getStatus()) &&
                    "ACCEPTED".equalsIgnoreCase(invoice.getInvoiceState().getState())) {

                // A completed and accepted invoice counts as submitted: the Submit event is logged
                // and the iterator steps past it.
                activity.setTrackCancel(false);
                activity.trackEvent("Submit", activity.getAnsweredCount());

                invoiceIterator.next();
                moveToNext();
            } else if ("Incomplete".equalsIgnoreCase(invoice.getCategory())) {

                // For an Incomplete invoice the list is redrawn from the returned attestation, and
                // the button is re-evaluated for the new answers.
                openAttestationDetail();
                loadNextInvoice();
            }
        }
    }

    private void openAttestationDetail() {
        refreshInvoiceStatus();
        // Hands the attestation's responses to the adapter; notifyDataSetChanged makes the list
        // redraw them.
        attestationAdapter.setAttestations(attestation.getAttestations());
        attestationAdapter.notifyDataSetChanged();
    }

    private void loadNextInvoice() {

        String invoiceState = invoice.getInvoiceState().getState();
        // Only ever makes the button visible. For SUBMITTED or CANCELLED the visibility is left as
        // it was.
        if (!"SUBMITTED".equalsIgnoreCase(invoiceState) && !"CANCELLED".equalsIgnoreCase(invoiceState)) {
            submitButton.setVisibility(View.VISIBLE);
        }

        // For example, state SENTTOPM with isSentToPM() true gives true even if nothing in the
        // attestation changed.
        boolean sentToPmModified = "SENTTOPM".equalsIgnoreCase(invoiceState) &&
                (invoice.isSentToPM() || attestation.isModified());
        boolean disputeModified = "DISPUTED".equalsIgnoreCase(invoiceState) &&
                (invoice.isInvoiceModified() || attestation.isModified());

        /**
         * The button is enabled only when all attestations are answered and
         * the invoice is accepted or has been modified.
         */
        if (isAllAnswered() &&
                ("ACCEPTED".equalsIgnoreCase(invoiceState) || sentToPmModified || disputeModified)) {
            // Enabled look: blue background and white text. The else branch greys the button out
            // and disables it.
            submitButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.falcon_new_blue));
            submitButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.falcon_light_gray));
            submitButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
            submitButton.setEnabled(false);
        }

        /**
         * Setting submit button's text to save and next if invoice state
         * is already changed.
        */
        if(isAllAnswered() &&(disputeModified || sentToPmModified)) {
            // The label is "Save and next" only for modified DISPUTED or SENTTOPM invoices that
            // are fully answered; ACCEPTED gives "Submit". setUpInvoiceHeader reads this label
            // back.
            submitButton.setText(getString(R.string.save_and_next));
        } else {
            submitButton.setText(getString(R.string.submit));
        }
    }

}
