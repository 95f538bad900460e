package com.ralrolix.falcon.falconphys.orders.model;

import com.b.a.a.c;

public class EDWSummary extends OrderSummaryData {

    @c(a = "IdOrdersParent")
    private String IdOrdersParent;

    /**
     * A boxed Double that can be null. Its unit lives separately in Units_Weight.
     */
    @c(a = "TargetWeight")
    private Double TargetWeight;

    @c(a = "Units_Weight")
    private String Units_Weight;


    public Double getTargetWeight() {
        return TargetWeight;
    }

    public String getUnits_Weight() {
        return Units_Weight;
    }
}
