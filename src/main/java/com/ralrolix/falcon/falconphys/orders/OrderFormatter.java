/*
 * Builds HTML snippets that describe one clinical order for display, made of font tags with grey
 * labels and black values joined by <br>. The constructor picks the order's per-type summary
 * object by the order's numeric type id. getSummaryHtml later switches on that same id and calls a
 * private builder, which casts the summary back to its concrete type. Every builder emits its
 * lines through formatLabeledLine or formatLabeledLineWithUnit. These drop empty values and, when
 * the order status id is 2, keep a tagged line only if isFieldChanged finds its tag in the order's
 * changed-property list. Static helpers format dates, weights, decimals, heparin values and
 * justification lists for this class and for other callers.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.content.Context;
import android.text.TextUtils;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.ICDJustifications;
import com.ralrolix.falcon.falconphys.model.Order;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.OrderDextroseFill;
import com.ralrolix.falcon.falconphys.orders.model.AncillarySummary;
import com.ralrolix.falcon.falconphys.orders.model.DietSummary;
import com.ralrolix.falcon.falconphys.orders.model.EDWSummary;
import com.ralrolix.falcon.falconphys.orders.model.HemoSummary;
import com.ralrolix.falcon.falconphys.orders.model.HomeMedSummary;
import com.ralrolix.falcon.falconphys.orders.model.LabsSummary;
import com.ralrolix.falcon.falconphys.orders.model.MedicationsSummary;
import com.ralrolix.falcon.falconphys.orders.model.NonBillableSummary;
import com.ralrolix.falcon.falconphys.orders.model.OrderSummaryData;
import com.ralrolix.falcon.falconphys.orders.model.PDTreatmentOrderSummary;
import com.ralrolix.falcon.falconphys.orders.model.PRNSummary;
import com.ralrolix.falcon.falconphys.orders.model.ProtocolSummary;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * An instance wraps one order and is only read after construction. The static helpers need no
 * instance.
 */
public class OrderFormatter {
    /**
     * Used by formatWeight as a multiplier for any unit other than "kg". For example, a stored
     * 70.0 becomes 154.322 before two-decimal formatting.
     */
    private static final Double POUNDS_PER_KILOGRAM = 2.2046;
    /**
     * Parses stored timestamps that carry a literal T and time to the second.
     * DateFormat.parse(String) reads from the start of the text and ignores anything after the
     * matched pattern.
     */
    private static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Output pattern for formatDate: two-digit month, two-digit day and four-digit year, with the
     * time dropped.
     */
    private static final SimpleDateFormat usDateFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Both fields stay null if the constructor received a null argument.
     */
    private Context context;
    private Order order;
    /**
     * Stays null when the order has no summaries, when the type id has no case in the constructor,
     * or when the matching getter returns null. getSummaryHtml and getDateRange check it before
     * use.
     */
    private OrderSummaryData orderSummary = null;
    /**
     * Stays 0 after an early return. This is harmless for getSummaryHtml because orderSummary is
     * then null and no builder runs.
     */
    private int orderType;

    public OrderFormatter(Context context, Order order) {
        // A null argument leaves every field at its default, so getSummaryHtml returns its
        // placeholder message.
        if ((context == null) || (order == null)) {
            return;
        }

        this.context = context;
        this.order = order;

        if (order.getOrdersSummary() == null)
            return;

        // getSummaryHtml switches on the same ids, so a new order type needs a case in both
        // switches. The cast in its builder must also match the object chosen here. Ids 3 and 8,
        // and anything outside 0 to 12, fall through and leave orderSummary null.
        orderType = order.getIdOrderType();
        switch (orderType) {
            case 0:
                orderSummary = order.getOrdersSummary().getLabOrder();
                break;
            case 1: // Medication
                orderSummary = order.getOrdersSummary().getMedOrder();
                break;
            case 2: // Home Medication
                orderSummary = order.getOrdersSummary().getHomeMedOrder();
                break;
            case 4: // PRN
                orderSummary = order.getOrdersSummary().getPrnOrder();
                break;
            case 5:
                orderSummary = order.getOrdersSummary().getProtocolOrder();
                break;
            case 6:
                orderSummary = order.getOrdersSummary().getAncillaryOrder();
                break;
            case 7: // Non-Billable Service
                orderSummary = order.getOrdersSummary().getNonBillableOrder();
                break;
            case 9: // PD Treatment
                orderSummary = order.getOrdersSummary().getPdOrder();
                break;
            case 10:
                orderSummary = order.getOrdersSummary().getHemoOrder();
                break;
            case 11:
                orderSummary = order.getOrdersSummary().getEdwOrder();
                break;
            case 12: // Diet
                orderSummary = order.getOrdersSummary().getDietOrder();
                break;
        }
    }

    /**
     * Weight is stored as one value and converted by formatWeight.
     */
    private String buildEdwSummary() {
        EDWSummary summary = (EDWSummary) orderSummary;

        String summaryString = "";
        // The weight's own unit is passed as the line's unit, so the line appears only when both
        // weight and unit are present. Its tag is null, so the line also shows on changed orders.
        summaryString += formatLabeledLineWithUnit("Target Weight: ", formatWeight(summary.getTargetWeight(), summary.getUnits_Weight()),
                summary.getUnits_Weight(), null);
        // This <br> is always emitted. It separates the order details from the physician block
        // even when every detail line was dropped, and it is why no builder returns an empty
        // string.
        summaryString += "<br>";
        summaryString += formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician");
        summaryString += formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource");
        summaryString += formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender");
        return summaryString;
    }

    private String buildProtocolSummary() {
        // The cast relies on the constructor having stored the protocol summary for type id 5.
        ProtocolSummary summary = (ProtocolSummary) orderSummary;
        String summaryString = "";

        summaryString += formatLabeledLine("Protocol: ", summary.getProtocolName(), "ProtocolName");
        summaryString += "<br>";
        summaryString += formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician");
        summaryString += formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource");
        summaryString += formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender");

        return summaryString;
    }

    /**
     * Emits one "Access: type - site" line, and only when both fields are non-null. On a changed
     * order (status id 2) with a tag, the line appears only if that tag changed; with a null tag
     * it always appears. This repeats formatLabeledLine's rule for a value composed from two
     * fields.
     */
    private String buildAccessLine(String tag, PDTreatmentOrderSummary summary) {

        StringBuilder stringBuilder = new StringBuilder();

        if (summary.getAccessType() != null && summary.getAccessSite() != null) {

            if ((order.getIdOrderStatus() == 2) && (tag != null)) {
                if (isFieldChanged(tag)) { // only display  access changed if order changed
                    stringBuilder.append("<font color='#808080'>").append("Access: ").append("</font>");
                    stringBuilder.append("<font color='#000000'>").append(summary.getAccessType()).append(" - ").append(summary.getAccessSite()).append("</font>");
                    stringBuilder.append("<br>");
                }

            } else {
                stringBuilder.append("<font color='#808080'>").append("Access: ").append("</font>");
                stringBuilder.append("<font color='#000000'>").append(summary.getAccessType()).append(" - ").append(summary.getAccessSite()).append("</font>");
                stringBuilder.append("<br>");
            }
        }

        return stringBuilder.toString();
    }

    private String buildDietSummary() {
        DietSummary summary = (DietSummary) orderSummary;

        // Turns the Boolean into "True" or "False". A null Boolean stays null, and
        // formatLabeledLine then drops the Carbohydrate line.
        String isCarbControlled = null;
        if (summary.getIsCarbControlled() != null)
            isCarbControlled = summary.getIsCarbControlled() ? "True" : "False";

        String summaryString = "";
        // Each unit string starts with a space, and the formatter adds another between value and
        // unit.
        summaryString += formatLabeledLineWithUnit("Protein: ", summary.getProtein(), " gm/day", "Protein");
        summaryString += formatLabeledLineWithUnit("Sodium: ", summary.getSodium(), " mg/day", "Sodium");
        summaryString += formatLabeledLineWithUnit("Potassium: ", summary.getPotassium(), " mg/day", "Potassium");
        summaryString += formatLabeledLineWithUnit("Phosphorus: ", summary.getPhosphorus(), " mg/day", "Phosphorus");
        summaryString += formatLabeledLineWithUnit("Calories: ", summary.getCalories(), " per day", "Calories");
        summaryString += formatLabeledLine("Patient Diabetic Status: ", summary.getDiabeticStatus(), "DiabeticStatus");
        summaryString += formatLabeledLineWithUnit("Fluid: ", summary.getFluid(), " cc/24hrs", "Fluid");
        summaryString += formatLabeledLine("Carbohydrate Controlled: ", isCarbControlled, "IsCarbControlled");
        summaryString += formatLabeledLine("Additional: ", summary.getInstructions(), "Instructions");
        summaryString += "<br>";
        summaryString += formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician");
        summaryString += formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource");
        summaryString += formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender");
        return summaryString;
    }

    /**
     * Lays out PD lines in a fixed order. Total Fills, Cycle, Total Fill in 24 hrs and the
     * trailing notes and signer block always go through the usual filters. The cycler-only groups
     * between them depend on shouldShowCyclerDetails, which is checked again before each group so
     * the two kinds of line stay interleaved.
     */
    private String buildPdSummary() {
        PDTreatmentOrderSummary summary = (PDTreatmentOrderSummary) orderSummary;

        StringBuilder summaryString = new StringBuilder();
        // Treatment and Frequency have null tags, so they also show on changed orders whenever
        // they have a value.
        summaryString.append(formatLabeledLine("Treatment: ", summary.getServiceName(), null));
        summaryString.append(formatLabeledLine("Frequency: ", summary.getFrequency(), null));
        summaryString.append(formatLabeledLine("PD Type: ", summary.getPDType(), "PDType"));
        summaryString.append(formatLabeledLine("Vendor: ", summary.getVendorName(), "VendorName"));

        // Only the AccessSite tag is checked. On a changed order, a change to the access type
        // alone does not bring the line back.
        summaryString.append(buildAccessLine("AccessSite", summary));

        // The ideal weight is shown under the label Target Weight, converted by formatWeight, with
        // its tag IdealWeight.
        summaryString.append(formatLabeledLineWithUnit("Target Weight: ",
                formatWeight(summary.getIdealWeight(), summary.getUnits_Weight()), summary.getUnits_Weight(), "IdealWeight"));

        // Calcium and magnesium percentages are rounded through TextViewUtils before the " mEq"
        // unit is appended.
        summaryString.append(formatLabeledLineWithUnit("Calcium: ", TextViewUtils.roundToDoubleString(summary.getPctCalcium()), " mEq", "PctCalcium"));
        summaryString.append(formatLabeledLineWithUnit("Magnesium: ", TextViewUtils.roundToDoubleString(summary.getPctMagnesium()), " mEq", "PctMagnesium"));

        if (shouldShowCyclerDetails(summary)) {
            summaryString.append(buildDextroseSection(summary));
        }

        summaryString.append(formatLabeledLine("Total Fills: ", summary.getFills(), "Fills"));

        if (shouldShowCyclerDetails(summary)) {
            summaryString.append(formatLabeledLine("Fills/Cycle: ", summary.getFillsPerCycle(), "FillsPerCycle"));
            summaryString.append(formatLabeledLine("Last Fill: ", summary.getVolumeLastFill(), "VolumeLastFill"));
            // Tidal has its own change check on PctTidal, in addition to the one
            // formatLabeledLineWithUnit applies.
            summaryString.append(buildTidalSection(summary));
        }
        summaryString.append(formatLabeledLine("Cycle: ", summary.getCycle(), "Cycle"));

        if (shouldShowCyclerDetails(summary)) {
            summaryString.append(formatLabeledLineWithUnit("Drain Time: ", summary.getMinutesDrain(), " mins", "MinutesDrain"));
            summaryString.append(formatLabeledLineWithUnit("Fill Time: ", summary.getMinutesFill(), " mins", "MinutesFill"));
            summaryString.append(formatLabeledLine("Dwell Time: ", summary.getMinutesDwell(), "MinutesDwell"));
        }
        // The 24-hour total is rounded and shown without a unit.
        summaryString.append(formatLabeledLine("Total Fill in 24 hrs: ", TextViewUtils.roundToDoubleString(summary.getTotalFillin24hours()), "TotalFillin24hours"));
        if (shouldShowCyclerDetails(summary)) {
            summaryString.append(formatLabeledLine("Additional Cycles/Exchanges: ", summary.getCycles(), "Cycles"));
            summaryString.append(formatLabeledLineWithUnit("Fill Volume for Additional Cycles: ", summary.getVolumePerCycle(), " ml", "VolumePerCycle"));
        } else {
            // When cycler details are hidden, the per-fill dextrose lists take the place of the
            // additional-cycle lines.
            summaryString.append(buildDextroseFills(summary));
        }

        summaryString.append(formatLabeledLine("Notes: ", summary.getInstructions(), "Instructions"));
        summaryString.append("<br>");
        summaryString.append(formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician"));
        summaryString.append(formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource"));
        summaryString.append(formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender"));

        return summaryString.toString();
    }

    /**
     * Maps the fill list with ViewModelMapper and collects each field into parallel lists, so each
     * label gets one comma-joined line in fill order. For example, fills (1, 2000, "2.5", "") and
     * (2, 1500, "", null) yield "Number Fill : 1,2", "Volume Fill : 2000,1500", "Dextrose :
     * 2.5,NA" and "Instructions : NA,NA". Returns "" when the container or its list is null.
     */
    private String buildDextroseFills(PDTreatmentOrderSummary summary) {
        String summaryString = "";
        if (summary.getDextroseFills() != null && summary.getDextroseFills().getDextroseFillList() != null) {
            StringBuilder stringBuilder = new StringBuilder();
            List<String> dextroseFillNumbers = new ArrayList<>();
            List<String> dextroseFillVolumeFills = new ArrayList<>();
            List<String> dextrose = new ArrayList<>();
            List<String> dextroseInstructions = new ArrayList<>();

            List<OrderDextroseFill> dextrosePoCo = ViewModelMapper.toOrderDextroseFillList(summary.getDextroseFills().getDextroseFillList());

            for (OrderDextroseFill pocoFill : dextrosePoCo) {
                dextroseFillNumbers.add(pocoFill.getNumberFill() + "");
                dextroseFillVolumeFills.add(pocoFill.getVolumeFill() + "");
                // Empty dextrose and instruction values become "NA", which keeps every list the
                // same length so the positions line up across the four lines.
                dextrose.add(valueOrNa(pocoFill.getDextrose()));
                dextroseInstructions.add(valueOrNa(pocoFill.getInstructions()));
            }

            // All four lines share the DextroseFills tag, so a changed order shows all of them or
            // none. An empty fill list joins to "", which formatLabeledLine drops.
            stringBuilder.append(formatLabeledLine("Number Fill : ", TextUtils.join(",", dextroseFillNumbers), "DextroseFills"));
            stringBuilder.append(formatLabeledLine("Volume Fill : ", TextUtils.join(",", dextroseFillVolumeFills), "DextroseFills"));
            stringBuilder.append(formatLabeledLine("Dextrose : ", TextUtils.join(",", dextrose), "DextroseFills"));
            stringBuilder.append(formatLabeledLine("Instructions : ", TextUtils.join(",", dextroseInstructions), "DextroseFills"));
            summaryString = stringBuilder.toString();
        }
        return summaryString;
    }

    /**
     * Returns "NA" for null or empty input. The heparin helpers further down use "N/A" instead.
     */
    private String valueOrNa(String value) {
        return TextUtils.isEmpty(value) ? "NA" : value;
    }

    /**
     * Returns false only for PD type id 1 whose IsNewCAPD is non-empty and not "0". For example,
     * type 1 with "1" hides the cycler lines, type 1 with "0" or an empty value shows them, and
     * any other type shows them. Also returns false when orderSummary is null.
     */
    private boolean shouldShowCyclerDetails(PDTreatmentOrderSummary summary) {
        return orderSummary != null && ((summary.getIdPDType() != 1) || (TextUtils.isEmpty(summary.getIsNewCAPD()) || "0".equalsIgnoreCase(summary.getIsNewCAPD())));
    }

    private String buildTidalSection(PDTreatmentOrderSummary summary) {
        String summaryString = "";
        // On a changed order (status id 2), the tidal line is built only when PctTidal is among
        // the changed properties.
        if (order.getIdOrderStatus() == 2) {
            if (isFieldChanged("PctTidal")) {
                summaryString += buildTidalText(summary);
            }
        } else {
            summaryString += buildTidalText(summary);
        }
        return summaryString;
    }

    private String buildTidalText(PDTreatmentOrderSummary summary) {
        String summaryString = "";
        // Requires IsTidal to be "1" and a percentage to exist. The percent sign becomes the unit
        // after a space, so "20" renders as "Tidal: 20 %".
        if ((summary.getIsTidal() != null) && ("1".equalsIgnoreCase(summary.getIsTidal())) && (summary.getPctTidal() != null)) {
            summaryString += formatLabeledLineWithUnit("Tidal: ", summary.getPctTidal(), "%", "PctTidal");
        }
        return summaryString;
    }

    private String buildDextroseSection(PDTreatmentOrderSummary summary) {
        String summaryString = "";
        // On a changed order, the section appears if either the percentage or the dextrose
        // instructions changed. The lines inside still apply their own tag checks.
        if (order.getIdOrderStatus() == 2) {
            if (isFieldChanged("PctDextrose") || isFieldChanged("InstructionsDextrose")) {
                summaryString += buildDextroseText(summary);
            }
        } else {
            summaryString += buildDextroseText(summary);
        }

        return summaryString;
    }

    private String buildDextroseText(PDTreatmentOrderSummary summary) {
        String summaryString = "";
        // A percentage wins when present and is rounded before "%" is appended. Without one,
        // "Varied" is shown together with the free-text instructions. The instructions are
        // therefore shown only when no percentage is set.
        if ((summary.getPctDextrose() != null) || (summary.getInstructionsDextrose() != null)) {
            if (summary.getPctDextrose() != null) {
                String dextrose = TextViewUtils.roundToDoubleString(summary.getPctDextrose());
                summaryString += formatLabeledLineWithUnit("Dextrose: ", dextrose, "%", "PctDextrose");
            } else {
                summaryString += formatLabeledLine("Dextrose: ", "Varied", "PctDextrose");
                summaryString += formatLabeledLine("Dextrose Instructions: ", summary.getInstructionsDextrose(), "InstructionsDextrose");
            }
        }

        return summaryString;
    }

    private String buildHomeMedSummary() {
        HomeMedSummary summary = (HomeMedSummary) orderSummary;

        String summaryString = "";
        // The medication name has a null tag, so it shows on every order that has one.
        summaryString += formatLabeledLine("Medication: ", summary.getMedName(), null);
        summaryString += formatLabeledLine("Instructions: ", summary.getInstructions(), "Instructions");
        summaryString += formatLabeledLine("Quantity Ordered: ", summary.getQuantityOrdered(), "QuantityOrdered");
        summaryString += formatLabeledLine("Refills: ", summary.getNumberRefills(), "NumberRefills");
        summaryString += "<br>";
        summaryString += formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician");
        summaryString += formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource");
        summaryString += formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender");
        return summaryString;
    }

    private String buildAncillarySummary() {
        AncillarySummary summary = (AncillarySummary) orderSummary;

        String summaryString = "";
        summaryString += formatLabeledLine("Ancillary Service: ", summary.getServiceName(), null);
        // The quantity is rounded, and its unit comes from the summary. If the units are empty,
        // the whole Quantity line is dropped.
        summaryString += formatLabeledLineWithUnit("Quantity: ", TextViewUtils.roundToDoubleString(summary.getQuantity()), summary.getUnits(), "Quantity");
        summaryString += formatLabeledLine("Frequency: ", summary.getFrequency(), "Frequency");
        summaryString += formatLabeledLine("Schedule: ", summary.getSchedule(), "Schedule");
        summaryString += "<br>";
        summaryString += formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician");
        summaryString += formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource");
        summaryString += formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender");
        return summaryString;
    }

    private String buildPrnSummary() {
        PRNSummary summary = (PRNSummary) orderSummary;

        StringBuilder summaryString = new StringBuilder();
        summaryString.append(formatLabeledLine("Medication/Ancillary: ", summary.getServiceName(), null));
        summaryString.append(formatLabeledLine("Number of Doses: ", summary.getDoses(), "Doses"));
        // The dose line is attempted only when both the per-dose amount and its units are
        // non-null. The amount is formatted by TextViewUtils.formatFloat before the usual empty
        // and change filters.
        if (summary.getUnitsPerDose() != null && summary.getUnits() != null) {
            summaryString.append(formatLabeledLineWithUnit("Quantity/Dose: ", TextViewUtils.formatFloat(summary.getUnitsPerDose()),
                    summary.getUnits(), "UnitsPerDose"));
        }
        summaryString.append(formatLabeledLine("Route: ", summary.getRoute(), "Route"));
        summaryString.append(formatLabeledLine("Instructions: ", summary.getInstructions(), "Instructions"));
        summaryString.append("<br>");
        summaryString.append(formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician"));
        summaryString.append(formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource"));
        summaryString.append(formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender"));
        return summaryString.toString();
    }

    private String buildMedicationsSummary() {
        MedicationsSummary summary = (MedicationsSummary) orderSummary;

        StringBuilder summaryString = new StringBuilder();
        String serviceName = summary.getServiceName();
        summaryString.append(formatLabeledLine("Medication: ", serviceName, null));
        if (summary.getUnitsPerDose() != null && summary.getUnits() != null) {
            summaryString.append(formatLabeledLineWithUnit("Dose: ", TextViewUtils.formatFloat(summary.getUnitsPerDose()),
                    summary.getUnits(), "UnitsPerDose"));
        }
        summaryString.append(formatLabeledLine("Route: ", summary.getRoute(), "Route"));
        summaryString.append(formatLabeledLine("Frequency: ", summary.getNameFrequency(), "NameFrequency"));
        summaryString.append(formatLabeledLine("Administrations: ", summary.getAdministrations(), "Administrations"));
        summaryString.append(formatLabeledLine("Number of Doses: ", summary.getDose(), "Dose"));
        // The label and change tag for vial type come from string resources rather than literals,
        // so the tag must match the changed-property name used by the order data.
        summaryString.append(formatLabeledLine(context.getString(R.string.order_summary_vial_type_label),
                summary.getVialType(), context.getString(R.string.order_summary_vial_type_change_tag)));

        // The heparin concentration line is added only when the service name contains the resource
        // heparin text. String.contains is case-sensitive, so a name in different casing skips it.
        if (!TextUtils.isEmpty(serviceName) && serviceName.contains(context.getString(R.string.order_heparin))) {
            summaryString.append(formatLabeledLine(context.getString(R.string.order_heparin_concentration_label) + ": ",
                    summary.getHeparinConcentration(), context.getString(R.string.order_heparin_concentration_tag)));
        }
        summaryString.append(formatLabeledLine("Dosing Instructions: ", summary.getInstructions(), "Instructions"));
        summaryString.append("<br>");
        summaryString.append(formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician"));
        summaryString.append(formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource"));
        summaryString.append(formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender"));
        return summaryString.toString();
    }

    /**
     * Lays out hemodialysis details in sections. Home-hemo and NxStage flags switch some lines and
     * labels on or off. Flow-rate, heparin, ultrafiltration, access and needle groups get grey
     * italic headers only when they have data. Heparin output follows one of two layouts, chosen
     * by the summary's historical flag.
     */
    private String buildHemoSummary() {
        HemoSummary summary = (HemoSummary) orderSummary;

        // Turns the Boolean into "Yes" or "No". A null Boolean leaves the Concurrent line out.
        String isConcurrent = null;
        if (summary.getConcurrent() != null)
            isConcurrent = summary.getConcurrent() ? "Yes" : "No";

        String serviceName = summary.getServiceName();
        boolean isServiceHomeHemo = false;
        if (!TextViewUtils.isBlank(serviceName)) {
            // The subtype array is compared with the service name lower-cased in the device's
            // default locale. Only array entries stored in lower case can match.
            List list = Arrays.asList(context.getResources().getStringArray(R.array.home_hemo_order_subtypes));
            serviceName = serviceName.toLowerCase(Locale.getDefault());
            if (list.contains(serviceName)) isServiceHomeHemo = true;
        }

        StringBuilder summaryString = new StringBuilder();
        // The original, non-lower-cased service name is what gets displayed.
        summaryString.append(formatLabeledLine("Treatment Type: ", summary.getServiceName(), null));
        summaryString.append(formatLabeledLine("Frequency: ", summary.getFrequency(), "Frequency"));
        summaryString.append(formatLabeledLine("Schedule: ", summary.getScheduleDays(), "ScheduleDays"));
        summaryString.append(formatLabeledLineWithUnit("Treatment Time: ", summary.getMinutesTreatment(), " mins", "MinutesTreatment"));

        if (isServiceHomeHemo) {
            summaryString.append(formatLabeledLine(context.getString(R.string.order_home_hemo_submodality_label) + ": ",
                    summary.getSubModalityType(), context.getString(R.string.order_home_hemo_submodality_tag)));
            summaryString.append(formatLabeledLine(context.getString(R.string.order_home_hemo_machine_type_label) + ": ",
                    summary.getMachineType(), context.getString(R.string.order_home_hemo_machine_type_tag)));
        }

        // NxStage is recognised only by the flag "1". A NxStage order shows the cartridge and
        // therapy parameters and suppresses the sodium-modeling fallback and the ultrafiltration
        // section.
        boolean isNxStage = "1".equalsIgnoreCase(summary.getIsMachineTypeNxStage());
        if (isNxStage) {
            summaryString.append(formatLabeledLine(context.getString(R.string.order_home_hemo_cartridge_type_label) + ": ",
                    summary.getCartridgeType(), context.getString(R.string.order_home_hemo_cartridge_type_tag)));
        }

        // Converted through formatWeight. Missing weight or units yields null, and the line is
        // dropped.
        summaryString.append(formatLabeledLineWithUnit("Target Weight: ",
                formatWeight(summary.getTargetDryWeight(), summary.getUnits_Weight()), summary.getUnits_Weight(), "TargetDryWeight"));

        // Requires all four parts. For a manufacturer M, series S, dialyzer D and factor K, the
        // line reads "Dialyzer: M S D (K)".
        if (summary.getDialyzer() != null && summary.getManufacturer() != null && summary.getSeries() != null && summary.getKOAFactor() != null) {
            summaryString.append(formatLabeledLine("Dialyzer: ", summary.getManufacturer() + " " + summary.getSeries() + " "
                    + summary.getDialyzer() + " (" + summary.getKOAFactor() + ")", "Dialyzer"));
        }
        if (isNxStage) {
            // Passes a single space as the value with a null tag. The space counts as non-empty,
            // so this italic sub-header prints for every NxStage order, including changed ones.
            summaryString.append(formatLabeledLine("<i>" + context.getString(R.string.order_home_hemo_therapy_params_label) + ": </i>", " ", null));
            summaryString.append(formatLabeledLineWithUnit(context.getString(R.string.order_home_hemo_flow_fraction_label) + ": ",
                    TextViewUtils.roundToDoubleString(summary.getFlowFraction()), context.getString(R.string.order_percent_label), context.getString(R.string.order_home_hemo_flow_fraction_tag)));
            summaryString.append(formatLabeledLineWithUnit(context.getString(R.string.order_home_hemo_therapy_volume_label) + ": ",
                    TextViewUtils.roundToDoubleString(summary.getTherapyVolume()), context.getString(R.string.order_l_label), context.getString(R.string.order_home_hemo_therapy_volume_tag)));
        }
        if (summary.getPotassiumDialysate() != null) {
            // The italic Dialysate/Sodium header is part of the K+ label. It appears only when the
            // potassium line itself is emitted.
            summaryString.append(formatLabeledLineWithUnit("<i>Dialysate/Sodium:</i><br> K+: ",
                    TextViewUtils.roundToDoubleString(summary.getPotassiumDialysate()), " mEq/L", "PotassiumDialysate"));
        }
        summaryString.append(formatLabeledLineWithUnit("Ca++: ", TextViewUtils.roundToDoubleString(summary.getCalciumDialysate()), " mEq/L", "CalciumDialysate"));
        // Calling equalsIgnoreCase with a null machine type returns false, so the isEmpty test is
        // what excludes a missing machine type.
        boolean isFMCMachineTypeOrEmpty = !context.getString(R.string.order_home_hemo_machine_type_fmc).equalsIgnoreCase(summary.getMachineType())
                && (!TextUtils.isEmpty(summary.getMachineType()));
        // Lactate is shown for home hemo orders whose machine type is set and is not FMC
        if (isServiceHomeHemo && isFMCMachineTypeOrEmpty) {
            summaryString.append(formatLabeledLineWithUnit(context.getString(R.string.order_home_hemo_lactate_label) + ": ",
                    TextViewUtils.roundToDoubleString(summary.getLactateDialysate()), " mEq/L", context.getString(R.string.order_home_hemo_lactate_dialysate_tag)));
        } else {
            summaryString.append(formatLabeledLineWithUnit("Bicarb: ",
                    TextViewUtils.roundToDoubleString(summary.getBiCarbDialysate()), " mEq/L", "BiCarbDialysate"));
        }

        // The sodium protocol flag may arrive as "1" or "true" in any case. Either one adds "per
        // Protocol" to the unit.
        if ("1".equalsIgnoreCase(summary.getIsPatientOnSodiumProtocol()) || "true".equalsIgnoreCase(summary.getIsPatientOnSodiumProtocol())) {
            summaryString.append(formatLabeledLineWithUnit("Na: ", summary.getSodiumDialysate(), " mEq/L per Protocol", "SodiumDialysate"));
        } else {
            summaryString.append(formatLabeledLineWithUnit("Na: ", summary.getSodiumDialysate(), " mEq/L", "SodiumDialysate"));
        }


        // The Na Modeling header is appended directly. It sits outside the change filter that
        // applies to the modeling lines below it.
        if ("1".equalsIgnoreCase(summary.getIsNaModeling())) {
            summaryString.append("<font color='#808080'>").append("<i>").append("Na Modeling:").append("</i>").append("</font>").append("<br>");
            // An empty label still renders an empty grey font tag before the modeling type value.
            summaryString.append(formatLabeledLine("", summary.getSodiumModelingType(), "SodiumModelingType"));
            summaryString.append(formatLabeledLine("Start Na: ", summary.getSodiumStart(), "SodiumStart"));
            summaryString.append(formatLabeledLine("End Na: ", summary.getSodiumEnd(), "SodiumEnd"));
            // nullToEmpty keeps the contains check from failing when no modeling type is set. Only
            // types containing "PRN" get dosing instructions.
            if (TextViewUtils.nullToEmpty(summary.getSodiumModelingType()).contains("PRN")) {
                summaryString.append(formatLabeledLine("Instructions for use: ", summary.getInstructionsSodiumDosing(), "InstructionsSodiumDosing"));
            }
        } else if (!isNxStage) {
            // The plain Sodium Modeling line is a fallback for orders without modeling. NxStage
            // orders get neither this line nor the modeling block.
            summaryString.append(formatLabeledLine("Sodium Modeling: ", summary.getSodium(), "Sodium"));
        }

        summaryString.append(formatLabeledLine("Temperature: ", TextViewUtils.roundToDoubleString(summary.getTemperature()), "Temperature"));
        // These flags decide only whether the Flow Rates header is printed. The rate lines below
        // are filtered on their own.
        boolean isHomeHDAutoFlowRateFilled = summary.getRate() != null;
        boolean isHomeHDDFRFilled = summary.getDialysateFlowRate() != null;
        boolean isHomeHDBFRFilled = summary.getBloodFlowRate() != null;

        // The header check reads the status text "CHANGED". The rate lines follow
        // formatLabeledLineWithUnit's rule based on the numeric status id.
        if ("CHANGED".equalsIgnoreCase(order.getOrderStatus())) { // show flow rates section only if show rates changed
            isHomeHDAutoFlowRateFilled = isHomeHDAutoFlowRateFilled && isFieldChanged("Rate"); // Auto Flow Rate
            isHomeHDDFRFilled = isHomeHDDFRFilled && isFieldChanged("DialysateFlowRate");
            isHomeHDBFRFilled = isHomeHDBFRFilled && isFieldChanged("BloodFlowRate");
        }

        if (isHomeHDAutoFlowRateFilled || isHomeHDDFRFilled || isHomeHDBFRFilled) {
            summaryString.append("<font color='#808080'>").append("<i>").append("Flow Rates:").append("</i>").append("</font>").append("<br>");
        }

        // The label starts with a space, and the flow units carry two leading spaces that end up
        // in the rendered text.
        summaryString.append(formatLabeledLineWithUnit(" Auto Flow: ", summary.getRate(), " cc/min", "Rate"));
        summaryString.append(formatLabeledLineWithUnit("DFR: ", summary.getDialysateFlowRate(), "  ML/min", "DialysateFlowRate"));
        summaryString.append(formatLabeledLineWithUnit("BFR: ", summary.getBloodFlowRate(), "  ML/min", "BloodFlowRate"));

        // The header appears when any of the four heparin values is present, whichever layout
        // follows.
        boolean isHeparinSectionDisplay = (summary.getHeparinBolusLoad() != null || summary.getHeparinInfusion() != null || summary.getHeparinStopTime() != null || summary.getMaxInfusion() != null);

        if (isHeparinSectionDisplay) {
            summaryString.append("<font color='#808080'>").append("<i>").append("Heparin:").append("</i>").append("</font>").append("<br>");
        }
        // "0" selects the current layout with protocol and "N/A" handling. Any other value,
        // including null, selects the historical layout with bolus, type and CVC instillation.
        if ("0".equalsIgnoreCase(summary.isHistorical())) {
            if ("1".equalsIgnoreCase(summary.isHeparinProtocol())) {
                // An empty protocol text on a protocol order shows "N/A" instead of dropping the
                // line.
                summaryString.append(formatLabeledLine("Protocol: ", TextUtils.isEmpty(summary.getHeparinProtocolString()) ? "N/A" :
                        summary.getHeparinProtocolString(), "heparinProtocolString"));
            } else {
                summaryString.append(formatLabeledLine("Protocol: ", "N/A", "heparinProtocolString"));
            }
            // heparinValueOrNa returns "N/A" when the no-dose flag is "1" or the value is empty.
            // For example, flag "1" with "1000" renders "Load: N/A", and flag "0" with "1000"
            // renders "Load: 1000 units". The "N/A" case uses formatLabeledLine so no unit is
            // appended.
            String heparinBolusLoadToShow = heparinValueOrNa(summary.isNoHeparinLoadingDose(), summary.getHeparinBolusLoad());
            if ("N/A".equals(heparinBolusLoadToShow)) {
                summaryString.append(formatLabeledLine("Load: ", heparinBolusLoadToShow, "HeparinBolusLoad"));
            } else {
                summaryString.append(formatLabeledLineWithUnit("Load: ", heparinBolusLoadToShow, " units", "HeparinBolusLoad"));
            }
            String heparinInfusionToShow = heparinValueOrNa(summary.isNoHeparinHourlyDose(), summary.getHeparinInfusion());
            if ("N/A".equals(heparinInfusionToShow)) {
                summaryString.append(formatLabeledLine("Hourly Dose: ", heparinInfusionToShow, "HeparinInfusion"));
                // Inside this branch the hourly dose is "N/A", so the stop time is shown as "N/A"
                // too.
                summaryString.append(formatLabeledLine("Stop: ", ("N/A".equals(heparinInfusionToShow)) ? "N/A" : summary.getHeparinStopTime(), "HeparinStopTime"));
            } else {
                summaryString.append(formatLabeledLineWithUnit("Hourly Dose: ", heparinInfusionToShow, " units/hour", "HeparinInfusion"));
                summaryString.append(formatLabeledLineWithUnit("Stop: ", ("N/A".equals(heparinInfusionToShow)) ? "N/A" : summary.getHeparinStopTime(), " mins before end of dialysis", "HeparinStopTime"));
            }
            summaryString.append(formatLabeledLine(context.getString(R.string.new_order_heparin_concentration_label) + ": ",
                    summary.getHeparinConcentration(), context.getString(R.string.order_heparin_concentration_tag)));

            // The justification HTML is appended only for protocol orders. The helper returns ""
            // when no justification has text, and in that case nothing is added.
            if ("1".equalsIgnoreCase(summary.isHeparinProtocol()) && !TextUtils.isEmpty(buildHeparinJustificationHtml(order.getHeparinJustifications()))) {
                summaryString.append(buildHeparinJustificationHtml(order.getHeparinJustifications())).append("<br>");
            }
        } else {
            if (summary.getHeparinBolusLoad() != null) {
                summaryString.append(formatLabeledLineWithUnit("Bolus: ", summary.getHeparinBolusLoad(), " units", "HeparinBolusLoad"));
            }
            if (summary.getHeparinInfusion() != null && summary.getHeparinType() != null) {
                // The heparin type goes inside the unit string, so "500" with type T renders as
                // "500 units/hour (T)". The line needs both values.
                summaryString.append(formatLabeledLineWithUnit("Hourly Dose: ", summary.getHeparinInfusion(), " units/hour (" + summary.getHeparinType() + ")", "HeparinInfusion"));
            }
            summaryString.append(formatLabeledLineWithUnit("Stop: ", summary.getHeparinStopTime(), " mins before end of dialysis", "HeparinStopTime"));

            if (summary.getMaxInfusion() != null) {
                // The maximum is formatted to two decimals with the default-locale String.format,
                // then passed through roundToDoubleString.
                summaryString.append(formatLabeledLine("Total Heparin Units: ", formatDecimalValue(summary.getMaxInfusion(), 2), "MaxInfusion"));
            }

            // The historical layout takes its label from order_heparin_concentration_label. The
            // current layout uses new_order_heparin_concentration_label, and both share the same
            // change tag.
            summaryString.append(formatLabeledLine(context.getString(R.string.order_heparin_concentration_label) + ": ",
                    summary.getHeparinConcentration(), context.getString(R.string.order_heparin_concentration_tag)));

            summaryString.append(buildCvcHeparinSection(summary));
        }

        // The Ultrafiltration header and its trailing <br> are printed whenever any value is
        // non-null, even if a changed order filters out every line under it.
        boolean isUltrafiltrationSectionDisplay = (summary.getUFProfiling() != null || summary.getInstructionsUF() != null || summary.getUFRateMaximum() != null);
        if (!isNxStage && isUltrafiltrationSectionDisplay) {

            summaryString.append("<font color='#808080'>").append("<i>").append("Ultrafiltration:").append("</i>").append("</font>").append("<br>");

            if (summary.getUFProfiling() != null) {
                summaryString.append(formatLabeledLine("UF Profiling: ", summary.getUFProfiling(), "UFProfiling"));
            }
            if (summary.getInstructionsUF() != null) {
                summaryString.append(formatLabeledLine("Instructions for use: ", summary.getInstructionsUF(), "InstructionsUF"));
            }
            if (summary.getUFRateMaximum() != null) {
                // The maximum UF rate is formatted to two decimals, and its unit comes from the
                // summary, so missing units drop the line.
                summaryString.append(formatLabeledLineWithUnit("Max UF Rate: ", formatDecimalValue(summary.getUFRateMaximum(), 2),
                        summary.getUFRateMaximumUnits(), "UFRateMaximum"));
            }
            summaryString.append("<br>");
        }
        summaryString.append(buildHemoAccessSection(summary));
        summaryString.append(formatLabeledLine("Concurrent: ", isConcurrent, "Concurrent"));

        // A side counts as filled when either its gauge or its length is present.
        boolean isNeedleArterialFilled = (summary.getNeedleGaugeArterial() != null || summary.getNeedleLengthArterial() != null);
        boolean isNeedleVenousFilled = (summary.getNeedleGaugeVenous() != null || summary.getNeedleLengthVenous() != null);


        // On a changed order, each side's gate checks only its gauge tag. A change to the length
        // alone does not show that side.
        if ("CHANGED".equalsIgnoreCase(order.getOrderStatus())) { // show needle section only if needle values changed
            isNeedleArterialFilled = isNeedleArterialFilled && isFieldChanged("NeedleGaugeArterial"); // Arterial
            isNeedleVenousFilled = isNeedleVenousFilled && isFieldChanged("NeedleGaugeVenous"); // Venous

        }

        if (isNeedleArterialFilled || isNeedleVenousFilled) {
            summaryString.append("<font color='#808080'>").append("<i>").append("Needle:").append("</i>").append("</font>").append("<br>");
        }
        if (isNeedleArterialFilled) {
            // Missing gauge or length becomes "0" before rounding. The length goes into the unit
            // text, giving something like "Arterial: 15  g/1 in".
            String needleGaugeArterial = TextViewUtils.roundToDoubleString(TextUtils.isEmpty(summary.getNeedleGaugeArterial()) ? "0" : summary.getNeedleGaugeArterial());
            String needleLengthArterial = TextViewUtils.roundToDoubleString(TextUtils.isEmpty(summary.getNeedleLengthArterial()) ? "0" : summary.getNeedleLengthArterial());
            summaryString.append(formatLabeledLineWithUnit("Arterial: ", needleGaugeArterial, " g/" + needleLengthArterial + " in", "NeedleGaugeArterial"));
        }
        if (isNeedleVenousFilled) {
            String needleGaugeVenous = TextViewUtils.roundToDoubleString(TextUtils.isEmpty(summary.getNeedleGaugeVenous()) ? "0" : summary.getNeedleGaugeVenous());
            String needleLengthVenous = TextViewUtils.roundToDoubleString(TextUtils.isEmpty(summary.getNeedleLengthVenous()) ? "0" : summary.getNeedleLengthVenous());
            summaryString.append(formatLabeledLineWithUnit("Venous: ", needleGaugeVenous, " g/" + needleLengthVenous + " in", "NeedleGaugeVenous"));
        }
        summaryString.append(formatLabeledLine("Needle Tip: ", summary.getNeedleTip(), "NeedleTip"));
        summaryString.append(formatLabeledLine("Notes: ", summary.getNotes(), "Notes"));
        summaryString.append("<br>");
        summaryString.append(formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician"));
        summaryString.append(formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource"));
        summaryString.append(formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender"));
        return summaryString.toString();
    }

    /**
     * Builds each CVC instillation line first and prints the italic header only when at least one
     * of them came out non-empty. On a changed order where neither value changed, the section is
     * empty.
     */
    private String buildCvcHeparinSection(HemoSummary summary) {
        StringBuilder stringBuilder = new StringBuilder();
        String heparinArterial = "";
        String heparinVenous = "";
        boolean valuesAvailable = false;
        if (summary.getHeparinArterial() != null) {
            heparinArterial = formatLabeledLineWithUnit(" Arterial: ", summary.getHeparinArterial(),
                    " units", "HeparinArterial");
            if (!TextUtils.isEmpty(heparinArterial)) {
                valuesAvailable = true;
            }
        }
        if (summary.getHeparinVenous() != null) {
            heparinVenous = formatLabeledLineWithUnit(" Venous: ", summary.getHeparinVenous(),
                    " units", "HeparinVenous");
            if (!TextUtils.isEmpty(heparinVenous)) {
                valuesAvailable = true;
            }
        }
        if (valuesAvailable) {
            stringBuilder.append("<i>").append("<font color='#808080'>")
                    .append("CVC Post Heparin Instillation:").append("</font>")
                    .append("</i>").append("<br>");
            if (!TextUtils.isEmpty(heparinArterial)) {
                stringBuilder.append(heparinArterial);
            }
            if (!TextUtils.isEmpty(heparinVenous)) {
                stringBuilder.append(heparinVenous);
            }
        }
        return stringBuilder.toString();
    }

    private String buildNonBillableSummary() {
        NonBillableSummary summary = (NonBillableSummary) orderSummary;

        String summaryString = "";

        // Non-billable orders have no service-name line. The instructions come first.
        summaryString += formatLabeledLine("Instructions: ", summary.getInstructions(), "Instructions");
        summaryString += formatLabeledLine("Frequency: ", summary.getFrequency(), "Frequency");
        summaryString += formatLabeledLine("Schedule: ", summary.getScheduleDays(), "ScheduleDays");
        summaryString += formatLabeledLine("Weeks: ", summary.getWeeks(), "Weeks");
        summaryString += "<br>";
        summaryString += formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician");
        summaryString += formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource");
        summaryString += formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender");
        return summaryString;
    }

    /**
     * Lab summaries use the same label-line pattern, ending with the physician block.
     */
    private String buildLabsSummary() {
        LabsSummary summary = (LabsSummary) orderSummary;

        String newLabs = "";

        // The service name is passed as the unit, so the line renders as "Lab Test: <offering id>
        // <service name>" only when both are non-empty. Its null tag keeps it visible on changed
        // orders.
        newLabs += formatLabeledLineWithUnit("Lab Test: ", summary.getSourceSystemOfferingID(), summary.getServiceName(), null);
        newLabs += formatLabeledLine("Site: ", summary.getSite(), "Site");
        newLabs += formatLabeledLine("Culture Source: ", summary.getCultureSource(), "CultureSource");
        newLabs += formatLabeledLine("Frequency: ", summary.getFrequency(), "Frequency");
        newLabs += formatLabeledLine("Laboratory Name: ", summary.getLaboratory(), "Laboratory");
        newLabs += "<br>";
        newLabs += formatLabeledLine("Nephrologist: ", summary.getNamePhysician(), "NamePhysician");
        newLabs += formatLabeledLine("Order Source: ", summary.getOrderSource(), "OrderSource");
        newLabs += formatLabeledLine("Extender: ", summary.getNameExtender(), "NameExtender");

        return newLabs;
    }

    /**
     * Returns "" for a null or empty value. Otherwise it returns one grey label, one black value
     * and a <br>. On a changed order (status id 2), a non-null tag must be among the changed
     * properties. A null tag bypasses that check. For example, ("Route: ", "IV", "Route") on a
     * changed order whose changed list lacks "route" yields "".
     */
    private String formatLabeledLine(String label, String value, String tag) {
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(value)) {
            if (order.getIdOrderStatus() == 2 && tag != null) {
                if (isFieldChanged(tag)) { // only append lines if there is change
                    stringBuilder.append("<font color='#808080'>").append(label).append("</font>");
                    stringBuilder.append("<font color='#000000'>").append(value).append("</font>");
                    stringBuilder.append("<br>");
                }
            } else {
                stringBuilder.append("<font color='#808080'>").append(label).append("</font>");
                stringBuilder.append("<font color='#000000'>").append(value).append("</font>");
                stringBuilder.append("<br>");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Works like formatLabeledLine, but also requires a non-empty unit and writes "value unit"
     * inside the black font. With value "5" and unit " mEq", the output has two spaces between
     * them because the unit's own leading space is kept.
     */
    private String formatLabeledLineWithUnit(String label, String value, String unit, String tag) {
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(unit)) {
            if (order.getIdOrderStatus() == 2 && tag != null) {
                if (isFieldChanged(tag)) { // only append lines if there is change
                    stringBuilder.append("<font color='#808080'>").append(label).append("</font>");
                    stringBuilder.append("<font color='#000000'>").append(value).append(" ").append(unit).append("</font>");
                    stringBuilder.append("<br>");
                }
            } else {
                stringBuilder.append("<font color='#808080'>").append(label).append("</font>");
                stringBuilder.append("<font color='#000000'>").append(value).append(" ").append(unit).append("</font>");
                stringBuilder.append("<br>");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * On a changed order, the access line appears if any of the four primary or secondary type and
     * site tags changed. The full text is then rebuilt, not only the changed part.
     */
    private String buildHemoAccessSection(HemoSummary summary) {
        String summaryString = "";
        if (order.getIdOrderStatus() == 2) {
            if (isFieldChanged("PrimaryAccessType") || isFieldChanged("PrimaryAccessSite") ||
                    isFieldChanged("SecondaryAccessType") || isFieldChanged("SecondaryAccessSite")) {
                summaryString += buildHemoAccessText(summary);
            }
        } else {
            summaryString += buildHemoAccessText(summary);
        }
        return summaryString;
    }

    /**
     * Primary access renders as "type-site" and secondary is appended as ", type-site". When the
     * concurrent flag is exactly TRUE, each part also gets " - " and its use type. A pair with
     * either field null is skipped, and the line is printed if either pair was complete.
     */
    private String buildHemoAccessText(HemoSummary summary) {
        StringBuilder stringBuilder = new StringBuilder();
        String accessValuesFirst = "";
        boolean isDataAvailable = false;
        String accessValuesSecond = "";

        // Show primary access only if both fields are filled
        if (summary.getPrimaryAccessType() != null && summary.getPrimaryAccessSite() != null) {
            accessValuesFirst = summary.getPrimaryAccessType() + "-" + summary.getPrimaryAccessSite();
            accessValuesFirst = Boolean.TRUE.equals(summary.getConcurrent()) ? accessValuesFirst + " - " + summary.getUseTypeAccess1() : accessValuesFirst;
            isDataAvailable = true;
        }

        // Show secondary access only if both fields are filled
        if (summary.getSecondaryAccessType() != null && summary.getSecondaryAccessSite() != null) {
            accessValuesSecond = ", " + summary.getSecondaryAccessType() + "-" +
                    summary.getSecondaryAccessSite();
            accessValuesSecond = Boolean.TRUE.equals(summary.getConcurrent()) ? accessValuesSecond + " - " + summary.getUseTypeAccess2() : accessValuesSecond;
            isDataAvailable = true;
        }

        if (isDataAvailable) {
            stringBuilder.append("<font color='#808080'>").append("Access: ").append("</font>");
            stringBuilder.append("<font color='#000000'>").append(accessValuesFirst).append(accessValuesSecond).append("</font>");
            stringBuilder.append("<br>");
        }
        return stringBuilder.toString();
    }

    /**
     * Scans the order's changed-property names in a linear loop. Both sides are turned from null
     * into empty and compared case-insensitively, so "pcttidal" matches "PctTidal". Returns false
     * when the list is null.
     */
    private boolean isFieldChanged(String tag) {
        List<String> changedProperties = order.getChangedProperties();
        if (changedProperties != null) {
            int changedPropertiesCount = changedProperties.size();
            for (int i = 0; i < changedPropertiesCount; i++) {
                String changedProperty = changedProperties.get(i);
                if (TextViewUtils.nullToEmpty(changedProperty).equalsIgnoreCase(TextViewUtils.nullToEmpty(tag)))
                    return true;
            }
        }
        return false;
    }

    /**
     * Integer.toHexString(0xFF808080) gives "ff808080", and substring(2) drops the alpha byte,
     * leaving "808080" for the grey label. The black value is built the same way. The line has no
     * trailing <br>, so the caller supplies separation.
     */
    String buildOrderIdLine() {
        int justificationColor = 0xFF808080;
        int summaryColor = 0xFF000000;

        return
                "<font color=\'#" + Integer.toHexString(justificationColor).substring(2) +
                        "\'>Order ID: </font>" +
                        "<font color=\'#" + Integer.toHexString(summaryColor).substring(2) + "\'>" +
                        order.getSourceSystemId() + "</font>";
    }

    /**
     * Returns a fixed placeholder when no summary was chosen. Otherwise it dispatches on the type
     * id stored by the constructor.
     */
    public String getSummaryHtml() {
        String summaryHtml = "There is no order summary information to display.";

        if (orderSummary != null) {
            switch (orderType) {
                case 0: //Labs
                    summaryHtml = buildLabsSummary();
                    break;
                case 1: //Medications
                    summaryHtml = buildMedicationsSummary();
                    break;
                case 2:
                    summaryHtml = buildHomeMedSummary();
                    break;
                case 4: //PRN
                    summaryHtml = buildPrnSummary();
                    break;
                case 5: //Protocol
                    summaryHtml = buildProtocolSummary();
                    break;
                case 6: //Ancillary
                    summaryHtml = buildAncillarySummary();
                    break;
                case 7: //Non-Billable
                    summaryHtml = buildNonBillableSummary();
                    break;
                case 9: //PD
                    summaryHtml = buildPdSummary();
                    break;
                case 10: //Hemo
                    summaryHtml = buildHemoSummary();
                    break;
                case 11: //EDW
                    summaryHtml = buildEdwSummary();
                    break;
                case 12: // Diet
                    summaryHtml = buildDietSummary();
                    break;
            }
            // Adds a leading <br> to separate the summary from the preceding content. The
            // placeholder path never gets this prefix.
            if (!summaryHtml.isEmpty()) {
                summaryHtml = "<br>" + summaryHtml;
            }
        }

        return summaryHtml;
    }

    /**
     * Returns null, not "", when there are no ICD justifications or none has a non-null
     * justification text. The first kept entry is preceded by a grey "Justification:" header,
     * later entries are separated by <br>, and a non-empty ICD code is shown in parentheses.
     */
    String getJustificationsHtml() {
        String html = null;

        int justificationColor = 0xFF808080;
        int summaryColor = 0xFF000000;

        if (order.getIcdJustifications() != null && order.getIcdJustifications().getRoot() != null) {
            List<ICDJustifications.Root.JustificationIcdCode> justifications = order.getIcdJustifications()
                    .getRoot()
                    .getJustificationIcdCodes();

            if (justifications != null) {
                for (ICDJustifications.Root.JustificationIcdCode justificationCode : justifications) {
                    String justificationString = justificationCode.getJustification();
                    String icdCodeString = justificationCode.getIcdCode();

                    if (justificationString != null) {
                        String newLine = "<font color=\'#" + Integer.toHexString(summaryColor).substring(2) + "\'>"
                                + justificationString;
                        if (!TextUtils.isEmpty(icdCodeString))
                            newLine += " (" + icdCodeString + ")";
                        newLine += "</font>";

                        // isBlank on the still-null html marks the first entry, which receives the
                        // header.
                        if (TextViewUtils.isBlank(html)) {
                            html = "<font color=\'#" + Integer.toHexString(justificationColor).substring(2)
                                    + "\'>Justification:</font><br>"
                                    + newLine;
                        } else {
                            html += "<br>" + newLine;
                        }
                    }
                }
            }
        }

        return html;
    }

    /**
     * Maps status ids to display text. 1 is New, 2 is Change, 3 is Discontinued and 5 is Renewal;
     * 4 and any other id give "Not Found". Id 2 is also the value that turns on change-only
     * filtering in the line formatters.
     */
    String getStatusLabel() {
        String orderStatus;

        switch (order.getIdOrderStatus()) {
            case 1: {
                orderStatus = "New";
                break;
            }
            case 2: {
                orderStatus = "Change";
                break;
            }
            case 3: {
                orderStatus = "Discontinued";
                break;
            }
            case 5: {
                orderStatus = "Renewal";
                break;
            }
            default: {
                orderStatus = "Not Found";
                break;
            }
        }

        return orderStatus;
    }

    /**
     * Shortens two type names case-insensitively and replaces EDW with a resource label. Other
     * names, including null, are returned unchanged.
     */
    String getOrderTypeLabel() {
        String orderType = order.getOrderType();
        if ("Non-Billable Service".equalsIgnoreCase(orderType)) {
            orderType = "Non-Billable";
        } else if ("Laboratory".equalsIgnoreCase(orderType)) {
            orderType = "Lab";
        } else if ("EDW".equalsIgnoreCase(orderType)) {
            orderType = context.getResources().getString(R.string.order_weight_label);
        }
        return orderType;
    }

    /**
     * Needs a start date, otherwise it returns null. A discontinue timestamp takes precedence over
     * the planned end date, giving "start - discontinue" or "start - end" in month/day/year form.
     */
    String getDateRange() {
        String startDate = null;
        if (orderSummary != null && orderSummary.getDateStart() != null) {
            startDate = formatDate(orderSummary.getDateStart());

            if (orderSummary.getDateTimeDiscontinueGMT() != null) {
                startDate += " - " + formatDate(orderSummary.getDateTimeDiscontinueGMT());
            } else if (orderSummary.getDateEnd() != null) {
                startDate += " - " + formatDate(orderSummary.getDateEnd());
            }
        }
        return startDate;
    }

    /**
     * Converts an ISO-style timestamp to month/day/year through reformatDate.
     */
    public static String formatDate(String dateToReformat) {
        return reformatDate(dateToReformat, usDateFormat);
    }

    /**
     * Parses with the ISO pattern and formats with the given pattern. If parsing fails, the
     * exception is logged and the input is returned unchanged, so callers may receive the raw
     * text. Null input is returned as null.
     */
    public static String reformatDate(String dateToReformat, SimpleDateFormat dateFormat) {
        if (dateToReformat != null) {
            try {
                dateToReformat = dateFormat.format(isoDateTimeFormat.parse(dateToReformat));
            } catch (ParseException e) {
                AppLog.error("OrderFormatter", "ParseException", e);
            }
        }

        return dateToReformat;
    }

    /**
     * Returns "" for a null list or when no entry has a justification. Each kept entry is a black
     * justification followed by a <br>. A non-null ICD code is added in grey after a space,
     * without parentheses. Entries after the first are also prefixed with <br>, so they are
     * separated by an empty line.
     */
    public static String buildJustificationHtml(List<OrderDetails.JustificationIcdCode> justificationList) {
        String html = "";
        int justificationColor = 0xFF808080;
        int summaryColor = 0xFF000000;

        if (justificationList != null) {
            for (OrderDetails.JustificationIcdCode justificationCode : justificationList) {
                String justificationString = justificationCode.getJustification();
                String icdCodeString = justificationCode.getIcdCode();

                if (justificationString != null) {
                    StringBuilder newLine = new StringBuilder();
                    if (icdCodeString != null) {
                        newLine.append("<font color='#").append(Integer.toHexString(summaryColor).substring(2)).append("'>").append(justificationString).append("</font>");
                        newLine.append("<font color='#").append(Integer.toHexString(justificationColor).substring(2)).append("'>");
                        newLine.append(" ").append(icdCodeString).append("</font>");
                        newLine.append("<br>");
                    } else {
                        newLine.append("<font color='#").append(Integer.toHexString(summaryColor).substring(2)).append("'>").append(justificationString).append("</font>");
                        newLine.append("<br>");
                    }

                    if (TextUtils.isEmpty(html)) {
                        html += newLine.toString();
                    } else {
                        html += "<br>" + newLine.toString();
                    }
                }
            }
        }

        return html;
    }

    /**
     * The value is rendered in black and the unit in grey, with the separating space inside the
     * unit's font tag. Nulls are concatenated as "null".
     */
    public static String formatValueWithUnit(String value, String unit) {
        int valueColor = 0xFF000000;
        int unitColor = 0xFF808080;

        return "<font color='#" + Integer.toHexString(valueColor).substring(2) + "'>" +
                value +
                "</font>" +
                "<font color='#" + Integer.toHexString(unitColor).substring(2) + "'> " +
                unit + "</font>";
    }

    /**
     * Same layout with the colours reversed: a grey label followed by a black value, with the
     * space inside the value's tag.
     */
    public static String formatLabelValue(String label, String value) {
        int valueColor = 0xFF000000;
        int labelColor = 0xFF808080;

        return "<font color='#" + Integer.toHexString(labelColor).substring(2) + "'>" +
                label +
                "</font>" +
                "<font color='#" + Integer.toHexString(valueColor).substring(2) + "'> " +
                value + "</font>";
    }

    /**
     * Case-insensitive match that returns canonical "True" or "False". Any other text, or null,
     * gives null.
     */
    static String normalizeBoolean(String value) {
        String normalizedValue = null;

        if (value != null) {
            if ("True".equalsIgnoreCase(value)) {
                normalizedValue = "True";
            } else if ("False".equalsIgnoreCase(value)) {
                normalizedValue = "False";
            }
        }

        return normalizedValue;
    }

    /**
     * Returns "" unless both values are non-null. Otherwise it joins them with one space.
     */
    static String joinNonNull(String firstValue, String secondValue) {
        if ((firstValue == null) || (secondValue == null)) {
            return "";
        }

        return firstValue + " " + secondValue;
    }

    /**
     * Builds "low - high" only when both bounds exist. It appends the monitored label when the
     * flag equals "True" ignoring case, e.g. ("1", "5", "true", "M") gives "1 - 5 M".
     */
    static String formatRange(String lowerBound, String upperBound, String monitored, String monitoredLabel) {
        String formattedRange = "";

        if ((lowerBound != null) && (upperBound != null)) {
            formattedRange = lowerBound + " - " + upperBound;
            if ("True".equalsIgnoreCase(monitored)) {
                formattedRange += " " + monitoredLabel;
            }
        }

        return formattedRange;
    }

    /**
     * Formats with a "%.Nf" pattern built from decimalPlaces, so 154.322 at 2 places becomes
     * "154.32" before roundToDoubleString. A null value passes an empty string on instead.
     */
    public static String formatDecimalValue(Double value, int decimalPlaces) {
        String decimalFormat = "";
        String pctStr = "";
        if (value != null) {
            decimalFormat = "%." + decimalPlaces + "f";
            pctStr = String.format(decimalFormat, value);
        }
        return TextViewUtils.roundToDoubleString(pctStr);
    }

    /**
     * The word "Standard" passes through in its original casing. Other text is rounded as a number
     * through TextViewUtils, and null stays null.
     */
    static String formatNonStandard(String rawValue) {
        if (rawValue == null) {
            return null;
        }
        if ("Standard".equalsIgnoreCase(rawValue)) {
            return rawValue;
        }
        return TextViewUtils.roundToDoubleString(rawValue);
    }

    /**
     * Parses the text as a double before formatting, so non-numeric input throws
     * NumberFormatException. Null input skips formatting and passes null to roundToDoubleString.
     */
    public static String formatFixedDecimal(String value, int decimalPlaces) {
        String decimalFormat = null;
        if (value != null) {
            decimalFormat = "%." + decimalPlaces + "f";
            Double pctValue2 = Double.parseDouble(value);
            decimalFormat = String.format(decimalFormat, pctValue2);
        }
        return TextViewUtils.roundToDoubleString(decimalFormat);
    }

    /**
     * Returns the value only when the flag equals "True" ignoring case and the value is non-null.
     * Otherwise it returns "".
     */
    static String valueIfTrue(String isTrue, String value) {
        if ((isTrue == null) || (!"True".equalsIgnoreCase(isTrue)) || (value == null)) {
            return "";
        }
        return value;
    }

    /**
     * Returns null unless both weight and units are present. A "kg" unit keeps the weight as
     * stored, and any other unit multiplies it by 2.2046. The result is then formatted to two
     * decimals.
     */
    static String formatWeight(Double weight, String units) {
        String formattedWeight = null;
        if ((weight != null) && (units != null)) {
            Double weightConverted;
            if ("kg".equalsIgnoreCase(units)) {
                weightConverted = weight;
            } else {
                weightConverted = weight * POUNDS_PER_KILOGRAM;
            }
            formattedWeight = OrderFormatter.formatDecimalValue(weightConverted, 2);
        }
        return formattedWeight;
    }

    /**
     * Flag "1" means no dose was ordered. The result is "N/A" in that case or when the value is
     * empty, and the value otherwise.
     */
    public static String heparinValueOrNa(String checkFlag, String heparinValue) {
        return ((!"1".equalsIgnoreCase(checkFlag)) && (!TextUtils.isEmpty(heparinValue))) ? heparinValue : "N/A";
    }

    /**
     * Boolean form of the same rule. A true flag or an empty value gives "N/A".
     */
    public static String valueOrNotApplicable(boolean checkFlag, String heparinValue) {
        return (checkFlag || TextUtils.isEmpty(heparinValue)) ? "N/A" : heparinValue;
    }

    /**
     * Same layout as getJustificationsHtml with the header "Heparin Justification:". It skips
     * entries whose text is empty, not only null, and returns "" rather than null when nothing is
     * kept. buildHemoSummary relies on that "" to skip the section.
     */
    public static String buildHeparinJustificationHtml(ICDJustifications heparinJustification) {
        String html = "";
        int justificationColor = 0xFF808080;
        int summaryColor = 0xFF000000;

        if (heparinJustification != null && heparinJustification.getRoot() != null) {
            List<ICDJustifications.Root.JustificationIcdCode> justifications = heparinJustification
                    .getRoot()
                    .getJustificationIcdCodes();

            if (justifications != null && !justifications.isEmpty()) {
                for (ICDJustifications.Root.JustificationIcdCode justificationCode : justifications) {
                    String justificationString = justificationCode.getJustification();
                    String icdCodeString = justificationCode.getIcdCode();

                    if (!TextUtils.isEmpty(justificationString)) {
                        String newLine = "<font color=\'#" + Integer.toHexString(summaryColor).substring(2) + "\'>"
                                + justificationString;
                        if (!TextUtils.isEmpty(icdCodeString))
                            newLine += " (" + icdCodeString + ")";
                        newLine += "</font>";

                        if (TextViewUtils.isBlank(html)) {
                            html = "<font color=\'#" + Integer.toHexString(justificationColor).substring(2)
                                    + "\'>Heparin Justification:</font><br>"
                                    + newLine;
                        } else {
                            html += "<br>" + newLine;
                        }
                    }
                }
            }
        }
        return html;
    }

}
