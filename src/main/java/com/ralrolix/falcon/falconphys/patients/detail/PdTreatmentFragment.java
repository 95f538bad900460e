/*
 * Shows a patient's PD treatment orders in a sticky-header list, fetching detail info for every
 * order with one request per order. onCreate takes the order list from the current patient and
 * starts an empty info list. onCreateView sends one POST per order while fewer infos than orders
 * are held. Each successful reply appends its info and calls checkAllOrderInfoLoaded, which stores
 * the infos on the patient and displays them newest first once the counts match. Any failure shows
 * a warning in the error container, and all requests share a tag that is cancelled when a new
 * round starts and in onDestroy.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.PDTreatmentOrder;
import com.ralrolix.falcon.falconphys.model.PDTreatmentOrderInfo;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.network.ApiResponse.ApiError;
import com.ralrolix.falcon.falconphys.patients.adapter.PdTreatmentOrderAdapter;
import com.ralrolix.falcon.falconphys.patients.response.PDTreatmentOrderInfoResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PdTreatmentFragment extends Fragment {

	private final String tag = PdTreatmentFragment.class.getSimpleName();;
	/**
	 * Taken from the current patient in onCreate only, so a new view of the same instance keeps
	 * the same orders.
	 */
	private List<PDTreatmentOrder> treatmentOrders;
	/**
	 * Created in onCreate, so it survives view recreation; comparing its size with the order count
	 * is the only completion signal.
	 */
	private List<PDTreatmentOrderInfo> treatmentOrderInfos;
	private FLCNApplication app;
	private View rootView;
	private Patient patient;
	private View treatmentInfoContainer, progressContainer, errorContainer;
	/**
	 * Captured in onCreate and used as the adapter's context.
	 */
	private Context activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		app = FLCNApplication.getInstance();
		treatmentOrders = app.getCurrentPatient().getPdTratmentOrderList();
		treatmentOrderInfos = new ArrayList<PDTreatmentOrderInfo>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The patient is re-read on each view creation, while the orders were read once in
		// onCreate.
		app = FLCNApplication.getInstance();
		patient = app.getCurrentPatient();
		rootView = inflater.inflate(R.layout.patient_ps_pd_treatment_fragment, container, false);
		treatmentInfoContainer = rootView.findViewById(R.id.pd_treat_info_container);
		progressContainer = rootView.findViewById(R.id.progress_container);
		errorContainer = rootView.findViewById(R.id.error_message_container);
		TextViewUtils.showView(progressContainer);
		TextViewUtils.hideView(treatmentInfoContainer);
		TextViewUtils.hideView(errorContainer);
		boolean connected = NetworkUtils.isNetworkAvailable();
		if (!connected) {
            		TextViewUtils.hideView(treatmentInfoContainer);
            		TextViewUtils.hideView(progressContainer);
		    	TextViewUtils.showView(errorContainer);
    		}
		else {
			// Asks for info on each order while fewer infos than orders are held. If the counts
			// already match, for example infos kept from an earlier view of this instance, it goes
			// straight to the display check. With an empty order list, the no-info message shows.
			if (treatmentOrders.size() > treatmentOrderInfos.size()) {
				// Pending requests are cancelled before clearing so late replies from an earlier
				// round cannot add to the new list.
				RequestQueues.cancelAll(tag);
				treatmentOrderInfos.clear();
			}
			if (treatmentOrders.isEmpty()) {
				TextViewUtils.hideView(progressContainer);
				TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
			}
			// Volley delivers replies on the main thread, so the info count cannot change during
			// this loop; for example 3 orders and 0 infos send 3 requests.
			for(PDTreatmentOrder order:treatmentOrders) {
				if(treatmentOrders.size()> treatmentOrderInfos.size())
					requestOrderInfo(order);
				else
					checkAllOrderInfoLoaded();
			}
		}
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		RequestQueues.cancelAll(tag);
		super.onDestroy();
	}
	
	
	private void requestOrderInfo(PDTreatmentOrder order) {
        	// Integer.valueOf throws NumberFormatException when the clinic id is not numeric, and
        	// that happens before any request is sent.
        	OrderSearchParams params = new OrderSearchParams(order.getOrderId(),getString(R.string.pd_treat_entity_type),
            	order.getClinicId());
        	params.setEntityId(order.getOrderId());
        	params.setTotalCount(Integer.valueOf(order.getClinicId()));

        	JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST,
            	app.getServerConfig().loadUrl(), RequestJsonBuilder.getInstance().buildEntityKeyRequest(params),
            	orderInfoErrorCallback, orderInfoCallback, tag);
        	request.setMapperClass(PDTreatmentOrderInfoResponse.class);

        	RequestHelper.executeIfConnected(getActivity(), request);
	}

	private final Response.Listener orderInfoCallback = new ResponseHandler<PDTreatmentOrderInfoResponse>() {

		@Override
		public void onSuccess(PDTreatmentOrderInfoResponse resp) {
			if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
				return;

			PDTreatmentOrderInfo orderInfo = resp.getPdTreatmentOrderInfo();
			// A response without order info is dropped. The no-info message is shown in place
			// of the list.
			if (orderInfo != null ) {
				// The list only grows here, one entry per successful reply.
				treatmentOrderInfos.add(orderInfo);
				checkAllOrderInfoLoaded();
			} else {
				TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
				TextViewUtils.hideView(progressContainer);
			}
		}

		@Override
		public void onError(ApiError apiError) {
			if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
                	return;

			String message = TextViewUtils.nullToEmpty(apiError.getMessage());
                	AppLog.info(tag, "Error: " + message);

                	if (TextViewUtils.isBlank(message)) {
                    		// The fallback here is the no-info string, not the generic failure
                    		// text.
                    		message = getResources().getString(R.string.no_info_string);
			}
			TextViewUtils.setWarningMessage(errorContainer, message);
			TextViewUtils.hideView(progressContainer);
                	TextViewUtils.hideView(treatmentInfoContainer);
                
		}
	};

	private final Response.ErrorListener orderInfoErrorCallback = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (!(getActivity() != null && !getActivity().isFinishing() && isAdded()))
        		return;
			// Transport failures for any single order replace the whole view with the warning.
			String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());
            		AppLog.info(tag, "Error: " + message);
                	TextViewUtils.hideView(treatmentInfoContainer);
                	TextViewUtils.hideView(progressContainer);
			TextViewUtils.setWarningMessage(errorContainer, message);
			
		}
	};

	/*
	 * Orders the order infos by order start date, newest first
	 */
	private final Comparator<PDTreatmentOrderInfo> orderInfoComparator = new Comparator<PDTreatmentOrderInfo>() {
		@Override
		public int compare(PDTreatmentOrderInfo orderInfo1, PDTreatmentOrderInfo orderInfo2) {
			return compareByOrderStartDate(orderInfo1, orderInfo2);
		}

		private int compareByOrderStartDate(PDTreatmentOrderInfo orderInfo1,
				PDTreatmentOrderInfo orderInfo2) {
			// Arguments are swapped to get descending order: starts of 100 and 200 compare as 200
			// against 100, which is positive, so the 200 order comes first.
			return Long.valueOf(orderInfo2.getOrderStartDate()).compareTo(Long.valueOf(orderInfo1.getOrderStartDate()));
		}
	};
	
	private void displayTreatmentInfo(View rootView) {
		
		StickyListHeadersListView stickyList = (StickyListHeadersListView) treatmentInfoContainer
                		.findViewById(R.id.pd_tratment_order_info_list);
		//sort the order infos by order start date
		Collections.sort(treatmentOrderInfos,orderInfoComparator);	
		//set adapter 
		PdTreatmentOrderAdapter pdAdapter = new PdTreatmentOrderAdapter(activity,treatmentOrderInfos);
		stickyList.setAdapter(pdAdapter);
		// Only reached once every order has its info.
		TextViewUtils.showView(treatmentInfoContainer);
		TextViewUtils.hideView(progressContainer);
        	TextViewUtils.hideView(errorContainer);	
	}
	
	
	private void checkAllOrderInfoLoaded() {
		// Equality only: with 3 orders the third successful reply makes 3 == 3, then the patient
		// is updated and the list displays; a reply without info never adds an entry, so the
		// counts never match.
		if(treatmentOrders.size() == treatmentOrderInfos.size()) {
			patient.setPdTratmentOrderInfoList(treatmentOrderInfos);
			displayTreatmentInfo(rootView);
		}
		
	}
}
