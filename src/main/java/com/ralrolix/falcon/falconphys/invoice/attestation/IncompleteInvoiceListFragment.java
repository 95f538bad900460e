/*
 * Shows the invoices of one category in the home page pager: it inflates its own list layout,
 * gives the views to the base class, and starts the load for the category passed in its arguments.
 * If the request cannot be sent, first-load paging on the host activity is switched off and a
 * generic error is shown.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;

/**
 * invoice list fragment
 */

public class IncompleteInvoiceListFragment extends InvoiceListFragment {
    private String category = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.incomplete_invoice_list, container, false);
        initViews(v);
        // The arguments must be set, or this throws; the category has to be read before
        // checkCategory, since loadInvoices returns false for a null category.
        category = getArguments().getString("INCOMPLETE CATEGORY");
        setListView((ListView) v.findViewById(R.id.incomplete_invoice_listview));
        // The activity field is filled in the base onCreate, which runs before onCreateView.
        checkCategory(activity);
        return v;
    }

    public void checkCategory(InvoiceAttestationHomePageActivity activity) {
        if (!loadInvoices(category)) {
            activity.setFirstLoad(false);
            showError(getString(R.string.error_message_string));
        }
    }

}
