/*
 * Holds one service order summary (service name, quantity, units, frequency and schedule) that
 * Gson fills from JSON by matching each @SerializedName key to a private field. The getters only
 * return those strings, which stay null for any key the payload lacks.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class AncillarySummary extends OrderSummaryData {



    @SerializedName("ServiceName")
    private String ServiceName;

    @SerializedName("Quantity")
    private String Quantity;

    @SerializedName("Units")
    private String Units;

    @SerializedName("Frequency")
    private String Frequency;

    @SerializedName("Schedule")
    private String Schedule;


    public String getServiceName() {
        return ServiceName;
    }

    public String getQuantity() {
        return Quantity;
    }

    public String getUnits() {
        return Units;
    }

    public String getFrequency() {
        return Frequency;
    }

    public String getSchedule() {
        return Schedule;
    }
}
