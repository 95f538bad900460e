/*
 * Holds one hemo treatment order as Gson reads it, keeping every value as a String, ids and start
 * date included, so nothing is parsed or validated. A missing key leaves its field null, and only
 * orderId, clinicId and edw can be read back through getters.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class HemoTreatmentOrder
{
    @SerializedName("orderId")
    private String orderId;

    @SerializedName("clinicId")
    private String clinicId;

    @SerializedName("dafyPatientId")
    private String dafyPatientId;

    @SerializedName("edw")
    private String edw;

    @SerializedName("orderType")
    private String orderType;

    @SerializedName("treatmentType")
    private String treatmentType;

    @SerializedName("treatmentTypeId")
    private String treatmentTypeId;

    @SerializedName("orderStartDate")
    private String orderStartDate;
    /**
     * Gets orderId
     *
     * @return property value
     */
    public String getOrderId()
    {
        return orderId;
    }

    /**
     * Gets clinicId
     *
     * @return property value
     */
    public String getClinicId()
    {
        return clinicId;
    }

    /**
     * Gets edw
     *
     * @return property value
     */
    public String getEdw()
    {
        return edw;
    }
}
