package com.ralrolix.falcon.falconphys.orders.model;

import com.b.a.a.c;

public class HomeMedSummary extends OrderSummaryData {

    /**
     * The quantity and refill count are Strings. Parse them before any arithmetic and expect null.
     */
    @c(a = "QuantityOrdered")
    private String QuantityOrdered;

    @c(a = "Instructions")
    private String Instructions;

    @c(a = "MedName")
    private String MedName;

    @c(a = "NumberRefills")
    private String NumberRefills;


    public String getQuantityOrdered() {
        return QuantityOrdered;
    }

    public String getInstructions() {
        return Instructions;
    }

    public String getMedName() {
        return MedName;
    }

    public String getNumberRefills() {
        return NumberRefills;
    }
}
