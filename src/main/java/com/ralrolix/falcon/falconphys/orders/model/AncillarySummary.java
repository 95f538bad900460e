package com.ralrolix.falcon.falconphys.orders.model;

import com.b.a.a.c;

/**
 * Every value is a String with no conversion. Quantity and Units are kept apart, so callers join
 * them for display.
 */
public class AncillarySummary extends OrderSummaryData {



    @c(a = "ServiceName")
    private String ServiceName;

    @c(a = "Quantity")
    private String Quantity;

    @c(a = "Units")
    private String Units;

    @c(a = "Frequency")
    private String Frequency;

    @c(a = "Schedule")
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
