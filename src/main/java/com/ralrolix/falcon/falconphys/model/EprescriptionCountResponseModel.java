/*
 * Extends ApiResponse with a single count read from the JSON key count, which stays zero when the
 * key is absent.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class EprescriptionCountResponseModel extends ApiResponse {
	@SerializedName("count")
    private int count;

	/**
	 * Gets count
	 * @return property value
	 */
	public int getCount() {
		return count;
	}
}
