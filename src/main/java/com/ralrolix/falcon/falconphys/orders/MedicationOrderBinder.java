/*
 * Renders a home medication order into the activity's home med body, with extra prescription
 * fields when the launching intent marks the order system as "ERX". display() optionally runs
 * highlightChanges() for a CHANGED order. It then fills the common rows for medication, quantity,
 * refills and pharmacy contacts, then the ERX-only rows, and finally an instructions block whose
 * label depends on the order system. highlightChanges() uses a string switch to send each changed
 * property to OrderDetailsActivity.setDetailRows. The exception is Instructions, which it writes
 * as HTML straight into both the new and the previous views.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.Activity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

public class MedicationOrderBinder {
	
	/**
	 * The order being shown; its parent order, if any, is the previous version compared in
	 * highlightChanges().
	 */
	private final OrderDetails orderDetails;
	private final Activity activity;
	
	public MedicationOrderBinder(Activity activity, OrderDetails orderDetails) {
		this.activity = activity;
		this.orderDetails = orderDetails;
	}
	
	/**
	 * Comparison views are filled first, then the single-version body, all within the one activity
	 * layout.
	 */
	public void display() {
		if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
			highlightChanges();
		}

		View activityView = activity.findViewById(R.id.order_home_med_body);
		((TableRow) activity.findViewById(R.id.order_separator_1)).setVisibility(View.VISIBLE);
		// The intent that started the activity must carry extras. getExtras() returns null
		// otherwise, and the chained getString call then throws.
		String orderSystem = activity.getIntent().getExtras().getString("orderSystem");

		//Medication Name
		TextViewUtils.showRowWithText((TableRow) activityView.findViewById(R.id.order_medication_row),
				activityView.findViewById(R.id.order_medication_line), (TextView) activityView.findViewById(R.id.order_medication),
				orderDetails.getMedName());

		//Quantity
		TextViewUtils.showRowWithText((TableRow) activityView.findViewById(R.id.order_quantity_row),
				activityView.findViewById(R.id.order_quantity_line), (TextView) activityView.findViewById(R.id.order_quantity),
				orderDetails.getQuantityOrdered());

		//Refills
		TextViewUtils.showRowWithText((TableRow) activityView.findViewById(R.id.order_refills_row),
				activityView.findViewById(R.id.order_refills_line), (TextView) activityView.findViewById(R.id.order_refills),
				orderDetails.getNumberRefills());

		//Name Pharmacy
		TextViewUtils.showRowWithText((TableRow) activityView.findViewById(R.id.order_name_pharma_row),
				activityView.findViewById(R.id.order_name_pharma_line), (TextView) activityView.findViewById(R.id.order_name_pharma),
				orderDetails.getNamePharmacy());

		//Phone pharmacy
		TextViewUtils.showRowWithText((TableRow) activityView.findViewById(R.id.order_phone_pharma_row),
				activityView.findViewById(R.id.order_phone_pharma_line), (TextView) activityView.findViewById(R.id.order_phone_pharma),
				orderDetails.getTelephonePharmacy());

		//Fax pharmacy
		TextViewUtils.showRowWithText((TableRow) activityView.findViewById(R.id.order_fax_pharma_row),
				activityView.findViewById(R.id.order_fax_pharma_line), (TextView) activityView.findViewById(R.id.order_fax_pharma),
				orderDetails.getFaxPharmacy());

		// equals is case-sensitive, so only the exact value "ERX" shows the prescription-specific
		// rows. A null order system skips them without error.
		if("ERX".equals(orderSystem)){

			//Dispense As Written
			TextViewUtils.showRowWithText((TableRow) activityView.findViewById(R.id.order_dispense_as_written_row),
					activityView.findViewById(R.id.order_dispense_as_written_line), (TextView) activityView.findViewById(R.id.order_dispense_as_written),
					TextViewUtils.capitalizeFirstLetter(orderDetails.getDispenseAsWritten()));

			//Notes to Pharmacy
			TextViewUtils.showRowWithText((TableRow)activityView.findViewById(R.id.order_notes_to_pharmacy_row),
					activityView.findViewById(R.id.order_notes_to_pharmacy_line), (TextView) activityView.findViewById(R.id.order_notes_to_pharmacy),
					orderDetails.getNotesToPharmacy());

			//Prescriber
			TextViewUtils.showRowWithText((TableRow)activityView.findViewById(R.id.order_prescriber_name_row),
					activityView.findViewById(R.id.order_prescriber_name_line), (TextView) activityView.findViewById(R.id.order_prescriber_name),
					orderDetails.getPrescriberName());

			//Duration
			TextViewUtils.showRowWithText((TableRow)activityView.findViewById(R.id.order_duration_row),
					activityView.findViewById(R.id.order_duration_line), (TextView) activityView.findViewById(R.id.order_duration),
					OrderFormatter.joinNonNull(orderDetails.getDuration(), orderDetails.getDurationUnits()));

			//Days Suppply
			TextViewUtils.showRowWithText((TableRow)activityView.findViewById(R.id.order_days_supply_row),
					activityView.findViewById(R.id.order_days_supply_line), (TextView) activityView.findViewById(R.id.order_days_supply),
					OrderFormatter.joinNonNull(orderDetails.getDuration(), orderDetails.getDurationUnits()));

			//Frequency
			TextViewUtils.showRowWithText((TableRow)activityView.findViewById(R.id.order_frequency_row),
					activityView.findViewById(R.id.order_frequency_line), (TextView) activityView.findViewById(R.id.order_frequency),
					orderDetails.getFrequency());

			//Written Date
			TextViewUtils.showRowWithText((TableRow)activityView.findViewById(R.id.order_written_date_row),
					activityView.findViewById(R.id.order_written_date_line), (TextView) activityView.findViewById(R.id.order_written_date),
					OrderFormatter.formatDate(orderDetails.getWrittenDate()));

			//Entered By
			TextViewUtils.showRowWithText((TableRow)activityView.findViewById(R.id.order_entered_by_row),
					activityView.findViewById(R.id.order_entered_by_line), (TextView) activityView.findViewById(R.id.order_entered_by),
					orderDetails.getEnteredBy());

			//Route
			TextViewUtils.showRowWithText((TableRow)activityView.findViewById(R.id.order_route_row),
					activityView.findViewById(R.id.order_route_line), (TextView) activityView.findViewById(R.id.order_route),
					orderDetails.getRoute());

		}

		// Instruction
		String instructionText = orderDetails.getInstructions();
		// A blank instruction becomes an empty string, so setHtmlOrHide gets a non-null value and
		// decides from it whether to show or hide the view.
		if (TextViewUtils.isBlank(instructionText)) {
			instructionText = "";
		}

		// The instructions label row is always made visible, even when the instruction text is
		// empty.
		TableRow instructionsLabelRow = (TableRow) activityView.findViewById(R.id.order_separator_instructions);
		instructionsLabelRow.setVisibility(View.VISIBLE);
		// For example, orderSystem "ERX" labels the block "Sig", while any other value, including
		// null, labels it "Instructions".
		String sig = "ERX".equals(orderSystem) ? "Sig" : "Instructions";
		TextView instructionsLabel = (TextView) activityView.findViewById(R.id.order_instructions_label);
		instructionsLabel.setText(sig);

		TextView instructions = (TextView) activityView.findViewById(R.id.order_instructions);
		TextViewUtils.setHtmlOrHide(instructions, instructionText);
	}
	
	/**
	 * Shows both version separators and, when a previous version exists, binds each changed
	 * property into the new and previous home med body views.
	 */
	private void highlightChanges() {
		View infoNewView = activity.findViewById(R.id.order_info_new);
		View infoPrevView = activity.findViewById(R.id.order_info_prev);
		
		View bodyNewView = activity.findViewById(R.id.order_home_med_body_new);
		View bodyPrevView = activity.findViewById(R.id.order_home_med_body_previous);
		
		View footerNewView = activity.findViewById(R.id.order_footer_new);
		View footerPrevView = activity.findViewById(R.id.order_footer_prev);

		// show the separator rows:
		TableRow separatorNewRow = (TableRow) activity.findViewById(R.id.order_separator_new);
		separatorNewRow.setVisibility(View.VISIBLE);
		TableRow separatorPrevRow = (TableRow) activity.findViewById(R.id.order_separator_prev);
		separatorPrevRow.setVisibility(View.VISIBLE);
		
		String[] changedPropertiesNames = orderDetails.getChangedProperties();
		OrderDetails parentOrderDetails = orderDetails.getParentOrderDetails();
		// Previous version of this order is found, otherwise this is a new order
		if (parentOrderDetails != null) {
			// Display changes for each property; highlight changed properties for
			// previous version of this order
			for (String propertyName : changedPropertiesNames) {
				// Blank names are skipped here, before they reach the switch statement.
				if (TextViewUtils.isBlank(propertyName)) {
					continue;
				}

				OrderDetailsActivity.bindDateRow(propertyName, infoNewView, infoPrevView, orderDetails, parentOrderDetails);

				// Unlike the if/equalsIgnoreCase chains in the other binders, a string switch
				// matches exact case only. Names without a case, such as Route, still get the date
				// and physician rows.
				switch(propertyName){

					case "MedName":
						OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView,
								R.id.order_medication_row, R.id.order_medication_line, R.id.order_medication,
								orderDetails.getMedName(), parentOrderDetails.getMedName());
						break;

					case "QuantityOrdered":
						OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView,
								R.id.order_quantity_row, R.id.order_quantity_line, R.id.order_quantity,
								orderDetails.getQuantityOrdered(), parentOrderDetails.getQuantityOrdered());
						break;

					case "NumberRefills":
						OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView,
								R.id.order_refills_row, R.id.order_refills_line, R.id.order_refills,
								orderDetails.getNumberRefills(), parentOrderDetails.getNumberRefills());
						break;

					case "NamePharmacy":
						OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView,
								R.id.order_name_pharma_row, R.id.order_name_pharma_line, R.id.order_name_pharma,
								orderDetails.getNamePharmacy(), parentOrderDetails.getNamePharmacy());
						break;

					case "TelephonePharmacy":
						OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView,
								R.id.order_phone_pharma_row, R.id.order_phone_pharma_line, R.id.order_phone_pharma,
								orderDetails.getTelephonePharmacy(), parentOrderDetails.getTelephonePharmacy());
						break;

					case "FaxPharmacy":
						OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView,
								R.id.order_fax_pharma_row, R.id.order_fax_pharma_line, R.id.order_fax_pharma,
								orderDetails.getFaxPharmacy(), parentOrderDetails.getFaxPharmacy());
						break;

					case "Instructions":
						// Instructions are rendered as HTML through setHtmlOrHide rather than
						// setDetailRows. Each version's blank value is turned into an empty string
						// separately.
						String newInstructions = orderDetails.getInstructions();
						if (TextViewUtils.isBlank(newInstructions)) {
							newInstructions = "";
						}
						TextViewUtils.setHtmlOrHide((TextView) bodyNewView.findViewById(R.id.order_instructions),
								newInstructions);

						String previousInstructions = parentOrderDetails
								.getInstructions();
						if (TextViewUtils.isBlank(previousInstructions)) {
							previousInstructions = "";
						}
						TextViewUtils.setHtmlOrHide((TextView) bodyPrevView.findViewById(R.id.order_instructions),
								previousInstructions);
						// The line views under the instructions are shown for both versions
						// without checking whether either text was empty.
						bodyNewView.findViewById(
								R.id.order_instructions_line)
								.setVisibility(View.VISIBLE);
						bodyPrevView.findViewById(
										R.id.order_instructions_line)
										.setVisibility(View.VISIBLE);
                        break;

				}

				// The footer is rebound after each name's body update, whether or not a switch
				// case matched.
				OrderDetailsActivity.bindPhysicianRow(propertyName, footerNewView, footerPrevView, orderDetails, parentOrderDetails);
			}
		}
	}
}
