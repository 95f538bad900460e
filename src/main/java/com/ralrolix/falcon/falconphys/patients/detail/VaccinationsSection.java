/*
 * Lists a patient's active vaccinations and immunities in a fragment. onCreateView shows a
 * progress view and POSTs an immunizations request built from the patient id; a false return from
 * the send helper switches straight to the error view. On success, both lists are filtered to
 * entries without a deactivation date, kept in fields, and merged into one list for
 * VaccinationsAdapter. An empty merged list, an API error or a transport error shows the no-info
 * warning.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Immunities;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.model.VaccinationImmunities;
import com.ralrolix.falcon.falconphys.model.Vaccinations;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.patients.adapter.VaccinationsAdapter;
import com.ralrolix.falcon.falconphys.patients.response.VaccinationsResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class VaccinationsSection extends Fragment {
	private final String tag = VaccinationsSection.class.getSimpleName();
	private ListView vaccinationsListView;
	/**
	 * Set by the success listener and read by showVaccinations; these stay null until a response
	 * with data arrives.
	 */
	private List<Vaccinations> vaccinations;
	private List<Immunities> immunities;
	private FLCNApplication app;
	private View progressContainer, errorContainer;

	private final Response.Listener vaccinationsListener = new ResponseHandler<VaccinationsResponse>() {
		@Override
		public void onSuccess(VaccinationsResponse response) {
			// Skips responses that arrive after the fragment has left its activity, since
			// showVaccinations needs views, an activity and getString.
			if (getActivity() != null && !getActivity().isFinishing()
					&& isAdded()) {
				// When the response or its data is null, the fields keep their earlier values and
				// showVaccinations decides from those.
				if ((response != null)
						&& ((response.getVaccinationsData() != null))) {
					vaccinations = filterActiveVaccinations(response
							.getVaccinationsData().getVaccinations());
					immunities = filterActiveImmunities(response
							.getVaccinationsData().getImmunities());
				}
				showVaccinations();
			}
		}

		@Override
		public void onError(ApiResponse.ApiError error) {
			if (getActivity() != null && !getActivity().isFinishing()
					&& isAdded()) {
				showNoInfo();
			}
		}
	};

	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (getActivity() != null && !getActivity().isFinishing()
					&& isAdded()) {
				String message = ErrorMessages.getVolleyErrorMessage(error,
						getActivity().getApplicationContext());
				AppLog.info(tag, "Error: " + message);
				// Transport failures are only logged, then shown as the same no-info warning as an
				// empty result.
				showNoInfo();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = FLCNApplication.getInstance();
		Patient patient = app.getCurrentPatient();

		View rootView = inflater.inflate(
				R.layout.patient_ps_vaccinations_list_fragment, container,
				false);

		vaccinationsListView = (ListView) rootView
				.findViewById(R.id.vaccinationsListView);
		progressContainer = rootView.findViewById(R.id.progress_container);
		errorContainer = rootView.findViewById(R.id.error_message_container);
		TextViewUtils.hideView(vaccinationsListView);
		TextViewUtils.hideView(errorContainer);

		TextViewUtils.showView(progressContainer);

		// A false result means the request was not sent, so the error container replaces the
		// progress view at once.
		if (!loadVaccinations(patient.getId())) {
			TextViewUtils.hideView(vaccinationsListView);
			TextViewUtils.hideView(progressContainer);
			TextViewUtils.showView(errorContainer);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel all requests queued under this fragment's tag
		RequestQueues.cancelAll(tag);
	}

	private boolean loadVaccinations(String patientId) {
		// The request body is built from an entity type string resource and the patient id, then
		// sent to the shared load URL.
		OrderSearchParams params = new OrderSearchParams(
				getString(R.string.patient_load_entity_type), patientId);

		JsonEntityRequest request = new JsonEntityRequest(
				Request.Method.POST,
				app.getServerConfig().loadUrl(),
				RequestJsonBuilder.getInstance().buildImmunizationsRequest(
						params), errorListener, vaccinationsListener, tag);
		request.setMapperClass(VaccinationsResponse.class);
		return RequestHelper.executeIfConnected(getActivity(), request);
	}

	private void showVaccinations() {
		// Vaccinations come before immunities in the merged list; both kinds fit because the
		// list's element type is VaccinationImmunities.
		ArrayList<VaccinationImmunities> vaccinationList = new ArrayList<>();
		if (vaccinations != null) {
			vaccinationList.addAll(vaccinations);
		}
		if (immunities != null) {
			vaccinationList.addAll(immunities);
		}

		// An empty merged list, including when both fields are null, ends in the no-info warning
		// rather than an empty ListView.
		if (vaccinationList.size() > 0) {
			VaccinationsAdapter vaccinationsAdapater = new VaccinationsAdapter(
					getActivity(), vaccinationList);
			vaccinationsListView.setAdapter(vaccinationsAdapater);
			TextViewUtils.hideView(errorContainer);
			TextViewUtils.hideView(progressContainer);
			TextViewUtils.showView(vaccinationsListView);
		} else {
			showNoInfo();
		}
	}

	private List<Immunities> filterActiveImmunities(List<Immunities> immuList) {
		ArrayList<Immunities> filteredList = new ArrayList<>();
		// Builds a new list with only the items whose deactivation date is null and leaves the
		// input list unchanged. For example, three items with one deactivated give two.
		for (Immunities item : immuList) {
			if (item.getDeactivationDate() == null) {
				filteredList.add(item);
			}
		}

		return filteredList;
	}

	private List<Vaccinations> filterActiveVaccinations(
			List<Vaccinations> vaccinationList) {
		ArrayList<Vaccinations> filteredList = new ArrayList<>();
		for (Vaccinations item : vaccinationList) {
			if (item.getDeactivationDate() == null) {
				filteredList.add(item);
			}
		}

		return filteredList;
	}

	private void showNoInfo() {
		// Both failure paths and an empty result end here: the no-info text goes into
		// errorContainer while the progress view and the list are hidden.
		TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
		TextViewUtils.hideView(progressContainer);
		TextViewUtils.hideView(vaccinationsListView);
	}

}
