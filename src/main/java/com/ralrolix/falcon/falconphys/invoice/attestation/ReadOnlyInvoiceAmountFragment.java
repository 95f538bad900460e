/*
 * Binds like its parent, then hides the description and footer, leaving the amount and events
 * visible.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

/**
 * fragment for read only invoices
 */

public class ReadOnlyInvoiceAmountFragment extends InvoiceAmountFragment {

    @Override
    protected void bindInvoice() {
        super.bindInvoice();
        hideDetails();
    }
}
