/*
 * Mutable, Serializable holder for one invoice as the invoice screens use it. It holds the number,
 * date, amount, category, facility, hospital and modality, the month of service, the current
 * InvoiceState, and the list of InvoiceEvents that forms its history. Nothing here computes or
 * checks values: every field is set through its setter, and the booleans start false. To pass
 * through an Intent or Bundle, everything it holds, events and states included, must also be
 * Serializable.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Invoice implements Serializable {
    private String id;
    private String invoiceNumber;
    private String invoiceDate;
    /**
     * Kept as a String, so it is shown exactly as given; any arithmetic needs the caller to parse
     * it first.
     */
    private String amount;
    private String category;
    private boolean commentPresent;
    /**
     * Stored by reference and null until setEvents is called. Each event carries its own
     * InvoiceState alongside the invoice's current one.
     */
    private ArrayList<InvoiceEvent> events;
    private String facilityId;
    private String facilityName;
    private String hospital;
    /**
     * The invoice's current state, set from outside; no code here derives it from the last event
     * in events.
     */
    private InvoiceState invoiceState;
    private String modality;
    /**
     * The month of service is held twice, as display text and as a Date. The setters do not derive
     * one from the other, so whoever sets one must set both to keep them consistent.
     */
    private String monthOfService;
    private Date monthOfServiceDate;
    /**
     * A display name set from outside; it is not built here from hospital or facilityName.
     */
    private String nameToBeDisplayed;
    /**
     * Both this flag and sentToPM start false and change only through their setters.
     */
    private boolean invoiceModified;
    private boolean sentToPM;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isCommentPresent() {
        return commentPresent;
    }

    public void setCommentPresent(boolean commentPresent) {
        this.commentPresent = commentPresent;
    }

    public ArrayList<InvoiceEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<InvoiceEvent> events) {
        this.events = events;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public InvoiceState getInvoiceState() {
        return invoiceState;
    }

    public void setInvoiceState(InvoiceState invoiceState) {
        this.invoiceState = invoiceState;
    }

    public String getModality() {
        return modality;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public String getMonthOfService() {
        return monthOfService;
    }

    public void setMonthOfService(String monthOfService) {
        this.monthOfService = monthOfService;
    }

    public void setMonthOfServiceDate(Date monthOfServiceDate) {
        this.monthOfServiceDate = monthOfServiceDate;
    }

    public String getNameToBeDisplayed() {
        return nameToBeDisplayed;
    }

    public void setNameToBeDisplayed(String nameToBeDisplayed) {
        this.nameToBeDisplayed = nameToBeDisplayed;
    }

    public boolean isInvoiceModified() {
        return invoiceModified;
    }

    public void setInvoiceModified(boolean invoiceModified) {
        this.invoiceModified = invoiceModified;
    }

    public boolean isSentToPM() {
        return sentToPM;
    }

    public void setSentToPM(boolean sentToPM) {
        this.sentToPM = sentToPM;
    }
}
