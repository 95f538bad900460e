/*
 * Describes a PD treatment order: access, solution percentages, fill, drain and dwell timings,
 * tidal settings, cycle data and per-fill dextrose entries, added to the shared fields of
 * OrderSummaryData. Gson fills every field from its JSON key. Most values, including percentages
 * and minutes, stay as strings, so any arithmetic needs the caller to parse them first. The
 * dextrose entries sit one level down inside a nested wrapper object rather than as a direct list.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PDTreatmentOrderSummary extends OrderSummaryData {

	@SerializedName("ServiceName")
	private String				ServiceName;
	@SerializedName("PDType")
	private String				PDType;
	@SerializedName("AccessType")
	private String				AccessType;
	@SerializedName("AccessSite")
	private String				AccessSite;
	@SerializedName("Units_Weight")
	private String				Units_Weight;
	@SerializedName("Frequency")
	private String				Frequency;
	@SerializedName("PctCalcium")
	private String				PctCalcium;
	@SerializedName("PctMagnesium")
	private String				PctMagnesium;
	@SerializedName("PctDextrose")
	private String				PctDextrose;
	@SerializedName("InstructionsDextrose")
	private String				InstructionsDextrose;
	@SerializedName("Fills")
	private String				Fills;
	@SerializedName("FillsPerCycle")
	private String				FillsPerCycle;
	@SerializedName("VolumeLastFill")
	private String				VolumeLastFill;
	@SerializedName("Cycle")
	private String				Cycle;
	@SerializedName("TotalFillin24hours")
	private String				TotalFillin24hours;
	@SerializedName("MinutesDrain")
	private String				MinutesDrain;
	@SerializedName("MinutesFill")
	private String				MinutesFill;
	@SerializedName("MinutesDwell")
	private String				MinutesDwell;
	/**
	 * Primitive int, so a missing IdPDType key leaves 0, which cannot be told apart from a real 0
	 * sent by the server.
	 */
	@SerializedName("IdPDType")
	private int					IdPDType;
	@SerializedName("Instructions")
	private String				Instructions;
	@SerializedName("IsTidal")
	private String				IsTidal;
	@SerializedName("PctTidal")
	private String				PctTidal;
	@SerializedName("IsNewCAPD")
	private String				IsNewCAPD;
	@SerializedName("VendorName")
	private String				VendorName;
	/**
	 * Boxed Double, so an absent weight stays null; unboxing it without a check throws.
	 */
	@SerializedName("IdealWeight")
	private Double				IdealWeight;
	@SerializedName("Cycles")
	private String				Cycles;
	@SerializedName("VolumePerCycle")
	private String				VolumePerCycle;
	/**
	 * Holds the wrapper object, not the list itself; reaching the entries takes
	 * getDextroseFills().getDextroseFillList(), and either step can return null.
	 */
	@SerializedName("DextroseFills")
	private DextroseFills		DextroseFills;

	public String getPDType() {
		return PDType;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public String getAccessType() {
		return AccessType;
	}

	public String getAccessSite() {
		return AccessSite;
	}

	public String getUnits_Weight() {
		return Units_Weight;
	}

	public String getFrequency() {
		return Frequency;
	}

	public String getPctCalcium() {
		return PctCalcium;
	}

	public String getPctMagnesium() {
		return PctMagnesium;
	}

	public String getPctDextrose() {
		return PctDextrose;
	}

	public String getInstructionsDextrose() {
		return InstructionsDextrose;
	}

	public String getFills() {
		return Fills;
	}

	public String getFillsPerCycle() {
		return FillsPerCycle;
	}

	public String getVolumeLastFill() {
		return VolumeLastFill;
	}

	public String getCycle() {
		return Cycle;
	}

	public String getTotalFillin24hours() {
		return TotalFillin24hours;
	}

	public String getMinutesDrain() {
		return MinutesDrain;
	}

	public String getMinutesFill() {
		return MinutesFill;
	}

	public String getMinutesDwell() {
		return MinutesDwell;
	}

	public int getIdPDType() {
		return IdPDType;
	}

	public String getInstructions() {
		return Instructions;
	}

	public String getIsTidal() {
		return IsTidal;
	}

	public String getPctTidal() {
		return PctTidal;
	}

	public String getIsNewCAPD() {
		return IsNewCAPD;
	}

	public String getVendorName() {
		return VendorName;
	}

	public Double getIdealWeight() {
		return IdealWeight;
	}

	public String getCycles() {
		return Cycles;
	}

	public String getVolumePerCycle() {
		return VolumePerCycle;
	}

	public DextroseFills getDextroseFills() {
		return DextroseFills;
	}

	/**
	 * Static nested class, so Gson can create it without an enclosing instance; it mirrors JSON
	 * shaped like {"DextroseFills": {"DextroseFill": [ ... ]}}, where the inner key carries the
	 * array.
	 */
	public static class DextroseFills {

		@SerializedName("DextroseFill")
		private List<DextroseFill>	dextroseFillList;

		/**
		 * Null when the wrapper object lacks a DextroseFill key.
		 */
		public List<DextroseFill> getDextroseFillList() {
			return dextroseFillList;
		}
	}
}
