/*
 * Shows the dispute form for the current user's selected dispute order and posts the dispute to
 * the server. onCreateView reads the reason index, signing start and action name that
 * OrderDetailsFragment put in the intent. onResume loads the order and fills the patient header,
 * reason text and notes. The confirm click checks the notes and opens a dialog, whose onConfirm
 * sends a POST. The response or error listener then either logs a signing event and finishes with
 * RESULT_OK, or shows a warning.
 */
package com.ralrolix.falcon.falconphys.orders.pager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.dialog.ConfirmDialogFragment;
import com.ralrolix.falcon.falconphys.model.Order;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.orders.OrderDisputeDetailActivity;
import com.ralrolix.falcon.falconphys.orders.signing.SigningEvent;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

public class OrderDisputeFragment extends Fragment implements ConfirmDialogFragment.ConfirmListener {
	
	/**
	 * Used as the log tag, the confirm dialog tag and the request tag.
	 */
	private final String logTag = OrderDisputeFragment.class.getSimpleName();

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public OrderDisputeFragment() { }
	
	/**
	 * These fields are set in onCreateView only when the host is an OrderDisputeDetailActivity,
	 * and the later methods rely on them.
	 */
	private OrderDisputeDetailActivity activity;
    private FLCNApplication app;
	private EditText notesEdit;
	private Context context;
	private View disputeContainer;
	private View progressContainer;
	private View errorContainer;
	private Order order;
	/**
	 * Zero-based index into order_dispute_reasons_array; onConfirm sends it to the server as index
	 * + 1.
	 */
	private int disputeReason;
	private String actionName;
	private long signingStart;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View rootView = inflater.inflate(R.layout.activity_order_dispute_detail, container, false);
        if (getActivity() != null && getActivity() instanceof OrderDisputeDetailActivity) {
        	activity = (OrderDisputeDetailActivity) getActivity();
			app = FLCNApplication.getInstance();
			context = activity.getApplicationContext();
			Bundle extras = activity.getIntent().getExtras();
			disputeReason = extras.getInt("disputeReason");
			signingStart = extras.getLong("OrderSigningDurationStart");
			actionName = extras.getString("OrderSigningActionName");
		}
        
        return rootView;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		disputeContainer = activity.findViewById(R.id.dispute_order_container);
		progressContainer = activity.findViewById(R.id.progress_bar_container);
		errorContainer = activity.findViewById(R.id.error_message_container);
		
		// Read again on every resume from the current user, not passed through the intent.
		order = app.getCurrentUser().getCurrentDisputeOrder();
		
		// check network connection
		if (!NetworkUtils.isConnected()) {
			NetworkUtils.showNoConnectionDialog(getActivity().getApplicationContext(), getFragmentManager());
			TextViewUtils.hideView(progressContainer);
			TextViewUtils.setWarningMessage(errorContainer, getResources().getString(R.string.error_connectivity_issue));
		}
		populatePatientInfo();
	}

	private void populatePatientInfo() {
		View patientHeader = disputeContainer.findViewById(R.id.patientInfoHeader);
		
		TextView patientName = (TextView) patientHeader.findViewById(R.id.patientName);

		// Shown as "Last, First".
		TextViewUtils.setTextOrHide(patientName, order.getNameLast() + ", " + order.getNameFirst());
		TextView dialysisCenter = ((TextView)disputeContainer.findViewById(R.id.dialysis_center));
        
		TextView age = (TextView)patientHeader.findViewById(R.id.pBirthday);
		TextViewUtils.setTextOrHide(age, String.valueOf(order.getDateOfBirth()));

		TextView pAge = (TextView)patientHeader.findViewById(R.id.pAgeGen);
		TextViewUtils.setTextOrHide(pAge, order.getAge() + "/" + order.getGender());
		
		TextView pId = (TextView)patientHeader.findViewById(R.id.pId);
		TextViewUtils.setTextOrHide(pId, String.valueOf(order.getIdPatient()));
		TextViewUtils.setTextOrHide(dialysisCenter, order.getClinicName());
		
		String [] disputeReasons = getResources().getStringArray(R.array.order_dispute_reasons_array);
		
		TextView form = (TextView)activity.findViewById(R.id.order_dispute_reason_text);
		// Shows the reason text for the picked index, taken from the same array the picker listed.
		TextViewUtils.setTextOrHide(form, disputeReasons[disputeReason]);
		
		View notesContainer = activity.findViewById(R.id.notes_container);
		notesEdit = (EditText) notesContainer.findViewById(R.id.notes_edit_text);
		
		// Reasons above index 3 need typed notes, so the notes field is shown and focused. Lower
		// reasons hide it and pre-fill it with the reason text, but only when it is empty, so
		// existing text survives a resume. For example, reason 2 with empty notes sends
		// disputeReasons[2] as the notes.
		if (disputeReason > 3) {
			notesContainer.setVisibility(View.VISIBLE);
			
			notesEdit.requestFocus();
		} else {
			notesContainer.setVisibility(View.GONE);
			
			if (notesEdit.getText().length()<=0) {
				notesEdit.setText(disputeReasons[disputeReason].toString());
			}
		}
	}
	
	/**
	 * Blocks submission when a notes-required reason has empty notes. Otherwise the confirm dialog
	 * opens, but only while the activity reports this fragment alive.
	 */
	public final View.OnClickListener confirmClickListener = new View.OnClickListener() {
    	@Override
        public void onClick(View view) {
    		if (disputeReason > 3 && notesEdit.getText().length() <= 0) {
    			notesEdit.setError(getResources().getString(R.string.error_notes_to_submit));
    		}
    		else if (activity != null && activity.isFragmentAlive(OrderDisputeFragment.this)) {
    			
    			ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(OrderDisputeFragment.this);
    			
    			confirmDialog.setTitle(getString(R.string.orders_dispute_conf_title));
    			confirmDialog.setMessage(getString(R.string.orders_dispute_conf_msg));
    			confirmDialog.setPositiveText(getString(R.string.order_dispute_conf_button_text));
    			confirmDialog.setNegativeText(getString(R.string.order_dispute_dialog_negative_button));   			
    			
    			confirmDialog.show(getFragmentManager(), logTag);
    		}
    	}
    };
    
    private void logSigningEvent(String actionName, long signingStart, int orderCount) {
		double duration = TextViewUtils.roundToDecimals((System
				.currentTimeMillis() - signingStart) / 1000.0, 2);

		SigningEvent event = new SigningEvent(duration, actionName, orderCount);
		MixpanelTracker mTracker = MixpanelTracker.getInstance(activity);
		mTracker.track("Order Signing", AnalyticsEvents.signingProperties(event));
	}

	@Override
	public void onConfirm() {
		// For example, picker index 0 is sent as "1". Null notes text becomes "".
		OrderSearchParams orderSearchParams = new OrderSearchParams(
				getResources().getString(R.string.order_details_entity_type),
				String.valueOf(disputeReason + 1),
				notesEdit.getText() != null ? notesEdit.getText().toString() : "",
				app.getCurrentUser().getCurrentDisputeOrder());
		
		// Posts to the dispute URL with a body built by buildOrderCancelRequest; both listeners
		// below handle the outcome.
		JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, FLCNApplication.getInstance()
				.getServerConfig().orderDisputeUrl(), RequestJsonBuilder.getInstance().buildOrderCancelRequest(orderSearchParams), 
				errorListener, responseListener, logTag);
		
		// check internet connection and execute request
		if (RequestHelper.executeIfConnected(getActivity(), request, false)) {
			TextViewUtils.showView(progressContainer);
			TextViewUtils.hideView(errorContainer);
			TextViewUtils.hideView(disputeContainer);
		}
	}
	
    private final Response.Listener<ApiResponse> responseListener = new Response.Listener<ApiResponse>() {

        @Override
        public void onResponse(ApiResponse response) {
        	// Ignores responses that arrive after the fragment is no longer alive in its activity.
        	if (activity != null && activity.isFragmentAlive(OrderDisputeFragment.this)) {
        		if (response.getError() == null) {
        			int orderCount = response.getProcessedCount();
        			// Only a positive processed count logs the event and closes with RESULT_OK.
        			// When there is no error and zero orders are processed, the form is shown again.
        			if(orderCount > 0) {
        				logSigningEvent(actionName, signingStart, orderCount);
        				getActivity().setResult(Activity.RESULT_OK);
	        			getActivity().finish();
        			} else {
        				TextViewUtils.hideView(progressContainer);
        				TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
        				TextViewUtils.showView(disputeContainer);
        			}
        		}
        		else {
        			// A server-side error hides the form and shows the message, or no_info_string
        			// when the message is null.
        			String logMsg = response.getError().getMessage();
        			AppLog.debug(logTag, logMsg);

        			String errorMsg = response.getError().getMessage();
        			TextViewUtils.hideView(progressContainer);
        			TextViewUtils.setWarningMessage(errorContainer,
        					errorMsg == null ? getString(R.string.no_info_string) : errorMsg);
        			TextViewUtils.hideView(disputeContainer);
        		}
        	}
        }
    };
    
    /**
     * Transport failures show a toast with the converted Volley message, hide the form and leave a
     * generic warning.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        	if (activity != null && activity.isFragmentAlive(OrderDisputeFragment.this)) {
            
	            final String errorMessage = ErrorMessages.getVolleyErrorMessage(error, activity.getApplicationContext());
	            AppLog.info(logTag, "Error: " + errorMessage);
	            
	            // Uses the application context captured in onCreateView rather than the fragment's
	            // own context.
	            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
	            
	            TextViewUtils.hideView(progressContainer);
		        TextViewUtils.hideView(disputeContainer);
		        TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
        	}
        }
    };
}
