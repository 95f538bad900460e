/*
 * Fills an activity's order detail screen from one OrderDetails object. bind is the only entry
 * point. When the order's status is "CHANGED", bind first fills the new and previous comparison
 * panels from the order and its parent order. It then always fills the main order_body with the
 * current order's values. Dextrose data takes one of two shapes, chosen by the helpers below: a
 * per-fill table for orders flagged as new CAPD, or a set of single-value rows otherwise. The
 * views bind touches must already exist in the activity's inflated layout, because most lookups
 * are used without null checks.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.Activity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.OrderDextroseFill;
import com.ralrolix.falcon.falconphys.orders.model.DextroseFill;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;
import com.ralrolix.falcon.falconphys.views.FLCNDextroseTableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the activity and order passed to the constructor. Every method reads them and writes
 * into views, and none returns a value except the two status checks.
 */
public class CapdOrderBinder {

    /**
     * Source of every view lookup and of the string resources used as unit labels such as meq, ml,
     * min and percent.
     */
    private final Activity activity;
    /**
     * The order being shown. Its getParentOrderDetails supplies the previous version that is
     * compared when the order has changed.
     */
    private final OrderDetails orderDetails;

    /**
     * Stores both references as given; no view is read or written until bind runs.
     */
    public CapdOrderBinder(Activity activity, OrderDetails details) {
        this.activity = activity;
        this.orderDetails = details;
    }

    /**
     * Fills the main order panel from top to bottom in layout order. For a changed order the
     * comparison panels are filled first, so one call populates both the comparison panels and the
     * main panel.
     */
    public void bind() {

        // The comparison panels are filled before the main body, and the main body below is filled
        // whatever the status is.
        if (isChanged())
            bindChangedFields();

        final View orderBody = activity.findViewById(R.id.order_body);

        TableRow row;
        // This separator is looked up on the whole activity rather than inside order_body, unlike
        // the rows that follow.
        row = (TableRow) activity.findViewById(R.id.order_separator_1);
        row.setVisibility(View.VISIBLE);

        // Each of these three rows is passed its row, its line view and its text view together
        // with the order's raw string, with no formatting applied.
        row = (TableRow) orderBody.findViewById(R.id.order_treatment_row);
            TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_treatment_line),
                (TextView) orderBody.findViewById(R.id.order_treatment), orderDetails.getTreatment());
        row = (TableRow) orderBody.findViewById(R.id.order_frequency_name_row);
            TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_frequency_name_line),
                (TextView) orderBody.findViewById(R.id.order_frequency_name), orderDetails.getFrequencyName());
        row = (TableRow) orderBody.findViewById(R.id.order_pdtype_row);
            TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_pdtype_line),
                (TextView) orderBody.findViewById(R.id.order_pdtype), orderDetails.getPDType());

        // Vendor uses a different helper that takes the separator row after the vendor row instead
        // of a line view.
        row = (TableRow) orderBody.findViewById(R.id.order_vendor_row);
        TableRow nextRow = (TableRow) orderBody.findViewById(R.id.order_separator_vendor);
        TextViewUtils.showTextRowWithText(row, (TextView) orderBody.findViewById(R.id.order_vendor), orderDetails.getVendor(), nextRow);

        // Any access value that isBlank accepts is replaced by the empty string before it reaches
        // setHtmlOrHide. The access separator is made visible whatever the value is.
        String access = orderDetails.getAccess();
        if (TextViewUtils.isBlank(access)) {
            access = "";
        }
        nextRow = (TableRow) orderBody.findViewById(R.id.order_separator_access);

        nextRow.setVisibility(View.VISIBLE);
        TextViewUtils.setHtmlOrHide((TextView) orderBody.findViewById(R.id.order_access), access);

        // The weight text comes from formatWeight with value and unit. The unit is also passed on
        // its own, together with the weight separator row.
        row = (TableRow) orderBody.findViewById(R.id.order_weight_row);
        String unitOfMeasure = orderDetails.getIdealWeightUnit();
        TextView textPane = ((TextView) orderBody.findViewById(R.id.order_weight));
        TextViewUtils.showTextRowWithFormattedText(row, textPane, OrderFormatter.formatWeight(orderDetails.getIdealWeight(), orderDetails.getIdealWeightUnit()),
                (TableRow) orderBody.findViewById(R.id.order_separator_weight), unitOfMeasure);

        // Separates the general fields above from the calcium and magnesium rows.
        row = (TableRow) orderBody.findViewById(R.id.order_separator_cmd);
        row.setVisibility(View.VISIBLE);

        // Calcium and magnesium are formatted with a precision argument of 2 and labelled with the
        // order_meq_label string resource.
        row = (TableRow) orderBody.findViewById(R.id.order_calcium_row);
        TextViewUtils.showRowWithFormattedText(row, orderBody.findViewById(R.id.order_calcium_line),
                (TextView) orderBody.findViewById(R.id.order_calcium), OrderFormatter.formatDecimalValue(orderDetails.getCalcium(), 2), activity.getResources().getString(R.string.order_meq_label));
        row = (TableRow) orderBody.findViewById(R.id.order_magnesium_row);
        TextViewUtils.showRowWithFormattedText(row, orderBody.findViewById(R.id.order_magnesium_line),
                (TextView) orderBody.findViewById(R.id.order_magnesium), OrderFormatter.formatDecimalValue(orderDetails.getMagnesium(), 2), activity.getResources().getString(R.string.order_meq_label));

        // The fills separator is always shown, and the total fills value is placed as raw text.
        row = (TableRow) orderBody.findViewById(R.id.order_separator_fills);
        row.setVisibility(View.VISIBLE);
        row = (TableRow) orderBody.findViewById(R.id.order_total_fills_row);
        TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_total_fills_line),
                (TextView) orderBody.findViewById(R.id.order_total_fills), orderDetails.getTotalFills());

        // isNewCapd picks the dextrose layout. The fills table is used only for a new-CAPD order
        // whose PD type id is 1. Otherwise the single dextrose row is used, along with the volume,
        // timing, cycle and tidal rows.
        if(isNewCapd()){
            bindDextroseFills(orderBody, orderDetails.getDextroseFillsList());
        }
        else {
            bindDextroseSection(orderBody);
        }

        // Cycle and the 24-hour total come after the dextrose section. The 24-hour total is an
        // integer that integerToString turns into text.
        row = (TableRow) orderBody.findViewById(R.id.order_cycle_row);
        TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_cycle_line), (TextView) orderBody.findViewById(R.id.order_cycle), orderDetails.getCycle());
        row = (TableRow) orderBody.findViewById(R.id.order_total_fill_row);
        TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_total_fill_line), (TextView) orderBody.findViewById(R.id.order_total_fill),
                TextViewUtils.integerToString(orderDetails.getTotalFillin24hours()));

        // Notes are normalised the same way as access, and their separator is shown even when the
        // notes end up empty.
        String notes = orderDetails.getNotes();
        if(TextViewUtils.isBlank(notes))
            notes = "";

        row = (TableRow) orderBody.findViewById(R.id.order_seperator_notes);
        row.setVisibility(View.VISIBLE);

        TextViewUtils.setHtmlOrHide((TextView) orderBody.findViewById(R.id.order_notes), notes);

    }

    /**
     * True only for the status string "CHANGED" in any letter case, for example "changed" or
     * "Changed". A null status gives false, because equalsIgnoreCase returns false for null.
     */
    private boolean isChanged(){
        return "CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus());
    }

    /**
     * Requires both getIdPDType() == 1 and the new-CAPD flag. For example, an order with PD type
     * id 2 and the flag set still returns false and gets the single-value dextrose section.
     */
    private boolean isNewCapd(){
        if((orderDetails != null) && (orderDetails.getIdPDType() == 1)){
            return orderDetails.isNewCAPD();
        }
        return false;

    }

    // bind fields whose values have changed between the previous order and new order
    private void bindChangedFields() {

        // The three pairs are the new and previous versions of the info, body and footer panels.
        // Each changed property is written into both halves of a pair so the two values line up.
        // Both separators are shown before any property is bound.
        View newOrderInfo = activity.findViewById(R.id.order_info_new);
        View prevOrderInfo = activity.findViewById(R.id.order_info_prev);
        View newOrderBody = activity.findViewById(R.id.order_body_new);
        View prevOrderBody = activity.findViewById(R.id.order_body_previous);
        View newOrderFooter = activity.findViewById(R.id.order_footer_new);
        View prevOrderFooter = activity.findViewById(R.id.order_footer_prev);
        View row = activity.findViewById(R.id.order_separator_new);

        TableRow tableRow = (TableRow) row;
        tableRow.setVisibility(View.VISIBLE);
        row = activity.findViewById(R.id.order_separator_prev);
        tableRow = (TableRow) row;
        tableRow.setVisibility(View.VISIBLE);

        // changedProperties holds the names of the fields that differ, and orderDetails1 is the
        // previous order. When there is no parent order, the method ends after showing the two
        // separators.
        String[] changedProperties = orderDetails.getChangedProperties();
        OrderDetails orderDetails1 = orderDetails.getParentOrderDetails();

        if (orderDetails1 != null) {

            // Blank entries are skipped. Each remaining name goes first to bindDateRow, then to
            // the switch, then to bindPhysicianRow. This way the date and physician rows see every
            // name, including names the switch does nothing with.
            for (int i = 0; i < changedProperties.length; i++) {
                if (!TextViewUtils.isBlank(changedProperties[i])) {

                    OrderDetailsActivity.bindDateRow(changedProperties[i], newOrderInfo, prevOrderInfo, orderDetails, orderDetails1);

                    // The string switch matches names case-sensitively. For example, "treatment"
                    // would not match "Treatment" and would fall to the default branch, where
                    // bindDetailField also ignores it.
                    switch (changedProperties[i]) {
                        case "Treatment":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_treatment_row, R.id.order_treatment_line, R.id.order_treatment,
                                    orderDetails.getTreatment(), orderDetails1.getTreatment());
                            break;
                        case "FrequencyName":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_frequency_name_row, R.id.order_frequency_name_line, R.id.order_frequency_name,
                                    orderDetails.getFrequencyName(), orderDetails1.getFrequencyName());
                            break;
                        case "PDType":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_pdtype_row, R.id.order_pdtype_line, R.id.order_pdtype,
                                    orderDetails.getPDType(), orderDetails1.getPDType());
                            break;
                        case "Vendor":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_vendor_row, R.id.order_vendor_line, R.id.order_vendor,
                                    orderDetails.getVendor(), orderDetails1.getVendor());
                            break;
                        // Weight gets a formatted value and a unit for each side separately, so
                        // the new and previous orders can show different units.
                        case "IdealWeight":
                            OrderDetailsActivity.setDetailRowsWithFooters(newOrderBody, prevOrderBody, R.id.order_weight_row, R.id.order_weight_line, R.id.order_weight,
                                    OrderFormatter.formatWeight(orderDetails.getIdealWeight(), orderDetails.getIdealWeightUnit()), OrderFormatter.formatWeight(orderDetails1.getIdealWeight(), orderDetails1.getIdealWeightUnit()),
                                    orderDetails.getIdealWeightUnit(), orderDetails1.getIdealWeightUnit());
                            break;
                        // Calcium and magnesium use the same precision argument of 2 and the same
                        // meq label on both sides.
                        case "Calcium":
                            OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, prevOrderBody, R.id.order_calcium_row, R.id.order_calcium_line, R.id.order_calcium,
                                    OrderFormatter.formatDecimalValue(orderDetails.getCalcium(), 2), OrderFormatter.formatDecimalValue(orderDetails1.getCalcium(), 2), activity.getResources().getString(R.string.order_meq_label));
                            break;
                        case "Magnesium":
                            OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, prevOrderBody, R.id.order_magnesium_row, R.id.order_magnesium_line, R.id.order_magnesium,
                                    OrderFormatter.formatDecimalValue(orderDetails.getMagnesium(), 2), OrderFormatter.formatDecimalValue(orderDetails1.getMagnesium(), 2), activity.getResources().getString(R.string.order_meq_label));
                            break;
                        // The dextrose instructions are set as HTML on both panels. Their line
                        // views are made visible directly rather than through a setDetailRows
                        // helper.
                        case "InstructionsDextrose":
                            TextViewUtils.setHtmlOrHide((TextView) newOrderBody.findViewById(R.id.order_dextrose_instructions), orderDetails.getInstructionsDextrose());
                            TextViewUtils.setHtmlOrHide((TextView) prevOrderBody.findViewById(R.id.order_dextrose_instructions), orderDetails1.getInstructionsDextrose());
                            newOrderBody.findViewById(R.id.order_dextrose_instructions_line).setVisibility(View.VISIBLE);
                            prevOrderBody.findViewById(R.id.order_dextrose_instructions_line).setVisibility(View.VISIBLE);
                            break;
                        case "TotalFills":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_total_fills_row, R.id.order_total_fills_line, R.id.order_total_fills,
                                    orderDetails.getTotalFills(), orderDetails1.getTotalFills());
                            break;
                        case "Cycle":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_cycle_row, R.id.order_cycle_line, R.id.order_cycle,
                                    orderDetails.getCycle(), orderDetails1.getCycle());
                            break;
                        // Each side's tidal percent goes through valueIfTrue with that order's own
                        // tidal flag, so one side can show a value while the other does not.
                        case "PctTidal":
                            OrderDetailsActivity.setDetailRowsWithFooter(newOrderBody, prevOrderBody, R.id.order_tidal_row, R.id.order_tidal_line, R.id.order_tidal,
                                    OrderFormatter.valueIfTrue(orderDetails.getIsTidal(), orderDetails.getPctTidal()), OrderFormatter.valueIfTrue(orderDetails1.getIsTidal(), orderDetails1.getPctTidal()),
                                    activity.getResources().getString(R.string.order_percent_label));
                            break;
                        case "TotalFillin24hours":
                            OrderDetailsActivity.setDetailRows(newOrderBody, prevOrderBody, R.id.order_total_fill_row, R.id.order_total_fill_line, R.id.order_total_fill,
                                    TextViewUtils.integerToString(orderDetails.getTotalFillin24hours()), TextViewUtils.integerToString(orderDetails1.getTotalFillin24hours()));
                            break;
                        // Each side's notes are normalised to the empty string separately before
                        // setHtmlOrHide. Both notes lines are shown even when both values are
                        // empty.
                        case "Notes":
                            String instructions = orderDetails.getNotes();
                            if (TextViewUtils.isBlank(instructions)){
                                instructions = "";
                            }
                            TextViewUtils.setHtmlOrHide((TextView) newOrderBody.findViewById(R.id.order_notes), instructions);

                            instructions = orderDetails1.getNotes();
                            if (TextViewUtils.isBlank(instructions)){
                                instructions = "";
                            }
                            TextViewUtils.setHtmlOrHide((TextView) prevOrderBody.findViewById(R.id.order_notes), instructions);

                            newOrderBody.findViewById(R.id.order_notes_line).setVisibility(View.VISIBLE);
                            prevOrderBody.findViewById(R.id.order_notes_line).setVisibility(View.VISIBLE);
                            break;
                        // This reuses the instructions variable declared in the Notes case. All
                        // cases of a Java switch share one scope, so the variable is only
                        // reassigned here and not declared again.
                        case "Access":
                            instructions = orderDetails.getAccess();
                            if (TextViewUtils.isBlank(instructions)){
                            instructions = "";
                            }
                            TextViewUtils.setHtmlOrHide((TextView) newOrderBody.findViewById(R.id.order_access), instructions);

                            instructions = orderDetails1.getAccess();
                            if (TextViewUtils.isBlank(instructions)){
                            instructions = "";
                            }
                            TextViewUtils.setHtmlOrHide((TextView) prevOrderBody.findViewById(R.id.order_access), instructions);

                            newOrderBody.findViewById(R.id.order_access_line).setVisibility(View.VISIBLE);
                            prevOrderBody.findViewById(R.id.order_access_line).setVisibility(View.VISIBLE);
                            break;
                        // Any other name, such as the dextrose or cycle-timing fields, goes to
                        // bindChangedProperty twice: once for the previous panel with the parent
                        // order, and once for the new panel with the current order.
                        default:
                            bindChangedProperty(prevOrderBody, changedProperties, orderDetails1, i);
                            bindChangedProperty(newOrderBody, changedProperties, orderDetails, i);
                            break;
                    }

                    // Runs for every non-blank name, after that name's panel fields have been set.
                    OrderDetailsActivity.bindPhysicianRow(changedProperties[i], newOrderFooter, prevOrderFooter, orderDetails, orderDetails1);
                }
            }

        }
    }

    /**
     * Binds one changed name into one panel using the given order. This new-CAPD test reads only
     * that order's flag and skips the PD type check in isNewCapd. The previous and new panels can
     * therefore take different branches when only one of the two orders is flagged. In the flagged
     * branch only "DextroseFills", in any letter case, has an effect; other names such as
     * "VolumePerCycle" leave that panel unchanged.
     */
    private void bindChangedProperty(View orderBody, String[] changedProperties, OrderDetails orderDetails1, int i) {

        if(orderDetails1 != null && orderDetails1.isNewCAPD()){
            if("DextroseFills".equalsIgnoreCase(changedProperties[i])) {
                bindDextroseFills(orderBody, orderDetails1.getDextroseFillsList());
            }

        }
        else
            bindDetailField(orderBody, changedProperties[i], orderDetails1);
    }

    /**
     * Shows one single-value field of the given order in the given panel. An unknown name, a null
     * panel or a null order leaves the panel unchanged. Volume is labelled with the ml resource,
     * drain and fill time with the minutes resource, and the other fields are plain text.
     */
    private void bindDetailField(View orderBody, String field, OrderDetails orderDetails1) {
        if (orderBody != null && orderDetails1 != null) {

            switch (field) {
                case "Dextrose":
                    bindDextrose(orderDetails1.getDextrose(), orderDetails1.getInstructionsDextrose(), orderBody);
                    break;
                case "VolumePerCycle":
                    TextViewUtils.showRowWithFormattedText((TableRow) orderBody.findViewById(R.id.order_volume_row), orderBody.findViewById(R.id.order_volume_line),
                            (TextView) orderBody.findViewById(R.id.order_volume), orderDetails1.getVolumePerCycle(), activity.getResources().getString(R.string.order_ml_label));
                    break;
                case "FillsPerCycle":
                    TextViewUtils.showRowWithText((TableRow) orderBody.findViewById(R.id.order_fills_cycle_row), orderBody.findViewById(R.id.order_fills_cycle_line),
                            (TextView) orderBody.findViewById(R.id.order_fills_cycle), orderDetails1.getFillsPerCycle());
                    break;
                case "LastFill":
                    TextViewUtils.showRowWithText((TableRow) orderBody.findViewById(R.id.order_last_fill_row), orderBody.findViewById(R.id.order_last_fill_line),
                            (TextView) orderBody.findViewById(R.id.order_last_fill), orderDetails1.getLastFill());
                    break;
                case "DrainTime":
                    TextViewUtils.showRowWithFormattedText((TableRow) orderBody.findViewById(R.id.order_drain_time_row), orderBody.findViewById(R.id.order_drain_time_line),
                            (TextView) orderBody.findViewById(R.id.order_drain_time), orderDetails1.getDrainTime(), activity.getResources().getString(R.string.order_min_label));
                    break;
                case "FillTime":
                    TextViewUtils.showRowWithFormattedText((TableRow) orderBody.findViewById(R.id.order_fill_time_row), orderBody.findViewById(R.id.order_fill_time_line),
                            (TextView) orderBody.findViewById(R.id.order_fill_time), orderDetails1.getFillTime(), activity.getResources().getString(R.string.order_min_label));
                    break;
                case "DwellTime":
                    TextViewUtils.showRowWithText((TableRow) orderBody.findViewById(R.id.order_dwell_time_row), orderBody.findViewById(R.id.order_dwell_time_line),
                            (TextView) orderBody.findViewById(R.id.order_dwell_time), orderDetails1.getDwellTime());
                    break;
                case "Additionalcycles":
                    TextViewUtils.showRowWithText((TableRow) orderBody.findViewById(R.id.order_add_cycles_row), orderBody.findViewById(R.id.order_add_cycles_line),
                            (TextView) orderBody.findViewById(R.id.order_add_cycles), orderDetails1.getAdditionalcycles());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the dextrose percent with a precision argument of 2 when it is present. Otherwise it
     * shows the literal "Varied" when instructions exist, and with both null the row is left as it
     * was. Unlike bindDextroseSection, it does not show the instructions text or their separators.
     */
    private void bindDextrose(Double dextrose, String instructions, View orderBody) {
        if (dextrose != null) {
            TextViewUtils.showRowWithFormattedText((TableRow) orderBody.findViewById(R.id.order_dextrose_row), orderBody.findViewById(R.id.order_dextrose_line),
                    (TextView) orderBody.findViewById(R.id.order_dextrose), OrderFormatter.formatDecimalValue(dextrose, 2), activity.getResources().getString(R.string.order_percent_label));
        } else if (instructions != null) {
            TextViewUtils.showRowWithText((TableRow) orderBody.findViewById(R.id.order_dextrose_row), orderBody.findViewById(R.id.order_dextrose_line),
                    (TextView) orderBody.findViewById(R.id.order_dextrose), "Varied");
        }
    }

    /**
     * Nothing changes when the list is null or empty or the panel is null. Otherwise the fills are
     * mapped to view models, and the table gets one row per label in
     * OrderConstants.dialysisOrderLabels and one column per fill. For example, three fills give
     * three columns.
     */
    private void bindDextroseFills(View orderBody, List<DextroseFill> fills){

        if(fills != null && !fills.isEmpty() && orderBody != null) {

            ArrayList<OrderDextroseFill> viewModel = ViewModelMapper.toOrderDextroseFillList(fills);
            FLCNDextroseTableLayout dextroseTableLayout = (FLCNDextroseTableLayout) orderBody.findViewById(R.id.dextrose_table_layout);
            View table_end_line = orderBody.findViewById(R.id.dextrose_table_end_line);
            table_end_line.setVisibility(View.VISIBLE);
            dextroseTableLayout.setVisibility(View.VISIBLE);
            // Drops the child views left by any earlier binding before the new size and data are
            // set.
            dextroseTableLayout.removeAllViews();
            dextroseTableLayout.setRowNum(OrderConstants.dialysisOrderLabels.length);
            dextroseTableLayout.setColumnNum(viewModel.size());
            dextroseTableLayout.setDextroseFills(viewModel);
        }
    }

    /**
     * The single-value dextrose layout for the main panel, skipped if the order or the panel is
     * null. The dextrose row takes the percent when it is set. Otherwise, when instructions exist,
     * it shows "Varied" plus the HTML instructions and their two separators.
     */
    private void bindDextroseSection(View orderBody){

        if(orderDetails != null && orderBody != null) {

            Double dextrose = orderDetails.getDextrose();
            if (dextrose != null) {
                TextViewUtils.showRowWithFormattedText((TableRow) orderBody.findViewById(R.id.order_dextrose_row), orderBody.findViewById(R.id.order_dextrose_line),
                        (TextView) orderBody.findViewById(R.id.order_dextrose), OrderFormatter.formatDecimalValue(dextrose, 2), activity.getResources().getString(R.string.order_percent_label));
            } else if (orderDetails.getInstructionsDextrose() != null) {
                TextViewUtils.showRowWithText((TableRow) orderBody.findViewById(R.id.order_dextrose_row), orderBody.findViewById(R.id.order_dextrose_line),
                        (TextView) orderBody.findViewById(R.id.order_dextrose), "Varied");

                TableRow dextrose_sep_row = ((TableRow) orderBody.findViewById(R.id.order_separator_dextrose_instructions));
                dextrose_sep_row.setVisibility(View.VISIBLE);
                TextViewUtils.setHtmlOrHide((TextView) orderBody.findViewById(R.id.order_dextrose_instructions), orderDetails.getInstructionsDextrose());
                ((TableRow) orderBody.findViewById(R.id.order_seperator_cycles)).setVisibility(View.VISIBLE);
            }

            // These rows are filled after the dextrose row in every case, even when there is
            // neither a dextrose percent nor instructions.
            TableRow row;
            row = (TableRow) orderBody.findViewById(R.id.order_volume_row);
            TextViewUtils.showRowWithFormattedText(row, orderBody.findViewById(R.id.order_volume_line),
                    (TextView) orderBody.findViewById(R.id.order_volume), orderDetails.getVolumePerCycle(), activity.getResources().getString(R.string.order_ml_label));
            row = (TableRow) orderBody.findViewById(R.id.order_fills_cycle_row);
            TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_fills_cycle_line),
                    (TextView) orderBody.findViewById(R.id.order_fills_cycle), orderDetails.getFillsPerCycle());
            row = (TableRow) orderBody.findViewById(R.id.order_last_fill_row);
            TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_last_fill_line),
                    (TextView) orderBody.findViewById(R.id.order_last_fill), orderDetails.getLastFill());
            row = (TableRow) orderBody.findViewById(R.id.order_drain_time_row);
            TextViewUtils.showRowWithFormattedText(row, orderBody.findViewById(R.id.order_drain_time_line),
                    (TextView) orderBody.findViewById(R.id.order_drain_time), orderDetails.getDrainTime(), activity.getResources().getString(R.string.order_min_label));
            row = (TableRow) orderBody.findViewById(R.id.order_fill_time_row);
            TextViewUtils.showRowWithFormattedText(row, orderBody.findViewById(R.id.order_fill_time_line),
                    (TextView) orderBody.findViewById(R.id.order_fill_time), orderDetails.getFillTime(), activity.getResources().getString(R.string.order_min_label));
            row = (TableRow) orderBody.findViewById(R.id.order_dwell_time_row);
            TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_dwell_time_line),
                    (TextView) orderBody.findViewById(R.id.order_dwell_time), orderDetails.getDwellTime());
            row = (TableRow) orderBody.findViewById(R.id.order_add_cycles_row);
            TextViewUtils.showRowWithText(row, orderBody.findViewById(R.id.order_add_cycles_line),
                    (TextView) orderBody.findViewById(R.id.order_add_cycles), orderDetails.getAdditionalcycles());
            // The tidal percent passes through valueIfTrue with the tidal flag. On the main panel
            // this row is filled only here, never when the fills table is used instead.
            row = (TableRow) orderBody.findViewById(R.id.order_tidal_row);
            TextViewUtils.showRowWithFormattedText(row, orderBody.findViewById(R.id.order_tidal_line),
                    (TextView) orderBody.findViewById(R.id.order_tidal), OrderFormatter.valueIfTrue(orderDetails.getIsTidal(), orderDetails.getPctTidal()),
                    activity.getResources().getString(R.string.order_percent_label));
        }
    }

}
