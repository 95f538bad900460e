/*
 * Holds one home medication order summary that Gson reads from JSON: medication name, quantity,
 * refill count and instructions, all as raw strings. Even NumberRefills and QuantityOrdered are
 * text, so callers must parse them and handle null.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class HomeMedSummary extends OrderSummaryData {

    @SerializedName("QuantityOrdered")
    private String QuantityOrdered;

    @SerializedName("Instructions")
    private String Instructions;

    @SerializedName("MedName")
    private String MedName;

    @SerializedName("NumberRefills")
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
