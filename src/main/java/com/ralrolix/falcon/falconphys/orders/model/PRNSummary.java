/*
 * Holds a PRN order's service name, doses, units per dose, units, route, instructions and parent
 * order id, read by Gson from the matching JSON keys and added to the shared fields of
 * OrderSummaryData.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class PRNSummary extends OrderSummaryData
{
    @SerializedName("IdOrdersParent")
    private String  IdOrdersParent;
    @SerializedName("ServiceName")
    private String  ServiceName;
    @SerializedName("Doses")
    private String  Doses;
    /**
     * Boxed Float, so a missing value stays null rather than 0; check it before unboxing.
     */
    @SerializedName("UnitsPerDose")
    private Float  UnitsPerDose;
    @SerializedName("Units")
    private String  Units;
    @SerializedName("Route")
    private String  Route;
    @SerializedName("Instructions")
    private String  Instructions;

    public String getInstructions()
    {
        return Instructions;
    }

    public String getServiceName()
    {
        return ServiceName;
    }

    public String getDoses()
    {
        return Doses;
    }

    public Float getUnitsPerDose()
    {
        return UnitsPerDose;
    }

    public String getUnits()
    {
        return Units;
    }

    public String getRoute()
    {
        return Route;
    }
}
