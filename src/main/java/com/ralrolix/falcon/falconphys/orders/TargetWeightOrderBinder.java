/*
 * Fills the order detail screen for a target dry weight order. bind first fills the side-by-side
 * new and previous panels from the parent order when the status is CHANGED (ignoring case). It
 * then fills the single target weight row of the main body from the current order. The weight text
 * comes from OrderFormatter.formatWeight, given the weight and its unit, and the unit is also
 * passed as the row's label.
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
public class TargetWeightOrderBinder {
    private final Activity activity;
    private final OrderDetails orderDetails;

    public TargetWeightOrderBinder(Activity activity, OrderDetails orderDetails) {
        this.activity = activity;
        this.orderDetails = orderDetails;
    }

    /**
     * Fills the comparison panels for a changed order, walking the order's changed property names.
     */
    private void bindChangedRows() {
        View newOrderInfo = activity.findViewById(R.id.order_info_new);
        View previousOrderInfo = activity.findViewById(R.id.order_info_prev);

        View newOrderBody = activity.findViewById(R.id.order_body_new);
        View previousOrderBody = activity.findViewById(R.id.order_body_previous);

        View newOrderFooter = activity.findViewById(R.id.order_footer_new);
        View previousOrderFooter = activity.findViewById(R.id.order_footer_prev);

        TableRow newOrderSeparator = (TableRow) activity.findViewById(R.id.order_separator_new);
        // Both separators are shown before the parent check, so they appear even when nothing is
        // compared.
        newOrderSeparator.setVisibility(View.VISIBLE);

        TableRow previousOrderSeparator = (TableRow) activity.findViewById(R.id.order_separator_prev);
        previousOrderSeparator.setVisibility(View.VISIBLE);

        String[] changedPropertiesArray = orderDetails.getChangedProperties();
        OrderDetails previousOrder = orderDetails.getParentOrderDetails();

        // Without a parent order there is nothing to compare, so only the separators change.
        if(previousOrder == null){
            return;
        }

        for (String property : changedPropertiesArray) {
            // Blank names are skipped before any helper sees them.
            if (TextViewUtils.isBlank(property)) {
                continue;
            }

            OrderDetailsActivity.bindDateRow(property, newOrderInfo, previousOrderInfo, orderDetails, previousOrder);

            // Only this name fills a body row, matched ignoring case. Each side's weight is
            // formatted with its own unit, but the label passed for both sides is the current
            // order's unit.
            if("TargetDryWeight".equalsIgnoreCase(property)){
                OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, previousOrderBody, R.id.order_target_weight_row, R.id.order_target_weight_line,
                        R.id.order_target_weight, OrderFormatter.formatWeight(orderDetails.getTargetDryWeight(), orderDetails.getTargetDryWeightUnit()),
                        OrderFormatter.formatWeight(previousOrder.getTargetDryWeight(), previousOrder.getTargetDryWeightUnit()), orderDetails.getTargetDryWeightUnit());
            }

            // Runs for every non-blank name, whether or not it matched the weight row.
            OrderDetailsActivity.bindPhysicianRow(property, newOrderFooter, previousOrderFooter, orderDetails, previousOrder);
        }
    }

    public void bind() {
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            bindChangedRows();
        }
        // The row is searched only inside order_body, so views with the same ids in the comparison
        // panels are not the ones written.
        View orderBodyLayout = activity.findViewById(R.id.order_body);

        View orderSeparator = activity.findViewById(R.id.order_separator_1);
        orderSeparator.setVisibility(View.VISIBLE);

        TableRow orderTargetWeightRow = (TableRow) orderBodyLayout.findViewById(R.id.order_target_weight_row);
        View orderTargetWeightLine = orderBodyLayout.findViewById(R.id.order_target_weight_line);
        TextView orderTargetWeight = (TextView) orderBodyLayout.findViewById(R.id.order_target_weight);
        // The main row uses the same formatWeight call and unit label as the new side of the
        // comparison.
        TextViewUtils.showRowWithFormattedText(orderTargetWeightRow, orderTargetWeightLine, orderTargetWeight,
                OrderFormatter.formatWeight(orderDetails.getTargetDryWeight(), orderDetails.getTargetDryWeightUnit()),
                orderDetails.getTargetDryWeightUnit());
    }
}
