/*
 * Holds one order record that Gson parses, with each field bound to the JSON key named in its
 * annotation. Only the order id, clinic id and edw have getters, so the other values, including
 * the list of DextroseFill entries, stay inside the object.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.orders.model.DextroseFill;

import java.util.List;

public class PDTreatmentOrder {
    @SerializedName("clinicId")
    private String clinicId;
    @SerializedName("dafyPatientId")
    private String dafyPatientId;
    /**
     * This key starts with a capital D, and Gson matches keys case-sensitively, so a lowercase key
     * in the payload would leave the list null.
     */
    @SerializedName("DextroseFills")
    private List<DextroseFill> dextroseFillsList;
    @SerializedName("edw")
    private String edw;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("orderStartDate")
    private String orderStartDate;
    @SerializedName("orderType")
    private String orderType;
    @SerializedName("treatmentType")
    private String treatmentType;
    @SerializedName("treatmentTypeId")
    private String treatmentTypeId;

    public String getOrderId() {
        return orderId;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getEdw() {
        return edw;
    }
}
