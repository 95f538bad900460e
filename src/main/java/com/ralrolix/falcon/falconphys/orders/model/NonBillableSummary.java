/*
 * Adds a non-billable order's instructions and schedule text (frequency, days, weeks) to the
 * shared fields of OrderSummaryData, read by Gson from the matching JSON keys; every field is a
 * String that stays null when its key is absent.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class NonBillableSummary extends OrderSummaryData {

	@SerializedName("Instructions")
	private String	Instructions;
	@SerializedName("Frequency")
	private String	Frequency;
	@SerializedName("ScheduleDays")
	private String	ScheduleDays;
	@SerializedName("Weeks")
	private String	Weeks;

	public String getInstructions() {
		return Instructions;
	}

	public String getFrequency() {
		return Frequency;
	}

	public String getScheduleDays() {
		return ScheduleDays;
	}

	public String getWeeks() {
		return Weeks;
	}
}
