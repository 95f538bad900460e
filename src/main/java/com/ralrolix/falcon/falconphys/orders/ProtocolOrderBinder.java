/*
 * Fills the protocol section of an order details screen from an OrderDetails. bindOrderBody is the
 * entry point: for an order whose status is CHANGED it first fills the new-versus-previous
 * comparison against the parent order, then fills the current protocol row in the main body. Row
 * filling is handed to static helpers on OrderDetailsActivity and TextViewUtils. All views are
 * looked up on the activity, so its content view must already hold these ids.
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
 * Binder for Protocol order.
 */

public class ProtocolOrderBinder {

    /**
     * Supplies the views; every lookup goes through findViewById on this activity.
     */
    private final Activity activity;
    private final OrderDetails orderDetails;

    public ProtocolOrderBinder(Activity activity, OrderDetails orderDetails) {
        this.activity = activity;
        this.orderDetails = orderDetails;
    }

    // display details of potential changed order.
    private void showChangedProtocol() {
        View jhInfoNewTop = activity.findViewById(R.id.order_info_new);
        View jhInfoNewBottom = activity.findViewById(R.id.order_info_prev);

        View jhOrderBodyNew = activity.findViewById(R.id.order_body_new);
        View jhOrderBodyPrevious = activity.findViewById(R.id.order_body_previous);

        View jhFooterNew = activity.findViewById(R.id.order_footer_new);
        View jhFooterPrev = activity.findViewById(R.id.order_footer_prev);

        TableRow separatorTop = (TableRow) activity.findViewById(R.id.order_separator_new);
        TableRow separatorBottom = (TableRow) activity.findViewById(R.id.order_separator_prev);

        // Shown before the parent check, so both separators appear even when the order has no
        // parent.
        separatorTop.setVisibility(View.VISIBLE);
        separatorBottom.setVisibility(View.VISIBLE);

        String[] chProps = orderDetails.getChangedProperties();
        OrderDetails parentOrderDetails = orderDetails.getParentOrderDetails();

        if (parentOrderDetails != null) {
            // Each changed property name goes to the date and physician binders, and only
            // ProtocolName fills the protocol rows with the new and parent values.
            for (String property : chProps) {
                if (TextViewUtils.isBlank(property)) {
                    continue;
                }

                OrderDetailsActivity.bindDateRow(property, jhInfoNewTop, jhInfoNewBottom, orderDetails, parentOrderDetails);
                if ("ProtocolName".equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setDetailRows(jhOrderBodyNew, jhOrderBodyPrevious, R.id.order_protocol_row, R.id.order_protocol_line, R.id.order_protocol, orderDetails.getProtocolName(), parentOrderDetails.getProtocolName());
                }

                OrderDetailsActivity.bindPhysicianRow(property, jhFooterNew, jhFooterPrev, orderDetails, parentOrderDetails);

            }
        }
    }

    public void bindOrderBody() {
        // bind change to previous order details.
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            // Runs before the main body is filled, and only for orders whose status matches
            // CHANGED in any letter case.
            showChangedProtocol();
        }

        // rest of order details
        View jhOrderBody = activity.findViewById(R.id.order_body);
        View separatorBottom = activity.findViewById(R.id.order_separator_1);

        separatorBottom.setVisibility(View.VISIBLE);

        // Looked up inside order_body, so these are the current order's protocol views, separate
        // from the new and previous copies filled for a changed order.
        TableRow medicationRow = (TableRow) jhOrderBody.findViewById(R.id.order_protocol_row);
        View medicationLine = jhOrderBody.findViewById(R.id.order_protocol_line);
        TextView medication = (TextView) jhOrderBody.findViewById(R.id.order_protocol);
        TextViewUtils.showRowWithText(medicationRow, medicationLine, medication, orderDetails.getProtocolName());
    }

}
