/*
 * Lets the user dispute an invoice by typing a reason and pressing a send menu item. The send item
 * stays disabled until the trimmed reason is longer than two characters. Sending issues a PUT with
 * the reason and records the HTTP status while the response is parsed. Only status 204 is treated
 * as success: the fragment then adds a local DISPUTED event to the invoice, marks it modified,
 * hands it to the activity and triggers back handling. Any other outcome re-enables the input and
 * shows an error toast.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.app.Fragment;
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
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceEvent;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceState;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DisputeFragment extends Fragment {

	private AttestationDetailActivity activity;
	private MenuItem sendMenuItem;
	private EditText disputeReason;
	private View progressBarContainer;

	private Invoice invoice;
	/**
	 * Written in parseNetworkResponse, which Volley runs on a worker thread, and read later in the
	 * response listener on the main thread.
	 */
	private int responseCode;

	private final Response.Listener disputeResponseListener = new Response.Listener() {
		@Override
		public void onResponse(Object disputeResponse) {
			if (activity != null && activity.isFragmentAlive(DisputeFragment.this)) {
				// 204 (No Content) means the dispute was accepted
				if (responseCode == 204) {
					activity.trackEvent("Dispute", activity.getAnsweredCount());

					TextViewUtils.hideView(progressBarContainer);
					saveDisputeEvent();

				} else {
					showDisputeError();
				}
			}
		}
	};

	private final Response.ErrorListener disputeErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// An error only updates the UI while the fragment is alive.
			if (activity != null && activity.isFragmentAlive(DisputeFragment.this))
				showDisputeError();
		}
	};

	private final TextWatcher disputeTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			// Rechecks the reason after each edit so the send item follows the current text.
			updateSendButton();
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Needed so this fragment gets the menu callbacks that create and handle the send item.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dispute, container, false);
		progressBarContainer = rootView.findViewById(R.id.progress_bar_container);
		activity = (AttestationDetailActivity) getActivity();

		invoice = activity.getInvoice();
		TextView invoiceAmount = (TextView) rootView.findViewById(R.id.invoiceAmount);

		// When the amount is null the amount view keeps its layout text.
		if(invoice.getAmount() != null)
			invoiceAmount.setText(getString(R.string.invoice_currency, invoice.getAmount()));

		disputeReason = (EditText) rootView.findViewById(R.id.disputeReason);
		disputeReason.addTextChangedListener(disputeTextWatcher);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_invoice_attestation, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		sendMenuItem = menu.findItem(R.id.send_menu);
		// The send item starts disabled each time the menu is prepared; updateSendButton enables
		// it later. sendMenuItem stays null until this runs.
		sendMenuItem.setEnabled(false);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int i = item.getItemId();
		// The up/home item leaves through the activity's back handling.
		if (i == android.R.id.home) {
			activity.onBackPressed();

		} else if (i == R.id.send_menu) {
			// The item and the field are locked while the request is pending, so the reason cannot
			// be sent twice or edited during the send.
			item.setEnabled(false);
			disputeReason.setEnabled(false);
			boolean verifyRequestResult = submitDispute();
			// false means no request went out, so no callback will unlock the input; it is
			// unlocked here.
			if (!verifyRequestResult) {
				item.setEnabled(true);
				disputeReason.setEnabled(true);
				TextViewUtils.hideView(progressBarContainer);
			}

		} else {
			// Returning false lets other handlers process menu items not handled here.
			result = false;
		}

		return result;
	}

	private boolean submitDispute() {
		TextViewUtils.showView(progressBarContainer);
		JsonEntityRequest request = new JsonEntityRequest(Request.Method.PUT,
				FLCNApplication.getInstance().getServerConfig().invoiceDisputeUrl(invoice.getId()),
				RequestJsonBuilder.getInstance().buildReasonRequest(disputeReason.getText().toString()),
				disputeErrorListener, disputeResponseListener, AttestationDetailActivity.TAG) {
			@Override
			protected Response parseNetworkResponse(NetworkResponse response) {
				// Keep the status code for the response listener
				if(response != null)
					responseCode = response.statusCode;

				return super.parseNetworkResponse(response);
			}
		};

		// Returns whether the request was actually started.
		return RequestHelper.executeIfConnected(activity, request);
	}

	private void showDisputeError() {
		sendMenuItem.setEnabled(true);
		disputeReason.setEnabled(true);
		TextViewUtils.hideView(progressBarContainer);
		Toast.makeText(getActivity(), getString(R.string.error_response_string), Toast.LENGTH_LONG).show();
	}

	private void updateSendButton() {
		// The reason must have more than two characters after trimming. "  ab " trims to "ab" (2)
		// and stays disabled, while "abc" enables sending.
		final boolean enable = disputeReason != null
				&& !TextUtils.isEmpty(disputeReason.getText())
				&& disputeReason.getText().toString().trim().length() > 2;

		if (sendMenuItem != null)
			sendMenuItem.setEnabled(enable);
	}

	private void saveDisputeEvent() {
		InvoiceEvent eventObj = new InvoiceEvent();
		// Stores the trimmed reason together with the current date, the DISPUTED state and the
		// user's AD name.
		eventObj.setComment(disputeReason.getText().toString().trim());
		eventObj.setDateToBeDisplayed(formatDate(Calendar.getInstance().getTime()));
		InvoiceState invoiceState = new InvoiceState("DISPUTED");
		eventObj.setInvoiceState(invoiceState);
		eventObj.setAdName(FLCNUser.getInstance().getAdName());

		invoice.setCommentPresent(true);
		// The modified flag lets the submit screen offer "Save and next" for this disputed
		// invoice.
		invoice.setInvoiceModified(true);
		// The new event goes at index 0, ahead of the existing events.
		invoice.getEvents().add(0, eventObj);
		invoice.setInvoiceState(invoiceState);
		activity.setInvoice(invoice);
		// The updated invoice is stored on the activity before leaving the screen.
		activity.onBackPressed();
	}

	private String formatDate(Date date) {
		// A null date yields an empty string rather than reaching the formatter.
		if (date == null){
			return "";
		}
		DateFormat format = OrderConstants.numericDateFormat;
		return format.format(date);
	}
}
