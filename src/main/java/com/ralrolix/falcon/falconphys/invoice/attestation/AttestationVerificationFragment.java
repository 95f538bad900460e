/*
 * Walks a user through the questions of one attestation, one at a time, starting at the position
 * passed in the intent. Pressing Yes or No sends that answer and the comment for the current
 * question with a PUT, showing a progress view meanwhile. A successful response copies the stored
 * answer and comment into the activity's attestation, advances the shared iterator and either
 * shows the next question or triggers the activity's back handling once none remain. For invoices
 * whose category is not Incomplete the screen is read-only: the buttons and comment input are
 * hidden and the saved comment is shown instead.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationDetailActivity;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;
import com.ralrolix.falcon.falconphys.model.AttestationResponseModel;
import com.ralrolix.falcon.falconphys.model.viewmodel.Attestation;
import com.ralrolix.falcon.falconphys.model.viewmodel.AttestationResponse;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.CircularList;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.Iterator;

public class AttestationVerificationFragment extends Fragment {

    private AttestationDetailActivity activity;
    private TextView attestationName;
    private TextView attestationDescription;
    private EditText commentEditText;
    private View progressBarContainer;
    /**
     * Index of the first question to show, read from the "POSITION" extra; it defaults to 0.
     */
    private int position;
    private Attestation attestation;
    /**
     * Wraps the attestation's response list starting at position; its cursor is the question
     * currently on screen.
     */
    private CircularList<AttestationResponse> attestationList;

    private Invoice invoice;

    private View contentContainer;
    /**
     * Shared by the response listener, which advances it after each answer, and
     * showNextAttestation, which checks whether anything is left.
     */
    private Iterator<AttestationResponse> attestationIterator;

    private final View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The soft keyboard is hidden so it does not cover the progress view.
            activity.hideInputMethod();
            if (progressBarContainer != null) {
                TextViewUtils.showView(progressBarContainer);
                TextViewUtils.hideView(contentContainer);
            }

            // The attestation is marked modified before the request, whatever its result; the
            // submit screen's button logic reads this flag.
            attestation.setModified(true);
            // The No button disputes the question (false) and the Yes button accepts it (true).
            switch (v.getId()) {
                case R.id.disputeBtn:
                    submitAttestation(false);
                    break;
                case R.id.acceptBtn:
                    submitAttestation(true);
            }
        }
    };

    private final Response.ErrorListener attestationErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity != null && activity.isFragmentAlive(AttestationVerificationFragment.this)) {
                if (progressBarContainer != null) {
                    TextViewUtils.hideView(progressBarContainer);
                    TextViewUtils.showView(contentContainer);
                }
                // The views are restored in every case, but the failure toast and log appear only
                // when an error object is passed.
                if (error != null) {
                    AppLog.debug(InvoiceAttestationHomePageActivity.TAG, "Error: " + ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext()));
                    Toast.makeText(getActivity(), getString(R.string.message_unsuccessful_operation_alert_dialog), Toast.LENGTH_LONG).show();

                }

            }

        }
    };

    private final Response.Listener attestationResponseListener = new Response.Listener<AttestationResponseModel>() {

        @Override
        public void onResponse(AttestationResponseModel attestationResponseModel) {
            if (activity != null && activity.isFragmentAlive(AttestationVerificationFragment.this) && attestationResponseModel != null) {

                // Counters kept on the activity: the answered count goes up by one for each answer
                // the server accepts.
                activity.setCancelMixpanelNeeded(true);
                activity.setAnsweredCount(activity.getAnsweredCount() + 1);
                // The iterator is advanced first, so the question just answered is at the previous
                // position, not the current one.
                attestationIterator.next();
                AttestationResponse serverResponse = attestation.getAttestations().get(attestationList.getPreviousPosition());
                serverResponse.setAnswer(attestationResponseModel.getAnswer());
                serverResponse.setComment(attestationResponseModel.getComment());
                // Hands the updated attestation back so the activity holds the latest answers.
                activity.setAttestation(attestation);
                showNextAttestation();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_verification_of_attestations, container, false);

        AttestationResponse curAttestationResponse;
        activity = (AttestationDetailActivity) getActivity();
        attestationName = (TextView) rootView.findViewById(R.id.attestationName);
        attestationDescription = (TextView) rootView.findViewById(R.id.attestationDescription);
        commentEditText = (EditText) rootView.findViewById(R.id.addCommentEditText);
        progressBarContainer = rootView.findViewById(R.id.progress_bar_container);
        contentContainer = rootView.findViewById(R.id.container);

        TextViewUtils.hideView(progressBarContainer);
        TextViewUtils.showView(contentContainer);

        Button disputeButton = (Button) rootView.findViewById(R.id.disputeBtn);
        Button acceptButton = (Button) rootView.findViewById(R.id.acceptBtn);
        acceptButton.setText(getString(R.string.yes));
        disputeButton.setText(getString(R.string.no));
        disputeButton.setOnClickListener(onButtonClickListener);
        acceptButton.setOnClickListener(onButtonClickListener);

        attestation = activity.getAttestation();
        position = activity.getIntent().getIntExtra("POSITION", 0);

        // Created before showCurrentAttestation, which reads its position to pick the question to
        // display.
        attestationList = new CircularList<>(attestation.getAttestations(), position);
        attestationIterator = attestationList.iterator();

        // The returned response is kept for the read-only comment shown below.
        curAttestationResponse = showCurrentAttestation();

        invoice = activity.getInvoice();

        TextView commentsTxt = (TextView) rootView.findViewById(R.id.comments_txt);
        TextView comments = (TextView) rootView.findViewById(R.id.comments);

        // Any category other than Incomplete, compared without case, turns the screen read-only.
        if (!"Incomplete".equalsIgnoreCase(invoice.getCategory())) {
            acceptButton.setVisibility(View.GONE);
            disputeButton.setVisibility(View.GONE);
            commentsTxt.setVisibility(View.GONE);
            commentEditText.setVisibility(View.GONE);

            // A null or empty comment is shown as an empty string.
            comments.setText(TextUtils.isEmpty(curAttestationResponse.getComment()) ? "" : curAttestationResponse.getComment());
            comments.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    private void submitAttestation(Boolean answer) {
        // The URL holds the invoice id, the attestation id and the id of the response at the
        // current position. The body carries that response, the chosen answer and the typed
        // comment.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.PUT,
                FLCNApplication.getInstance().getServerConfig().invoiceResponseUrl(invoice.getId(),
                        attestation.getId(),
                        attestation.getAttestations().get(attestationList.getPosition()).getId()
                ),
                RequestJsonBuilder.getInstance().buildAttestationResponseRequest(
                        attestation.getAttestations().get(attestationList.getPosition()),
                        answer, commentEditText.getText().toString()
                ),
                attestationErrorListener,
                attestationResponseListener,
                AttestationDetailActivity.TAG
        );


        request.setMapperClass(AttestationResponseModel.class);
        request.setTimeoutMs(50 * 1000);
        // If executeIfConnected returns false, the content comes back at once because no callback
        // will arrive to restore it.
        if (!RequestHelper.executeIfConnected(activity, request) && progressBarContainer != null) {
            TextViewUtils.hideView(progressBarContainer);
            TextViewUtils.showView(contentContainer);
        }
    }

    private void showNextAttestation(){

        if (progressBarContainer != null) {
            TextViewUtils.hideView(progressBarContainer);
            TextViewUtils.showView(contentContainer);
        }

        // When no question remains, the activity's back handling runs instead of showing another.
        if (attestationIterator.hasNext()) {
            showCurrentAttestation();
        } else {
            activity.onBackPressed();
        }
    }

    private AttestationResponse showCurrentAttestation() {

        String description = "";

        // Always reads the question at the list's current position, so callers move the cursor
        // first.
        AttestationResponse serverResponse = attestation.getAttestations().get(attestationList.getPosition());

        attestationName.setText(serverResponse.getQuestion().getTitle());


        if (serverResponse.getQuestion().getText() != null) {
            description += serverResponse.getQuestion().getText() + "\n";
        }
        // Each description line is shown as a bullet point
        if (serverResponse.getQuestion().getDescription() != null) {
            // Each line of the description becomes a bullet. With text "A" and description "x\ny"
            // the result is "A\n\n• x\n• y".
            description += ("\n" + serverResponse.getQuestion().getDescription()).replace("\n", "\n\u2022 ");
        }
        attestationDescription.setText(description);
        // Pre-fills any saved comment so an earlier answer's comment can be edited; null becomes
        // "".
        commentEditText.setText(TextUtils.isEmpty(serverResponse.getComment()) ? "" : serverResponse.getComment());
        return serverResponse;
    }

}
