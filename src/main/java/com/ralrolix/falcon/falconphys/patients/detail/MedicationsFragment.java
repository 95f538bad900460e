/*
 * Shows a patient's active medications together with other medication groups in an expandable
 * list, built from two chained server calls. onCreateView shows a progress panel and, when the
 * network is available, POSTs a load request for the current patient. Its success handler keeps
 * the active medications, sorts them by description and then issues a GET for the patient's other
 * medication data. When that second reply arrives, displayMedications builds the adapter from menu
 * titles, the active list and three parts of the second reply, and keeps every group open. Each
 * failure hides progress and list and puts a warning in the error container.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Medication;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.network.ApiResponse.ApiError;
import com.ralrolix.falcon.falconphys.patients.adapter.MedicationExpandableAdapter;
import com.ralrolix.falcon.falconphys.patients.response.HomeMedicationsResponse;
import com.ralrolix.falcon.falconphys.patients.response.MedicationsResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MedicationsFragment extends Fragment {

	/**
	 * Requests are queued under this tag and cancelled by it in onDestroy(). It is the class name, so
	 * every instance of this fragment shares it.
	 */
	private final String tag = MedicationsFragment.class.getSimpleName();
	/**
	 * Current patient from the application, read on each view creation; its id keys both requests.
	 */
	private Patient patient;
	private FLCNApplication app;
	/**
	 * Progress shows while loading, then either the list container or the error container replaces
	 * it.
	 */
	private View medicationsContainer, progressContainer, errorContainer;
	private ExpandableListView medicationsListView;
	/**
	 * Active medications sorted by description from the first reply; left unchanged when that
	 * reply carries no medication data.
	 */
	private List<Medication> medications;
	private MedicationExpandableAdapter adapter;
	/**
	 * Second reply, read only by displayMedications, which runs just after it is stored.
	 */
	private HomeMedicationsResponse medicationData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = FLCNApplication.getInstance();
		patient = app.getCurrentPatient();
		
		View rootView = inflater.inflate(R.layout.patient_ps_medications_list_fragment, container, false);
	        medicationsContainer = rootView.findViewById(R.id.medications_container);
	        progressContainer = rootView.findViewById(R.id.progress_container);
	        errorContainer = rootView.findViewById(R.id.error_message_container);
	        // The list view is looked up inside the medications container, not directly in the
	        // root view.
	        medicationsListView = (ExpandableListView) medicationsContainer.findViewById(R.id.medicationsExpListView);

		// Starting state: only the progress panel is visible until a callback or the offline
		// branch changes it.
		TextViewUtils.showView(progressContainer);
		TextViewUtils.hideView(errorContainer);
        	TextViewUtils.hideView(medicationsContainer);
		
		// When offline no request is made and no message is set, so the error container shows
		// whatever its layout already holds.
		boolean connected = NetworkUtils.isNetworkAvailable();
        	if (!connected) {
            	TextViewUtils.hideView(medicationsContainer);
            	TextViewUtils.hideView(progressContainer);
            	TextViewUtils.showView(errorContainer);
        	} else {
        		loadMedications(patient.getId());
		}

		return rootView;
	}
    
	@Override
	public void onDestroy() {
		// Cancels the load and the follow-up fetch if either is still pending, so their callbacks
		// do not run after destruction.
		RequestQueues.cancelAll(tag);
		super.onDestroy();
	}
	
	private void loadMedications(String patientId) {
        // The request body is built from the entity type string resource and the patient id.
        OrderSearchParams params = new OrderSearchParams(getString(R.string.patient_load_entity_type),
        	patientId);

        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST,
        	app.getServerConfig().loadUrl(), RequestJsonBuilder.getInstance().buildMedicationsRequest(params),
        	medicationsErrorCallback, medicationsCallback, tag);
        // The mapper class tells the request to parse the reply into a MedicationsResponse for the
        // typed onSuccess below.
        request.setMapperClass(MedicationsResponse.class);

        RequestHelper.executeIfConnected(getActivity(), request);
	}

	/**
	 * Server replies reach this ResponseHandler as either onSuccess or an ApiError in onError,
	 * while transport failures go to medicationsErrorCallback.
	 */
	private final Response.Listener medicationsCallback = new ResponseHandler<MedicationsResponse>() {

		@Override
		public void onSuccess(MedicationsResponse resp) {
			// Responses can come back after the view state changed, so every callback returns
			// early unless getActivity() is non-null and not finishing and isAdded() is true.
			if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
				return;

        	// Inactive entries are dropped before sorting, for example [Warfarin active, aspirin
        	// active, Insulin inactive] becomes [aspirin, Warfarin].
        	List<Medication> daMedList = new ArrayList<Medication>();
        	if (resp.getMedicationData() != null && resp.getMedicationData().getMedications() != null) {
           		for (Medication medication : resp.getMedicationData().getMedications()) {
            			if (medication.isActive()) 
            				daMedList.add(medication);
           		}
            		Collections.sort(daMedList, descriptionComparator);
            		medications = daMedList;
        	}

			// The second request starts only after this success, so the list never shows with just
			// one of the two replies.
			fetchPatient(patient.getId());
		}

		@Override
		public void onError(ApiError apiError) {
			if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
                		return;

			// A null or blank server message falls back to the generic unsuccessful-operation
			// string.
			String message = TextViewUtils.nullToEmpty(apiError.getMessage());
            		AppLog.info(tag, "Error: " + message);
            		if (TextViewUtils.isBlank(message)) {
                		message = getResources().getString(R.string.message_unsuccessful_operation_alert_dialog);
			}

            		TextViewUtils.hideView(progressContainer);
            		TextViewUtils.hideView(medicationsContainer);
            		TextViewUtils.setWarningMessage(errorContainer, message);
        	}
	};
	
	private final Response.ErrorListener medicationsErrorCallback = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
                		return;
			
			// The text comes from ErrorMessages for the Volley error; this path has no
			// blank-message fallback.
			String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());
            		AppLog.info(tag, "Error: " + message);
			TextViewUtils.hideView(progressContainer);
            		TextViewUtils.hideView(medicationsContainer);
            		TextViewUtils.setWarningMessage(errorContainer, message);	
		}
	};
	
	private void fetchPatient(final String patientRefId) {
        	// GET with a null body; the patient id goes into the URL built by the server config.
        	JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET, app.getServerConfig().patientOtherMedsUrl(patientRefId),
            		null, patientErrorCallback, patientCallback, tag);
       		request.setMapperClass(HomeMedicationsResponse.class);
        	RequestHelper.executeIfConnected(getActivity(), request);
    	}
    	
	private final Response.Listener patientCallback = new ResponseHandler<HomeMedicationsResponse>() {
        	@Override
        	public void onSuccess(HomeMedicationsResponse response) {
                	if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
                    		return;
                	// Stored before displayMedications, which reads its home, treatment and
                	// eprescribe parts.
                	medicationData = response;
                	displayMedications();
		}

        	@Override
        	public void onError(ApiError apiError) {
                	if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
                    		return;
                	String message = TextViewUtils.nullToEmpty(apiError.getMessage());
                	AppLog.info(tag, "Error: " + message);
                	if (TextViewUtils.isBlank(message)) {
                    		message = getResources().getString(R.string.message_unsuccessful_operation_alert_dialog);
			}

                	TextViewUtils.hideView(progressContainer);
                	TextViewUtils.hideView(medicationsContainer);
                	TextViewUtils.setWarningMessage(errorContainer, message);
        	}
    	};
    	
    	private final Response.ErrorListener patientErrorCallback = new Response.ErrorListener() {
        	@Override
        	public void onErrorResponse(VolleyError error) {
            		if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
                		return;
            		String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());
            		AppLog.info(tag, "Error: " + message);
            		TextViewUtils.hideView(progressContainer);
            		TextViewUtils.hideView(medicationsContainer);
            		TextViewUtils.setWarningMessage(errorContainer, message);
        	}
    	};
    	
	
	
	private void displayMedications() {
		List<String> titles = getMenuTitles();
		// Group titles come from a string array, and group children come from the active list and
		// the three parts of the second reply.
		adapter = new MedicationExpandableAdapter(getActivity(), titles, medications, 
			medicationData.getHomeMedications(), medicationData.getTreatmentMedications(), medicationData.getEprescribePatientDetails());
		
		medicationsListView.setAdapter(adapter);
		
		TextViewUtils.showView(medicationsContainer);
		TextViewUtils.hideView(progressContainer);
		TextViewUtils.hideView(errorContainer);
		
		// Opens the first three groups by position.
		medicationsListView.expandGroup(0);
		medicationsListView.expandGroup(1);
		medicationsListView.expandGroup(2);
		
		// A null indicator removes the expand arrow, and the list is made unclickable.
		medicationsListView.setGroupIndicator(null);
        	medicationsListView.setClickable(false);

        	// keep every group expanded
        	medicationsListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
        		@Override
            		public void onGroupCollapse(int groupPosition) {
            			// Re-expanding inside the collapse callback means a collapse has no
            			// lasting effect.
            			medicationsListView.expandGroup(groupPosition);
            		}
		});
	}
	
	/**
	 * Null medications or descriptions count as empty strings so sorting never throws, and they
	 * sort first: null, "Aspirin", "warfarin" orders as "", "aspirin", "warfarin" ignoring case.
	 */
	private final Comparator<Medication> descriptionComparator = new Comparator<Medication>() {
		@Override
        	public int compare(Medication med1, Medication med2) {
            		String desc1 = med1 != null && med1.getDescription() != null
                			? med1.getDescription() : "";
            		String desc2 = med2 != null && med2.getDescription() != null
                			? med2.getDescription() : "";
            		return desc1.compareToIgnoreCase(desc2);
        	}
	};
	
	 private List<String> getMenuTitles() {
	        // Arrays.asList returns a fixed-size list backed by the resource array; its order
	        // gives the group positions.
	        String[] titles = getResources().getStringArray(R.array.p_meds_menu_array);
	        return Arrays.asList(titles);
	 }
}
