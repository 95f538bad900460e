/*
 * Fills an order-details screen from one OrderDetails object, using the hosting Activity for view
 * lookup and string resources. bind() walks the order body from top to bottom. It shows each row
 * through TextViewUtils helpers and picks which rows appear from the order's traits: home hemo
 * service, NxStage machine, historical or new order, and sodium modeling. When the order status is
 * CHANGED, bind first runs showChangedProperties. That method compares the order with its parent
 * order and fills paired new and previous layouts for each changed property name, mostly through
 * static helpers on OrderDetailsActivity. The activity's layout must already hold every referenced
 * id before bind runs, because each lookup result is cast and used directly.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Binds one order into one activity's views. Both references are fixed at construction and shared
 * by bind, showChangedProperties and the private classification helpers.
 */
public class OrderDetailsBinder {

    /**
     * Source of every findViewById lookup and of the string and string-array resources used for
     * labels, suffixes and property tags.
     */
    private final Activity activity;
    /**
     * The order being displayed. For changed orders, its parent order is read inside
     * showChangedProperties as the previous side of each comparison.
     */
    private final OrderDetails orderDetails;

    /**
     * Only stores the two references; no view is touched until bind is called.
     */
    public OrderDetailsBinder(Activity activity, OrderDetails orderDetails) {
        this.activity = activity;
        this.orderDetails = orderDetails;
    }

    /**
     * Populates the main order body and, for changed orders, the new/previous comparison layouts.
     * Sections are bound in on-screen order: service and schedule, home hemo and NxStage
     * parameters, dialyzer, dialysate, sodium and its modeling, flow rates, UF, heparin, CVC,
     * access, needles, and notes. Separator rows are switched to VISIBLE as each section starts.
     */
    public void bind() {
        // The status match ignores case, so "changed" also triggers the comparison. A null status
        // fails equalsIgnoreCase and the comparison is skipped. The comparison runs before the
        // main body is bound.
        if ("CHANGED".equalsIgnoreCase(orderDetails.getOrderStatus())) {
            showChangedProperties();
        }
        // Most rows below are looked up under this body view. The first separator is looked up
        // from the activity as a whole.
        final View orderBody = activity.findViewById(R.id.order_body);
        ((TableRow) activity.findViewById(R.id.order_separator_1))
                .setVisibility(View.VISIBLE);

        // Each showRowWithText call passes a row, its divider line and its value view together, so
        // the helper can handle all three from the single value given.
        TextViewUtils.showRowWithText(
                (TableRow) orderBody.findViewById(R.id.order_service_row),
                orderBody.findViewById(R.id.order_service_line),
                (TextView) orderBody.findViewById(R.id.order_service),
                orderDetails.getServiceName());

        // Frequency name is passed through unchanged, in the same row/line/value pattern as the
        // service row.
        TextViewUtils.showRowWithText(
                (TableRow) orderBody.findViewById(R.id.order_frequency_name_row),
                orderBody.findViewById(R.id.order_frequency_name_line),
                (TextView) orderBody.findViewById(R.id.order_frequency_name),
                orderDetails.getFrequencyName());

        // The schedule days string is shown as supplied by the order.
        TextViewUtils.showRowWithText(
                (TableRow) orderBody.findViewById(R.id.order_schedule_row),
                orderBody.findViewById(R.id.order_schedule_line),
                (TextView) orderBody.findViewById(R.id.order_schedule),
                orderDetails.getScheduleDays());

        // showRowWithFormattedText takes a value plus a suffix string. Here the suffix is the
        // minutes label from resources.
        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_treatment_time_row),
                orderBody.findViewById(R.id.order_treatment_time_line),
                (TextView) orderBody.findViewById(R.id.order_treatment_time),
                orderDetails.getMinutesTreatment(),
                activity.getResources().getString(R.string.order_minutes_label));

        // The weight is formatted with its unit by OrderFormatter, and the same unit string is
        // also passed as the row's suffix.
        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_target_weight_row),
                orderBody.findViewById(R.id.order_target_weight_line),
                (TextView) orderBody.findViewById(R.id.order_target_weight),
                OrderFormatter.formatWeight(orderDetails.getTargetDryWeight(),
                        orderDetails.getTargetDryWeightUnit()),
                orderDetails.getTargetDryWeightUnit());

        // Home Hemo
        if (isHomeHemoOrder(orderDetails)) {
            // Submodality and machine type rows are bound only when isHomeHemoOrder finds the
            // service name in the home hemo subtype list.
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.order_submodality_row),
                    orderBody.findViewById(R.id.order_submodality_line),
                    (TextView) orderBody.findViewById(R.id.order_submodality),
                    orderDetails.getSubmodality());

            // The machine type shown here is the same value isOtherMachineHomeHemo later tests to
            // choose between the lactate and bicarb rows.
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.order_machine_type_row),
                    orderBody.findViewById(R.id.order_machine_type_line),
                    (TextView) orderBody.findViewById(R.id.order_machine_type),
                    orderDetails.getMachineType());
        }

        // Home Hemo NX Stage
        if (orderDetails.isMachineTypeNxStage()) {
            // This block is gated only on the NxStage machine flag and does not check
            // isHomeHemoOrder. Cartridge type, the therapy-parameters separator, flow fraction and
            // therapy volume appear together.
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.order_cartridge_type_row),
                    orderBody.findViewById(R.id.order_cartridge_type_line),
                    (TextView) orderBody.findViewById(R.id.order_cartridge_type),
                    orderDetails.getCartridgeType());

            ((TableRow) orderBody.findViewById(R.id.order_separator_therapy_parameters))
                    .setVisibility(View.VISIBLE);
            // Flow fraction takes the percent label as its suffix, and therapy volume below takes
            // the litre label.
            TextViewUtils.showRowWithFormattedText(
                    (TableRow) orderBody.findViewById(R.id.order_flow_fraction_row),
                    orderBody.findViewById(R.id.order_flow_fraction_line),
                    (TextView) orderBody.findViewById(R.id.order_flow_fraction),
                    orderDetails.getFlowFraction(),
                    activity.getString(R.string.order_percent_label));

            TextViewUtils.showRowWithFormattedText(
                    (TableRow) orderBody.findViewById(R.id.order_therapy_volume_row),
                    orderBody.findViewById(R.id.order_therapy_volume_line),
                    (TextView) orderBody.findViewById(R.id.order_therapy_volume),
                    orderDetails.getTherapyVolume(),
                    activity.getString(R.string.order_l_label));
        }

        // The dialyzer row is bound only when all three parts are non-null. Empty strings still
        // pass, so manufacturer "A", series "" and model "B" give "A  B" with two spaces. The
        // parts are joined in the order manufacturer, series, model.
        if (orderDetails.getDialyzerManufacturer() != null
                && orderDetails.getDialyzerModel() != null
                && orderDetails.getDialyzerSeries() != null) {
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.order_dialyzer_row),
                    orderBody.findViewById(R.id.order_dialyzer_line),
                    (TextView) orderBody.findViewById(R.id.order_dialyzer),
                    orderDetails.getDialyzerManufacturer() +
                            " " + orderDetails.getDialyzerSeries() +
                            " " + orderDetails.getDialyzerModel());
        }

        // The KOA factor row is bound for every order.
        TextViewUtils.showRowWithText(
                (TableRow) orderBody.findViewById(R.id.order_koa_row),
                orderBody.findViewById(R.id.order_koa_line),
                (TextView) orderBody.findViewById(R.id.order_koa),
                orderDetails.getKOAFactor());

        ((TableRow) orderBody.findViewById(R.id.order_separator_dialysate_sodium))
                .setVisibility(View.VISIBLE);
        // K and Ca are each formatted by formatDecimalValue with 2 as the decimal count and shown
        // with the mEq label suffix.
        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_k_row),
                orderBody.findViewById(R.id.order_k_line),
                (TextView) orderBody.findViewById(R.id.order_k),
                OrderFormatter.formatDecimalValue(orderDetails.getK(), 2),
                activity.getResources().getString(R.string.order_meql_label));

        // Ca follows the same formatting and suffix as K above.
        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_ca_row),
                orderBody.findViewById(R.id.order_ca_line),
                (TextView) orderBody.findViewById(R.id.order_ca),
                OrderFormatter.formatDecimalValue(orderDetails.getCa(), 2),
                activity.getResources().getString(R.string.order_meql_label));

        // Only one of the lactate or bicarb rows is filled. Lactate is used when the order is home
        // hemo and its machine type is non-empty and does not match the FMC machine string; every
        // other order gets bicarb.
        if (isOtherMachineHomeHemo(orderDetails)) {
            // Lactate uses formatFixedDecimal, while bicarb, K and Ca use formatDecimalValue, each
            // given 2.
            TextViewUtils.showRowWithFormattedText(
                    (TableRow) orderBody.findViewById(R.id.order_lactate_row),
                    orderBody.findViewById(R.id.order_lactate_line),
                    (TextView) orderBody.findViewById(R.id.order_lactate),
                    OrderFormatter.formatFixedDecimal(orderDetails.getLactateDialysate(), 2),
                    activity.getResources().getString(R.string.order_meql_label));
        } else {
            // The bicarb row is filled for all orders that are not classified as other-machine
            // home hemo.
            TextViewUtils.showRowWithFormattedText(
                    (TableRow) orderBody.findViewById(R.id.order_bicarb_row),
                    orderBody.findViewById(R.id.order_bicarb_line),
                    (TextView) orderBody.findViewById(R.id.order_bicarb),
                    OrderFormatter.formatDecimalValue(orderDetails.getBicarb(), 2),
                    activity.getResources().getString(R.string.order_meql_label));
        }

        // The suffix is the mEq label, with " per Protocol" appended when the patient is on a
        // sodium protocol.
        StringBuilder builder = buildSodiumProtocolLabel(orderDetails);
        // The sodium value goes in unformatted here. The changed-order comparison passes it
        // through formatNonStandard instead.
        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_sodium_row),
                orderBody.findViewById(R.id.order_sodium_line),
                (TextView) orderBody.findViewById(R.id.order_sodium),
                orderDetails.getSodium(),
                builder.toString());

        // Temperature uses a different helper that takes a separator row instead of a divider
        // line.
        TextViewUtils.showTextRowWithText(
                (TableRow) orderBody.findViewById(R.id.order_temperature_row),
                (TextView) orderBody.findViewById(R.id.order_temperature),
                orderDetails.getTemperature(),
                (TableRow) orderBody.findViewById(R.id.order_seperator_temperature));

        // The modeling section appears when the sodium selection id is 3 or the order uses PRN
        // sodium modeling. Otherwise the single sodium modeling row may be used instead.
        if (hasSodiumModeling(orderDetails)) {
            (orderBody.findViewById(R.id.na_modeling_section_header))
                    .setVisibility(View.VISIBLE);
            // nullToEmpty keeps the builder non-null so the PRN prefix check below can test its
            // length and contents.
            StringBuilder sodiumModelingString = new StringBuilder(TextViewUtils.nullToEmpty(
                    orderDetails.getSodiumModelingType()));
            // PRN orders get the "PRN " prefix and the instructions-for-use header and row.
            // Non-PRN orders that entered this section because the id is 3 skip both.
            if (orderDetails.isPRNSodiumModeling()) {
                // Example: "Linear" becomes "PRN Linear". "PRN Step" stays as is because it
                // already contains "PRN". An empty type stays empty, so no bare "PRN " is shown.
                if (needsPrnPrefix(sodiumModelingString)) {
                    sodiumModelingString.insert(0, "PRN ");
                }
                // The header is made visible directly, while the instructions row itself goes
                // through showRowWithText with its own separator.
                orderBody.findViewById(R.id.instructions_for_use_na_modeling_section_header)
                        .setVisibility(View.VISIBLE);
                TextViewUtils.showRowWithText(
                        (TableRow) orderBody.findViewById(
                                R.id.instructions_for_use_na_modeling_row),
                        orderBody.findViewById(R.id.instructions_for_use_na_modeling_seperator),
                        (TextView) orderBody.findViewById(
                                R.id.instruction_for_use_na_modeling_text),
                        orderDetails.getInstructionsSodiumDosing());
            }
            // Shows the possibly prefixed modeling type built above.
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.sodium_modeling_type_row),
                    orderBody.findViewById(R.id.sodium_modeling_type_line),
                    (TextView) orderBody.findViewById(R.id.sodium_modeling_type),
                    sodiumModelingString.toString());

            // Start and end values are first turned into strings by integerToString and then
            // passed through roundToDoubleString before display.
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.sodium_start_row),
                    orderBody.findViewById(R.id.sodium_start_row_line),
                    (TextView) orderBody.findViewById(R.id.sodium_start),
                    TextViewUtils.roundToDoubleString(TextViewUtils.integerToString(orderDetails.getSodiumStart())));

            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.sodium_end_row),
                    orderBody.findViewById(R.id.sodium_end_row_line),
                    (TextView) orderBody.findViewById(R.id.sodium_end),
                    TextViewUtils.roundToDoubleString(TextViewUtils.integerToString(orderDetails.getSodiumEnd())));
        } else if (!orderDetails.isMachineTypeNxStage()){
            // Reached only when there is no modeling section. NxStage orders without modeling show
            // neither this row nor the section.
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.order_sodium_modeling_row),
                    orderBody.findViewById(R.id.order_sodium_modeling_line),
                    (TextView) orderBody.findViewById(R.id.order_sodium_modeling),
                    orderDetails.getSodiumModeling());
        }

        ((TableRow) orderBody.findViewById(R.id.order_seperator_flow_rates))
                .setVisibility(View.VISIBLE);
        // Flow rate, dialysate flow and blood flow rows follow the flow-rates separator, with
        // cc/min and ml/min suffixes.
        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_flow_rate_row),
                orderBody.findViewById(R.id.order_flow_rate_line),
                (TextView) orderBody.findViewById(R.id.order_flow_rate),
                orderDetails.getAutoFlowRate(),
                activity.getResources().getString(R.string.order_cc_min_label));

        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_dfr_row),
                orderBody.findViewById(R.id.order_dfr_line),
                (TextView) orderBody.findViewById(R.id.order_dfr),
                orderDetails.getDialysateFlowRate(),
                activity.getResources().getString(R.string.order_ml_min_label));

        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_bfr_row),
                orderBody.findViewById(R.id.order_bfr_line),
                (TextView) orderBody.findViewById(R.id.order_bfr),
                orderDetails.getBloodFlowRate(),
                activity.getResources().getString(R.string.order_ml_min_label));

        // The UF separator, UF profiling, max UF rate and UF instructions are all skipped for
        // NxStage machines.
        if (!orderDetails.isMachineTypeNxStage()) {
            ((TableRow) orderBody.findViewById(R.id.order_separator_uf))
                    .setVisibility(View.VISIBLE);
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.order_uf_profiling_row),
                    orderBody.findViewById(R.id.order_uf_profiling_line),
                    (TextView) orderBody.findViewById(R.id.order_uf_profiling),
                    orderDetails.getUFProfiling());

            // Falls back to the per-kg rate only when the plain rate is present and zero or
            // negative. For example, 0.0 gives the per-kg value, 1.5 stays 1.5, and null stays
            // null with no fallback. The units string comes from getMaxUFRateUnits whichever value
            // is used.
            Double maxUfRateValue = orderDetails.getMaxUFRate();
            if (maxUfRateValue != null && maxUfRateValue.doubleValue() <= 0.0) {
                maxUfRateValue = orderDetails.getMaxUFRatePerKg();
            }
            TextViewUtils.showRowWithFormattedText(
                    (TableRow) orderBody.findViewById(R.id.order_max_uf_rate_row),
                    orderBody.findViewById(R.id.order_max_uf_rate_line),
                    (TextView) orderBody.findViewById(R.id.order_max_uf_rate),
                    OrderFormatter.formatDecimalValue(maxUfRateValue, 2),
                    orderDetails.getMaxUFRateUnits());

            // UF type id 3 shows the UF instructions header, its divider and the instructions row.
            // Other ids leave them as the layout defines.
            if (orderDetails.getIdUFType() == 3) {
                orderBody.findViewById(R.id.instructions_for_use_ultrafiltration_header)
                        .setVisibility(View.VISIBLE);
                orderBody.findViewById(R.id.instructions_for_use_ultrafiltration_header_line)
                        .setVisibility(View.VISIBLE);
                TextViewUtils.showRowWithText(
                        (TableRow) orderBody.findViewById(
                                R.id.ultra_filtration_instructions_for_use_row),
                        orderBody.findViewById(R.id.instructions_for_use_ultrafiltration_value_line),
                        (TextView) orderBody.findViewById(
                                R.id.ultra_filtration_instructions_for_use_value),
                        orderDetails.getInstructionsUF());
            }
        }

        ((TableRow) orderBody.findViewById(R.id.order_seperator_heparin))
                .setVisibility(View.VISIBLE);

        // The stop row's views are fetched once because a new order with no hourly dose writes
        // this row a second time further down.
        TableRow stopTableRow = (TableRow) orderBody.findViewById(R.id.order_stop_row);
        View stopTableLine = orderBody.findViewById(R.id.order_stop_line);
        TextView stopTextView = (TextView) orderBody.findViewById(R.id.order_stop);

        // The hourly dose views are shared by the historical and new-order branches, which differ
        // only in the suffix text.
        TableRow hourlyDoseTableRow = (TableRow) orderBody.findViewById(R.id.order_hourly_dose_row);
        View hourlyDoseTableLine = orderBody.findViewById(R.id.order_hourly_dose_line);
        TextView hourlyDoseTextView = (TextView) orderBody.findViewById(R.id.order_hourly_dose);

        // TextUtils.isEmpty treats both null and "" as empty. An empty stop shows "N/A" with no
        // suffix; any other value gets the minutes-before label.
        TextViewUtils.showRowWithFormattedText(stopTableRow,
                stopTableLine,
                stopTextView,
                TextUtils.isEmpty(orderDetails.getStop()) ? "N/A" : orderDetails.getStop(),
                TextUtils.isEmpty(orderDetails.getStop()) ?
                        "" : activity.getResources().getString(R.string.order_mins_before_label));

        // The concentration label text is switched below according to whether the order is
        // historical.
        TextView heparinConcentrationLabel = (TextView) orderBody.findViewById(
                R.id.order_heparin_concentration_label);

        // New (non-historical) order branch: protocol and justifications are shown, and max
        // infusion is hidden.
        if (!orderDetails.isHistorical()) {
            heparinConcentrationLabel.setText(R.string.new_order_heparin_concentration_label);

            // The displayed value is whatever valueOrNotApplicable returns. The suffix test below
            // compares that result with "N/A", so the two must use the same text.
            String hourlyDoseValue = OrderFormatter.valueOrNotApplicable(
                    orderDetails.isNoHeparinHourlyDose(),
                    orderDetails.getHourlyDose());
            // The literal "Units/hr" suffix is dropped when the value is "N/A", so "N/A" never
            // appears with a unit.
            TextViewUtils.showRowWithFormattedText(
                    hourlyDoseTableRow,
                    hourlyDoseTableLine,
                    hourlyDoseTextView,
                    hourlyDoseValue,
                    "N/A".equals(hourlyDoseValue) ? "" : "Units/hr");

            // An empty heparin protocol string is replaced by "N/A".
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.order_heparin_protocol_row),
                    orderBody.findViewById(R.id.order_heparin_protocol_line),
                    (TextView) orderBody.findViewById(R.id.order_heparin_protocol),
                    TextUtils.isEmpty(orderDetails.getHeparinProtocolString()) ?
                            "N/A" : orderDetails.getHeparinProtocolString());

            // This overwrite must come after the earlier stop binding. Without it, a new order
            // with no hourly dose would still show its stored stop minutes.
            if (orderDetails.isNoHeparinHourlyDose()) {
                TextViewUtils.showRowWithFormattedText(stopTableRow,
                        stopTableLine,
                        stopTextView,
                        "N/A",
                        "");
            }

            // New orders hide max infusion's row, line and value, while historical orders show it
            // and hide the protocol row instead.
            hideRowLineValue(orderBody,
                    R.id.order_max_infusion_row,
                    R.id.order_max_infusion_line,
                    R.id.order_max_infusion);

            ((TableRow) orderBody.findViewById(R.id.order_heparin_justifications_row)).setVisibility(View.VISIBLE);
            // The justifications row and line are made visible here and hidden again in the
            // historical branch.
            orderBody.findViewById(R.id.order_heparin_justifications_line).setVisibility(View.VISIBLE);

            // This text view receives either "N/A" or HTML parsed from the justifications.
            TextView heparinJustifications = (TextView) orderBody.findViewById(R.id.order_heparin_justifications);

            // A null or empty justifications value shows "N/A". Otherwise OrderFormatter builds an
            // HTML string that Html.fromHtml turns into styled text.
            if (orderDetails.getHeparinJustifications() == null || orderDetails.getHeparinJustifications().isEmpty()) {
                heparinJustifications.setText("N/A");
            } else {
                heparinJustifications.setText(Html.fromHtml(OrderFormatter
                        .buildJustificationHtml(orderDetails.getHeparinJustifications())));
            }
        } else {
            // Historical branch: it shows the heparin type in the hourly dose suffix, hides the
            // protocol row, shows max infusion and hides justifications.
            heparinConcentrationLabel.setText(R.string.order_heparin_concentration_label);

            String hourlyDoseValue = OrderFormatter.valueOrNotApplicable(
                    orderDetails.isNoHeparinHourlyDose(),
                    orderDetails.getHourlyDose());
            // Example: heparin type "X" gives the suffix "Units/hr (X)". A value of "N/A" gets no
            // suffix.
            TextViewUtils.showRowWithFormattedText(
                    hourlyDoseTableRow,
                    hourlyDoseTableLine,
                    hourlyDoseTextView,
                    hourlyDoseValue,
                    "N/A".equals(hourlyDoseValue) ? "" : "Units/hr ("
                            + orderDetails.getHeparinType() + ")");

            // The protocol row, line and value are all set to GONE for historical orders.
            hideRowLineValue(orderBody,
                    R.id.order_heparin_protocol_row,
                    R.id.order_heparin_protocol_line,
                    R.id.order_heparin_protocol);

            // Max infusion is formatted by formatDecimalValue with 2 and shown without a suffix.
            TextViewUtils.showRowWithText(
                    (TableRow) orderBody.findViewById(R.id.order_max_infusion_row),
                    orderBody.findViewById(R.id.order_max_infusion_line),
                    (TextView) orderBody.findViewById(R.id.order_max_infusion),
                    OrderFormatter.formatDecimalValue(orderDetails.getMaxInfusion(), 2));

            ((TableRow) orderBody.findViewById(R.id.order_heparin_justifications_row)).setVisibility(View.GONE);
            // Hidden together with the justifications row on the line above, so no orphan divider
            // remains.
            orderBody.findViewById(R.id.order_heparin_justifications_line).setVisibility(View.GONE);
        }

        // Computed once for both order kinds. Only the label text differs between them.
        String bolusLoadValue = OrderFormatter.valueOrNotApplicable(
                orderDetails.isNoHeparinLoadingDose(),
                orderDetails.getHeparinBolusLoad());
        TextView bolusLoadLabel = (TextView) orderBody.findViewById(R.id.order_bolus_load_label);

        // Historical orders use the bolus label and new orders use the load label, over the same
        // value.
        if (orderDetails.isHistorical()) {
            bolusLoadLabel.setText(R.string.hemo_bolus_label);
        } else {
            bolusLoadLabel.setText(R.string.hemo_load_label);
        }

        // The "Units" suffix is omitted when the value is "N/A".
        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_bolus_load_row),
                orderBody.findViewById(R.id.order_bolus_load_line),
                (TextView) orderBody.findViewById(R.id.order_bolus_load),
                bolusLoadValue,
                "N/A".equals(bolusLoadValue) ? "" : "Units");

        // An empty or null concentration shows "N/A".
        TextViewUtils.showRowWithText(
                (TableRow) orderBody.findViewById(R.id.order_heparin_concentration_row),
                orderBody.findViewById(R.id.order_heparin_concentration_line),
                (TextView) orderBody.findViewById(R.id.order_heparin_concentration),
                TextUtils.isEmpty(orderDetails.getHeparinConcentration()) ?
                        "N/A" : orderDetails.getHeparinConcentration());

        // The CVC arterial and venous rows are bound only for historical orders, each with a
        // "Units" suffix, along with their shared separator and line.
        if (orderDetails.isHistorical()) {
            TextViewUtils.showTwoRowsWithDetails(
                    (TableRow) orderBody.findViewById(R.id.order_cvc_arterial_row),
                    (TableRow) orderBody.findViewById(R.id.order_cvc_venous_row),
                    (TextView) orderBody.findViewById(R.id.order_cvc_arterial),
                    (TextView) orderBody.findViewById(R.id.order_cvc_venous),
                    orderDetails.getHeparinArterial(),
                    orderDetails.getHeparinVenus(),
                    "Units",
                    "Units",
                    (TableRow) orderBody.findViewById(R.id.order_cvc_seperator),
                    orderBody.findViewById(R.id.order_cvc_line));
        } else {
            // New orders hide only the CVC separator and line here. The arterial and venous rows
            // are not touched by this call.
            hideRowLine(orderBody,
                    R.id.order_cvc_seperator,
                    R.id.order_cvc_line);
        }

        // formatRange combines access type, site, concurrent flag and use type into one string.
        // setHtmlOrHide then treats it as HTML, so markup in it is rendered.
        String primaryAccess = OrderFormatter.formatRange(orderDetails.getPrimaryAccessType(),
                orderDetails.getPrimaryAccessSite(),
                orderDetails.getConcurrent(),
                orderDetails.getUseTypeAccess1());

        ((TableRow) orderBody.findViewById(R.id.order_separator_access)).setVisibility(View.VISIBLE);
        // The primary access view is given to setHtmlOrHide directly, with no row wrapper. Its
        // line is forced visible whatever the helper decides for the text.
        TextViewUtils.setHtmlOrHide((TextView) orderBody.findViewById(R.id.order_access_primary),
                primaryAccess);
        orderBody.findViewById(R.id.order_access_primary_line).setVisibility(View.VISIBLE);

        // Only a case-insensitive "True" shows "Yes"; null and any other value show "No".
        TextViewUtils.showRowWithText(
                (TableRow) orderBody.findViewById(R.id.order_concurrent_row),
                orderBody.findViewById(R.id.order_concurrent_line),
                (TextView) orderBody.findViewById(R.id.order_concurrent),
                "True".equalsIgnoreCase(orderDetails.getConcurrent()) ? "Yes" : "No");

        // The secondary access string uses the same concurrent flag as primary but the second use
        // type.
        String secondaryAccess =
                OrderFormatter.formatRange(orderDetails.getSecondaryAccessType(),
                        orderDetails.getSecondaryAccessSite(),
                        orderDetails.getConcurrent(),
                        orderDetails.getUseTypeAccess2());

        // An empty secondary string leaves its view and line in their layout state, so nothing is
        // bound for it.
        if(!TextUtils.isEmpty(secondaryAccess)) {
            TextViewUtils.setHtmlOrHide((TextView) orderBody.findViewById(R.id.order_access_secondary),
                    secondaryAccess);
            orderBody.findViewById(R.id.order_access_secondary_line).setVisibility(View.VISIBLE);
        }


        ((TableRow) orderBody.findViewById(R.id.order_seperator_needle)).setVisibility(View.VISIBLE);
        // Needle lengths are formatted by formatFixedDecimal with 1 and take the inch suffix.
        // Gauges below are passed raw with the gram label.
        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_needle_art_len_row),
                orderBody.findViewById(R.id.order_needle_art_len_line),
                (TextView) orderBody.findViewById(R.id.order_needle_art_len),
                OrderFormatter.formatFixedDecimal(orderDetails.getNeedleLengthArterial(), 1),
                activity.getResources().getString(R.string.order_inch_label));

        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_needle_art_gauge_row),
                orderBody.findViewById(R.id.order_needle_art_gauge_line),
                (TextView) orderBody.findViewById(R.id.order_needle_art_gauge),
                orderDetails.getNeedleGaugeArterial(),
                activity.getResources().getString(R.string.order_gram_label));

        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_needle_ven_len_row),
                orderBody.findViewById(R.id.order_needle_ven_len_line),
                (TextView) orderBody.findViewById(R.id.order_needle_ven_len),
                OrderFormatter.formatFixedDecimal(orderDetails.getNeedleLengthVenous(), 1),
                activity.getResources().getString(R.string.order_inch_label));

        TextViewUtils.showRowWithFormattedText(
                (TableRow) orderBody.findViewById(R.id.order_needle_ven_gauge_row),
                orderBody.findViewById(R.id.order_needle_ven_gauge_line),
                (TextView) orderBody.findViewById(R.id.order_needle_ven_gauge),
                orderDetails.getNeedleGaugeVenous(),
                activity.getResources().getString(R.string.order_gram_label));

        TextViewUtils.showRowWithText(
                (TableRow) orderBody.findViewById(R.id.order_needle_tip_row),
                orderBody.findViewById(R.id.order_needle_tip_line),
                (TextView) orderBody.findViewById(R.id.order_needle_tip),
                orderDetails.getNeedleTip());

        // Blank notes, as judged by isBlank, are replaced with "" before being given to
        // setHtmlOrHide.
        String notes = orderDetails.getNotes();
        notes = TextViewUtils.isBlank(notes) ? "" : notes;

        ((TableRow) orderBody.findViewById(R.id.order_seperator_notes)).setVisibility(View.VISIBLE);
        TextViewUtils.setHtmlOrHide((TextView) orderBody.findViewById(R.id.order_notes), notes);
    }

    /**
     * Selection id 3 or the PRN flag turns on the sodium modeling section in bind.
     */
    private boolean hasSodiumModeling(OrderDetails details) {
        return details.getIdSodiumSelection() == 3 || details.isPRNSodiumModeling();
    }

    /**
     * Example: "Step" gives true. "" gives false because the length is 0. "PRN Step" gives false.
     * The contains test is case-sensitive, so "prn step" gives true and would become "PRN prn
     * step".
     */
    private boolean needsPrnPrefix(StringBuilder sodiumModelingString) {
        return sodiumModelingString.length() > 0
                && !sodiumModelingString.toString().contains("PRN");
    }

    /**
     * Reads the subtype array from resources on every call. The service name is lowercased with
     * the default locale before the lookup, so it only matches array entries that are already
     * lowercase. A null order or a blank service name returns false.
     */
    private boolean isHomeHemoOrder(OrderDetails details) {
        List<String> homeHemoOrderTypes = Arrays.asList(activity.getResources()
                .getStringArray(R.array.home_hemo_order_subtypes));
        return details != null
                && !TextViewUtils.isBlank(details.getServiceName())
                && homeHemoOrderTypes.contains(details.getServiceName().toLowerCase(Locale.getDefault()));
    }

    /**
     * An empty machine type or one equal, ignoring case, to the FMC machine string counts as that
     * machine. The result is true only for a home hemo order whose non-empty machine type differs
     * from that string.
     */
    private boolean isOtherMachineHomeHemo(OrderDetails details) {
        final boolean fresenuisMachine =
                activity.getString(R.string.order_home_hemo_machine_type_fmc).equalsIgnoreCase(
                        details.getMachineType()) || TextUtils.isEmpty(details.getMachineType());
        return isHomeHemoOrder(details) && !fresenuisMachine;
    }

    /**
     * Sets the row, divider line and value view to GONE. All three ids must exist under the given
     * view.
     */
    private void hideRowLineValue(View view, int rowId, int lineId, int valueId) {
        view.findViewById(rowId)
                .setVisibility(View.GONE);
        view.findViewById(lineId)
                .setVisibility(View.GONE);
        view.findViewById(valueId)
                .setVisibility(View.GONE);
    }

    /**
     * Hides only a row and its line, for sections whose value view sits elsewhere.
     */
    private void hideRowLine(View view, int rowId, int lineId) {
        view.findViewById(rowId)
                .setVisibility(View.GONE);
        view.findViewById(lineId)
                .setVisibility(View.GONE);
    }

    /**
     * Appends each non-empty part followed by a space, in the order manufacturer, series, model.
     * Example: "A", "", "B" gives "A B " with a trailing space; all empty gives "". Only the
     * changed-order comparison uses this.
     */
    private String buildDialyzerDescription(OrderDetails details) {
        final StringBuilder builder = new StringBuilder("");

        if (!TextUtils.isEmpty(details.getDialyzerManufacturer())) {
            builder.append(details.getDialyzerManufacturer())
                    .append(" ");
        }

        if (!TextUtils.isEmpty(details.getDialyzerSeries())) {
            builder.append(details.getDialyzerSeries())
                    .append(" ");
        }

        if (!TextUtils.isEmpty(details.getDialyzerModel())) {
            builder.append(details.getDialyzerModel())
                    .append(" ");
        }
        return builder.toString();
    }

    /**
     * Returns the builder itself so callers call toString. The result is the mEq label alone, or
     * the label followed by " per Protocol" when the order's protocol flag is set.
     */
    private StringBuilder buildSodiumProtocolLabel(OrderDetails details) {
        final StringBuilder builder = new StringBuilder(
                activity.getResources().getString(R.string.order_meql_label));
        if (details.isPatientOnSodiumProtocol()) {
            builder.append(" per Protocol");
        }
        return builder;
    }

    /**
     * For each changed property name, rebinds the matching rows in the new and previous body
     * layouts, plus the date and physician rows, from this order and its parent.
     */
    private void showChangedProperties() {
        View infoNewLayout = activity.findViewById(R.id.order_info_new);
        View infoPrevLayout = activity.findViewById(R.id.order_info_prev);

        View bodyNewLayout = activity.findViewById(R.id.order_body_new);
        View bodyPrevLayout = activity.findViewById(R.id.order_body_previous);

        View footerNewLayout = activity.findViewById(R.id.order_footer_new);
        View footerPrevLayout = activity.findViewById(R.id.order_footer_prev);

        // Both separators are made visible before the parent check, so they show even when no
        // parent order exists.
        final TableRow newOrderSeparator =
                (TableRow) activity.findViewById(R.id.order_separator_new);
        newOrderSeparator.setVisibility(View.VISIBLE);
        final TableRow prevOrderSeparator =
                (TableRow) activity.findViewById(R.id.order_separator_prev);
        prevOrderSeparator.setVisibility(View.VISIBLE);


        // Property names are matched case-insensitively below, and blank entries are skipped.
        final String[] changedProperties = orderDetails.getChangedProperties();

        final OrderDetails parentOrderDetails = orderDetails.getParentOrderDetails();
        // Without a parent there is nothing to compare, so the comparison layouts keep their
        // default content.
        if (parentOrderDetails == null) {
            return;
        }

        // One name can match several independent checks in each pass: the main else-if chain, the
        // home hemo block, the sodium modeling chain and the two non-NxStage chains. A repeated
        // name simply rebinds the same rows.
        for (String property : changedProperties) {
            if (TextViewUtils.isBlank(property)) {
                continue;
            }

            // Called for every non-blank property. bindDateRow receives the name and both orders.
            OrderDetailsActivity.bindDateRow(property,
                    infoNewLayout, infoPrevLayout,
                    orderDetails, parentOrderDetails);


            // Only the first matching branch of this chain runs for a given name.
            if ("ServiceName".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_service_row, R.id.order_service_line, R.id.order_service,
                        orderDetails.getServiceName(), parentOrderDetails.getServiceName());
            } else if ("FrequencyName".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_frequency_name_row, R.id.order_frequency_name_line,
                        R.id.order_frequency_name,
                        orderDetails.getFrequencyName(), parentOrderDetails.getFrequencyName());
            } else if ("ScheduleDays".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_schedule_row, R.id.order_schedule_line, R.id.order_schedule,
                        orderDetails.getScheduleDays(), parentOrderDetails.getScheduleDays());
            } else if ("MinutesTreatment".equalsIgnoreCase(property)) {
                // setDetailRowsWithFooter uses one footer for both sides, while
                // setDetailRowsWithFooters, used for sodium and hourly dose, takes a separate
                // footer per side.
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_treatment_time_row, R.id.order_treatment_time_line,
                        R.id.order_treatment_time,
                        orderDetails.getMinutesTreatment(), parentOrderDetails.getMinutesTreatment(),
                        activity.getResources().getString(R.string.order_minutes_label));
            } else if ("TargetDryWeight".equalsIgnoreCase(property)) {
                // Each side's weight is formatted with its own unit, but the footer is the new
                // order's unit for both.
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_target_weight_row, R.id.order_target_weight_line,
                        R.id.order_target_weight,
                        OrderFormatter.formatWeight(
                                orderDetails.getTargetDryWeight(),
                                orderDetails.getTargetDryWeightUnit()),
                        OrderFormatter.formatWeight(
                                parentOrderDetails.getTargetDryWeight(),
                                parentOrderDetails.getTargetDryWeightUnit()),
                        orderDetails.getTargetDryWeightUnit());
            } else if ("DialyzerManufacturer".equalsIgnoreCase(property)
                    || "DialyzerModel".equalsIgnoreCase(property)
                    || "DialyzerSeries".equalsIgnoreCase(property)) {
                // Any of the three dialyzer names rebuilds the whole description for both orders,
                // using buildDialyzerDescription and not the non-null check used in bind.
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_dialyzer_row, R.id.order_dialyzer_line, R.id.order_dialyzer,
                        buildDialyzerDescription(orderDetails),
                        buildDialyzerDescription(parentOrderDetails));
            } else if ("KOAFactor".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_koa_row, R.id.order_koa_line, R.id.order_koa,
                        orderDetails.getKOAFactor(), parentOrderDetails.getKOAFactor());

            } else if ("PrimaryAccess".equalsIgnoreCase(property)) {
                // setTextRows takes no row id, matching how bind shows primary access as a bare
                // view with a line.
                OrderDetailsActivity.setTextRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_access_primary_line, R.id.order_access_primary,
                        OrderFormatter.formatRange(
                                orderDetails.getPrimaryAccessType(),
                                orderDetails.getPrimaryAccessSite(),
                                orderDetails.getConcurrent(),
                                orderDetails.getUseTypeAccess1()),
                        OrderFormatter.formatRange(
                                parentOrderDetails.getPrimaryAccessType(),
                                parentOrderDetails.getPrimaryAccessSite(),
                                parentOrderDetails.getConcurrent(),
                                parentOrderDetails.getUseTypeAccess1()));

            } else if ("Concurrent".equalsIgnoreCase(property)) {
                // Same True-to-Yes mapping as bind, applied to each order separately.
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_concurrent_row, R.id.order_concurrent_line, R.id.order_concurrent,
                        "True".equalsIgnoreCase(orderDetails.getConcurrent()) ? "Yes" : "No",
                        "True".equalsIgnoreCase(parentOrderDetails.getConcurrent()) ? "Yes" : "No");

            } else if ("K".equalsIgnoreCase(property)) {
                // K and Ca use formatDecimalValue with 2 on both sides, as in bind.
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_k_row, R.id.order_k_line, R.id.order_k,
                        OrderFormatter.formatDecimalValue(orderDetails.getK(), 2),
                        OrderFormatter.formatDecimalValue(parentOrderDetails.getK(), 2),
                        activity.getResources().getString(R.string.order_meql_label));

            } else if ("Ca".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_ca_row, R.id.order_ca_line, R.id.order_ca,
                        OrderFormatter.formatDecimalValue(orderDetails.getCa(), 2),
                        OrderFormatter.formatDecimalValue(parentOrderDetails.getCa(), 2),
                        activity.getResources().getString(R.string.order_meql_label));

            } else if ("Bicarb".equalsIgnoreCase(property)
                    || activity.getString(R.string.order_home_hemo_lactate_dialysate_tag)
                    .equalsIgnoreCase(property)) {
                // Four cases follow. If neither order is other-machine home hemo, both sides show
                // bicarb. If only the parent is, the rows are split with new bicarb and previous
                // lactate. If only the new order is, the rows are split with new lactate and
                // previous bicarb. If both are, both sides show lactate.
                if (!isOtherMachineHomeHemo(orderDetails) && !isOtherMachineHomeHemo(parentOrderDetails)) {
                    OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                            R.id.order_bicarb_row, R.id.order_bicarb_line, R.id.order_bicarb,
                            OrderFormatter.formatDecimalValue(orderDetails.getBicarb(), 2),
                            OrderFormatter.formatDecimalValue(parentOrderDetails.getBicarb(), 2),
                            activity.getResources().getString(R.string.order_meql_label));
                } else if (!isOtherMachineHomeHemo(orderDetails) && isOtherMachineHomeHemo(parentOrderDetails)) {
                    // setSplitRows takes the new side's ids first, then the previous side's, so
                    // here bicarb is new and lactate is previous.
                    OrderDetailsActivity.setSplitRows(bodyNewLayout, bodyPrevLayout,
                            R.id.order_bicarb_row, R.id.order_lactate_row, R.id.order_bicarb_line,
                            R.id.order_lactate_line, R.id.order_bicarb, R.id.order_lactate,
                            OrderFormatter.formatDecimalValue(orderDetails.getBicarb(), 2),
                            OrderFormatter.formatFixedDecimal(parentOrderDetails.getLactateDialysate(), 2),
                            activity.getResources().getString(R.string.order_meql_label));
                } else if (isOtherMachineHomeHemo(orderDetails) && !isOtherMachineHomeHemo(parentOrderDetails)) {
                    // The mirror of the split above: lactate ids come first for the new side and
                    // bicarb ids for the previous side.
                    OrderDetailsActivity.setSplitRows(bodyNewLayout, bodyPrevLayout,
                            R.id.order_lactate_row, R.id.order_bicarb_row, R.id.order_lactate_line,
                            R.id.order_bicarb_line, R.id.order_lactate, R.id.order_bicarb,
                            OrderFormatter.formatFixedDecimal(orderDetails.getLactateDialysate(), 2),
                            OrderFormatter.formatDecimalValue(parentOrderDetails.getBicarb(), 2),
                            activity.getResources().getString(R.string.order_meql_label));
                } else {
                    // Both orders are other-machine home hemo, so lactate is compared on both
                    // sides with formatFixedDecimal.
                    OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                            R.id.order_lactate_row, R.id.order_lactate_line, R.id.order_lactate,
                            OrderFormatter.formatFixedDecimal(orderDetails.getLactateDialysate(), 2),
                            OrderFormatter.formatFixedDecimal(parentOrderDetails.getLactateDialysate(), 2),
                            activity.getResources().getString(R.string.order_meql_label));
                }
            } else if ("Sodium".equalsIgnoreCase(property)) {
                // Labels are built per order, so " per Protocol" appears only on the side whose
                // order has the protocol flag.
                StringBuilder newSodiumLabel = buildSodiumProtocolLabel(orderDetails);
                StringBuilder prevSodiumLabel = buildSodiumProtocolLabel(parentOrderDetails);
                // Sodium values pass through formatNonStandard here, unlike bind, which shows the
                // raw value.
                OrderDetailsActivity.setDetailRowsWithFooters(bodyNewLayout, bodyPrevLayout,
                        R.id.order_sodium_row, R.id.order_sodium_line, R.id.order_sodium,
                        OrderFormatter.formatNonStandard(orderDetails.getSodium()),
                        OrderFormatter.formatNonStandard(parentOrderDetails.getSodium()),
                        newSodiumLabel.toString(), prevSodiumLabel.toString());
            } else if ("Temperature".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_temperature_row, R.id.order_temperature_line, R.id.order_temperature,
                        orderDetails.getTemperature(), parentOrderDetails.getTemperature());
            } else if ("AutoFlowRate".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_flow_rate_row, R.id.order_flow_rate_line, R.id.order_flow_rate,
                        orderDetails.getAutoFlowRate(), parentOrderDetails.getAutoFlowRate(),
                        activity.getResources().getString(R.string.order_cc_min_label));
            } else if ("DialysateFlowRate".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_dfr_row, R.id.order_dfr_line, R.id.order_dfr,
                        orderDetails.getDialysateFlowRate(), parentOrderDetails.getDialysateFlowRate(),
                        activity.getResources().getString(R.string.order_ml_min_label));
            } else if ("BloodFlowRate".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_bfr_row, R.id.order_bfr_line, R.id.order_bfr,
                        orderDetails.getBloodFlowRate(), parentOrderDetails.getBloodFlowRate(),
                        activity.getResources().getString(R.string.order_ml_min_label));
            } else if ("MaxUFRate".equalsIgnoreCase(property)) {
                // Each side is bound only if its own order is not NxStage. The plain max rate is
                // used without the per-kg fallback that bind applies.
                if (!orderDetails.isMachineTypeNxStage()) {
                    OrderDetailsActivity.setRowWithSuffix(bodyNewLayout,
                            R.id.order_max_uf_rate_row, R.id.order_max_uf_rate_line,
                            R.id.order_max_uf_rate,
                            OrderFormatter.formatDecimalValue(orderDetails.getMaxUFRate(), 2),
                            orderDetails.getMaxUFRateUnits());
                }
                if (!parentOrderDetails.isMachineTypeNxStage()) {
                    OrderDetailsActivity.setRowWithSuffix(bodyPrevLayout,
                            R.id.order_max_uf_rate_row, R.id.order_max_uf_rate_line,
                            R.id.order_max_uf_rate,
                            OrderFormatter.formatDecimalValue(parentOrderDetails.getMaxUFRate(), 2),
                            parentOrderDetails.getMaxUFRateUnits());
                }
            } else if ("MaxUFRatePerKg".equalsIgnoreCase(property)) {
                // The per-kg name writes into the same max UF rate row, with the same units
                // getter.
                if (!orderDetails.isMachineTypeNxStage()) {
                    OrderDetailsActivity.setRowWithSuffix(bodyNewLayout,
                            R.id.order_max_uf_rate_row, R.id.order_max_uf_rate_line,
                            R.id.order_max_uf_rate,
                            OrderFormatter.formatDecimalValue(orderDetails.getMaxUFRatePerKg(), 2),
                            orderDetails.getMaxUFRateUnits());
                }
                if (!parentOrderDetails.isMachineTypeNxStage()) {
                    OrderDetailsActivity.setRowWithSuffix(bodyPrevLayout,
                            R.id.order_max_uf_rate_row, R.id.order_max_uf_rate_line,
                            R.id.order_max_uf_rate,
                            OrderFormatter.formatDecimalValue(parentOrderDetails.getMaxUFRatePerKg(), 2),
                            parentOrderDetails.getMaxUFRateUnits());
                }
            } else if ("HeparinBolusLoad".equalsIgnoreCase(property)) {
                // The raw bolus value is compared with the units resource label, not the "N/A"
                // handling in bind.
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_bolus_load_row, R.id.order_bolus_load_line, R.id.order_bolus_load,
                        orderDetails.getHeparinBolusLoad(), parentOrderDetails.getHeparinBolusLoad(),
                        activity.getResources().getString(R.string.order_units_label));
            } else if ("HourlyDose".equalsIgnoreCase(property)) {
                // Fresh builders for each side keep the heparin types apart. Example: units/hr
                // label plus " (" plus type plus ")".
                StringBuilder newHourlyDoseLabel = new StringBuilder("");
                StringBuilder prevHourlyDoseLabel = new StringBuilder("");
                OrderDetailsActivity.setDetailRowsWithFooters(bodyNewLayout, bodyPrevLayout,
                        R.id.order_hourly_dose_row, R.id.order_hourly_dose_line, R.id.order_hourly_dose,
                        orderDetails.getHourlyDose(), parentOrderDetails.getHourlyDose(),
                        newHourlyDoseLabel.append(activity.getResources().getString(R.string.order_units_hr_label))
                                .append(" (").append(orderDetails.getHeparinType()).append(")").toString(),
                        prevHourlyDoseLabel.append(activity.getResources().getString(R.string.order_units_hr_label))
                                .append(" (").append(parentOrderDetails.getHeparinType()).append(")").toString());
            } else if ("Stop".equalsIgnoreCase(property)) {
                // The raw stop value is used here, with no "N/A" substitution.
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_stop_row, R.id.order_stop_line, R.id.order_stop,
                        orderDetails.getStop(), parentOrderDetails.getStop(),
                        activity.getResources().getString(R.string.order_mins_before_label));
            } else if (activity.getString(R.string.order_heparin_concentration_tag).equalsIgnoreCase(property)) {
                // The tag for this property comes from a string resource, not a literal.
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_heparin_concentration_row, R.id.order_heparin_concentration_line,
                        R.id.order_heparin_concentration,
                        orderDetails.getHeparinConcentration(), parentOrderDetails.getHeparinConcentration());
            } else if ("MaxInfusion".equalsIgnoreCase(property)) {
                // Max infusion is formatted with 2 on both sides and shown without a footer.
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_max_infusion_row, R.id.order_max_infusion_line, R.id.order_max_infusion,
                        OrderFormatter.formatDecimalValue(orderDetails.getMaxInfusion(), 2),
                        OrderFormatter.formatDecimalValue(parentOrderDetails.getMaxInfusion(), 2));
            } else if ("HeparinArterial".equalsIgnoreCase(property)) {
                // The arterial row uses the shared CVC line as its divider, while the venous row
                // uses its own venous line.
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_cvc_arterial_row, R.id.order_cvc_line, R.id.order_cvc_arterial,
                        orderDetails.getHeparinArterial(), parentOrderDetails.getHeparinArterial(),
                        "Units");
            } else if ("HeparinVenus".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_cvc_venous_row, R.id.order_cvc_venous_line, R.id.order_cvc_venous,
                        orderDetails.getHeparinVenus(), parentOrderDetails.getHeparinVenus(),
                        "Units");
            } else if ("NeedleLengthArterial".equalsIgnoreCase(property)) {
                // Needle lengths use formatFixedDecimal with 1 on both sides and the inch footer.
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_needle_art_len_row, R.id.order_needle_art_len_line,
                        R.id.order_needle_art_len,
                        OrderFormatter.formatFixedDecimal(orderDetails.getNeedleLengthArterial(), 1),
                        OrderFormatter.formatFixedDecimal(parentOrderDetails.getNeedleLengthArterial(), 1),
                        activity.getResources().getString(R.string.order_inch_label));
            } else if ("NeedleGaugeArterial".equalsIgnoreCase(property)) {
                // Gauges are compared raw with the gram footer.
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_needle_art_gauge_row, R.id.order_needle_art_gauge_line,
                        R.id.order_needle_art_gauge,
                        orderDetails.getNeedleGaugeArterial(), parentOrderDetails.getNeedleGaugeArterial(),
                        activity.getResources().getString(R.string.order_gram_label));
            } else if ("NeedleLengthVenous".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_needle_ven_len_row, R.id.order_needle_ven_len_line,
                        R.id.order_needle_ven_len,
                        OrderFormatter.formatFixedDecimal(orderDetails.getNeedleLengthVenous(), 1),
                        OrderFormatter.formatFixedDecimal(parentOrderDetails.getNeedleLengthVenous(), 1),
                        activity.getResources().getString(R.string.order_inch_label));
            } else if ("NeedleGaugeVenous".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRowsWithFooter(bodyNewLayout, bodyPrevLayout,
                        R.id.order_needle_ven_gauge_row, R.id.order_needle_ven_gauge_line,
                        R.id.order_needle_ven_gauge,
                        orderDetails.getNeedleGaugeVenous(), parentOrderDetails.getNeedleGaugeVenous(),
                        activity.getResources().getString(R.string.order_gram_label));
            } else if ("NeedleTip".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.order_needle_tip_row, R.id.order_needle_tip_line, R.id.order_needle_tip,
                        orderDetails.getNeedleTip(), parentOrderDetails.getNeedleTip());
            } else if ("Notes".equalsIgnoreCase(property)) {
                // Notes are set directly through setHtmlOrHide for each layout, with blank text
                // turned into "". Both notes lines are then forced visible.
                String newNotes = orderDetails.getNotes();
                newNotes = TextViewUtils.isBlank(newNotes) ? "" : newNotes;
                TextViewUtils.setHtmlOrHide((TextView) bodyNewLayout.findViewById(R.id.order_notes),
                        newNotes);
                String prevNotes = parentOrderDetails.getNotes();
                prevNotes = TextViewUtils.isBlank(prevNotes) ? "" : prevNotes;
                TextViewUtils.setHtmlOrHide((TextView) bodyPrevLayout.findViewById(R.id.order_notes),
                        prevNotes);
                bodyNewLayout.findViewById(R.id.order_notes_line).setVisibility(View.VISIBLE);
                bodyPrevLayout.findViewById(R.id.order_notes_line).setVisibility(View.VISIBLE);
            }

            // Gated on the new order only. Submodality and machine type rows are compared only
            // when the new order's service is home hemo.
            if (isHomeHemoOrder(orderDetails)) {
                if (activity.getString(R.string.order_home_hemo_submodality_tag).equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                            R.id.order_submodality_row, R.id.order_submodality_line, R.id.order_submodality,
                            orderDetails.getSubmodality(), parentOrderDetails.getSubmodality());
                } else if (activity.getString(R.string.order_home_hemo_machine_type_tag).equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                            R.id.order_machine_type_row, R.id.order_machine_type_line, R.id.order_machine_type,
                            orderDetails.getMachineType(), parentOrderDetails.getMachineType());
                }

                // Each NxStage check writes only its own side, using setRow or setRowWithSuffix,
                // so a side whose order is not NxStage keeps its layout state.
                if (orderDetails.isMachineTypeNxStage()) {
                    if (activity.getString(R.string.order_home_hemo_cartridge_type_tag).equalsIgnoreCase(property)) {
                        OrderDetailsActivity.setRow(bodyNewLayout,
                                R.id.order_cartridge_type_row, R.id.order_cartridge_type_line,
                                R.id.order_cartridge_type, orderDetails.getCartridgeType());
                    } else if (activity.getString(R.string.order_home_hemo_flow_fraction_tag).equalsIgnoreCase(property)) {
                        OrderDetailsActivity.setRowWithSuffix(bodyNewLayout,
                                R.id.order_flow_fraction_row, R.id.order_flow_fraction_line,
                                R.id.order_flow_fraction, orderDetails.getFlowFraction(),
                                activity.getString(R.string.order_percent_label));
                    } else if (activity.getString(R.string.order_home_hemo_therapy_volume_tag).equalsIgnoreCase(property)) {
                        OrderDetailsActivity.setRowWithSuffix(bodyNewLayout,
                                R.id.order_therapy_volume_row, R.id.order_therapy_volume_line,
                                R.id.order_therapy_volume, orderDetails.getTherapyVolume(),
                                activity.getString(R.string.order_l_label));
                    }
                }

                // Same three tags as above, read from the parent order and written into the
                // previous layout.
                if (parentOrderDetails.isMachineTypeNxStage()) {
                    if (activity.getString(R.string.order_home_hemo_cartridge_type_tag).equalsIgnoreCase(property)) {
                        OrderDetailsActivity.setRow(bodyPrevLayout,
                                R.id.order_cartridge_type_row, R.id.order_cartridge_type_line,
                                R.id.order_cartridge_type, parentOrderDetails.getCartridgeType());
                    } else if (activity.getString(R.string.order_home_hemo_flow_fraction_tag).equalsIgnoreCase(property)) {
                        OrderDetailsActivity.setRowWithSuffix(bodyPrevLayout,
                                R.id.order_flow_fraction_row, R.id.order_flow_fraction_line,
                                R.id.order_flow_fraction, parentOrderDetails.getFlowFraction(),
                                activity.getString(R.string.order_percent_label));
                    } else if (activity.getString(R.string.order_home_hemo_therapy_volume_tag).equalsIgnoreCase(property)) {
                        OrderDetailsActivity.setRowWithSuffix(bodyPrevLayout,
                                R.id.order_therapy_volume_row, R.id.order_therapy_volume_line,
                                R.id.order_therapy_volume, parentOrderDetails.getTherapyVolume(),
                                activity.getString(R.string.order_l_label));
                    }
                }
            }

            // Both strings are rebuilt on every pass of the loop, whatever the property name,
            // because only the matching branch below uses them.
            StringBuilder newSodiumModelingString =
                    new StringBuilder(TextViewUtils.nullToEmpty(orderDetails.getSodiumModelingType()));
            StringBuilder prevSodiumModelingString =
                    new StringBuilder(TextViewUtils.nullToEmpty(parentOrderDetails.getSodiumModelingType()));

            // both orders get the PRN prefix when the new order uses PRN sodium modeling
            if (orderDetails.isPRNSodiumModeling()) {
                // Each side is prefixed only if it is non-empty and lacks "PRN", following the
                // rules in needsPrnPrefix.
                if (needsPrnPrefix(newSodiumModelingString)) {
                    newSodiumModelingString.insert(0, "PRN ");
                }
                if (needsPrnPrefix(prevSodiumModelingString)) {
                    prevSodiumModelingString.insert(0, "PRN ");
                }
            }

            // This chain runs independently of the main chain, and names are compared ignoring
            // case.
            if ("instructionsSodiumDosing".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.instructions_for_use_na_modeling_row,
                        R.id.instructions_for_use_na_modeling_seperator,
                        R.id.instruction_for_use_na_modeling_text,
                        orderDetails.getInstructionsSodiumDosing(),
                        parentOrderDetails.getInstructionsSodiumDosing());
            } else if ("sodiumModelingType".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.sodium_modeling_type_row, R.id.sodium_modeling_type_line,
                        R.id.sodium_modeling_type,
                        newSodiumModelingString.toString(),
                        prevSodiumModelingString.toString());
            } else if ("sodiumStart".equalsIgnoreCase(property)) {
                // Start and end go through integerToString and then roundToDoubleString, as in
                // bind.
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.sodium_start_row, R.id.sodium_start_row_line, R.id.sodium_start,
                        TextViewUtils.roundToDoubleString(TextViewUtils.integerToString(orderDetails.getSodiumStart())),
                        TextViewUtils.roundToDoubleString(TextViewUtils.integerToString(parentOrderDetails.getSodiumStart())));
            } else if ("sodiumEnd".equalsIgnoreCase(property)) {
                OrderDetailsActivity.setDetailRows(bodyNewLayout, bodyPrevLayout,
                        R.id.sodium_end_row,
                        R.id.sodium_end_row_line, R.id.sodium_end,
                        TextViewUtils.roundToDoubleString(TextViewUtils.integerToString(orderDetails.getSodiumEnd())),
                        TextViewUtils.roundToDoubleString(TextViewUtils.integerToString(parentOrderDetails.getSodiumEnd())));
            }

            // These three rows are written into the new layout only when the new order is not
            // NxStage.
            if (!orderDetails.isMachineTypeNxStage()) {
                if ("SodiumModeling".equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setRow(bodyNewLayout, R.id.order_sodium_modeling_row,
                            R.id.order_sodium_modeling_line, R.id.order_sodium_modeling,
                            orderDetails.getSodiumModeling());
                } else if ("UFProfiling".equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setRow(bodyNewLayout, R.id.order_uf_profiling_row,
                            R.id.order_uf_profiling_line, R.id.order_uf_profiling,
                            orderDetails.getUFProfiling());
                } else if ("instructionsUF".equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setRow(bodyNewLayout,
                            R.id.ultra_filtration_instructions_for_use_row,
                            R.id.instructions_for_use_ultrafiltration_value_line,
                            R.id.ultra_filtration_instructions_for_use_value,
                            orderDetails.getInstructionsUF());
                }
            }

            // The same three rows for the parent, gated on the parent's own machine type.
            if (!parentOrderDetails.isMachineTypeNxStage()) {
                if ("SodiumModeling".equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setRow(bodyPrevLayout, R.id.order_sodium_modeling_row,
                            R.id.order_sodium_modeling_line, R.id.order_sodium_modeling,
                            parentOrderDetails.getSodiumModeling());
                } else if ("UFProfiling".equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setRow(bodyPrevLayout, R.id.order_uf_profiling_row,
                            R.id.order_uf_profiling_line, R.id.order_uf_profiling,
                            parentOrderDetails.getUFProfiling());
                } else if ("instructionsUF".equalsIgnoreCase(property)) {
                    OrderDetailsActivity.setRow(bodyPrevLayout,
                            R.id.ultra_filtration_instructions_for_use_row,
                            R.id.instructions_for_use_ultrafiltration_value_line,
                            R.id.ultra_filtration_instructions_for_use_value,
                            parentOrderDetails.getInstructionsUF());
                }
            }

            // Called for every non-blank property after the body rows, with both footers and both
            // orders.
            OrderDetailsActivity.bindPhysicianRow(property,
                    footerNewLayout, footerPrevLayout,
                    orderDetails, parentOrderDetails);
        }
    }

}
