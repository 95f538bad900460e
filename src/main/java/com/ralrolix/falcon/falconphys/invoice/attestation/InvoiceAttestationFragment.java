package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationActivity;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationDetailActivity;
import com.ralrolix.falcon.falconphys.invoice.adapter.AttestationAdapter;
import com.ralrolix.falcon.falconphys.invoice.header.InvoiceHeaderView;
import com.ralrolix.falcon.falconphys.model.AttestationModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.Attestation;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationResponse;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;
import com.ralrolix.falcon.falconphys.views.NonScrollListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Fragment showing the attestation questions of an invoice.
 */
public class InvoiceAttestationFragment extends Fragment {

    /**
     * This is the answer list View.
     */
    protected NonScrollListView attestationList;

    /**
     * The text view, in which actual statements of Attestations are added here.
     */
    protected TextView statementText;

    /**
     * This layout is shown at the loading point of Attestation Questions.
     */
    protected View progressContainer;

    /**
     * The root view of fragment.
     */
    protected View rootView;
    /**
     * The activity reference of current fragment
     */
    protected AttestationActivity activity;

    /**
     * The Text which shows the status of invoice.
     */
    private TextView statusText;

    /**
     * This layout is show at error point.
     */
    private View errorContainer;

    protected Invoice invoice;

    private int invoiceIndex;

    private boolean invoiceMode;

    protected Attestation attestation;

    /**
     * Rebuilt from the activity's invoice cursor each time the view is created. moveToNext uses
     * hasNext to choose between loading the next invoice and closing the page.
     */
    public Iterator<Invoice> invoiceIterator;


    /**
     * This is Attestation answer list adapter, which handles all
     * user's actions and Attestation List.
     */
    protected AttestationAdapter attestationAdapter;
    /**
     * Submit button
     */
    protected Button submitButton;

    /**
     * Updated only when isAllAnswered finds an unanswered question. Otherwise it keeps its
     * previous value.
     */
    private int unansweredPosition;

    protected AttestationModel attestationModel;

    /**
     * The position of item that is clicked by user.
     */
    private int clickedPosition;

    /**
     * The listener that checks response of rest call and processes them
     * to shape Attestation questions and answes thorugh view model.
     */
    private final Response.Listener<AttestationModel> responseListener
            = new Response.Listener<AttestationModel>() {

        @Override
        public void onResponse(AttestationModel response) {

            // A response is dropped unless the activity reports this fragment alive. The view
            // updates and getString below need an attached fragment.
            if (activity  != null && activity.isFragmentAlive(InvoiceAttestationFragment.this) ) {

                // A non-null error message in the body counts as a failure even though the request
                // succeeded.
                if (response.getErrorMessage() == null) {
                    attestationModel = response;

                    if (progressContainer != null) {
                        TextViewUtils.hideView(progressContainer);
                        TextViewUtils.hideView(errorContainer);
                        TextViewUtils.showView(attestationList);
                    }

                    // Must happen before showAttestations, which reads attestation.
                    attestation = ViewModelMapper.toAttestationViewModel(attestationModel);
                    showAttestations();

                } else {
                    showError(getString(R.string.error_response_string));
                }
            }
        }
    };

    /**
     * The listener that handles failing of the Attestation REST call.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity != null && activity.isFragmentAlive(InvoiceAttestationFragment.this) ) {
                AppLog.debug(AttestationActivity.TAG,
                        "Error: " + ErrorMessages.getVolleyErrorMessage(error,
                                activity.getApplicationContext()));
                showError(getString(R.string.error_response_string));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an AttestationActivity, or this cast throws. The invoice and position
        // are read once here, and reloadInvoice refreshes them.
        activity = (AttestationActivity) getActivity();
        invoice = activity.getInvoice();
        invoiceIndex = activity.getPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_attestation, container, false);
        setUpViews();
        return rootView;
    }

    protected void setUpViews() {
        invoiceIterator = activity.getInvoiceCursor().iterator();
        setUpInvoiceHeader();
        statusText = (TextView) rootView.findViewById(R.id.txt_invoice_status);
        errorContainer = rootView.findViewById(R.id.error_message_container);
        progressContainer = rootView.findViewById(R.id.progress_bar_container);
        statementText = (TextView) rootView.findViewById(R.id.txt_attestation_stmt);
        attestationList = (NonScrollListView) rootView.findViewById(R.id.listView_attestation);

        // Loading state: the progress view shows and the error and list stay hidden until a
        // listener replaces it.
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(errorContainer);
        TextViewUtils.hideView(attestationList);

        // false means the request was not sent. Otherwise the response and error listeners update
        // the views.
        if ( ! requestAttestations() ){
            showError(getString(R.string.error_connectivity_issue));
        }
    }

    /**
     * This method makes a rest call for getting Attestation data
     * with current Invoice id.
     */
    private boolean requestAttestations() {

        // invoice must be non-null here, because its id builds the URL.
        JsonEntityRequest request = new JsonEntityRequest
                (Request.Method.GET,
                        FLCNApplication.getInstance().getServerConfig().invoiceAttestationUrl(invoice.getId()), null,
                        errorListener, responseListener, AttestationActivity.TAG );
        request.setMapperClass(AttestationModel.class);
        return RequestHelper.executeIfConnected(activity, request);
    }

    private void setUpInvoiceHeader() {
        if (invoice != null) {
            InvoiceHeaderView invoiceHeaderView = new InvoiceHeaderView(invoice);
            RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.invoiceHeader);
            // Cleared first so that setting up again does not stack a second header.
            layout.removeAllViews();
            invoiceHeaderView.inflateHeader(layout,getActivity().getApplicationContext());
            TextView amountText = (TextView) rootView.findViewById(R.id.txt_invoice_amount);
            // With a null amount the text is left unchanged, but the click listener is still
            // attached.
            if (invoice.getAmount() != null) {
                amountText.setText(getString(R.string.invoice_currency, invoice.getAmount()));
            }
            amountText.setOnClickListener(clickListener);
        }
    }

    /**
     * This method shows the Attestations with their statements and their Answer views in listview
     */
    protected void showAttestations() {

        statementText.setVisibility(View.VISIBLE);
        attestationAdapter = new AttestationAdapter(
                attestation.getAttestations(), getActivity());

        attestationList.setAdapter(attestationAdapter);
        statusText.setOnClickListener(clickListener);

        attestationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicks are ignored while the activity is navigating, or when the invoice is
                // completed and in the Incomplete category. invoiceMode false opens a single
                // question at clickedPosition.
                if (!activity.isNavigating() && canOpenAttestation()) {
                    invoiceMode = false;
                    clickedPosition = position;
                    openAttestationDetail();
                }
            }
        });
    }

    /**
     * Returns the human-readable status of given Invoice
     *
     * @param invoice The Invoice object
     * @param context The Context object
     * @return The human-readable status of the given Invoice
     */
    public static String getInvoiceStatusText(Invoice invoice, Context context) {
        String text = "";

        // Returns an empty string when the invoice or its state is null. getInvoiceState itself
        // must be non-null.
        if ( invoice != null && invoice.getInvoiceState().getState() != null) {
            // If the first event is SENTTOPM, this overwrites the state on the invoice passed in.
            // The switch then shows the shared label, and the change stays on that object.
            if (invoice.getEvents() != null && invoice.getEvents().size() > 0 &&
                    "SENTTOPM".equalsIgnoreCase(invoice.getEvents().get(0).getInvoiceState().getState())) {
                text = context.getString(R.string.shared_invoice);
                invoice.getInvoiceState().setState("SENTTOPM");
            }
            // The match is case-sensitive. SUBMITTED and ACCEPTED show the same text, and any
            // other state keeps the text set so far.
            switch (invoice.getInvoiceState().getState()) {
                case "SUBMITTED":
                    text = context.getString(R.string.txt_accept);
                    break;
                case "ACCEPTED":
                    text = context.getString(R.string.txt_accept);
                    break;
                case "SENTTOPM":
                    text = context.getString(R.string.shared_invoice);
                    break;
                case "DISPUTED":
                    text = context.getString(R.string.in_review);
                    break;
                case "CANCELLED":
                    text = context.getString(R.string.cancelled);
                    break;
            }
            text = text.toUpperCase(Locale.getDefault());
        }
        return text;
    }


    /**
     * This method shows the Error View.
     */
    protected void showError(String message) {

        TextViewUtils.hideView(progressContainer);

        // showing Error Layout
        TextViewUtils.showView(errorContainer);
        TextViewUtils.hideView(attestationList);
        TextViewUtils.setWarningMessage(errorContainer, message);
    }

    /**
     * Opens AttestationDetailActivity
     */
    private void openAttestationDetail() {
        Intent intent = new Intent(getActivity(), AttestationDetailActivity.class);
        intent.putExtra("INVOICE_DATA", invoice);
        intent.putExtra("ATTESTATION_DATA", attestation);
        intent.putExtra("IS_INVOICE", invoiceMode);
        // Sending attestation question states
        intent.putExtra("IS_ALL_ATTESTATION_ANSWERED", isAllAnswered());
        intent.putExtra("UNANSWERED_POSITION", unansweredPosition);
        intent.putExtra("ATTESTATIONS_ANSWERED", activity.getAnsweredCount());
        intent.putExtra("DURATION", activity.getStartTime());

        if (!invoiceMode) {
            intent.putExtra("POSITION", clickedPosition);
        }
        startActivityForResult(intent, 999);
    }

    /**
     * Returns false when there is no attestation data. Otherwise it records the index of the first
     * question with a null answer.
     */
    protected boolean isAllAnswered() {

        boolean isAllAnswered = true;

        if (attestation != null && attestation.getAttestations() != null) {

            ArrayList<AttestationResponse> attestationResponses = attestation.getAttestations();

            for (AttestationResponse response : attestationResponses) {
                //Checking the answer is null
                if (response.getAnswer() == null) {
                    isAllAnswered = false;
                    //Saving the position of the first question is un-answered
                    unansweredPosition = attestationResponses.indexOf(response);
                    break;
                }
            }

        } else {
            isAllAnswered = false;
        }

        return isAllAnswered;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {

                // No break here, so both ids take the same path.
                case R.id.txt_invoice_status:
                    // Invoked when user clicks on invoice status text.
                case R.id.txt_invoice_amount:
                    // Invoked when user clicks on invoice amount text.
                    if (attestationModel != null && attestationModel.getAttestations() != null &&
                            attestationModel.getAttestations().size() > 0) {
                        // Openning Invoice attestation detail page for this invoice with attestation
                        // questions.
                        invoiceMode = true;
                        // Opens the detail page for the whole invoice, and only when the model
                        // holds at least one attestation.
                        openAttestationDetail();
                    }
                    break;
            }
        }
    };

    protected void refreshInvoiceStatus() {
        // getInvoiceStatusText can also rewrite the invoice's state to SENTTOPM.
        statusText.setText(getInvoiceStatusText(invoice, activity));
        updateCommentIcon();
    }

    /**
     * Updates Comment icon with invoice having comment or not
     */
    protected void updateCommentIcon() {

        ImageView chatImage = (ImageView) rootView.findViewById(R.id.img_chat);

        if (invoice.isCommentPresent()) {
            chatImage.setVisibility(View.VISIBLE);
        } else {
            chatImage.setVisibility(View.GONE);
        }
    }

    protected void moveToNext() {

        // When the iterator has no more invoices, the page closes through the back action.
        if (invoiceIterator.hasNext()) {
            loadNextInvoice();
        } else {
            // Closing page
            getActivity().onBackPressed();
        }
    }

    private void loadNextInvoice() {
        // Order matters: position and invoice are set on the activity first, because reloadInvoice
        // reads them back before the next fragment is shown.
        final int next = activity.getInvoiceCursor().getPosition();
        activity.setPosition(next);
        activity.setInvoice(activity.getInvoiceCursor().get(next));
        reloadInvoice();
        activity.showNextFragment();
    }

    public void reloadInvoice() {
        this.invoiceIndex = activity.getPosition();
        this.invoice = activity.getInvoiceCursor().get(invoiceIndex);
    }

    /**
     * attestation must be non-null, which holds only after a successful response. The category is
     * read from the activity's invoice, not from this fragment's field.
     */
    private boolean canOpenAttestation() {
        // if the invoice is completed attestation state then verify the invoice category.
        // If the invoice is "Incomplete" category then make the attestation questions
        // unclickable otherwise make it as clickable.
        return !("COMPLETED".equalsIgnoreCase(attestation.getState().getState()) &&
                "Incomplete".equalsIgnoreCase(activity.getInvoice().getCategory()));
    }

}
