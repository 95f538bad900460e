/*
 * Shows a dialog that loads the active hospitals for the current user's first organisation number
 * and lets the user tick which ones to show. The dialog moves through three views: a progress view
 * at start, then the list on success, or an error view on failure. The checkbox adapter tracks the
 * ticks and turns on the submit button. Submit saves the ticked IDs to preferences and calls the
 * listener, but only when they differ from the IDs passed to newInstance.
 */
package com.ralrolix.falcon.falconphys.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.hospital.adapter.HospitalCheckboxAdapter;
import com.ralrolix.falcon.falconphys.model.ActiveHospital;
import com.ralrolix.falcon.falconphys.model.ActiveHospitalResponseModel;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class HospitalFilterDialog extends DialogFragment {
	
	private HospitalFilterListener callback;
	/**
	 * The IDs ticked when the dialog opened; submit compares against them to decide whether
	 * anything changed.
	 */
	private Set<String> selectedHospitalIds;
    private final String tag = HospitalFilterDialog.class.getSimpleName();
    
    /**
     * Fields are set directly, not through fragment arguments.
     */
    public static HospitalFilterDialog newInstance(Set<String> selectedHospitalIds, HospitalFilterListener callback) {
    	HospitalFilterDialog hospitalFilterDialog = new HospitalFilterDialog();
    	hospitalFilterDialog.selectedHospitalIds = selectedHospitalIds;
    	hospitalFilterDialog.callback = callback; 
    	
    	return hospitalFilterDialog;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
			
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		View hospitalFilterView  = View.inflate(getActivity(), R.layout.hospital_filter_dialog, null);
		final RelativeLayout progressBarContainer = (RelativeLayout)hospitalFilterView.findViewById(R.id.progress_bar_container);
		final ListView hospitalList = (ListView)hospitalFilterView.findViewById(R.id.hospital_list);
		final RelativeLayout errorMessageContainer = (RelativeLayout)hospitalFilterView.findViewById(R.id.error_message_container);
		final TextView errorMessageText = (TextView)errorMessageContainer.findViewById(R.id.warning_error_message);
		progressBarContainer.setVisibility(View.VISIBLE);
		hospitalList.setVisibility(View.GONE);
		errorMessageContainer.setVisibility(View.GONE);
		
		builder.setTitle(getString(R.string.hospital_filter_title));
		
		Button cancelButton = (Button) hospitalFilterView.findViewById(R.id.cancelBtn);
		Button submitButton = (Button) hospitalFilterView.findViewById(R.id.submitBtn);
		
		// submit button disabled initially & is only enabled if the hospitals selection is modified
		submitButton.setEnabled(false);
		// Starts with an empty list; the hospitals and selection are filled in when the response
		// arrives.
		final HospitalCheckboxAdapter hospitalCheckboxAdapter = new HospitalCheckboxAdapter(getActivity(),
				R.layout.hospital_list_row, Collections.<ActiveHospital>emptyList(), submitButton);
		builder.setView(hospitalFilterView);
		final AlertDialog dialog = builder.create();
		
		final Response.Listener<ActiveHospitalResponseModel> successListener = new Response.Listener<ActiveHospitalResponseModel>() {

			@Override
			public void onResponse(ActiveHospitalResponseModel response) {
				
				// The response comes back on its own schedule, so it is only applied while the
				// activity is still present and not finishing; getString and the views need that.
				if(getActivity() != null && !getActivity().isFinishing()) {
					if(response != null && response.getError() == null) {
						// If the list is null nothing changes and the progress view stays shown.
						if(response.getActiveHospitals() !=null) {
							ArrayList<ActiveHospital> hospitals= new ArrayList<ActiveHospital>();
							
							try {
								hospitals = response.getActiveHospitals();
							} catch (Exception pExc ) {
								AppLog.debug(tag, "Exception in searching Hospitals: " + pExc);
							}
							hospitalCheckboxAdapter.setHospitals(hospitals);
							hospitalCheckboxAdapter.setSelectedIds(selectedHospitalIds);
							hospitalList.setAdapter(hospitalCheckboxAdapter);
							progressBarContainer.setVisibility(View.GONE);
							hospitalList.setVisibility(View.VISIBLE);
						}
					} else {
						// In this branch response may be null; when it is not, getError() is
						// non-null, so reading its message is only done behind the null check.
						if (response != null && response.getError().getMessage() != null) {
							AppLog.debug(tag, response.getError().getMessage());
						}
						progressBarContainer.setVisibility(View.GONE);
						hospitalList.setVisibility(View.GONE);
						errorMessageText.setText(getString(R.string.error_loading_hospital));
						errorMessageContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		
		final Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					progressBarContainer.setVisibility(View.GONE);
					hospitalList.setVisibility(View.GONE);
					errorMessageText.setText(getString(R.string.error_loading_hospital));
					errorMessageContainer.setVisibility(View.VISIBLE);
				}

			}
		};
		
		FLCNUser currentUser = FLCNApplication.getInstance().getCurrentUser();
		
		// No request is sent without a user holding at least one organisation number, and the
		// progress view stays as set above.
		if (currentUser != null 
				&&  currentUser.getOrgPrSeqNos() !=null 
				&&  currentUser.getOrgPrSeqNos().length > 0) {
			// Only the first organisation number is used to build the hospital URL.
			String orgPrs = String.valueOf(FLCNApplication.getInstance().getCurrentUser().getOrgPrSeqNos()[0]);
			// method 0 is GET
			JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, FLCNApplication.getInstance()
					.getServerConfig().activeHospitalUrl(orgPrs),
					null,
					errorListener,
					successListener,
					tag);
			request.setMapperClass(ActiveHospitalResponseModel.class);
	
			// If there is no connection the request is not sent and the error view is shown at
			// once.
			if (!RequestHelper.executeIfConnected(getActivity(), request)) {
				progressBarContainer.setVisibility(View.GONE);
				errorMessageText.setText(getString(R.string.error_loading_hospital));
				errorMessageContainer.setVisibility(View.VISIBLE);
			}
		}
		
		dialog.show();
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Set<String> checkedAdapter = hospitalCheckboxAdapter.getSelectedIds();
				
				// Persist the selection and notify only if it has changed
				if (selectedHospitalIds != null && !selectedHospitalIds.equals(checkedAdapter)) {
					FLCNApplication.getInstance().getPrefsEditor().putStringSet(getString(R.string.previous_hospital_ids), checkedAdapter).commit();
							
					if (callback != null) {
						callback.onFilterChanged();
					}
				}
				
				dialog.dismiss();
			}
		});
		
		return dialog;
	}
	
	/**
	 * Callback notified when the hospital selection has changed
	 */
	public interface HospitalFilterListener {
		public void onFilterChanged();
	}
}
