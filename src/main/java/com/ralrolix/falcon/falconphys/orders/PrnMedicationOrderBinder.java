/*
 * Binds a medication order into the activity's order detail layout, adding a
 * current-versus-previous comparison when the order is CHANGED. bindOrderBody is the entry point.
 * For a changed order it first calls showChangedProperties, which pairs each changed-property name
 * with the current and parent OrderDetails and passes them to OrderDetailsActivity's date, detail
 * and physician helpers. It then always fills the main order_body with medication, dose and
 * instructions, and adds doses and route only for the Medication type. The binder holds just the
 * activity and details given at construction and finds every view again on each call.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.Activity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * Medication order binder.
 */

public class PrnMedicationOrderBinder {

    /**
     * Lookups go through this activity on every call. No view is cached in the binder.
     */
    private final Activity activity;
    /**
     * The current order. When its parent is present, the parent supplies the previous values in
     * the comparison.
     */
    private final OrderDetails orderDetails;

    public PrnMedicationOrderBinder(Activity activity, OrderDetails orderDetails) {
        this.activity = activity;
        this.orderDetails = orderDetails;
    }

    // display details of potential changed order.
    private void showChangedProperties () {
        // The "new" views form the top half and the "prev" views the bottom half. Each changed
        // property is bound into both, so the current and parent values sit side by side.
        View jhInfoNewTop = activity.findViewById(R.id.order_info_new);
        View jhInfoNewBottom = activity.findViewById(R.id.order_info_prev);

        // The body containers receive the per-property rows. The info and footer pairs are passed
        // only to bindDateRow and bindPhysicianRow.
        View jhOrderBodyNew = activity.findViewById(R.id.order_body_new);
        View jhOrderBodyPrevious = activity.findViewById(R.id.order_body_previous);

        View jhFooterNew = activity.findViewById(R.id.order_footer_new);
        View jhFooterPrev = activity.findViewById(R.id.order_footer_prev);

        TableRow separatorTop = (TableRow) activity.findViewById(R.id.order_separator_new);
        TableRow separatorBottom = (TableRow) activity.findViewById(R.id.order_separator_prev);

        // Both separators are shown once the order is CHANGED, even when there is no parent order
        // or no property gets bound.
        separatorTop.setVisibility(View.VISIBLE);
        separatorBottom.setVisibility(View.VISIBLE);

        // With a parent present, a null array makes the for loop throw a NullPointerException.
        // With no parent, the array is never iterated.
        String[] chProps = orderDetails.getChangedProperties();
        OrderDetails parentOrderDetails = orderDetails.getParentOrderDetails();

        // Without a parent order there is nothing to compare against, so only the separators
        // appear.
        if (parentOrderDetails != null) {
            for (String property : chProps) {
                // Blank entries in the changed-property list are skipped before any row is bound.
                if (TextViewUtils.isBlank(property)) {
                    continue;
                }

                // The date and physician helpers receive every property name and decide for
                // themselves which names they react to.
                OrderDetailsActivity.bindDateRow(property, jhInfoNewTop, jhInfoNewBottom, orderDetails, parentOrderDetails);
                // These cases match names case-sensitively, while Doses and Route below are
                // matched ignoring case.
                switch (property) {
                    case "MedName":
                        // Example: if the list holds "MedName", the current and parent medication
                        // names go into the order_medication row of the new and previous bodies
                        // respectively.
                        OrderDetailsActivity.setDetailRows(jhOrderBodyNew, jhOrderBodyPrevious, R.id.order_medication_row, R.id.order_medication_line, R.id.order_medication, orderDetails.getMedName(), parentOrderDetails.getMedName());
                        break;
                    case "UnitsPerDose":
                        // Uses the same formatter and precision argument as the full body below,
                        // so both halves read alike.
                        OrderDetailsActivity.setDetailRowsWithFooters(jhOrderBodyNew, jhOrderBodyPrevious, R.id.order_dose_row, R.id.order_dose_line, R.id.order_dose, OrderFormatter.formatDecimalValue(orderDetails.getUnitsPerDose(), 3), OrderFormatter.formatDecimalValue(parentOrderDetails.getUnitsPerDose(), 3), orderDetails.getUnits(), parentOrderDetails.getUnits());
                        break;
                    case "Instructions":
                        String currInstructions = orderDetails.getInstructions();
                        // Blank instructions become an empty string on both sides before binding.
                        // The divider lines are then shown either way.
                        if (TextViewUtils.isBlank(currInstructions)) {
                            currInstructions = "";
                        }
                        TextViewUtils.setHtmlOrHide(((TextView) jhOrderBodyNew.findViewById(R.id.order_instructions)), currInstructions);

                        String prevInstructions = parentOrderDetails.getInstructions();
                        if (TextViewUtils.isBlank(prevInstructions)) {
                            prevInstructions = "";
                        }
                        TextViewUtils.setHtmlOrHide(((TextView) jhOrderBodyPrevious.findViewById(R.id.order_instructions)), prevInstructions);

                        jhOrderBodyNew.findViewById(R.id.order_instructions_line).setVisibility(View.VISIBLE);
                        jhOrderBodyPrevious.findViewById(R.id.order_instructions_line).setVisibility(View.VISIBLE);
                        break;
                }

                // Number of doses and route are compared only when the type name is "Medication"
                // in any case. For other types these properties are ignored.
                if ("Medication".equalsIgnoreCase(orderDetails.getOrderTypeName())) {
                    // These checks sit outside the switch. So a lower-case "route" still binds the
                    // route row, whereas "medname" binds nothing in the switch.
                    if ("Doses".equalsIgnoreCase(property)) {
                        OrderDetailsActivity.setDetailRows(jhOrderBodyNew, jhOrderBodyPrevious, R.id.order_num_doses_row, R.id.order_num_doses_line, R.id.order_num_doses, TextViewUtils.integerToString(orderDetails.getDoses()), TextViewUtils.integerToString(parentOrderDetails.getDoses()));
                    } else if ("Route".equalsIgnoreCase(property)) {
                        OrderDetailsActivity.setDetailRows(jhOrderBodyNew, jhOrderBodyPrevious, R.id.order_route_row, R.id.order_route_line, R.id.order_route, orderDetails.getRoute(), parentOrderDetails.getRoute());
                    }
                }

                // Always the last call for each name, after any body row, and it also runs for
                // names that matched nothing above.
                OrderDetailsActivity.bindPhysicianRow(property, jhFooterNew, jhFooterPrev, orderDetails, parentOrderDetails);

            }
        }
    }

    /**
     * Every lookup and cast assumes the order detail layout is already set on the activity.
     */
    public void bindOrderBody() {
        // bind change to previous order details.
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            // Only a CHANGED status (any case) adds the comparison halves. The full body below is
            // bound whatever the status.
            showChangedProperties();
        }

        // rest of order details
        View jhOrderBody = activity.findViewById(R.id.order_body);
        // order_separator_1 is found on the activity, not inside order_body, unlike the rows that
        // follow.
        TableRow separatorBottom = (TableRow) activity.findViewById(R.id.order_separator_1);

        separatorBottom.setVisibility(View.VISIBLE);

        // The main body shows current values only. The parent order is not read anywhere in this
        // method.
        TableRow medicationRow = (TableRow) jhOrderBody.findViewById(R.id.order_medication_row);
        View medicationLine = jhOrderBody.findViewById(R.id.order_medication_line);
        TextView medication = (TextView) jhOrderBody.findViewById(R.id.order_medication);
        TextViewUtils.showRowWithText(medicationRow, medicationLine, medication, orderDetails.getMedName());

        TableRow doseRow = (TableRow) jhOrderBody.findViewById(R.id.order_dose_row);
        View doseLine = jhOrderBody.findViewById(R.id.order_dose_line);
        TextView dose = (TextView) jhOrderBody.findViewById(R.id.order_dose);
        // The formatted dose and its units are passed separately, and the helper shows them as one
        // row.
        TextViewUtils.showRowWithFormattedText(doseRow, doseLine, dose, OrderFormatter.formatDecimalValue(orderDetails.getUnitsPerDose(), 3), orderDetails.getUnits());

        // This is the same type check as in showChangedProperties, so doses and route appear in
        // both the full body and the comparison under one condition.
        if ("Medication".equalsIgnoreCase(orderDetails.getOrderTypeName())) {
            TableRow numberOfDosesRow = (TableRow) jhOrderBody.findViewById(R.id.order_num_doses_row);
            View numberOfDosesLine = jhOrderBody.findViewById(R.id.order_num_doses_line);
            TextView numberOfDoses = (TextView) jhOrderBody.findViewById(R.id.order_num_doses);
            // integerToString turns the dose count into the row text. For other order types these
            // rows are left as the layout has them.
            TextViewUtils.showRowWithText(numberOfDosesRow, numberOfDosesLine, numberOfDoses, TextViewUtils.integerToString(orderDetails.getDoses()));

            TableRow routeRow = (TableRow) jhOrderBody.findViewById(R.id.order_route_row);
            View routeLine = jhOrderBody.findViewById(R.id.order_route_line);
            TextView route = (TextView) jhOrderBody.findViewById(R.id.order_route);
            TextViewUtils.showRowWithText(routeRow, routeLine, route, orderDetails.getRoute());
        }

        // instructions
        String instructions = orderDetails.getInstructions();
        // Blank text is passed as an empty string. The instructions separator is made visible
        // regardless.
        if (TextViewUtils.isBlank(instructions)) {
            instructions = "";
        }

        TableRow instructionsSeparator = (TableRow) jhOrderBody.findViewById(R.id.order_separator_instructions);
        instructionsSeparator.setVisibility(View.VISIBLE);
        TextView orderInstructions = (TextView) jhOrderBody.findViewById(R.id.order_instructions);
        TextViewUtils.setHtmlOrHide(orderInstructions, instructions);
    }
}
