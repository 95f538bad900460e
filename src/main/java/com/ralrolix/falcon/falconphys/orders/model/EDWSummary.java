/*
 * Carries a target weight and its unit text from JSON via Gson. Because TargetWeight is a boxed
 * Double, getTargetWeight returns null, not 0, when the key is missing.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class EDWSummary extends OrderSummaryData {

    @SerializedName("IdOrdersParent")
    private String IdOrdersParent;

    @SerializedName("TargetWeight")
    private Double TargetWeight;

    @SerializedName("Units_Weight")
    private String Units_Weight;


    public Double getTargetWeight() {
        return TargetWeight;
    }

    public String getUnits_Weight() {
        return Units_Weight;
    }
}
