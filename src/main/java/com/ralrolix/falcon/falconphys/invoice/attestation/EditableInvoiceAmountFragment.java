/*
 * Shows an invoice's amounts with four actions: send to PM, dispute, open attestation
 * verification, or accept. bindInvoice looks up the views, gives them one shared click listener,
 * and styles the attestation button and the sent-to-PM state. Accepting sends a PUT whose
 * parseNetworkResponse override stores the HTTP status in the shared responseCode field, and
 * responseListener later reads that field to decide success. Both Volley listeners touch the UI
 * only while the activity still reports this fragment alive. Navigation replaces
 * fragment_container under AttestationDetailActivity.TAG, and only send-to-PM and dispute go onto
 * the back stack.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationDetailActivity;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceEvent;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;

/**
 * invoice attestation fragment
 */

public class EditableInvoiceAmountFragment extends InvoiceAmountFragment {


    /**
     * Routes taps from the four views wired in bindClickListeners. Only the accept branch reports
     * an error here, and only when acceptInvoice returns false.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The switch has no default, so a click from any view whose id is not listed does
            // nothing.
            switch (v.getId()) {

                case R.id.txtSendToPM:
                    showSendToPm();
                    break;
                case R.id.disputeBtn:
                    showDispute();
                    break;
                case R.id.attestationBtn:
                    showAttestation(true);
                    break;
                case R.id.acceptBtn:
                    // acceptInvoice returns the result of RequestHelper.executeIfConnected. On
                    // false the generic error replaces the progress view that acceptInvoice just
                    // showed.
                    if(!acceptInvoice()){
                        showError(getString(R.string.error_message_string));
                    }
                    break;
            }
        }
    };

    /**
     * Handles Volley failures of the accept request. The progress view shown by acceptInvoice is
     * then replaced by the response error.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The callback can arrive after this fragment has been replaced. The UI is touched
            // only while the activity still reports it alive.
            if(activity != null && activity.isFragmentAlive(EditableInvoiceAmountFragment.this)){
                showError(getString(R.string.error_response_string));
            }
        }
    };

    /**
     * The parsed body is never read. The outcome depends only on responseCode, which
     * parseNetworkResponse writes before Volley delivers this callback.
     */
    private final Response.Listener responseListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            if (activity != null && activity.isFragmentAlive(EditableInvoiceAmountFragment.this)) {
                // responseCode is set by the override inside acceptInvoice. Only 204 counts as
                // success, so any other code, including 200, shows the response error.
                if (responseCode == 204) {
                    activity.trackEvent("Accept", activity.getAnsweredCount());
                    // The state and events are updated locally, so the screen reflects the
                    // acceptance without reloading the invoice.
                    invoice.getInvoiceState().setState("ACCEPTED");
                    addAcceptedEvent();
                    // progressContainer is null until bindInvoice runs. With false,
                    // showAttestation goes back when all attestations are answered and opens
                    // verification otherwise.
                    if(progressContainer != null) {
                        TextViewUtils.hideView(progressContainer);
                        TextViewUtils.hideView(errorContainer);
                        showAttestation(false);
                    }
                } else {
                    showError(getString(R.string.error_response_string));
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the event list each time the fragment resumes, so events added while another
        // fragment was shown appear on return.
        refreshEvents();
    }

    @Override
    protected void bindInvoice() {
        // The base binding must run first: it sets invoiceState and the description and footer
        // views that the steps below rely on.
        super.bindInvoice();

        // These lookups must follow super.bindInvoice() and come before bindClickListeners,
        // styleAttestationButton and showSentToPmState, because all of those dereference the
        // fields without null checks.
        progressContainer = rootView.findViewById(R.id.progress_bar_container);
        errorContainer = rootView.findViewById(R.id.error_message_container);
        sendToPmView = (TextView) rootView.findViewById(R.id.txtSendToPM);
        attestationButton = (Button) rootView.findViewById(R.id.attestationBtn);
        disputeButton = (Button) rootView.findViewById(R.id.disputeBtn);
        acceptButton = (Button) rootView.findViewById(R.id.acceptBtn);

        bindClickListeners();

        // A completed attestation leaves the attestation button greyed out and disabled.
        if (isInvoiceCompleted())
            styleAttestationButton();

        // invoiceState stays null when the invoice is null, and then this check is false.
        if ("SENTTOPM".equalsIgnoreCase(invoiceState)) {
            // For example, an invoiceState of "sentToPm" also matches, because the comparison
            // ignores case.
            showSentToPmState();

        }
    }

    /**
     * All four views share one listener, which tells them apart only by view id. A view whose id
     * is missing from that switch would ignore taps.
     */
    private void bindClickListeners(){
        sendToPmView.setOnClickListener(clickListener);
        attestationButton.setOnClickListener(clickListener);
        acceptButton.setOnClickListener(clickListener);
        disputeButton.setOnClickListener(clickListener);
    }

    /**
     * Shows progress and hides the details before sending. Returns false when the request was not
     * executed.
     */
    private boolean acceptInvoice(){
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(errorContainer);
        hideDetails();
        // This is a PUT with a null body to the URL built from invoice.getId(), so invoice must be
        // bound before the accept button can work. The tag lets requests be grouped under the
        // activity's TAG.
        JsonEntityRequest acceptRequest = new JsonEntityRequest(Request.Method.PUT,
                FLCNApplication.getInstance().getServerConfig().invoiceAcceptUrl(invoice.getId()), null,
                errorListener, responseListener, AttestationDetailActivity.TAG){
            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // Captures the status code before delegating, so responseListener can branch on
                // it. A null response leaves the previous value.
                if (response != null) {
                    responseCode = response.statusCode;
                }
                return super.parseNetworkResponse(response);
            }
        };

        // When executeIfConnected returns false, neither listener will fire for this request. The
        // caller must then show the error itself, because the progress view is already visible and
        // the details are hidden.
        return (RequestHelper.executeIfConnected(activity, acceptRequest));
    }

    /**
     * keepPosition true always opens the verification screen. With false, it goes back instead
     * when all attestations are answered. This replace is not added to the back stack, unlike
     * send-to-PM and dispute.
     */
    private void showAttestation(boolean keepPosition) {
        AttestationVerificationFragment attestationVerificationFragment = new
                AttestationVerificationFragment();
        // Tracing the cases: with allAttestationsAnswered true and keepPosition false the activity
        // goes back. Every other combination, including a button tap where keepPosition is true,
        // opens verification at unansweredPosition.
        if (!allAttestationsAnswered || keepPosition) {
            // The position is passed on the activity intent as POSITION, not as fragment
            // arguments.
            getActivity().getIntent().putExtra("POSITION", unansweredPosition);
            // The transaction is committed without addToBackStack, so pressing back from
            // verification does not return to this fragment through the back stack.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, attestationVerificationFragment,
                            AttestationDetailActivity.TAG)
                    .commit();

        } else {
            activity.onBackPressed();
        }
    }

    private void showSendToPm() {
        // The current label text is stored on the activity intent under MIX_PANEL_ACTION before
        // switching screens.
        activity.getIntent().putExtra("MIX_PANEL_ACTION", sendToPmView.getText().toString());
        // A new SendToPmFragment is created on each tap. It receives only what was placed on the
        // activity intent just above.
        SendToPmFragment sendToPmFragment =
                new SendToPmFragment();
        // Added to the back stack so back returns to this screen.
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,
                        sendToPmFragment, AttestationDetailActivity.TAG)
                .addToBackStack(null)
        .commit();
    }

    private void showDispute(){
        // Dispute passes nothing through the intent, and it goes onto the back stack like
        // send-to-PM.
        DisputeFragment disputeFragment = new DisputeFragment();
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, disputeFragment, AttestationDetailActivity.TAG)
                .addToBackStack(null)
                .commit();
    }

    private void showSentToPmState(){
        // This runs before the sent-to-PM label and date views are revealed.
        refreshAttestationButton();
        ((TextView) rootView.findViewById(R.id.txtSentToPM)).setVisibility(View.VISIBLE);
        TextView sentToPmDate = (TextView) rootView.findViewById(R.id.sentToPMDate);

        // Clearing the background makes the action view drop its drawable while it stays clickable
        // with the same listener.
        sendToPmView.setBackground(null);
        sentToPmDate.setVisibility(View.VISIBLE);
        ArrayList<InvoiceEvent> invoiceEvents = invoice.getEvents();
        // Shows the date of the first SENTTOPM event in list order. With no such event the date
        // view is shown with its existing text.
        if(invoiceEvents != null && invoiceEvents.size() > 0){
            for(InvoiceEvent event : invoiceEvents){
                // States are compared case-insensitively, so "sentToPm" and "SENTTOPM" both match.
                // Only the first match in list order is used.
                if("SENTTOPM".equalsIgnoreCase(event.getInvoiceState().getState())){
                    sentToPmDate.setText(event.getDateToBeDisplayed());
                    break;
                }
            }
        }
        // Once sent, the same view becomes the resend action.
        sendToPmView.setText(getString(R.string.resend_invoice));

    }

    private void styleAttestationButton() {
        // Colours are resolved against getActivity(). Because the button is also disabled, the
        // click listener never receives attestationBtn taps after this runs.
        attestationButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.falcon_light_gray));
        attestationButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
        attestationButton.setEnabled(false);
    }

    /**
     * Null-safe chain. This is false when the activity, the attestation or its state is missing.
     */
    private boolean isInvoiceCompleted() {
        // For example, an attestation whose state is "Completed" returns true. An activity with no
        // attestation returns false, and the attestation button then stays enabled.
        return (activity != null
                && activity.getAttestation() != null
                && activity.getAttestation().getState() != null
                && "COMPLETED".equalsIgnoreCase(activity.getAttestation().getState().getState()));
    }


}
