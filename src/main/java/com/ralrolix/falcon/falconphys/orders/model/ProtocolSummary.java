/*
 * Adds only the protocol name, read from the ProtocolName key, to the shared order fields of
 * OrderSummaryData.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class ProtocolSummary extends OrderSummaryData {

	@SerializedName("ProtocolName")
	private String	ProtocolName;

	public String getProtocolName() {
		return ProtocolName;
	}
}
