/*
 * Fills the order detail screen for a nutrition order. The fields are protein, sodium, potassium,
 * phosphorus, calories, fluid, carb control, diabetic status and free-form additional text. bind
 * compares the order with its parent in the side-by-side panels when the status is CHANGED
 * (ignoring case), then fills the main body from the current order. Numeric fields are shown with
 * a per-day unit label read from string resources. The additional text is written through
 * setHtmlOrHide after blank values are replaced by an empty string. The row helpers come from
 * OrderDetailsActivity and TextViewUtils; this class only chooses which ids, values and labels to
 * pass them.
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
 * Holds the activity whose views get filled and the nutrition order being shown; both are fixed at
 * construction.
 */
public class NutritionOrderBinder {
    private final Activity activity;
    private final OrderDetails orderDetails;

    public NutritionOrderBinder(Activity activity, OrderDetails orderDetails) {
        this.activity = activity;
        this.orderDetails = orderDetails;
    }

    /**
     * Fills the new/previous comparison panels for a changed nutrition order, driven by the
     * order's list of changed property names.
     */
    private void bindChangedRows() {
        View newOrderInfo = activity.findViewById(R.id.order_info_new);
        View previousOrderInfo = activity.findViewById(R.id.order_info_prev);

        View newOrderBody = activity.findViewById(R.id.order_body_new);
        View previousOrderBody = activity.findViewById(R.id.order_body_previous);

        View newOrderFooter = activity.findViewById(R.id.order_footer_new);
        View previousOrderFooter = activity.findViewById(R.id.order_footer_prev);

        TableRow newOrderSeparator = (TableRow) activity.findViewById(R.id.order_separator_new);
        // The separators are shown before the parent check, so they appear even when the parent
        // order is missing and nothing else is filled.
        newOrderSeparator.setVisibility(View.VISIBLE);

        TableRow previousOrderSeparator = (TableRow) activity.findViewById(R.id.order_separator_prev);
        previousOrderSeparator.setVisibility(View.VISIBLE);

        String[] changedPropertiesArray = orderDetails.getChangedProperties();
        OrderDetails previousOrder = orderDetails.getParentOrderDetails();

        // With no parent order there is nothing to compare, so the loop below never runs.
        if(previousOrder == null){
            return;
        }

        for (String property : changedPropertiesArray) {
            // Blank names are skipped before any helper sees them, so no date, body or physician
            // row is touched for them.
            if (TextViewUtils.isBlank(property)) {
                continue;
            }

            // Every non-blank name reaches the date helper, whether or not it matches a body case
            // below.
            OrderDetailsActivity.bindDateRow(property, newOrderInfo, previousOrderInfo, orderDetails, previousOrder);

            // A Java string switch matches exact case, unlike the equalsIgnoreCase checks in the
            // other binders. A name such as "protein" therefore falls to default and only reaches
            // the date and physician helpers.
            switch(property){
                case "Protein":
                    // Protein uses the grams-per-day label; sodium, potassium and phosphorus share
                    // the mg-per-day label; calories uses per-day and fluid uses cc-per-day. The
                    // same labels are used in bind, so the panels and the main body read alike.
                    OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, previousOrderBody,R.id.order_protein_row,
                            R.id.order_protein_line, R.id.order_protein, orderDetails.getProtein(),
                            previousOrder.getProtein(), activity.getResources().getString(R.string.order_grams_day_label));
                    break;
                case "Sodium":
                    OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, previousOrderBody,R.id.order_sodium_diet_row,
                            R.id.order_sodium_diet_line, R.id.order_sodium_diet, orderDetails.getSodium(),
                            previousOrder.getSodium(), activity.getResources().getString(R.string.order_mg_day_label));
                    break;
                case "Potassium":
                    OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, previousOrderBody,R.id.order_potassium_row,
                            R.id.order_potassium_line, R.id.order_potassium, orderDetails.getPotassium(),
                            previousOrder.getPotassium(), activity.getResources().getString(R.string.order_mg_day_label));
                    break;
                case "Phosphorus":
                    OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, previousOrderBody,R.id.order_phosphorus_row,
                            R.id.order_phosphorus_line, R.id.order_phosphorus, orderDetails.getPhosphorus(),
                            previousOrder.getPhosphorus(), activity.getResources().getString(R.string.order_mg_day_label));
                    break;
                case "Calories":
                    OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, previousOrderBody,R.id.order_calories_row,
                            R.id.order_calories_line, R.id.order_calories, orderDetails.getCalories(),
                            previousOrder.getCalories(), activity.getResources().getString(R.string.order_per_day_label));
                    break;
                case "Fluid":
                    OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, previousOrderBody,R.id.order_fluid_row,
                            R.id.order_fluid_line, R.id.order_fluid, orderDetails.getFluid(),
                            previousOrder.getFluid(), activity.getResources().getString(R.string.order_cc_day_label));
                    break;
                case "IsCarbControlled":
                    // Both carb-control values go through OrderFormatter.normalizeBoolean, so the
                    // two panels show the flag in the same form as the main body row.
                    OrderDetailsActivity.setDetailRows(newOrderBody, previousOrderBody,R.id.order_carbs_row,
                            R.id.order_carbs_line, R.id.order_carbs, OrderFormatter.normalizeBoolean(orderDetails.getIsCarbControlled()),
                            OrderFormatter.normalizeBoolean(previousOrder.getIsCarbControlled()));
                    break;
                case "DiabeticStatus":
                    // Diabetic status is passed as it comes from each order, with no formatting or
                    // label.
                    OrderDetailsActivity.setDetailRows(newOrderBody, previousOrderBody, R.id.order_diabetic_status_row,
                            R.id.order_diabetic_status_line, R.id.order_diabetic_status, orderDetails.getDiabeticStatus(),
                            previousOrder.getDiabeticStatus());
                    break;
                // Additional text has no row helper: it is written straight into each panel's own
                // order_additional view.
                case "Additional":
                    String orderAdditional = orderDetails.getAdditional();

                    //If blank, use an empty string
                    orderAdditional = TextViewUtils.isBlank(orderAdditional) ? "" : orderAdditional;
                    // The lookup starts from newOrderBody, so the copy of order_additional inside
                    // the new panel is the one written, not the previous panel's.
                    TextViewUtils.setHtmlOrHide((TextView) newOrderBody.findViewById(R.id.order_additional), orderAdditional);

                    String previousOrderAdditional = previousOrder.getAdditional();

                    //If blank, use an empty string
                    previousOrderAdditional = TextViewUtils.isBlank(previousOrderAdditional) ? "" : previousOrderAdditional;
                    TextViewUtils.setHtmlOrHide((TextView) previousOrderBody.findViewById(R.id.order_additional), previousOrderAdditional);

                    // Both divider lines are shown whenever this property changed, even when one
                    // or both texts are empty.
                    newOrderBody.findViewById(R.id.order_additional_line).setVisibility(View.VISIBLE);
                    previousOrderBody.findViewById(R.id.order_additional_line).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // The physician helper runs after the body rows for every non-blank name, including
            // those that matched no case.
            OrderDetailsActivity.bindPhysicianRow(property, newOrderFooter, previousOrderFooter, orderDetails, previousOrder);
        }
    }

    public void bind() {
        // The comparison panels are filled before the main body; the main body below is filled for
        // every status.
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            bindChangedRows();
        }
        // Body rows are searched only inside order_body, keeping them apart from views with the
        // same ids elsewhere in the layout.
        View orderBodyLayout = activity.findViewById(R.id.order_body);

        TableRow orderSeparator1 = (TableRow) activity.findViewById(R.id.order_separator_1);
        orderSeparator1.setVisibility(View.VISIBLE);

        TableRow orderProteinRow = (TableRow) orderBodyLayout.findViewById(R.id.order_protein_row);
        View orderProteinLine = orderBodyLayout.findViewById(R.id.order_protein_line);
        TextView orderProtein = (TextView) orderBodyLayout.findViewById(R.id.order_protein);
        // Each numeric value is passed as it comes from the order, and its unit label is passed
        // separately for the formatting helper to join.
        TextViewUtils.showRowWithFormattedText(orderProteinRow, orderProteinLine, orderProtein,
                orderDetails.getProtein(), activity.getResources().getString(R.string.order_grams_day_label));

        TableRow orderSodiumDiet = (TableRow) orderBodyLayout.findViewById(R.id.order_sodium_diet_row);
        View orderSodiumDietLine = orderBodyLayout.findViewById(R.id.order_sodium_diet_line);
        TextView orderSodium = (TextView) orderBodyLayout.findViewById(R.id.order_sodium_diet);
        // Sodium, potassium and phosphorus all reuse the same mg-per-day string resource.
        TextViewUtils.showRowWithFormattedText(orderSodiumDiet, orderSodiumDietLine, orderSodium,
                orderDetails.getSodium(), activity.getResources().getString(R.string.order_mg_day_label));

        TableRow orderPotassiumRow = (TableRow) orderBodyLayout.findViewById(R.id.order_potassium_row);
        View orderPotassiumLine = orderBodyLayout.findViewById(R.id.order_potassium_line);
        TextView orderPotassium = (TextView) orderBodyLayout.findViewById(R.id.order_potassium);
        TextViewUtils.showRowWithFormattedText(orderPotassiumRow, orderPotassiumLine, orderPotassium,
                orderDetails.getPotassium(), activity.getResources().getString(R.string.order_mg_day_label));

        TableRow orderPhosphorusRow = (TableRow) orderBodyLayout.findViewById(R.id.order_phosphorus_row);
        View orderPhosphorusLine = orderBodyLayout.findViewById(R.id.order_phosphorus_line);
        TextView orderPhosphorus = (TextView) orderBodyLayout.findViewById(R.id.order_phosphorus);
        TextViewUtils.showRowWithFormattedText(orderPhosphorusRow, orderPhosphorusLine, orderPhosphorus,
                orderDetails.getPhosphorus(), activity.getResources().getString(R.string.order_mg_day_label));

        TableRow orderCaloriesRow = (TableRow) orderBodyLayout.findViewById(R.id.order_calories_row);
        View orderCaloriesLine = orderBodyLayout.findViewById(R.id.order_calories_line);
        TextView orderCalories = (TextView) orderBodyLayout.findViewById(R.id.order_calories);
        TextViewUtils.showRowWithFormattedText(orderCaloriesRow, orderCaloriesLine, orderCalories,
                orderDetails.getCalories(), activity.getResources().getString(R.string.order_per_day_label));

        TableRow orderFluidRow = (TableRow) orderBodyLayout.findViewById(R.id.order_fluid_row);
        View orderFluidLine = orderBodyLayout.findViewById(R.id.order_fluid_line);
        TextView orderFluid = (TextView) orderBodyLayout.findViewById(R.id.order_fluid);
        TextViewUtils.showRowWithFormattedText(orderFluidRow, orderFluidLine, orderFluid,
                orderDetails.getFluid(), activity.getResources().getString(R.string.order_cc_day_label));

        TableRow orderCarbsRow = (TableRow) orderBodyLayout.findViewById(R.id.order_carbs_row);
        View orderCarbsLine = orderBodyLayout.findViewById(R.id.order_carbs_line);
        TextView orderCarbs = (TextView) orderBodyLayout.findViewById(R.id.order_carbs);
        // The same normalizeBoolean call as in the comparison panels, so the main row and the
        // compared rows agree.
        TextViewUtils.showRowWithText(orderCarbsRow, orderCarbsLine, orderCarbs,
                OrderFormatter.normalizeBoolean(orderDetails.getIsCarbControlled()));

        TableRow orderDietStatusRow = (TableRow) orderBodyLayout.findViewById(R.id.order_diabetic_status_row);
        View orderDietStatusLine = orderBodyLayout.findViewById(R.id.order_diabetic_status_line);
        TextView orderDietStatus = (TextView) orderBodyLayout.findViewById(R.id.order_diabetic_status);
        // Diabetic status has no label, so it uses the plain-text helper rather than the formatted
        // one.
        TextViewUtils.showRowWithText(orderDietStatusRow, orderDietStatusLine, orderDietStatus, orderDetails.getDiabeticStatus());

        String orderAdditional = orderDetails.getAdditional();
        TableRow orderSeparatorAdditional = (TableRow) orderBodyLayout.findViewById(R.id.order_seperator_additional);

        //If blank, use an empty string
        orderAdditional = TextViewUtils.isBlank(orderAdditional) ? "" : orderAdditional;
        // This separator is shown whenever bind runs, even when the additional text is blank.
        orderSeparatorAdditional.setVisibility(View.VISIBLE);
        // Blank text was turned into an empty string just above, so setHtmlOrHide gets either real
        // text or an empty string, never a blank or null value.
        TextViewUtils.setHtmlOrHide((TextView) orderBodyLayout.findViewById(R.id.order_additional), orderAdditional);
    }
}
