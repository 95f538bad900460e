/*
 * Gson maps the one HemoTreatmentOrderInfo object under "entity" onto the field. The getter
 * returns it as stored, or null when the key is missing.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class HemoTreatmentOrderInfoResponse extends ApiResponse {
    @SerializedName("entity")
    private HemoTreatmentOrderInfo hemoTreatmentOrderInfo;

    public HemoTreatmentOrderInfo getHemoTreatmentOrderInfo() {
        return hemoTreatmentOrderInfo;
    }
}
