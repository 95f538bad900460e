/*
 * Binds a list of treatment orders to a list view whose section headers stay pinned at the top
 * while scrolling, using the StickyListHeaders library. Each header shows an order's drug service
 * name and start date. Each row fills one inflated layout with the order's schedule, dialysate,
 * temperature, flow, ultrafiltration, heparin, notes, sodium modeling and UF profile values.
 * Header and row views are recycled through holder objects stored as view tags, so every bind must
 * rewrite or clear each field it owns. Unit choice, N/A fallbacks and branch selection happen in
 * getView and small private helpers, while text and visibility work goes to TextViewUtils.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Serves both the list rows, through the BaseAdapter methods, and the pinned section headers,
 * through getHeaderView and getHeaderId, from the same orders list and positions.
 */
public class HemoTreatmentStickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Obtained once from the constructor's context and reused for every header and row inflation.
     */
    private final LayoutInflater inflater;
    /**
     * Held by reference, not copied. Count, items and header ids all read this list, so it must
     * not be null, and changes to it appear only after the list view rebinds.
     */
    private final List<HemoTreatmentOrderInfo> orders;

    public HemoTreatmentStickyAdapter(Context context, List<HemoTreatmentOrderInfo> orders) {
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    /**
     * Inflates the header layout only when no recycled view is offered and caches its two
     * TextViews in a HeaderHolder tag. On reuse the holder is read back from the tag, so that tag
     * must always be a HeaderHolder. Both texts are overwritten on every call.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = this.inflater.inflate(R.layout.patient_ps_list_sticky_header_view, parent, false);
            holder.treatmentType = (TextView) convertView.findViewById(R.id.header_treatment_type);
            holder.startDate = (TextView) convertView.findViewById(R.id.header_start_date);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        // The order's clinical drug service is dereferenced directly, so it must be present.
        final HemoTreatmentOrderInfo hemoOrder = orders.get(position);
        holder.treatmentType.setText(hemoOrder.getClinicalDrugService().getDrugServiceName());
        // formatStartDate parses this value as epoch milliseconds, so a null or non-numeric start
        // date throws here.
        String startDate = formatStartDate(hemoOrder.getOrderStartDate());
        holder.startDate.setText(startDate);

        return convertView;
    }

    // Rows are grouped under headers by order id.
    @Override
    public long getHeaderId(int position) {
        // StickyListHeaders starts a new header whenever the id changes between neighbouring
        // positions, so orders with the same id must sit next to each other in the list to share
        // one header.
        return Long.valueOf(orders.get(position).getOrdersId());
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;

        // First use of this row view: every child is looked up once and kept in a RowHolder tag,
        // so later rebinds of the same view skip the findViewById walks.
        if (convertView == null) {
            holder = new RowHolder();
            convertView = this.inflater.inflate(R.layout.patient_ps_hemo_treatment_info_row, parent, false);
            holder.detailsLayout = convertView.findViewById(R.id.hemo_details_layout);
            holder.dialysateSodiumLayout = convertView.findViewById(R.id.hemo_dialysate_sodium_layout);
            holder.temperatureLayout = convertView.findViewById(R.id.hemo_temperature_layout);
            holder.flowRatesLayout = convertView.findViewById(R.id.hemo_flow_rates_layout);
            holder.ultrafiltrationLayout = convertView.findViewById(R.id.hemo_ultrafiltration_layout);
            holder.heparinLayout = convertView.findViewById(R.id.hemo_heparin_layout);
            holder.errorNotesMessage = (TextView) convertView.findViewById(R.id.error_notes_message_container);
            holder.frequencyLabel = (TextView) convertView.findViewById(R.id.hemo_frequency_label);
            holder.scheduleLabel = (TextView) convertView.findViewById(R.id.hemo_schedule_label);
            holder.treatTimeLabel = (TextView) convertView.findViewById(R.id.hemo_treat_time_label);
            holder.tdwLabel = (TextView) convertView.findViewById(R.id.hemo_tdw_label);
            holder.dialyzerLabel = (TextView) convertView.findViewById(R.id.hemo_dialyzer_label);
            holder.potassiumLabel = (TextView) convertView.findViewById(R.id.hemo_k_label);
            holder.calciumLabel = (TextView) convertView.findViewById(R.id.hemo_ca_label);
            holder.bicarbLabel = (TextView) convertView.findViewById(R.id.hemo_bicarb_label);
            holder.sodiumLabel = (TextView) convertView.findViewById(R.id.hemo_sodium_label);
            holder.sodiumModelingLabel = (TextView) convertView.findViewById(R.id.hemo_sodium_modeling_label);
            holder.temperatureLabel = (TextView) convertView.findViewById(R.id.hemo_temperature_label);
            holder.autoflowLabel = (TextView) convertView.findViewById(R.id.hemo_autoflow_label);
            holder.dfrLabel = (TextView) convertView.findViewById(R.id.hemo_dfr_label);
            holder.bfrLabel = (TextView) convertView.findViewById(R.id.hemo_bfr_label);
            holder.ufProfilingLabel = (TextView) convertView.findViewById(R.id.hemo_uf_profiling_label);
            holder.maxUfRateLabel = (TextView) convertView.findViewById(R.id.hemo_max_uf_rate_label);
            holder.bolusLoadLabel = (TextView) convertView.findViewById(R.id.hemo_bolus_load_label);
            holder.hourlyDoseLabel = (TextView) convertView.findViewById(R.id.hemo_hr_dose_label);
            holder.stopLabel = (TextView) convertView.findViewById(R.id.hemo_stop_label);
            holder.totalHeparinUnitsLabel = (TextView) convertView.findViewById(R.id.hemo_total_heparin_units_label);
            holder.frequencyText = (TextView) convertView.findViewById(R.id.hemo_frequency_text);
            holder.scheduleText = (TextView) convertView.findViewById(R.id.hemo_schedule_text);
            holder.treatTimeText = (TextView) convertView.findViewById(R.id.hemo_treat_time_text);
            holder.tdwText = (TextView) convertView.findViewById(R.id.hemo_tdw_text);
            holder.dialyzerText = (TextView) convertView.findViewById(R.id.hemo_dialyzer_text);
            holder.potassiumText = (TextView) convertView.findViewById(R.id.hemo_k_text);
            holder.calciumText = (TextView) convertView.findViewById(R.id.hemo_ca_text);
            holder.bicarbText = (TextView) convertView.findViewById(R.id.hemo_bicarb_text);
            holder.sodiumText = (TextView) convertView.findViewById(R.id.hemo_sodium_text);
            holder.sodiumModelingText = (TextView) convertView.findViewById(R.id.hemo_sodium_modeling_text);
            holder.temperatureText = (TextView) convertView.findViewById(R.id.hemo_tempereature_text);
            holder.autoflowText = (TextView) convertView.findViewById(R.id.hemo_autoflow_text);
            holder.dfrText = (TextView) convertView.findViewById(R.id.hemo_dfr_text);
            holder.bfrText = (TextView) convertView.findViewById(R.id.hemo_bfr_text);
            holder.ufProfilingText = (TextView) convertView.findViewById(R.id.hemo_uf_profiling_text);
            holder.maxUfRateText = (TextView) convertView.findViewById(R.id.hemo_max_uf_rate_text);
            holder.bolusLoadText = (TextView) convertView.findViewById(R.id.hemo_bolus_load_text);
            holder.hourlyDoseText = (TextView) convertView.findViewById(R.id.hemo_hr_dose_text);
            holder.stopText = (TextView) convertView.findViewById(R.id.hemo_stop_text);
            holder.totalHeparinUnitsText = (TextView) convertView.findViewById(R.id.hemo_total_heparin_units_text);
            holder.heparinProtocolLabel = (TextView) convertView.findViewById(R.id.hemo_heparin_protocol_label);
            holder.heparinProtocolText = (TextView) convertView.findViewById(R.id.hemo_heparin_protocol_text);
            holder.notesText = (TextView) convertView.findViewById(R.id.hemo_notes_text);
            holder.sodiumModelingType = (TextView) convertView.findViewById(R.id.sodium_modeling_type);
            holder.startNaLabel = (TextView) convertView.findViewById(R.id.start_na_label);
            holder.startNaValue = (TextView) convertView.findViewById(R.id.start_na_value);
            holder.endNaLabel = (TextView) convertView.findViewById(R.id.end_na_label);
            holder.endNaValue = (TextView) convertView.findViewById(R.id.end_na_value);
            holder.instructionsLabel = (TextView) convertView.findViewById(R.id.instructions_for_use_label);
            holder.instructionsValue = (TextView) convertView.findViewById(R.id.instructions_for_use_value);
            holder.ufInstructionsLabel = (TextView) convertView.findViewById(R.id.ultra_filtration_instructions_for_use_label);
            holder.ufInstructionsValue = (TextView) convertView.findViewById(R.id.ultra_filtration_instructions_for_use_value);
            // This cast requires the layout to use a RelativeLayout for this id, or a
            // ClassCastException is thrown.
            holder.naModelingSection = (RelativeLayout) convertView.findViewById(R.id.na_modeling_section);
            holder.hourlyConcentrationLabel = (TextView) convertView.findViewById(R.id.hemo_hourly_conc_label);
            holder.hourlyConcentrationText = (TextView) convertView.findViewById(R.id.hemo_hourly_conc_text);
            convertView.setTag(holder);
        } else {
            // A recycled row may still hold any earlier order's content, so the code below sets
            // labels, texts and visibility on both sides of each branch instead of only filling
            // what the current order has.
            holder = (RowHolder) convertView.getTag();
        }
        final HemoTreatmentOrderInfo hemoOrderInfo = (HemoTreatmentOrderInfo) getItem(position);

        // A null entry skips all binding and returns the view unchanged.
        if (hemoOrderInfo != null) {
            /*
             * Start treatment order information
             */
            TextViewUtils.setTextPairIfPresent(holder.frequencyLabel, holder.frequencyText, hemoOrderInfo.getDoctorFrequency());
            StringBuilder builder;
            // Without a schedule an empty string is still passed, so a recycled row's previous
            // days are cleared.
            if (hemoOrderInfo.getDialysisSchedule() != null) {
                TextViewUtils.setTextPairIfPresent(holder.scheduleLabel, holder.scheduleText, hemoOrderInfo.getDialysisSchedule().getDow());
            } else {
                TextViewUtils.setTextPairIfPresent(holder.scheduleLabel, holder.scheduleText, "");
            }
            TextViewUtils.setTextPairWithFormat(holder.treatTimeLabel, holder.treatTimeText, hemoOrderInfo.getMinutesTreatment(), "min");
            // A missing edw counts as 0. A non-numeric one makes Double.valueOf throw.
            double edw = hemoOrderInfo.getEdw() != null ? Double.valueOf(hemoOrderInfo.getEdw()) : 0;
            if (hemoOrderInfo.getClinicalSiteDef() != null) {
                // weight conversion factor: 1.0 for kg, otherwise kg to lbs
                double units = "kg".equalsIgnoreCase(hemoOrderInfo.getClinicalSiteDef().getUnitsweight()) ?
                        1.0 : 2.2046;
                // Example: edw 70 at a site whose weight unit is not "kg" gives 70 × 2.2046 =
                // 154.322, which is formatted to 154.32 before roundToDoubleString. A kg site
                // gives 70.00. The site's own unit string is shown beside the value.
                TextViewUtils.setTextPairWithFormat(holder.tdwLabel,
                        holder.tdwText,
                        TextViewUtils.roundToDoubleString(String.format("%.2f", edw * units)),
                        hemoOrderInfo.getClinicalSiteDef().getUnitsweight());

                TextViewUtils.setTextPairIfPresent(holder.dialyzerLabel, holder.dialyzerText, hemoOrderInfo.getDialyzer());
                // Called only after this group's tdw and dialyzer pairs are set, as every later
                // updateVisibleChildren call is for its own group, so it sees their final state.
                TextViewUtils.updateVisibleChildren((ViewGroup) holder.detailsLayout);
                // Standard dialysate takes potassium, calcium and bicarbonate from the site
                // defaults with a fixed mEq/L unit. Otherwise the order's own values and units are
                // used.
                if (hemoOrderInfo.isStandardDialysate() && hemoOrderInfo.getClinicalSiteDef() != null) {
                    TextViewUtils.setTextPairWithFormat(holder.potassiumLabel, holder.potassiumText, hemoOrderInfo.getClinicalSiteDef().getStandardPotassium(), "mEq/L");
                    TextViewUtils.setTextPairWithFormat(holder.calciumLabel, holder.calciumText, hemoOrderInfo.getClinicalSiteDef().getStandardCalcium(), "mEq/L");
                    TextViewUtils.setTextPairWithFormat(holder.bicarbLabel, holder.bicarbText, hemoOrderInfo.getClinicalSiteDef().getStandardBiCarb(), "mEq/L");
                } else {
                    TextViewUtils.setTextPairWithFormat(holder.potassiumLabel, holder.potassiumText, hemoOrderInfo.getK(), hemoOrderInfo.getkUnit());
                    TextViewUtils.setTextPairWithFormat(holder.calciumLabel, holder.calciumText, hemoOrderInfo.getCa(), hemoOrderInfo.getCaUnit());
                    TextViewUtils.setTextPairWithFormat(holder.bicarbLabel, holder.bicarbText, hemoOrderInfo.getBicarbDialysate(), hemoOrderInfo.getHco3Unit());
                }
            } else {
                // With no site definition every pair in this block gets an empty value, so nothing
                // from a recycled row remains and no weight conversion is attempted.
                TextViewUtils.setTextPairIfPresent(holder.tdwLabel, holder.tdwText, "");
                TextViewUtils.setTextPairIfPresent(holder.dialyzerLabel, holder.dialyzerText, "");
                TextViewUtils.updateVisibleChildren((ViewGroup) holder.detailsLayout);
                TextViewUtils.setTextPairIfPresent(holder.potassiumLabel, holder.potassiumText, "");
                TextViewUtils.setTextPairIfPresent(holder.calciumLabel, holder.calciumText, "");
                TextViewUtils.setTextPairIfPresent(holder.bicarbLabel, holder.bicarbText, "");
            }
            // Sodium is bound for every order, whether or not a site definition exists.
            TextViewUtils.setTextPairWithFormat(holder.sodiumLabel, holder.sodiumText, hemoOrderInfo.getSodiumDialysate(), hemoOrderInfo.getSodiumUnit());
            TextViewUtils.updateVisibleChildren((ViewGroup) holder.dialysateSodiumLayout);

            // The standard-temperature flag takes precedence over any stored value. Otherwise
            // formatTemperature may still return STANDARD, or null for a missing reading.
            if (hemoOrderInfo.isStandardTemperature()) {
                TextViewUtils.setTextPairIfPresent(holder.temperatureLabel, holder.temperatureText, "STANDARD");
            } else {
                TextViewUtils.setTextPairIfPresent(holder.temperatureLabel, holder.temperatureText, formatTemperature(hemoOrderInfo.getTemperature()));
            }

            TextViewUtils.updateVisibleChildren((ViewGroup) holder.temperatureLayout);

            TextViewUtils.setTextPairIfPresent(holder.autoflowLabel, holder.autoflowText, hemoOrderInfo.getAutoflow());
            TextViewUtils.setTextPairWithFormat(holder.dfrLabel, holder.dfrText, hemoOrderInfo.getQd(), hemoOrderInfo.getQdUnit());
            TextViewUtils.setTextPairWithFormat(holder.bfrLabel, holder.bfrText, hemoOrderInfo.getQb(), hemoOrderInfo.getQbUnit());
            TextViewUtils.updateVisibleChildren((ViewGroup) holder.flowRatesLayout);
            // fall back to the per-kg UF rate when no maximum UF rate is set
            String ufRatePerKg = hemoOrderInfo.getUfRateMaximum() + "";
            String unit = hemoOrderInfo.getUfRateMaximumUnit();
            // Example: a maximum of 0 and a per-kg rate of 10 shows the per-kg value with the
            // per-kg unit. Any positive maximum is shown with its own unit. Either number becomes
            // text by concatenation before rounding.
            if (hemoOrderInfo.getUfRateMaximum() <= 0) {
                ufRatePerKg = hemoOrderInfo.getUfRatePerKg() + "";
                unit = hemoOrderInfo.getUfRatePerKgUnit();
            }
            TextViewUtils.setTextPairWithFormat(holder.maxUfRateLabel,
                    holder.maxUfRateText,
                    TextViewUtils.roundToDoubleString(ufRatePerKg),
                    unit);
            TextViewUtils.updateVisibleChildren((ViewGroup) holder.ultrafiltrationLayout);

            // Set for every order first. The branches below either overwrite it with N/A when
            // there is no hourly dose or set it again for historical orders.
            TextViewUtils.setTextPairWithFormat(holder.stopLabel, holder.stopText, hemoOrderInfo.getMntinst(), "mins before end of dialysis");
            // Non-historical orders show load and hourly dose with N/A fallbacks plus the heparin
            // protocol, and hide total units. Historical orders show bolus, infusion type and
            // total units, and hide the protocol. Because rows are recycled, both branches set the
            // label texts and the concentration label.
            if (!hemoOrderInfo.historicalOrderInd()) {
                holder.bolusLoadLabel.setText(R.string.hemo_load_label);
                if (hemoOrderInfo.noHeparinLoadingDose()) {
                    // The unit is empty, so the text reads N/A alone.
                    TextViewUtils.setTextPairWithFormat(holder.bolusLoadLabel, holder.bolusLoadText, "N/A", "");
                } else {
                    // valueOrNa and unitIfNotEmpty use the same emptiness test. An empty bolus
                    // therefore shows N/A with no unit, and a filled one shows the value with the
                    // load unit.
                    TextViewUtils.setTextPairWithFormat(holder.bolusLoadLabel, holder.bolusLoadText, valueOrNa(hemoOrderInfo.getHepbolus()),
                            unitIfNotEmpty(hemoOrderInfo.getHepbolus(), hemoOrderInfo.getHeparinLoadUnit()));
                }
                if (hemoOrderInfo.noHeparinHourlyDose()) {
                    TextViewUtils.setTextPairWithFormat(holder.hourlyDoseLabel, holder.hourlyDoseText, "N/A", "");
                    // With no hourly dose the stop time is also N/A, replacing the value set
                    // above.
                    TextViewUtils.setTextPairWithFormat(holder.stopLabel, holder.stopText, "N/A", "");
                } else {
                    TextViewUtils.setTextPairWithFormat(holder.hourlyDoseLabel, holder.hourlyDoseText, valueOrNa(hemoOrderInfo.getMnt()),
                            unitIfNotEmpty(hemoOrderInfo.getMnt(), hemoOrderInfo.getHeparinDoseUnit()));
                }

                TextViewUtils.hideView(holder.totalHeparinUnitsLabel);
                TextViewUtils.hideView(holder.totalHeparinUnitsText);
                TextViewUtils.setTextPairIfPresent(holder.heparinProtocolLabel, holder.heparinProtocolText, TextUtils.isEmpty(hemoOrderInfo.getHeparinProtocolString()) ? "N/A" : hemoOrderInfo.getHeparinProtocolString());
                TextViewUtils.showView(holder.heparinProtocolLabel);
                TextViewUtils.showView(holder.heparinProtocolText);
                holder.hourlyConcentrationLabel.setText(R.string.new_order_heparin_concentration_label);
            } else {
                holder.bolusLoadLabel.setText(R.string.hemo_bolus_label);
                TextViewUtils.setTextPairWithFormat(holder.bolusLoadLabel, holder.bolusLoadText, hemoOrderInfo.getHepbolus(), "Units");
                String infType = hemoOrderInfo.isByBolus() ? "Bolus" : "Infusion";
                // Example: an order flagged by bolus shows its hourly value with the unit
                // "Units/hr (Bolus)", and any other order shows "Units/hr (Infusion)".
                TextViewUtils.setTextPairWithFormat(holder.hourlyDoseLabel, holder.hourlyDoseText, hemoOrderInfo.getMnt(), "Units/hr" + " " + "(" + infType + ")");
                TextViewUtils.setTextPairWithFormat(holder.stopLabel, holder.stopText, hemoOrderInfo.getMntinst(), "mins before end of dialysis");
                TextViewUtils.setTextPairIfPresent(holder.totalHeparinUnitsLabel, holder.totalHeparinUnitsText, hemoOrderInfo.getTotalHeparinUnits());
                TextViewUtils.hideView(holder.heparinProtocolLabel);
                TextViewUtils.hideView(holder.heparinProtocolText);
                holder.hourlyConcentrationLabel.setText(R.string.order_heparin_concentration_label);
            }

            // Set directly rather than through TextViewUtils, with N/A when the concentration is
            // null or empty.
            holder.hourlyConcentrationText.setText(TextUtils.isEmpty(hemoOrderInfo.getTextConcentration()) ? "N/A" : hemoOrderInfo.getTextConcentration());

            TextViewUtils.updateVisibleChildren((ViewGroup) holder.heparinLayout);

            //notes
            if (hemoOrderInfo.getDosingInstructions() == null
                    || hemoOrderInfo.getDosingInstructions().isEmpty()) {
                // Without dosing instructions the notes text is hidden and the error-notes
                // container is shown. When instructions exist the reverse happens.
                TextViewUtils.hideView(holder.notesText);
                TextViewUtils.showView(holder.errorNotesMessage);
            } else {
                TextViewUtils.setTextOrHide(holder.notesText, hemoOrderInfo.getDosingInstructions());
                TextViewUtils.hideView(holder.errorNotesMessage);
            }

            // Na modeling
            if (hasNaModeling(hemoOrderInfo)) {

                // Made visible explicitly because a recycled row may have had this section set to
                // GONE.
                holder.naModelingSection.setVisibility(View.VISIBLE);
                final HemoTreatmentOrderInfo.SodiumModelingType sodiumModelingType =
                        hemoOrderInfo.getSodiumModelingType();
                // A null modeling type starts from an empty name. The PRN check then leaves it
                // empty.
                builder = new StringBuilder(sodiumModelingType == null ? "" : sodiumModelingType.getModelingTypeName());

                if (hemoOrderInfo.isPrnSodiumModelingType()) {
                    // Example: the name "Linear" becomes "PRN Linear", and a name already
                    // containing PRN is left unchanged.
                    if (needsPrnPrefix(builder)) {
                        builder.insert(0, "PRN ");
                    }
                    TextViewUtils.setTextPairIfPresent(holder.instructionsLabel, holder.instructionsValue, hemoOrderInfo.getSodiumDosingInstruction());
                } else {
                    // Non-PRN modeling clears the instructions pair so a recycled row's text does
                    // not remain.
                    TextViewUtils.setTextPairIfPresent(holder.instructionsLabel, holder.instructionsValue, "");
                }

                TextViewUtils.setTextOrHide(holder.sodiumModelingType, builder.toString());
                TextViewUtils.setTextPairIfPresent(holder.startNaLabel, holder.startNaValue, hemoOrderInfo.getStartNa());
                TextViewUtils.setTextPairIfPresent(holder.endNaLabel, holder.endNaValue, hemoOrderInfo.getEndNa());
            } else {
                // Without modeling the whole section is hidden and only the plain model-Na pair is
                // filled.
                holder.naModelingSection.setVisibility(View.GONE);
                TextViewUtils.setTextPairIfPresent(holder.sodiumModelingLabel, holder.sodiumModelingText, hemoOrderInfo.getModelNa());
            }

            // UF Profile
            final String value = hemoOrderInfo.getClinicalUfTypeValue()
                    + " "
                    + hemoOrderInfo.getClinicalUfProfileValue();

            // Type and profile are joined with a space and trimmed, so an empty side leaves no
            // stray space. For example, "A" and "" give "A".
            TextViewUtils.setTextPairIfPresent(holder.ufProfilingLabel, holder.ufProfilingText, value.trim());
            TextViewUtils.setTextPairIfPresent(holder.ufInstructionsLabel, holder.ufInstructionsValue, hemoOrderInfo.getUfInstruction());

        }

        return convertView;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both become N/A.
     */
    private String valueOrNa(String value) {
        return TextUtils.isEmpty(value) ? "N/A" : value;
    }

    /**
     * Drops the unit whenever the value is null or empty, which pairs with valueOrNa so that N/A
     * never carries a unit.
     */
    private String unitIfNotEmpty(String value, String unit) {
        return TextUtils.isEmpty(value) ? "" : unit;
    }

    /**
     * True only for a non-empty name that lacks the exact, case-sensitive text PRN. So "prn
     * linear" would still get the prefix, and an empty name stays empty.
     */
    private boolean needsPrnPrefix(StringBuilder builder) {
        return builder.length() > 0 && !builder.toString().contains("PRN");
    }

    /**
     * Modeling applies when the order's sodium selection has id 3 or its modeling type is PRN. A
     * null selection falls through to the PRN test.
     */
    private boolean hasNaModeling(HemoTreatmentOrderInfo hemoOrderInfo) {
        return (hemoOrderInfo.getClinicalSodiumSelection() != null && hemoOrderInfo.getClinicalSodiumSelection()
                .getClinicalSodiumSelectionId() == 3) ||
                hemoOrderInfo.isPrnSodiumModelingType();
    }

    /**
     * dateLong must be epoch milliseconds written as decimal text, and null makes Long.parseLong
     * throw NumberFormatException. A new month/day/year formatter is built on each call and uses
     * the device's default time zone, so 0 shows as 01/01/1970 only where that zone is UTC.
     */
    private String formatStartDate(String dateLong) {
        long time = Long.parseLong(dateLong);
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
        return formatter.format(date);
    }

    /**
     * Returns null for null input, STANDARD for zero or negative readings, and otherwise the
     * number with a degree-Celsius suffix.
     */
    private String formatTemperature(String temperature) {
        if (temperature == null) {
            return null;
        }
        // Only these three spellings count as zero here. "0.00" skips this check, is not below
        // zero at the next one, and is shown as 0.00°C.
        if ("0".equalsIgnoreCase(temperature) || "0.0 C".equalsIgnoreCase(temperature) || "0.0".equalsIgnoreCase(temperature)) {
            return "STANDARD";
        }
        // A trailing " C" unit is dropped, so "36.5 C" and "36.5" both become "36.5°C". Any other
        // text must parse as a double, or Double.valueOf throws NumberFormatException.
        temperature = temperature.replaceFirst("(?i)\\s*C$", "");
        // Example: "-1 C" is stripped to "-1", parses below zero and returns STANDARD.
        if (Double.valueOf(temperature) < 0.0) {
            return "STANDARD";
        }
        return temperature + "\u00B0C";
    }

    /**
     * Tag object for header views, filled once at inflation and read back on reuse.
     */
    private class HeaderHolder {
        TextView treatmentType;
        TextView startDate;
    }

    /**
     * Tag object caching every row child. The section layouts are kept as plain Views and cast to
     * ViewGroup when passed to updateVisibleChildren, so those ids must name ViewGroups in the
     * layout.
     */
    private class RowHolder {
        View detailsLayout;
        View dialysateSodiumLayout;
        View temperatureLayout;
        View flowRatesLayout;
        View ultrafiltrationLayout;
        View heparinLayout;
        TextView errorNotesMessage;
        TextView frequencyLabel;
        TextView scheduleLabel;
        TextView treatTimeLabel;
        TextView tdwLabel;
        TextView dialyzerLabel;
        TextView frequencyText;
        TextView scheduleText;
        TextView treatTimeText;
        TextView tdwText;
        TextView dialyzerText;
        TextView potassiumLabel;
        TextView calciumLabel;
        TextView bicarbLabel;
        TextView sodiumLabel;
        TextView sodiumModelingLabel;
        TextView temperatureLabel;
        TextView potassiumText;
        TextView calciumText;
        TextView bicarbText;
        TextView sodiumText;
        TextView sodiumModelingText;
        TextView temperatureText;
        TextView autoflowLabel;
        TextView dfrLabel;
        TextView bfrLabel;
        TextView autoflowText;
        TextView dfrText;
        TextView bfrText;
        TextView ufProfilingLabel;
        TextView maxUfRateLabel;
        TextView ufProfilingText;
        TextView maxUfRateText;
        TextView bolusLoadLabel;
        TextView hourlyDoseLabel;
        TextView stopLabel;
        TextView totalHeparinUnitsLabel;
        TextView bolusLoadText;
        TextView hourlyDoseText;
        TextView stopText;
        TextView totalHeparinUnitsText;
        TextView heparinProtocolLabel;
        TextView heparinProtocolText;
        TextView notesText;
        TextView sodiumModelingType;
        TextView startNaLabel;
        TextView startNaValue;
        TextView endNaLabel;
        TextView endNaValue;
        TextView instructionsLabel;
        TextView instructionsValue;
        TextView ufInstructionsLabel;
        TextView ufInstructionsValue;
        RelativeLayout naModelingSection;
        TextView hourlyConcentrationLabel;
        TextView hourlyConcentrationText;
    }

}
