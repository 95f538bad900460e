/*
 * Shows one patient's treatment order in a fragment. onCreateView inflates the layout and shows a
 * progress view, then sends a GET for the current patient's treatment access data when the network
 * is available. A response that carries a dialysis integration prescription is stored on the
 * patient and bound into the treatment, dialysate and notes sections; any other outcome ends in a
 * no-info warning or the error view. Each section binder fills label/value pairs and, if none of
 * its pairs had data, puts a warning into its own error container. The listeners and binders share
 * the view fields set in onCreateView, so those must be assigned before any response arrives.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.model.TreatmentOrderAccess;
import com.ralrolix.falcon.falconphys.model.TreatmentOrderAccess.DialysisIntegrationPrescription;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import android.support.v4.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrdersSection extends Fragment {
	/**
	 * The same string is used as the log tag, is passed to JsonEntityRequest, and is passed to
	 * RequestQueues.cancelAll in onDestroy, which ties each request to its cancellation.
	 */
	private final String tag = OrdersSection.class.getSimpleName();
	private FLCNApplication app;
	/**
	 * Captured in onCreateView; the success listener stores the response on this object before
	 * binding.
	 */
	private Patient patient;
	/**
	 * Assigned in onCreateView and read later by the listeners and binders, so these must stay
	 * fields rather than locals.
	 */
	private View rootView, orderInfoContainer, progressContainer,
			errorContainer, treatOrderErrorContainer, dialysateErrorContainer,
			notesErrorContainer;

	/**
	 * Handles a parsed TreatmentOrderAccess. A prescription is required before binding because
	 * bindOrderInfo dereferences it without a null check.
	 */
	private final Response.Listener orderListener = new ResponseHandler<TreatmentOrderAccess>() {
		@Override
		public void onSuccess(TreatmentOrderAccess response) {
			// A response can arrive after the fragment has left its activity. Skipping it then
			// avoids touching views and calling getString, which needs an attached fragment.
			if (getActivity() != null && !getActivity().isFinishing()
					&& isAdded()) {
				if (response.getDialysisIntegrationPrescription() != null) {
					// Stored before binding; bindOrderInfo reads its order from
					// app.getCurrentPatient() rather than from this argument.
					patient.setTreatOAccessItem(response);
					bindOrderInfo(rootView);
				} else {
					showNoInfo();
				}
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

	/**
	 * Handles transport failures from Volley. The message is only logged, and the generic error
	 * container is shown in place of the info and progress views.
	 */
	private final Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (getActivity() != null && !getActivity().isFinishing()
					&& isAdded()) {
				String message = ErrorMessages.getVolleyErrorMessage(error,
						getActivity().getApplicationContext());
				AppLog.info(tag, "Error: " + message);
				TextViewUtils.hideView(orderInfoContainer);
				TextViewUtils.hideView(progressContainer);
				TextViewUtils.showView(errorContainer);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The patient is read once here; every later response for this view binds against this
		// same object.
		app = FLCNApplication.getInstance();
		patient = app.getCurrentPatient();

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.patient_ps_treatment_orders_fragment,
				container, false);
		orderInfoContainer = rootView
				.findViewById(R.id.treat_order_info_container);
		progressContainer = rootView.findViewById(R.id.progress_container);
		errorContainer = rootView.findViewById(R.id.error_message_container);

		treatOrderErrorContainer = rootView
				.findViewById(R.id.error_treatment_order_message_container);
		dialysateErrorContainer = rootView
				.findViewById(R.id.error_dialysate_message_container);
		notesErrorContainer = rootView
				.findViewById(R.id.error_notes_message_container);

		// Starting state: progress visible, content and error hidden until a response or the
		// offline branch decides.
		TextViewUtils.showView(progressContainer);
		TextViewUtils.hideView(orderInfoContainer);
		TextViewUtils.hideView(errorContainer);
		// Offline: no request is sent and the error container replaces the progress view, so no
		// listener runs for this view.
		if (!NetworkUtils.isNetworkAvailable()) {
			TextViewUtils.hideView(orderInfoContainer);
			TextViewUtils.hideView(progressContainer);
			TextViewUtils.showView(errorContainer);
			return rootView;
		}

		// patient must be non-null here, because getId is called on it without a check.
		loadTreatmentOrders(patient.getId());
		return rootView;
	}

	@Override
	public void onDestroy() {
		// cancel all requests queued under this fragment's tag
		RequestQueues.cancelAll(tag);
		super.onDestroy();
	}

	private void loadTreatmentOrders(String patientId) {
		// GET with no body. The server config builds the URL from the patient id, and the tag
		// links the request to the cancellation in onDestroy.
		JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET,
				app.getServerConfig().patientTreatmentAccessUrl(patientId), null,
				errorListener, orderListener, tag);
		// Names the model class the JSON body is mapped to, which matches the ResponseHandler type
		// of orderListener.
		request.setMapperClass(TreatmentOrderAccess.class);
		// The boolean result is not checked here; onCreateView has already handled the offline
		// case.
		RequestHelper.executeIfConnected(getActivity(), request);
	}

	/**
	 * Updates the order info ui with values from treatment access items
	 */
	private void bindOrderInfo(View rootView) {
		// Get treat O access item and its clinical hemo order
		TreatmentOrderAccess orderAccess = app.getCurrentPatient().getNewTreatOAccessItem();
		// Reached only with a non-null prescription, because orderListener checks for one before
		// calling.
		DialysisIntegrationPrescription.ClinicalHemoOrder clinicalHemoOrder = orderAccess
				.getDialysisIntegrationPrescription().getClinicalHemoOrder();

		// With no clinical hemo order, no section is bound and the method goes straight to showing
		// the info container as it was inflated.
		if (clinicalHemoOrder != null) {
			bindTreatmentSection(
					rootView.findViewById(R.id.treat_orders_layout),
					orderAccess);
			bindDialysateSection(rootView.findViewById(R.id.to_dialysate_layout),
					orderAccess, clinicalHemoOrder);
			// The dosing instructions decide the notes section. Non-null text shows the label and
			// the section; null puts a warning in the notes error container and hides the notes
			// text view.
			String dosingInstruction = orderAccess.getDosingInstructions();
			if (dosingInstruction != null) {
				View notesSectionView = rootView.findViewById(R.id.to_notes_layout);
				((TextView)rootView.findViewById(R.id.to_notes_label)).setVisibility(View.VISIBLE);
				notesSectionView.setVisibility(View.VISIBLE);
				bindNotesSection(notesSectionView,
						dosingInstruction);
			} else {
				TextViewUtils.setWarningMessage(notesErrorContainer, getString(R.string.no_info_string));
				TextViewUtils.hideView(progressContainer);
				TextViewUtils.hideView(orderInfoContainer);
				TextViewUtils.hideView(rootView.findViewById(R.id.to_notes_text));
			}
		}

		// Show order info and clear progress and error views
		TextViewUtils.showView(orderInfoContainer);
		// These run after every section binder, so the info container ends up shown and the
		// progress and error containers hidden, whatever the binders set before.
		TextViewUtils.hideView(progressContainer);
		TextViewUtils.hideView(errorContainer);
	}

	/**
	 * Updates the treatment section ui with values from treatment access items
	 */
	private void bindTreatmentSection(View treatOrdersTable,
			TreatmentOrderAccess treatmentAccess) {

		// Each pair's boolean result is ORed into hasData, so one pair with data is enough to
		// suppress the section warning. For example, if only a frequency is present, frequencyData
		// is true and no warning appears.
		if (treatmentAccess != null) {
			boolean hasData = false;
			boolean scheduleData = false;
			// The schedule text shown is getDow(), but the pair is only attempted when
			// getDialysisSchedule() is non-null. Otherwise both views are hidden and scheduleData
			// stays false.
			if (treatmentAccess.getDialysisSchedule() != null) {
				scheduleData = TextViewUtils.setTextPairIfPresent(
						(TextView) treatOrdersTable
								.findViewById(R.id.to_schedule_label),
						(TextView) treatOrdersTable
								.findViewById(R.id.to_schedule_text),
						treatmentAccess.getDow());
			} else {
				TextViewUtils.hideView(treatOrdersTable
						.findViewById(R.id.to_schedule_label));
				TextViewUtils.hideView(treatOrdersTable
						.findViewById(R.id.to_schedule_text));
			}
			boolean frequencyData = TextViewUtils.setTextPairIfPresent(
					(TextView) treatOrdersTable
							.findViewById(R.id.to_frequency_label),
					(TextView) treatOrdersTable
							.findViewById(R.id.to_frequency_text),
					treatmentAccess.getTx_frequency());

			if (scheduleData || frequencyData) {
				hasData = true;
			}

			// formatOrderStartDate returns null for null or non-numeric text, so the pair is then
			// treated as having no data.
			boolean orderStartData = TextViewUtils.setTextPairIfPresent(
					(TextView) treatOrdersTable
							.findViewById(R.id.to_order_start_label),
					(TextView) treatOrdersTable
							.findViewById(R.id.to_order_start_text),
					formatOrderStartDate(treatmentAccess.getOrderStartDate()));
			// Once hasData is true it stays true; this OR form repeats after every later pair.
			if (hasData || orderStartData) {
				hasData = true;
			}
			// setTextPairWithFormat takes a value and a units string, and here both come from the
			// response.
			boolean sessionTimeData = TextViewUtils
					.setTextPairWithFormat(
							(TextView) treatOrdersTable
									.findViewById(R.id.to_rxtime_label),
							(TextView) treatOrdersTable
									.findViewById(R.id.to_rxtime_text),
							treatmentAccess.getTx_time(),
							treatmentAccess.getTx_time_units());
			if (hasData || sessionTimeData) {
				hasData = true;
			}

			boolean dflData = TextViewUtils.setTextPairWithFormat(
					(TextView) treatOrdersTable.findViewById(R.id.to_dfl_label),
					(TextView) treatOrdersTable.findViewById(R.id.to_dfl_text),
					treatmentAccess.getQd(), treatmentAccess.getQd_units());
			if (hasData || dflData) {
				hasData = true;
			}

			// The temperature passes through formatTemperature first, so a null temperature
			// reaches the pair as null.
			boolean temperatureData = TextViewUtils.setTextPairIfPresent(
					(TextView) treatOrdersTable
							.findViewById(R.id.to_temperature_label),
					(TextView) treatOrdersTable
							.findViewById(R.id.to_temperature_text),
					formatTemperature(treatmentAccess.getTemperature()));
			if (hasData || temperatureData) {
				hasData = true;
			}

			boolean blrData = TextViewUtils.setTextPairWithFormat(
					(TextView) treatOrdersTable.findViewById(R.id.to_blr_label),
					(TextView) treatOrdersTable.findViewById(R.id.to_blr_text),
					treatmentAccess.getQb(), treatmentAccess.getQb_units());
			if (hasData || blrData) {
				hasData = true;
			}

			// The units are the fixed text L/hr here rather than a value read from the response.
			boolean ufData = TextViewUtils.setTextPairWithFormat(
					(TextView) treatOrdersTable
							.findViewById(R.id.to_max_uf_label),
					(TextView) treatOrdersTable
							.findViewById(R.id.to_max_uf_text),
					treatmentAccess.getUfRateMaximum(), "L/hr");
			if (hasData || ufData) {
				hasData = true;
			}

			boolean dialyzerData = TextViewUtils.setTextPairIfPresent(
					(TextView) treatOrdersTable
							.findViewById(R.id.to_dialyzer_label),
					(TextView) treatOrdersTable
							.findViewById(R.id.to_dialyzer_text),
					treatmentAccess.getDialyzer());
			if (hasData || dialyzerData) {
				hasData = true;
			}

			boolean bolusData = TextViewUtils.setTextPairWithFormat(
					(TextView) treatOrdersTable
							.findViewById(R.id.to_bolous_load_label),
					(TextView) treatOrdersTable
							.findViewById(R.id.to_bolous_load_text),
					treatmentAccess.getHeparin_bolus(), "Units");
			if (hasData || bolusData) {
				hasData = true;
			}

			/** Based on Heparin Bolus value show Mnt label */
			if (treatmentAccess.getIsByBolus() != null) {
				String units = "true".equalsIgnoreCase(treatmentAccess
						.getIsByBolus()) ? "Bolus" : "Infusion";
				boolean hourlyData = TextViewUtils
						.setTextPairWithFormat(
								(TextView) treatOrdersTable
										.findViewById(R.id.to_hourly_dose_label),
								(TextView) treatOrdersTable
										.findViewById(R.id.to_hourly_dose_text),
								treatmentAccess.getMnt(), "Units/Hr (" + units
										+ ")");
				if (hasData || hourlyData) {
					hasData = true;
				}
			}

			// The stop units come from a string resource rather than from the response.
			boolean stopData = TextViewUtils
					.setTextPairWithFormat(
							(TextView) treatOrdersTable
									.findViewById(R.id.to_stop_label),
							(TextView) treatOrdersTable
									.findViewById(R.id.to_stop_text),
							treatmentAccess.getMntinst(),
							getResources().getString(R.string.stop_units));
			if (hasData || stopData) {
				hasData = true;
			}

			boolean totalHeparinData = TextViewUtils.setTextPairIfPresent(
					(TextView) treatOrdersTable
							.findViewById(R.id.to_total_heparin_units_label),
					(TextView) treatOrdersTable
							.findViewById(R.id.to_total_heparin_units_text),
					treatmentAccess.getTotalHeparinUnits());
			if (hasData || totalHeparinData) {
				hasData = true;
			}

			// Only this section's warning container gets the no-info text; the dialysate and notes
			// containers are left as they were.
			if (!hasData) {
				TextViewUtils.setWarningMessage(treatOrderErrorContainer, getString(R.string.no_info_string));
				TextViewUtils.hideView(progressContainer);
				TextViewUtils.hideView(orderInfoContainer);
			}
		}
	}

	/**
	 * Updates the dialysate section ui with values from treatment access items
	 */
	private void bindDialysateSection(View dialysateTable,
			TreatmentOrderAccess treatmentAccess,
			DialysisIntegrationPrescription.ClinicalHemoOrder clinicalHemoOrder) {

		if (treatmentAccess != null && clinicalHemoOrder != null) {
			boolean hasData = false;
			// bicarb, ca and k stay null unless the dialysate flag selects a source, and they are
			// passed to their pairs as null in that case.
			String bicarb = null;
			String ca = null;
			String k = null;

			String dialysateString = treatmentAccess.getIsStandardDialysate();
			if (dialysateString != null) {

				// A standard dialysate takes the standard values, but only when the hemo order has
				// a clinical site definition; without one, all three stay null. Any value other
				// than "true", such as "false", takes the patient-specific values.
				if ("true".equalsIgnoreCase(dialysateString)) {
					if (clinicalHemoOrder.getClinicalSiteDef() != null) {
						bicarb = treatmentAccess.getStandardBicarb();
						ca = treatmentAccess.getStandardCa();
						k = treatmentAccess.getStandardK();
					}
				} else {
					bicarb = treatmentAccess.getBicarb();
					ca = treatmentAccess.getCa();
					k = treatmentAccess.getK();
				}
			}
			boolean bicarbData = TextViewUtils.setTextPairWithFormat(
					(TextView) dialysateTable
							.findViewById(R.id.to_bicarb_label),
					(TextView) dialysateTable.findViewById(R.id.to_bicarb_text),
					bicarb, treatmentAccess.getBicarbUnit());
			boolean caData = TextViewUtils.setTextPairWithFormat(
					(TextView) dialysateTable.findViewById(R.id.to_ca_label),
					(TextView) dialysateTable.findViewById(R.id.to_ca_text), ca,
					treatmentAccess.getCaUnit());
			if (bicarbData || caData) {
				hasData = true;
			}

			boolean kData = TextViewUtils.setTextPairWithFormat(
					(TextView) dialysateTable.findViewById(R.id.to_k_label),
					(TextView) dialysateTable.findViewById(R.id.to_k_text), k,
					treatmentAccess.getKUnit());
			if (hasData || kData) {
				hasData = true;
			}

			// Sodium and sodium modeling are read regardless of the dialysate flag, so they can
			// supply data even when bicarb, ca and k are null.
			boolean naData = TextViewUtils.setTextPairWithFormat((TextView) dialysateTable.findViewById(R.id.to_sodium_label),
					(TextView) dialysateTable.findViewById(R.id.to_sodium_text), treatmentAccess.getSodium(), treatmentAccess.getSodiumUnit());
			if (hasData || naData) {
				hasData = true;
			}

			boolean naModelingData = TextViewUtils.setTextPairIfPresent((TextView) dialysateTable.findViewById(R.id.to_sodium_modeling_label),
					(TextView) dialysateTable.findViewById(R.id.to_sodium_modeling_text), treatmentAccess.getModelNa());
			if (hasData || naModelingData) {
				hasData = true;
			}

			if (!hasData) {
				TextViewUtils.setWarningMessage(dialysateErrorContainer, getString(R.string.no_info_string));
				TextViewUtils.hideView(progressContainer);
				TextViewUtils.hideView(orderInfoContainer);
			}
		}
	}

	/**
	 * Called only with non-null text. If setTextIfPresent reports that nothing was set, the notes
	 * error container gets the warning.
	 */
	private void bindNotesSection(View notesTable, String dosingInstruction) {
		if (!TextViewUtils
				.setTextIfPresent(
						(TextView) notesTable.findViewById(R.id.to_notes_text),
						dosingInstruction)) {
			TextViewUtils.setWarningMessage(notesErrorContainer, getString(R.string.no_info_string));
			TextViewUtils.hideView(progressContainer);
			TextViewUtils.hideView(orderInfoContainer);
		}
	}

	/**
	 * Used for API errors and for responses without a prescription; the no-info text goes into the
	 * shared error container.
	 */
	private void showNoInfo() {
		TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
		TextViewUtils.hideView(progressContainer);
		TextViewUtils.hideView(orderInfoContainer);
	}

	/**
	 * Formats a millisecond timestamp as MM/dd/yyyy.
	 */
	private String formatOrderStartDate(String time) {
		// time is epoch milliseconds as decimal text. Null or non-numeric input gives null.
		long getTime;
		try {
			// Text such as "12.5" or "abc" fails to parse, so the method returns null instead of a
			// formatted date.
			getTime = Long.parseLong(time);
		} catch (NumberFormatException e) {
			return null;
		}
		Date date = new Date(getTime);
		// A new formatter is built on each call with the default locale and time zone, so the same
		// millisecond value can print as different days on devices set to different zones.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		return format.format(date);
	}

	/**
	 * This method will return the degree or STANDARD.
	 */
	private String formatTemperature(String temperature) {

		// Null stays null and "0" becomes "STANDARD"; any other text gets a degree Celsius suffix,
		// so "37" becomes "37°C". The "0" check compares exact text, so "0.0" becomes "0.0°C".
		return (temperature == null) ? null
				: ("0".equalsIgnoreCase(temperature) ? "STANDARD" : temperature
						+ "\u00b0C");
	}

}
