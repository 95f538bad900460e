/*
 * Gson model of one invoice, exposed through getters only. It holds the vendor, facility and
 * hospital entities, the current State and a list of InvoiceEvent records. Java serialization of
 * an Invoice also writes every nested Entity, State and InvoiceEvent, so those types must be
 * serializable too.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Invoice implements Serializable {

    @SerializedName("invoiceId")
    private String invoiceId;

    @SerializedName("invoiceNumber")
    private String invoiceNumber;

    @SerializedName("vendor")
    private Entity vendor;

    @SerializedName("facility")
    private Entity facility;

    @SerializedName("modality")
    private String modality;

    @SerializedName("monthOfService")
    private String monthOfService;

    /**
     * Boxed Double, so an invoice without an amount gives null from getAmount rather than 0.0;
     * callers that unbox it must check first.
     */
    @SerializedName("amount")
    private Double amount;

    @SerializedName("hospital")
    private Entity hospital;

    @SerializedName("currentState")
    private State currentState;

    @SerializedName("invoiceEvents")
    private ArrayList<InvoiceEvent> invoiceEvents;

    @SerializedName("invoiceDate")
    private String invoiceDate;

    @SerializedName("invoiceHoldIndicator")
    private String invoiceHoldIndicator;

    @SerializedName("paymentType")
    private String paymentType;

    @SerializedName("isLumpSum")
    private boolean isLumpSum;

    /**
     * Read through canApprove(), which has no get or is prefix, so bean-style introspection will
     * not treat it as a property.
     */
    @SerializedName("canApprove")
    private boolean canApprove;

    @SerializedName("docAppModality")
    private int docAppModality;

    @SerializedName("mdaNumber")
    private String mdaNumber;

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public Entity getFacility() {
        return facility;
    }

    public String getModality() {
        return modality;
    }

    public String getMonthOfService() {
        return monthOfService;
    }

    public Double getAmount() {
        return amount;
    }

    public Entity getHospital() {
        return hospital;
    }

    public State getCurrentState() {
        return currentState;
    }

    /**
     * Returns the list itself, so changes made by callers show up in this invoice.
     */
    public ArrayList<InvoiceEvent> getInvoiceEvents() {
        return invoiceEvents;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public boolean isLumpSum() {
        return isLumpSum;
    }

    public boolean canApprove() {
        return canApprove;
    }
}
