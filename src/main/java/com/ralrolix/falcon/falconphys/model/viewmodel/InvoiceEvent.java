/*
 * One entry in an invoice's history: who acted (adName, role), when, with what comment, and which
 * InvoiceState the invoice reached. Invoice keeps a list of these.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;
import java.util.Date;

public class InvoiceEvent implements Serializable {
    /**
     * eventId and invoiceId are ints, so they read as 0 until set.
     */
    private int eventId;
    private int invoiceId;
    private String adName;
    private String comment;
    /**
     * The event time is held both as a Date and as a ready-made display string. The setters do not
     * derive one from the other, so callers must set both.
     */
    private Date date;
    private String dateToBeDisplayed;
    private InvoiceState invoiceState;
    private String role;

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setInvoiceId(int invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateToBeDisplayed() {
        return dateToBeDisplayed;
    }

    public void setDateToBeDisplayed(String dateToBeDisplayed) {
        this.dateToBeDisplayed = dateToBeDisplayed;
    }

    public InvoiceState getInvoiceState() {
        return invoiceState;
    }

    public void setInvoiceState(InvoiceState invoiceState) {
        this.invoiceState = invoiceState;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
