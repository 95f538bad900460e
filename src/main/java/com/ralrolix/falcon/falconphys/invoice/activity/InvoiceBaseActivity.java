/*
 * Holds invoice data for invoice screens: each activity instance keeps its own current invoice,
 * while the invoice list sits in a static field that all instances share.
 */
package com.ralrolix.falcon.falconphys.invoice.activity;

import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;

import java.util.ArrayList;

public class InvoiceBaseActivity extends FLCNBaseActivity {

    /**
     * Static, so a list set through one activity is what getInvoices returns in every other
     * instance.
     */
    private static ArrayList<Invoice> invoices;
    private Invoice invoice;

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public ArrayList<Invoice> getInvoices() {
        return invoices;
    }

    public void setInvoices(ArrayList<Invoice> models) {
        this.invoices = models;
    }
}
