/*
 * Renders the details of a dosing order into the current activity's layout, and compares the order
 * with its previous version when its status is CHANGED. display() first runs highlightChanges() on
 * a changed order, then fills the single-version body. That body runs from the medication to the
 * instructions, and a heparin concentration row is added only for heparin medications.
 * highlightChanges() walks the order's changed property names and hands each matching new and
 * previous value pair to OrderDetailsActivity helpers, which write into the paired new and
 * previous views. Both methods look views up by id, so the activity's layout must already be set
 * and must contain every id used here.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

public class DosingOrderBinder {

    /**
     * The order being shown; getParentOrderDetails() on it supplies the previous version used for
     * comparison.
     */
    private final OrderDetails orderDetails;
    private final Activity activity;

    public DosingOrderBinder(Activity activity, OrderDetails orderDetails) {
        this.activity = activity;
        this.orderDetails = orderDetails;
    }

    /**
     * Fills one row per field of the dosing order through TextViewUtils, passing each row, its
     * line view, its text view and the value. The comparison step runs before the main body, so
     * both sets of views are filled in a single call.
     */
    public void display() {
        // The status comparison ignores case, so "Changed" and "changed" also trigger the
        // side-by-side comparison.
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            highlightChanges();
        }

        // Field rows are looked up under order_body, while the separator is looked up on the whole
        // activity. A missing id returns null and makes the following cast or setVisibility call
        // throw.
        View view = activity.findViewById(R.id.order_body);
        TableRow separatorRow = (TableRow) activity.findViewById(R.id.order_separator_1);
        separatorRow.setVisibility(View.VISIBLE);

        // The name is read once because it feeds both the medication row and the heparin check
        // further down.
        String medName = orderDetails.getMedName();

        // Medication
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_medication_row), view.findViewById(R.id.order_medication_line),
                (TextView) view.findViewById(R.id.order_medication), medName);

        // Meds Dose
        TextViewUtils.showRowWithFormattedText((TableRow) view.findViewById(R.id.order_meds_dose_row),
                view.findViewById(R.id.order_meds_dose_line), (TextView) view.findViewById(R.id.order_meds_dose),
                TextViewUtils.formatDouble(orderDetails.getUnitsPerDose()), orderDetails.getUnits());

        // Frequency
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_name_frequency_row),
                view.findViewById(R.id.order_name_frequency_line), (TextView) view.findViewById(R.id.order_name_frequency),
                orderDetails.getNameFrequency());

        // Route
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_route_row), view.findViewById(R.id.order_route_line),
                (TextView) view.findViewById(R.id.order_route), orderDetails.getRoute());

        // Study
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_study_row), view.findViewById(R.id.order_study_line),
                (TextView) view.findViewById(R.id.order_study), orderDetails.getStudy());

        // Number of doses
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_num_of_doses_row), view.findViewById(R.id.order_num_of_doses_line),
                (TextView) view.findViewById(R.id.order_num_of_doses), TextViewUtils.integerToString(orderDetails.getDose()));

        // Vial Type
        TextViewUtils.showTextOrHideRow((TextView) view.findViewById(R.id.order_vial_type), TextViewUtils.roundToDoubleString(orderDetails.getVialType()),
                (TableRow) view.findViewById(R.id.order_vial_type_row), view.findViewById(R.id.order_vial_type_line));
        // Heparin Concentration
		if (!TextUtils.isEmpty(medName) && medName.contains(activity.getString(R.string.order_heparin))) {
			// This row is filled only when the name is non-empty and contains the order_heparin
			// string. String.contains is case-sensitive, so a name whose casing differs from the
			// resource skips the row.
			TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_heparin_concentration_row),
					view.findViewById(R.id.order_heparin_concentration_line),
					(TextView) view.findViewById(R.id.order_heparin_concentration),
					orderDetails.getHeparinConcentration());
		}

        // Administrations
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_administrations_row), view.findViewById(R.id.order_administrations_line),
                (TextView) view.findViewById(R.id.order_administrations), orderDetails.getAdministrations());

        // Instructions
        TextViewUtils.showRowWithText((TableRow) view.findViewById(R.id.order_dosing_instructions_row),
                view.findViewById(R.id.order_dosing_instructions_line), (TextView) view.findViewById(R.id.order_dosing_instructions),
                orderDetails.getInstructions());
    }/* end of display() */

    /**
     * Shows both version separators and then binds each changed property into the new and previous
     * body views. With no parent order, only the separators are shown and no property is compared.
     */
    private void highlightChanges() {
        View infoNewView = activity.findViewById(R.id.order_info_new);
        View infoPrevView = activity.findViewById(R.id.order_info_prev);

        View bodyNewView = activity.findViewById(R.id.order_body_new);
        View bodyPrevView = activity.findViewById(R.id.order_body_previous);

        View footerNewView = activity.findViewById(R.id.order_footer_new);
        View footerPrevView = activity.findViewById(R.id.order_footer_prev);

        // show the separator rows:
        TableRow separatorNewRow = (TableRow) activity.findViewById(R.id.order_separator_new);
        // The separators are made visible before the parent check, so they appear even for an
        // order that has no previous version.
        separatorNewRow.setVisibility(View.VISIBLE);
        TableRow separatorPrevRow = (TableRow) activity.findViewById(R.id.order_separator_prev);
        separatorPrevRow.setVisibility(View.VISIBLE);

        // Each name selects one branch below. When a parent exists, the array must be non-null,
        // because a for-each loop over null throws.
        String[] changedPropertiesNames = orderDetails.getChangedProperties();
        OrderDetails parentOrderDetails = orderDetails.getParentOrderDetails();
        // Previous version of this order is found, otherwise this is a new order
        if (parentOrderDetails != null) {
            // Display changes for each property; highlight changed properties for
            // previous version of this order
            for (String propertyName : changedPropertiesNames) {
                // Blank entries, such as those left by splitting a list with empty items, are
                // skipped before any view is touched.
                if (TextViewUtils.isBlank(propertyName)) {
                    continue;
                }

                // The date and physician rows are bound for every non-blank name, including names
                // that match no body branch.
                OrderDetailsActivity.bindDateRow(propertyName, infoNewView, infoPrevView, orderDetails, parentOrderDetails);

                if ("MedName".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_medication_row, R.id.order_medication_line,
                            R.id.order_medication, orderDetails.getMedName(), parentOrderDetails.getMedName());

                } else if ("UnitsPerDose".equalsIgnoreCase(propertyName)) {
                    // The dose value is formatted with formatDouble for both versions, and each
                    // version's units are passed separately as footer text beside its own number.
                    OrderDetailsActivity.setDetailRowsWithFooters(bodyNewView, bodyPrevView, R.id.order_meds_dose_row,
                            R.id.order_meds_dose_line, R.id.order_meds_dose, TextViewUtils.formatDouble(orderDetails.getUnitsPerDose()),
                            TextViewUtils.formatDouble(parentOrderDetails.getUnitsPerDose()),
                            orderDetails.getUnits(), parentOrderDetails.getUnits());

                } else if ("NameFrequency".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_name_frequency_row,
                            R.id.order_name_frequency_line, R.id.order_name_frequency, orderDetails.getNameFrequency(),
                            parentOrderDetails.getNameFrequency());

                } else if ("Route".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_route_row, R.id.order_route_line,
                            R.id.order_route, orderDetails.getRoute(), parentOrderDetails.getRoute());

                } else if ("Study".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_study_row, R.id.order_study_line,
                            R.id.order_study, orderDetails.getStudy(), parentOrderDetails.getStudy());

                } else if ("Dose".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_num_of_doses_row, R.id.order_num_of_doses_line,
                            R.id.order_num_of_doses, TextViewUtils.integerToString(orderDetails.getDose()), TextViewUtils.integerToString(parentOrderDetails.getDose()));

                } else if ("VialType".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_vial_type_row, R.id.order_vial_type_line,
                            R.id.order_vial_type, orderDetails.getVialType(), parentOrderDetails.getVialType());

                } else if ("Administrations".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_administrations_row,
                            R.id.order_administrations_line, R.id.order_administrations, orderDetails.getAdministrations(),
                            parentOrderDetails.getAdministrations());
                } else if ("Instructions".equalsIgnoreCase(propertyName)) {
                    OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView, R.id.order_dosing_instructions_row,
                            R.id.order_dosing_instructions_line, R.id.order_dosing_instructions, orderDetails.getInstructions(),
                            parentOrderDetails.getInstructions());
                } else if (activity.getString(R.string.order_heparin_concentration_tag).equalsIgnoreCase(propertyName)) {
					// Unlike the other branches, the heparin property name comes from a string
					// resource, and it is compared without regard to case.
					OrderDetailsActivity.setDetailRows(bodyNewView, bodyPrevView,
							R.id.order_heparin_concentration_row,
							R.id.order_heparin_concentration_line,
							R.id.order_heparin_concentration,
							orderDetails.getHeparinConcentration(),
							parentOrderDetails.getHeparinConcentration());
				}

                // This runs after the body branch for each name, so the footer reflects every
                // changed property in turn.
                OrderDetailsActivity.bindPhysicianRow(propertyName, footerNewView, footerPrevView, orderDetails, parentOrderDetails);
            }/* end of for loop */
        }/* end of if parnet not equal null */
    }/* end of highlightChanges() */
}
