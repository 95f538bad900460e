/*
 * Fills the order detail screen for an order with a medication name, a dose count with units and a
 * frequency. bind is the public entry point. When the order status is CHANGED (ignoring case), it
 * first fills the side-by-side new and previous panels by comparing the order with its parent
 * order. It then fills the main body rows from the current order, whatever the status. Each
 * changed property name is handed to static helpers on OrderDetailsActivity, which fill the date,
 * detail and physician rows. Views are looked up on the activity at call time, so the activity's
 * layout must hold these ids before bind runs.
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
 * Holds the activity whose views get filled and the order being shown; both are fixed at
 * construction.
 */
public class BasicOrderBinder {
    private final Activity activity;
    private final OrderDetails orderDetails;

    public BasicOrderBinder(Activity activity, OrderDetails orderDetails) {
        this.activity = activity;
        this.orderDetails = orderDetails;
    }

    /**
     * Fills the new/previous comparison panels for a changed order, one changed property at a
     * time.
     */
    private void bindChangedRows() {

        View newOrderInfo = activity.findViewById(R.id.order_info_new);
        View previousOrderInfo = activity.findViewById(R.id.order_info_prev);

        View newOrderBody = activity.findViewById(R.id.order_body_new);
        View previousOrderBody = activity.findViewById(R.id.order_body_previous);

        View newOrderFooter = activity.findViewById(R.id.order_footer_new);
        View previousOrderFooter = activity.findViewById(R.id.order_footer_prev);

        TableRow newOrderSeparator = (TableRow) activity.findViewById(R.id.order_separator_new);
        // Both panel separators are shown before the parent check, so they stay visible even when
        // no comparison rows are filled.
        newOrderSeparator.setVisibility(View.VISIBLE);

        TableRow previousOrderSeparator = (TableRow) activity.findViewById(R.id.order_separator_prev);
        previousOrderSeparator.setVisibility(View.VISIBLE);

        String[] changedPropertiesArray = orderDetails.getChangedProperties();
        OrderDetails previousOrder = orderDetails.getParentOrderDetails();

        // Without a parent order there is nothing to compare against, so only the two separators
        // change.
        if(previousOrder == null){
            return;
        }

        // Each property name first goes to the date helper and, after the body match, to the
        // physician helper. This happens even when the name matches none of the three body rows,
        // so such names can still fill date or physician rows.
        for (String property : changedPropertiesArray) {
            OrderDetailsActivity.bindDateRow(property, newOrderInfo, previousOrderInfo, orderDetails, previousOrder);

            // Names are matched ignoring case, so "medname" and "MedName" pick the same row.
            if ("MedName".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(newOrderBody, previousOrderBody, R.id.order_medication_row,
                        R.id.order_medication_line, R.id.order_medication, orderDetails.getMedName(), previousOrder.getMedName());
            } else if ("Doses".equalsIgnoreCase(property)) {
                // Both dose values go through roundToDoubleString, and each side passes its own
                // units as a separate footer, so a unit change shows next to its own dose.
                OrderDetailsActivity.setDetailRowsWithFooters(newOrderBody, previousOrderBody, R.id.order_num_doses_row,
                        R.id.order_num_doses_line, R.id.order_num_doses, TextViewUtils.roundToDoubleString(orderDetails.getDoses()),
                        TextViewUtils.roundToDoubleString(previousOrder.getDoses()), orderDetails.getUnits(), previousOrder.getUnits());
            } else if ("Frequency".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(newOrderBody, previousOrderBody, R.id.order_frequency_row, R.id.order_frequency_line,
                        R.id.order_frequency, orderDetails.getFrequency(), previousOrder.getFrequency());
            }

            OrderDetailsActivity.bindPhysicianRow(property, newOrderFooter, previousOrderFooter, orderDetails, previousOrder);
        }
    }

    public void bind() {
        // The comparison panels are filled first; the main body below is filled for every status.
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            bindChangedRows();
        }

        // Body rows are searched only inside order_body, so a view with the same id elsewhere in
        // the layout is not the one written.
        View orderBodyLayout = activity.findViewById(R.id.order_body);

        TableRow orderSeparator1 = (TableRow) activity.findViewById(R.id.order_separator_1);
        orderSeparator1.setVisibility(View.VISIBLE);

        TableRow orderMedicationRow = (TableRow) orderBodyLayout.findViewById(R.id.order_medication_row);
        View orderMedicationLine = orderBodyLayout.findViewById(R.id.order_medication_line);
        TextView orderMedication = (TextView) orderBodyLayout.findViewById(R.id.order_medication);
        TextViewUtils.showRowWithText(orderMedicationRow, orderMedicationLine, orderMedication, orderDetails.getMedName());

        TableRow orderNumOfDoseRow = (TableRow) orderBodyLayout.findViewById(R.id.order_num_doses_row);
        View orderNumOfDoseLine = orderBodyLayout.findViewById(R.id.order_num_doses_line);
        TextView orderNumOfDose = (TextView) orderBodyLayout.findViewById(R.id.order_num_doses);
        // The dose is rounded the same way as in the comparison panels, and the units are passed
        // separately to be joined by the formatting helper.
        TextViewUtils.showRowWithFormattedText(orderNumOfDoseRow, orderNumOfDoseLine, orderNumOfDose,
                TextViewUtils.roundToDoubleString(orderDetails.getDoses()), orderDetails.getUnits());

        TableRow orderFrequencyRow = (TableRow) orderBodyLayout.findViewById(R.id.order_frequency_row);
        View orderFrequencyLine = orderBodyLayout.findViewById(R.id.order_frequency_line);
        TextView orderFrequency = (TextView) orderBodyLayout.findViewById(R.id.order_frequency);
        TextViewUtils.showRowWithText(orderFrequencyRow, orderFrequencyLine, orderFrequency, orderDetails.getFrequency());
    }
}
