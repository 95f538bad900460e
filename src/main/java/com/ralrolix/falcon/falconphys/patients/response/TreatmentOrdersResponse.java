/*
 * Reads two top-level lists, one of PDTreatmentOrder and one of HemoTreatmentOrder. Either can be
 * null or filled independently of the other, so a patient's orders may appear in one list, both or
 * neither.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.HemoTreatmentOrder;
import com.ralrolix.falcon.falconphys.model.PDTreatmentOrder;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the Treatment Orders resource.
 */
public class TreatmentOrdersResponse  extends ApiResponse {
    @SerializedName("pdTreatmentOrders")
    private List<PDTreatmentOrder> pdTreatmentOrders;
    @SerializedName("hemoTreatmentOrders")
    private List<HemoTreatmentOrder> hemoTreatmentOrders;

    public List<PDTreatmentOrder> getPdTreatmentOrders() {
        return pdTreatmentOrders;
    }

    public List<HemoTreatmentOrder> getHemoTreatmentOrders() {
        return hemoTreatmentOrders;
    }
}
