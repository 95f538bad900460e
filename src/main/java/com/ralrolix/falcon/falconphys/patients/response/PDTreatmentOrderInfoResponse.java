/*
 * Gson maps the one PDTreatmentOrderInfo under "entity" onto the field. The getter returns it as
 * stored, or null if absent.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.PDTreatmentOrderInfo;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class PDTreatmentOrderInfoResponse extends ApiResponse {
    @SerializedName("entity")
    private PDTreatmentOrderInfo pdTreatmentOrderInfo;

    public PDTreatmentOrderInfo getPdTreatmentOrderInfo() {
        return pdTreatmentOrderInfo;
    }
}
