/*
 * Holds the fields of a medication order, filled by Gson from the JSON key named in each
 * @SerializedName, on top of the shared order fields inherited from OrderSummaryData. Values are
 * only read back through getters; nothing here sets or validates them, so a key missing from the
 * payload leaves its field null.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class MedicationsSummary extends OrderSummaryData {

	@SerializedName("ServiceName")
	private String	ServiceName;
	@SerializedName("Dose")
	private String	Dose;
	/**
	 * Boxed Float rather than float, so a missing or JSON null value stays null instead of
	 * becoming 0; callers must null-check before unboxing or doing arithmetic.
	 */
	@SerializedName("UnitsPerDose")
	private Float UnitsPerDose;
	@SerializedName("Units")
	private String	Units;
	@SerializedName("NameFrequency")
	private String	NameFrequency;
	@SerializedName("Route")
	private String	Route;
	@SerializedName("Administrations")
	private String	Administrations;
	@SerializedName("Instructions")
	private String	Instructions;
	@SerializedName("VialType")
	private String	VialType;
	@SerializedName("HeparinConcentration")
	private String	HeparinConcentration;
	@SerializedName("MultiDoseEvial")
	private String	MultiDoseEvial;

	public String getServiceName() {
		return ServiceName;
	}

	public String getDose() {
		return Dose;
	}

	public Float getUnitsPerDose() {
		return UnitsPerDose;
	}

	public String getUnits() {
		return Units;
	}

	public String getNameFrequency() {
		return NameFrequency;
	}

	public String getRoute() {
		return Route;
	}

	public String getAdministrations() {
		return Administrations;
	}

	public String getInstructions() {
		return Instructions;
	}

	public String getVialType() {
		return VialType;
	}

	public String getHeparinConcentration() {
		return HeparinConcentration;
	}
}
