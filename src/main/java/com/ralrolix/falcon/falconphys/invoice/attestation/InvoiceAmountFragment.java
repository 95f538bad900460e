/*
 * Shows one invoice's amount and event history inside an AttestationDetailActivity. onCreate takes
 * the invoice from that activity, and onCreateView reads the attestation flags from the activity's
 * intent before binding the views. bindInvoice fills the amount text and attaches an
 * InvoiceEventAdapter to the invoice's events. Subclasses build on it with the protected helpers
 * that show or hide the description, footer and attestation button. Those helpers use views found
 * in bindInvoice, so they work only after a non-null invoice has been bound.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationDetailActivity;
import com.ralrolix.falcon.falconphys.invoice.adapter.InvoiceEventAdapter;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceEvent;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceState;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * base fragment showing the amount and events of an invoice
 */

public class InvoiceAmountFragment extends Fragment {

    protected AttestationDetailActivity activity;
    protected View rootView;
    protected Invoice invoice;
    /**
     * These defaults are kept when the intent lacks the matching extras.
     */
    protected boolean allAttestationsAnswered = false;
    protected int unansweredPosition = 0;
    protected TextView sendToPmView;
    /**
     * The three buttons and the two containers are not assigned in this class; the helpers that
     * use them rely on a subclass setting them.
     */
    protected Button attestationButton;
    protected Button disputeButton;
    protected Button acceptButton;
    protected int responseCode;
    protected View progressContainer;
    protected View errorContainer;
    /**
     * Copied from the invoice at bind time; refreshEvents tests this copy, not the invoice's
     * current state.
     */
    protected String invoiceState;
    private InvoiceEventAdapter eventAdapter;
    private LinearLayout footerView;
    private TextView descriptionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AttestationDetailActivity, or the cast throws ClassCastException.
        activity = (AttestationDetailActivity) getActivity();
        invoice = activity.getInvoice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_verification_of_invoice_amount, container, false);
        Intent intent = activity.getIntent();
        if (intent != null) {
            // The current field values are passed as defaults, so a missing extra leaves false and
            // 0.
            allAttestationsAnswered = intent.getBooleanExtra("IS_ALL_ATTESTATION_ANSWERED",
                    allAttestationsAnswered);
            unansweredPosition = intent.getIntExtra("UNANSWERED_POSITION", unansweredPosition);
        }
        bindInvoice();
        return rootView;
    }

    protected void bindInvoice() {
        if (invoice != null) {
            // A null amount leaves the layout's text unchanged; otherwise the amount is formatted
            // through the invoice_currency string resource.
            if (invoice.getAmount() != null) {
                ((TextView) rootView.findViewById(R.id.invoiceAmount)).setText(getString(R
                                .string.invoice_currency,
                        invoice.getAmount()));
            }
            descriptionView = (TextView) rootView.findViewById(R.id.invoiceDescription);
            footerView = (LinearLayout) rootView.findViewById(R.id.invoiceFooter);
            ListView eventListView = ((ListView) rootView.findViewById(R.id.eventList));
            // The adapter receives the invoice's own event list, so later additions to that list
            // show up after notifyDataSetChanged.
            eventAdapter = new InvoiceEventAdapter(invoice.getEvents(), getActivity());
            eventListView.setAdapter(eventAdapter);
            // Assumes the invoice always has a non-null state object.
            invoiceState = invoice.getInvoiceState().getState();
        }
    }


    /**
     * Swaps the progress view for the error view and puts the message in it.
     */
    protected void showError(String error) {
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.showView(errorContainer);
        TextViewUtils.setWarningMessage(errorContainer, error);
    }

    /**
     * Needs bindInvoice to have run with a non-null invoice, or the views are null.
     */
    protected void hideDetails() {
        descriptionView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    protected void refreshAttestationButton() {
        // The modified flag is consumed here. The first call after a change shows the button and
        // hides the details; the next call hides the button but brings back only the description,
        // and the footer stays hidden.
        if (invoice.isInvoiceModified()) {
            attestationButton.setVisibility(View.VISIBLE);
            hideDetails();
            invoice.setInvoiceModified(false);
        } else {
            attestationButton.setVisibility(View.GONE);
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    protected void refreshEvents() {
        ArrayList<InvoiceEvent> events = invoice.getEvents();
        // A null or empty list leaves the adapter showing its previous events.
        if (events != null && events.size() > 0) {
            eventAdapter.setEvents(invoice.getEvents());
            eventAdapter.notifyDataSetChanged();
            // A disputed invoice always shows the attestation button in place of the description
            // and footer.
            if ("DISPUTED".equalsIgnoreCase(invoiceState)) {
                hideDetails();
                attestationButton.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void addAcceptedEvent() {
        // Builds a client-side ACCEPTED event stamped with today's date in the numeric date
        // format.
        InvoiceState acceptedState = new InvoiceState("ACCEPTED");
        InvoiceEvent acceptedEvent = new InvoiceEvent();
        acceptedEvent.setInvoiceState(acceptedState);
        acceptedEvent.setDateToBeDisplayed(OrderConstants.numericDateFormat.format(Calendar.getInstance().getTime()));
        // Inserted at index 0 so it appears first in the event list; the events list must be
        // non-null. The invoice is then stored back on the activity.
        invoice.getEvents().add(0, acceptedEvent);
        activity.setInvoice(invoice);
    }
}
