/*
 * Binds one OrderDetails into the views of the activity's order detail layout. bind is the only
 * entry point. When the status is CHANGED it first runs bindChangedFields, which walks the
 * changed-property names and passes each one, together with the current and parent orders, to
 * OrderDetailsActivity's date, detail and physician helpers. It then always fills the main body's
 * instructions, frequency, schedule and weeks rows. The activity and details are kept from
 * construction and read on every call, so the layout must already be set and the details must be
 * present when bind runs.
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
 * Fills the order detail screen for this order. For a CHANGED order it also fills side-by-side new
 * and previous columns, taking the previous values from the parent order.
 */
public class NonBillableOrderBinder {

    /**
     * Every view is found through this activity on each call. The binder keeps no view references
     * between calls.
     */
    private final Activity activity;
    /**
     * The current order. Its parent, from getParentOrderDetails, supplies the values for the
     * previous column.
     */
    private final OrderDetails orderDetails;

    /**
     * Only stores the two references. Nothing is checked or looked up until bind.
     */
    public NonBillableOrderBinder(Activity activity, OrderDetails details) {
        this.activity = activity;
        this.orderDetails = details;
    }

    public void bind() {
        // The status match ignores case. The literal is the receiver, so a null status simply
        // counts as not changed.
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            bindChangedFields();
        }

        // These rows come from order_body. That container is separate from order_body_new and
        // order_body_previous, which bindChangedFields fills, so a changed order gets both sets
        // written.
        final View orderBody = activity.findViewById(R.id.order_body);
        // The instructions separator is shown whether or not any instructions exist.
        TableRow row = (TableRow) orderBody.findViewById(R.id.order_separator_instructions);
        row.setVisibility(View.VISIBLE);

        // Whatever isBlank counts as blank reaches setHtmlOrHide as an empty string rather than as
        // the original value.
        String instructions = orderDetails.getInstructions();
        if (TextViewUtils.isBlank(instructions)) {
            instructions = "";
        }
        TextViewUtils.setHtmlOrHide((TextView) orderBody.findViewById(R.id.order_instructions), instructions);

        // The first separator is also shown unconditionally, like the instructions separator.
        row = (TableRow) orderBody.findViewById(R.id.order_separator_1);
        row.setVisibility(View.VISIBLE);

        // Each of these three rows goes through showRowWithText with its row, its divider line and
        // its text view, all looked up inside order_body, plus the current order's value. The
        // parent's values never reach these rows.
        row = (TableRow) orderBody.findViewById(R.id.order_frequency_name_row);
        TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_frequency_name_line), (TextView) orderBody.findViewById(R.id.order_frequency_name), orderDetails.getFrequencyName());
        row = (TableRow) orderBody.findViewById(R.id.order_schedule_row);
        TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_schedule_line), (TextView) orderBody.findViewById(R.id.order_schedule), orderDetails.getScheduleDays());
        row = (TableRow) orderBody.findViewById(R.id.order_weeks_row);
        TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_weeks_line), (TextView) orderBody.findViewById(R.id.order_weeks), orderDetails.getWeeks());

    }

    /**
     * Writes each changed property into the new and previous bodies side by side. When there is no
     * parent order, nothing here is bound.
     */
    private void bindChangedFields() {
        // All six containers are looked up on the activity, not inside order_body. The info pair
        // goes to bindDateRow, the body pair to the per-property rows and the footer pair to
        // bindPhysicianRow.
        View newOrderInfo = activity.findViewById(R.id.order_info_new);
        View prevOrderInfo = activity.findViewById(R.id.order_info_prev);
        View newOrderBody = activity.findViewById(R.id.order_body_new);
        View prevOrderBody = activity.findViewById(R.id.order_body_previous);
        View newOrderFooter = activity.findViewById(R.id.order_footer_new);
        View prevOrderFooter = activity.findViewById(R.id.order_footer_prev);
        // Both separators are made visible before the parent check, so they appear for every
        // CHANGED order, including one whose parent is missing.
        View row = activity.findViewById(R.id.order_separator_new);
        row = (TableRow) row;
        row.setVisibility(View.VISIBLE);
        View row1 = activity.findViewById(R.id.order_separator_prev);
        row1 = (TableRow) row1;
        row1.setVisibility(View.VISIBLE);

        // The loop reads this array directly, so a null array combined with a present parent would
        // throw a NullPointerException.
        String[] changedProperties = orderDetails.getChangedProperties();
        OrderDetails orderDetails1 = orderDetails.getParentOrderDetails();

        // The parent is checked once here. Inside the loop it is used without any further null
        // check.
        if (orderDetails1 != null) {
            for (String changedProperty : changedProperties) {
                // Blank entries are skipped. The switch matches names exactly, so an unlisted
                // name, or one that differs only in case, gets no body row, though the date and
                // physician rows are still called with it.
                if (!TextViewUtils.isBlank(changedProperty)) {
                    // Runs for every non-blank name before the switch, so what bindDateRow does
                    // with a name is independent of whether the switch handles it.
                    OrderDetailsActivity.bindDateRow(changedProperty, newOrderInfo, prevOrderInfo, orderDetails, orderDetails1);

                    switch (changedProperty) {
                        case "FrequencyName":
                            // Example: a changed FrequencyName puts the current name into the new
                            // body and the parent's name into the previous body, using the same
                            // three view ids in each container.
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_frequency_name_row, R.id.order_frequency_name_line, R.id.order_frequency_name, orderDetails.getFrequencyName(), orderDetails1.getFrequencyName());
                            break;
                        case "ScheduleDays":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_schedule_row, R.id.order_schedule_line, R.id.order_schedule, orderDetails.getScheduleDays(), orderDetails1.getScheduleDays());
                            break;
                        case "Weeks":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_weeks_row, R.id.order_weeks_line, R.id.order_weeks, orderDetails.getWeeks(), orderDetails1.getWeeks());
                            break;
                        case "Instructions":
                            // The blank-to-empty rule is applied to each side separately, so one
                            // side can end up empty while the other keeps its text.
                            String instructions = orderDetails.getInstructions();
                            if (TextViewUtils.isBlank(instructions)) {
                                instructions = "";
                            }
                            TextViewUtils.setHtmlOrHide((TextView) newOrderBody.findViewById(R.id.order_instructions), instructions);

                            instructions = orderDetails1.getInstructions();
                            if (TextViewUtils.isBlank(instructions)) {
                                instructions = "";
                            }
                            TextViewUtils.setHtmlOrHide((TextView) prevOrderBody.findViewById(R.id.order_instructions), instructions);

                            // The divider lines are shown on both sides even when either text ends
                            // up empty.
                            newOrderBody.findViewById(R.id.order_instructions_line).setVisibility(View.VISIBLE);
                            prevOrderBody.findViewById(R.id.order_instructions_line).setVisibility(View.VISIBLE);
                            break;
                    }

                    // Runs last for each non-blank name, after any body row, and writes to the
                    // footers rather than the bodies.
                    OrderDetailsActivity.bindPhysicianRow(changedProperty, newOrderFooter, prevOrderFooter, orderDetails, orderDetails1);

                }
            }
        }
    }

}
