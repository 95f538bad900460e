/*
 * Gson model of one entry in an invoice's event list: the State reached, the date, who recorded it
 * and any comment.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvoiceEvent implements Serializable {

    @SerializedName("invoiceEventId")
    private int id;

    @SerializedName("invoiceId")
    private int invoiceId;

    /**
     * The date stays the raw string received; nothing here parses it.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("state")
    private State state;

    @SerializedName("adId")
    private String adId;

    @SerializedName("adName")
    private String adName;

    @SerializedName("comment")
    private String comment;

    public int getId() {
        return id;
    }

    public int getInvoiceId() {
        return invoiceId;
    }

    public String getDate() {
        return date;
    }

    public String getAdName() {
        return adName;
    }

    public String getComment() {
        return comment;
    }

    public State getState() {
        return state;
    }
}
