/*
 * Binds PD treatment orders into a sticky-header list: each row shows one PDTreatmentOrderInfo,
 * and its header shows the order's drug service name and start date, grouped by order id. getView
 * fills the common fields and builds the last-fill and fills-per-cycle strings into two instance
 * buffers. It then finds the matching PDTreatmentOrder on the application's current patient to get
 * the ideal weight, and calls bindDetails. bindDetails shows a dextrose table for new CAPD orders,
 * or the time, fill and tidal fields for other orders. Row and header views are recycled through
 * holder objects stored as view tags.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import static com.ralrolix.falcon.falconphys.util.TextViewUtils.hideView;
import static com.ralrolix.falcon.falconphys.util.TextViewUtils.setHtmlOrHide;
import static com.ralrolix.falcon.falconphys.util.TextViewUtils.setTextOrHide;
import static com.ralrolix.falcon.falconphys.util.TextViewUtils.setTextOrNoInfo;
import static com.ralrolix.falcon.falconphys.util.TextViewUtils.setTextPairIfPresent;
import static com.ralrolix.falcon.falconphys.util.TextViewUtils.setTextPairWithFormat;
import static com.ralrolix.falcon.falconphys.util.TextViewUtils.updateVisibleChildren;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.model.PDTreatmentOrder;
import com.ralrolix.falcon.falconphys.model.PDTreatmentOrderInfo;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;
import com.ralrolix.falcon.falconphys.views.FLCNDextroseTableLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PdTreatmentOrderAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private final Context context;
	private final LayoutInflater inflater;

	private final List<PDTreatmentOrderInfo> treatmentOrders;

	/**
	 * Both buffers are rebuilt in getView for the row being bound and read by bindDetails during
	 * the same call. getView must fill them before it calls bindDetails, and they hold only the
	 * most recently bound row.
	 */
	private StringBuffer lastFillText;
	private StringBuffer fillsPerCycleText;

	public PdTreatmentOrderAdapter(final Context context, final List<PDTreatmentOrderInfo> treatmentOrders) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.treatmentOrders = treatmentOrders;
	}

	/**
	 * Sticky header showing the order's treatment type and start date.
	 */
	@Override
	public View getHeaderView(final int position, View view, final ViewGroup group) {
		PdHeaderHolder headerHolder;
		if (view == null) {
			headerHolder = new PdHeaderHolder();
			view = inflater.inflate(R.layout.patient_ps_list_sticky_header_view, group, false);
			headerHolder.treatmentTypeText = (TextView) view.findViewById(R.id.header_treatment_type);
			headerHolder.startDateText = (TextView) view.findViewById(R.id.header_start_date);
			view.setTag(headerHolder);
		} else {
			headerHolder = (PdHeaderHolder) view.getTag();
		}

		// Header text is set on every call, so a recycled header view always shows the order at
		// this position.
		final PDTreatmentOrderInfo currentOrder = treatmentOrders.get(position);
		headerHolder.treatmentTypeText.setText(currentOrder.getClinicalDrugService().getDrugServiceName());
		headerHolder.startDateText.setText(formatDate(currentOrder.getOrderStartDate()));
		return view;
	}

	@Override
	public long getHeaderId(final int position) {
		// Under StickyListHeaders, adjacent rows with equal ids share one header; each row is one
		// order, so a header spans several rows only when entries repeat an ordersId.
		return Long.valueOf(treatmentOrders.get(position).getOrdersId());
	}

	@Override
	public int getCount() {
		return this.treatmentOrders.size();
	}

	@Override
	public Object getItem(final int i) {
		return treatmentOrders.get(i);
	}

	@Override
	public long getItemId(final int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int i, View view, final ViewGroup viewGroup) {
		PdRowHolder rowHolder;
		if (view == null) {
			rowHolder = new PdRowHolder();
			view = inflater.inflate(R.layout.patient_ps_pd_treatment_info_row, viewGroup, false);

			// fetch view references only once
			rowHolder.detailLayout = view.findViewById(R.id.pd_detail_layout);
			rowHolder.accessLayout = view.findViewById(R.id.pd_access_layout);
			rowHolder.idealWeightLayout = view.findViewById(R.id.pd_ideal_weight_layout);
			rowHolder.dextroseLayout = view.findViewById(R.id.pd_dextrose_layout);
			rowHolder.dextroseInstructionsLayout = view.findViewById(R.id.pd_dextrose_instructions_layout);
			rowHolder.totalFillsTidalLayout = view.findViewById(R.id.pd_total_fills_tidal_layout);
			rowHolder.timeLayout = view.findViewById(R.id.pd_time_layout);
			rowHolder.fillExchangeLayout = view.findViewById(R.id.pd_fill_exchange_layout);
			rowHolder.notesLayout = view.findViewById(R.id.pd_notes_layout);
			rowHolder.errorNotesContainer = (TextView) rowHolder.notesLayout
					.findViewById(R.id.error_notes_message_container);

			rowHolder.dextroseInstructionsLabel = (TextView) view
					.findViewById(R.id.pd_dextrose_instructions_label);
			rowHolder.frequencyLabel = (TextView) view.findViewById(R.id.pd_frequency_label);
			rowHolder.pdTypeLabel = (TextView) view.findViewById(R.id.pd_pd_type_label);
			rowHolder.vendorLabel = (TextView) view.findViewById(R.id.pd_vendor_label);
			rowHolder.accessText = (TextView) view.findViewById(R.id.pd_access_text);
			rowHolder.idealWeightLabel = (TextView) view.findViewById(R.id.pd_ideal_weight_label);
			rowHolder.calciumLabel = (TextView) view.findViewById(R.id.pd_calcium_label);
			rowHolder.magnesiumLabel = (TextView) view.findViewById(R.id.pd_magnesium_label);
			rowHolder.dextroseLabel = (TextView) view.findViewById(R.id.pd_dextrose_label);
			rowHolder.totalFillsLabel = (TextView) view.findViewById(R.id.pd_total_fills_label);
			rowHolder.fillsPerCycleLabel = (TextView) view.findViewById(R.id.pd_fills_per_cycle_label);
			rowHolder.lastFillLabel = (TextView) view.findViewById(R.id.pd_last_fill_label);
			rowHolder.tidalLabel = (TextView) view.findViewById(R.id.pd_tidal_label);
			rowHolder.cycleLabel = (TextView) view.findViewById(R.id.pd_cycle_label);
			rowHolder.drainTimeLabel = (TextView) view.findViewById(R.id.pd_drain_time_label);
			rowHolder.fillTimeLabel = (TextView) view.findViewById(R.id.pd_fill_time_label);
			rowHolder.dwellTimeLabel = (TextView) view.findViewById(R.id.pd_dwell_time_label);
			rowHolder.total24HrLabel = (TextView) view.findViewById(R.id.pd_total_fill_24_hr_label);
			rowHolder.addCyclesLabel = (TextView) view.findViewById(R.id.pd_add_cycles_exchanges_label);
			rowHolder.fillVolumeLabel = (TextView) view.findViewById(R.id.pd_fill_volume_label);
			rowHolder.frequencyText = (TextView) view.findViewById(R.id.pd_frequency_text);
			rowHolder.pdTypeText = (TextView) view.findViewById(R.id.pd_pd_type_text);
			rowHolder.vendorText = (TextView) view.findViewById(R.id.pd_vendor_text);
			rowHolder.idealWeightText = (TextView) view.findViewById(R.id.pd_ideal_weight_text);
			rowHolder.calciumText = (TextView) view.findViewById(R.id.pd_calcium_text);
			rowHolder.magnesiumText = (TextView) view.findViewById(R.id.pd_magnesium_text);
			rowHolder.dextroseText = (TextView) view.findViewById(R.id.pd_dextrose_text);
			rowHolder.dextroseInstructionsText = (TextView) view
					.findViewById(R.id.pd_dextrose_instructions_text);
			rowHolder.totalFillsText = (TextView) view.findViewById(R.id.pd_total_fills_text);
			rowHolder.fillsPerCycleText = (TextView) view.findViewById(R.id.pd_fills_per_cycle_text);
			rowHolder.lastFillText = (TextView) view.findViewById(R.id.pd_last_fill_text);
			rowHolder.tidalText = (TextView) view.findViewById(R.id.pd_tidal_text);
			rowHolder.cycleText = (TextView) view.findViewById(R.id.pd_cycle_text);
			rowHolder.drainTimeText = (TextView) view.findViewById(R.id.pd_drain_time_text);
			rowHolder.fillTimeText = (TextView) view.findViewById(R.id.pd_fill_time_text);
			rowHolder.dwellTimeText = (TextView) view.findViewById(R.id.pd_dwell_time_text);
			rowHolder.total24HrText = (TextView) view.findViewById(R.id.pd_total_fill_24_hr_text);
			rowHolder.addCyclesText = (TextView) view.findViewById(R.id.pd_add_cycles_exchanges_text);
			rowHolder.fillVolumeText = (TextView) view.findViewById(R.id.pd_fill_volume_text);
			rowHolder.notesLabel = (TextView) view.findViewById(R.id.pd_notes_label);
			rowHolder.notesText = (TextView) view.findViewById(R.id.pd_notes_text);
			rowHolder.fillExchangeSeparator = (TextView) view
					.findViewById(R.id.pd_fill_exchange_separator);
			rowHolder.dextroseTable = (FLCNDextroseTableLayout) view
					.findViewById(R.id.patientSummaryDextroseTableLayout);

			view.setTag(rowHolder);
		} else {
			rowHolder = (PdRowHolder) view.getTag();
		}

		// If the list entry is null, the recycled view keeps whatever it showed last.
		final PDTreatmentOrderInfo order = (PDTreatmentOrderInfo) getItem(i);
		if (order != null) {

			setTextPairIfPresent(rowHolder.frequencyLabel, rowHolder.frequencyText,
					order.getDoctorFrequency());

			// The PD type and vendor pairs always receive an empty value here.
			setTextPairIfPresent(rowHolder.pdTypeLabel, rowHolder.pdTypeText, "");
			setTextPairIfPresent(rowHolder.vendorLabel, rowHolder.vendorText, "");

			updateVisibleChildren((ViewGroup) rowHolder.detailLayout);

			// A positive last-fill volume counts as one extra fill. For example, volumeFillLast
			// "2000" with numberFills "3" makes the buffer "1 @ 2000" and total fills shows 4. A
			// zero or negative volume leaves the buffer empty, and total fills shows numberFills
			// as given. Both strings go through Integer.valueOf, so non-numeric text throws
			// NumberFormatException.
			lastFillText = new StringBuffer();
			if (order.getVolumeFillLast() != null) {
				int volFillLast = Integer.valueOf(order.getVolumeFillLast());
				// num stays 0 when numberFills is null, so a positive last fill on its own gives a
				// total of 1.
				int num = 0;
				if (order.getNumberFills() != null) {
					num = Integer.valueOf(order.getNumberFills());
				}
				if (volFillLast > 0) {
					lastFillText.append("1").append(" @ ").append(order.getVolumeFillLast());
					setTextPairIfPresent(rowHolder.totalFillsLabel, rowHolder.totalFillsText,
							String.valueOf(num + 1));
				} else {
					setTextPairIfPresent(rowHolder.totalFillsLabel, rowHolder.totalFillsText,
							order.getNumberFills());
				}
			} else {
				setTextPairIfPresent(rowHolder.totalFillsLabel, rowHolder.totalFillsText,
						order.getNumberFills());
			}

			// Holds "count @ volume" only when numberFills is positive; for example, "3" with
			// volumeFill "1500" gives "3 @ 1500". Zero, negative or null counts leave it empty.
			fillsPerCycleText = new StringBuffer();
			if (order.getNumberFills() != null) {
				int numFills = Integer.valueOf(order.getNumberFills());
				if (numFills > 0) {
					fillsPerCycleText.append(String.valueOf(numFills)).append(" @ ")
							.append(order.getVolumeFill());
				}
			} else {
				fillsPerCycleText.append("");
			}

			// The result is the access type name, or "type - site" when a site is present. With no
			// access type it stays empty even if a site exists, and the empty string is passed to
			// setTextOrNoInfo.
			StringBuilder accessBuilder = new StringBuilder();
			if (order.getPrimaryClinicalAccessPat() != null) {
				if (order.getPrimaryClinicalAccessPat().getClinicalAccessType() != null) {
					accessBuilder.append(order.getPrimaryClinicalAccessPat().getClinicalAccessType()
							.getAccessTypeName());

					if (order.getPrimaryClinicalAccessPat().getClinicalAccessSite() != null) {
						accessBuilder.append(" - ").append(
								order.getPrimaryClinicalAccessPat().getClinicalAccessSite()
										.getAccessSiteName());
					}
				}
			} else {
				accessBuilder.append("");
			}

			setTextOrNoInfo(rowHolder.accessText, accessBuilder.toString());

			// Ideal Weight
			// pdOrder is the current patient's order with this row's id, as the rows are sorted by
			// start date.
			PDTreatmentOrder pdOrder = null;
			// Ids are compared as ints after Integer.valueOf, and the loop has no break, so the
			// last matching order in the patient's list is the one used.
			for (PDTreatmentOrder patientOrder : FLCNApplication.getInstance().getCurrentPatient().getPdTratmentOrderList()) {
				if (Integer.valueOf(patientOrder.getOrderId()).intValue() == Integer.valueOf(order.getOrdersId()).intValue()) {
					pdOrder = patientOrder;
				}
			}
			String idealWeightVal = pdOrder.getEdw();
			// A missing EDW shows as 0.00, because val defaults to 0. The value is printed with
			// two decimals in the default locale, followed by a space and the site's weight units,
			// or nothing if there are none. For example, EDW "72.5" gives "72.50 " plus the units
			// string; some locales print a comma instead of the point.
			double val = 0d;
			if (idealWeightVal != null) {
				val = Double.valueOf(idealWeightVal);
			}

			idealWeightVal = String.format(Locale.getDefault(), "%.2f", val) + " "
					+ ((order.getClinicalSiteDef().getUnitsweight() != null) ? order
							.getClinicalSiteDef().getUnitsweight() : "");
			setTextPairIfPresent(rowHolder.idealWeightLabel, rowHolder.idealWeightText, idealWeightVal);
			updateVisibleChildren((ViewGroup) rowHolder.idealWeightLayout);

			setTextPairWithFormat(rowHolder.calciumLabel, rowHolder.calciumText,
					order.getPctCalcium(), "mEq");

			setTextPairWithFormat(rowHolder.magnesiumLabel, rowHolder.magnesiumText,
					order.getPctMagnesium(), "mEq");

			// isNight picks the literal word night or day, and the 24-hour total pair always gets
			// an empty value.
			String isNightCycle = (order.isNight()) ? "night" : "day";
			setTextPairIfPresent(rowHolder.cycleLabel, rowHolder.cycleText, isNightCycle);
			setTextPairIfPresent(rowHolder.total24HrLabel, rowHolder.total24HrText, "");

			// Notes
			if (order.getDosingInstructions() == null || order.getDosingInstructions().isEmpty()) {
				// With no dosing instructions, notesText is hidden and the error container inside
				// notesLayout receives the no-info string as HTML. Otherwise only notesText is
				// set, and the error container is left as it is.
				hideView(rowHolder.notesText);

				String noInfoString = context.getResources().getString(R.string.no_info_string);
				setHtmlOrHide(rowHolder.errorNotesContainer, noInfoString);
			} else {
				setTextOrHide(rowHolder.notesText, order.getDosingInstructions());
			}

			// Must come after both buffers are rebuilt above, because bindDetails reads them for
			// orders that are not new CAPD.
			bindDetails(rowHolder, order);

			// Runs after bindDetails, so these layouts see the visibility and text that
			// bindDetails set on their children.
			updateVisibleChildren((ViewGroup) rowHolder.fillExchangeLayout);
			updateVisibleChildren((ViewGroup) rowHolder.totalFillsTidalLayout);
			updateVisibleChildren((ViewGroup) rowHolder.dextroseLayout);
		}

		return view;
	}

	private String formatDate(final String milliseconds) {
		// The argument is epoch milliseconds as text; Long.parseLong throws NumberFormatException
		// for null or non-numeric input. The date is rendered as MM/dd/yyyy in the default time
		// zone, and a new formatter is created on each call.
		long milliSecondsLong = Long.parseLong(milliseconds);
		Date d = new Date(milliSecondsLong);
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
		return f.format(d);
	}

	private void bindDextroseFills(final FLCNDextroseTableLayout table,
			final ArrayList<PDTreatmentOrderInfo.DextroseFillsDetail> dextroseFills) {
		// Row count comes from OrderConstants.dialysisOrderLabels and column count from the number
		// of fills, so three fills give three columns. The details are converted by
		// ViewModelMapper before being set. A null list leaves the table as it was.
		if (dextroseFills != null) {
			table.setRowNum(OrderConstants.dialysisOrderLabels.length);
			table.setColumnNum(dextroseFills.size());
			table.setDextroseFills(ViewModelMapper.toOrderDextroseFillListFromDetails(dextroseFills));
		}
	}

	private void bindDetails(final PdRowHolder rowHolder, final PDTreatmentOrderInfo pDOrder) {
		// New CAPD orders show only the dextrose table and hide the time section and the
		// fill-exchange separator; all other orders show those and hide the table. Both branches
		// set every one of these visibilities, so a recycled row never keeps the other branch's
		// state.
		if (isNewCapdOrder(pDOrder)) {
			bindDextroseFills(rowHolder.dextroseTable, pDOrder.getDextroseFillsList());
			rowHolder.fillExchangeSeparator.setVisibility(View.GONE);
			rowHolder.timeLayout.setVisibility(View.GONE);
			rowHolder.dextroseTable.setVisibility(View.VISIBLE);
		} else {
			rowHolder.fillExchangeSeparator.setVisibility(View.VISIBLE);
			rowHolder.timeLayout.setVisibility(View.VISIBLE);

			// Instructions appear only when the dextrose percentage is the word Varied, in any
			// letter case; otherwise both the label and the layout are hidden.
			if (pDOrder.getPctDextrose() != null && "Varied".equalsIgnoreCase(pDOrder.getPctDextrose())) {
				setTextOrNoInfo(rowHolder.dextroseInstructionsText,
						pDOrder.getInstructionsDextrose());

				rowHolder.dextroseInstructionsLabel.setVisibility(View.VISIBLE);
				rowHolder.dextroseInstructionsLayout.setVisibility(View.VISIBLE);
			} else {
				rowHolder.dextroseInstructionsLabel.setVisibility(View.GONE);
				rowHolder.dextroseInstructionsLayout.setVisibility(View.GONE);
			}

			setTextPairIfPresent(rowHolder.dextroseLabel, rowHolder.dextroseText,
					pDOrder.getPctDextrose());
			setTextPairWithFormat(rowHolder.drainTimeLabel, rowHolder.drainTimeText,
					pDOrder.getMinutesDrainTime(), "min");
			setTextPairWithFormat(rowHolder.fillTimeLabel, rowHolder.fillTimeText,
					pDOrder.getMinutesFillTime(), "min");
			setTextPairWithFormat(rowHolder.dwellTimeLabel, rowHolder.dwellTimeText,
					pDOrder.getMinutesDwellTime(), "min");
			updateVisibleChildren((ViewGroup) rowHolder.timeLayout);

			// These two read the buffers that getView filled for this same row.
			setTextPairWithFormat(rowHolder.lastFillLabel, rowHolder.lastFillText,
					lastFillText.toString(), "ml");
			setTextPairWithFormat(rowHolder.fillsPerCycleLabel, rowHolder.fillsPerCycleText,
					fillsPerCycleText.toString(), "ml");
			setTextPairIfPresent(rowHolder.addCyclesLabel, rowHolder.addCyclesText,
					pDOrder.getNumberCycles());
			setTextPairWithFormat(rowHolder.fillVolumeLabel, rowHolder.fillVolumeText,
					pDOrder.getVolumeFillCycles(), "ml");

			// getIsTidal can return null, which counts as not tidal; the tidal pair then gets an
			// empty value.
			if (pDOrder.getIsTidal() != null && pDOrder.getIsTidal()) {
				setTextPairWithFormat(rowHolder.tidalLabel, rowHolder.tidalText,
						pDOrder.getTidalPercent(), "%");
			} else {
				setTextPairIfPresent(rowHolder.tidalLabel, rowHolder.tidalText, "");
			}

			rowHolder.dextroseTable.setVisibility(View.GONE);
		}
	}

	private boolean isNewCapdOrder(final PDTreatmentOrderInfo order) {
		// True only for a non-null order whose clinical PD type has id 1 and whose isNewCAPD flag
		// is set; every other order takes the second branch of bindDetails.
		return order != null && order.getClinicalPDType() != null
				&& order.getClinicalPDType().getId() == 1 && order.isNewCAPD();
	}

	private class PdHeaderHolder {
		public TextView treatmentTypeText;
		public TextView startDateText;
	}

	/**
	 * Caches every view a row needs, so findViewById runs only when the row is first inflated;
	 * getView stores it as the row's tag.
	 */
	private class PdRowHolder {
		public View detailLayout;
		public View accessLayout;
		public View idealWeightLayout;
		public View dextroseLayout;
		public View dextroseInstructionsLayout;
		public View totalFillsTidalLayout;
		public View timeLayout;
		public View fillExchangeLayout;
		public View notesLayout;

		/**
		 * Looked up inside notesLayout rather than from the row's root view.
		 */
		private TextView errorNotesContainer;

		public TextView dextroseInstructionsLabel;
		public TextView totalFillsLabel;
		public TextView fillsPerCycleLabel;
		public TextView lastFillLabel;
		public TextView tidalLabel;
		public TextView cycleLabel;
		public TextView drainTimeLabel;
		public TextView fillTimeLabel;
		public TextView dwellTimeLabel;
		public TextView total24HrLabel;
		public TextView addCyclesLabel;
		public TextView fillVolumeLabel;
		public TextView notesLabel;
		public TextView fillExchangeSeparator;
		public TextView frequencyLabel;
		public TextView pdTypeLabel;
		public TextView vendorLabel;
		public TextView accessText;
		public TextView dextroseInstructionsText;
		public TextView totalFillsText;
		public TextView fillsPerCycleText;
		public TextView lastFillText;
		public TextView tidalText;
		public TextView cycleText;
		public TextView drainTimeText;
		public TextView fillTimeText;
		public TextView dwellTimeText;
		public TextView total24HrText;
		public TextView addCyclesText;
		public TextView fillVolumeText;
		public TextView notesText;
		public TextView idealWeightLabel;
		public TextView calciumLabel;
		public TextView magnesiumLabel;
		public TextView dextroseLabel;
		public TextView frequencyText;
		public TextView pdTypeText;
		public TextView vendorText;
		public TextView idealWeightText;
		public TextView calciumText;
		public TextView magnesiumText;
		public TextView dextroseText;

		public FLCNDextroseTableLayout dextroseTable;
	}
}
