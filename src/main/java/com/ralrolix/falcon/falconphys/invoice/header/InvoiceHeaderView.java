/*
 * Fills the shared invoice header layout with an invoice's number, facility name, modality and
 * month of service. The constructor copies these four values, and inflateHeader inflates the
 * header into a given parent and sets the texts.
 */
package com.ralrolix.falcon.falconphys.invoice.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;

/** This class is for common invoice header view for Invoice Details and
 * Invoice attestation screens
 */

public class InvoiceHeaderView {

    private final String invoiceNumber;
    private final String facilityName;
    private final String modality;
    private final String monthOfService;

    /**
     * Values are read once here, so later changes to the Invoice do not show in a header built
     * from this object.
     */
    public InvoiceHeaderView(Invoice invoice) {
        this.invoiceNumber = invoice.getInvoiceNumber();
        this.facilityName = invoice.getNameToBeDisplayed();
        this.modality = invoice.getModality();
        this.monthOfService = invoice.getMonthOfService();
    }

    public void inflateHeader(ViewGroup viewToAdd, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns viewToAdd rather than the header itself.
        // The four lookups below therefore search the whole parent and take the first view with
        // each id.
        View invoiceHeader = inflater.inflate(R.layout.invoice_header, viewToAdd, true);
        TextView invoiceNumberView = (TextView) invoiceHeader.findViewById(R.id.invoice_number);
        TextView facilityNameView = (TextView) invoiceHeader.findViewById(R.id.facility_name);
        TextView modalityView = (TextView) invoiceHeader.findViewById(R.id.modality);
        TextView dateView = (TextView) invoiceHeader.findViewById(R.id.date);

        invoiceNumberView.setText(invoiceNumber);
        facilityNameView.setText(facilityName);
        modalityView.setText(modality);
        dateView.setText(monthOfService);
    }

}
