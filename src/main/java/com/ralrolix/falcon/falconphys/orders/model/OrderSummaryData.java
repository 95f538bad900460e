/*
 * Base class for the order summaries, holding the fields every kind shares: order identifiers and
 * type, start, end and discontinue dates, prescriber names and order source. Gson also fills these
 * private fields when it deserializes a subclass, because it walks superclass fields. Dates are
 * kept as the server's raw strings, and no parsing or checking happens here.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class OrderSummaryData
{
    @SerializedName("IdOrderType")
    private String  IdOrderType;
    @SerializedName("OrderType")
    private String  OrderType;
    @SerializedName("IdOrders")
    private String  IdOrders;
    @SerializedName("DateEnd")
    private String  DateEnd;
    @SerializedName("DateStart")
    private String  DateStart;
    @SerializedName("NamePhysician")
    private String  NamePhysician;
    @SerializedName("NameExtender")
    private String  NameExtender;
    @SerializedName("OrderSource")
    private String  OrderSource;
    @SerializedName("DateTimeDiscontinueGMT")
    private String  DateTimeDiscontinueGMT;

    public String getNamePhysician()
    {
        return NamePhysician;
    }

    public String getNameExtender()
    {
        return NameExtender;
    }

    public String getOrderSource()
    {
        return OrderSource;
    }

    public String getDateStart()
    {
        return DateStart;
    }

    public String getDateEnd()
    {
        return DateEnd;
    }

    public String getDateTimeDiscontinueGMT()
    {
        return DateTimeDiscontinueGMT;
    }
}
