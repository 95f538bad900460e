/*
 * Shows one category of submitted invoices in a list. The view inflates its own layout, reads the
 * category from its arguments and binds the list view. The host activity then calls
 * checkSubmittedCategory, which loads that category. If the load reports false, it tells the
 * activity the first load is over and shows an error.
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
 * This fragment lists the submitted invoices.
 */
public class SubmittedInvoiceFragment extends InvoiceListFragment {

    /**
     * Read from the list arguments under "SUBMITTED CATEGORY" in onCreateView, so it stays null
     * until the view is created.
     */
    private String submittedCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is discarded, but the call still runs InvoiceListFragment's own setup
        // first.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.submitted_invoice_list, container, false);
        initViews(rootView);
        submittedCategory = getArguments().getString("SUBMITTED CATEGORY");
        setListView((ListView) rootView.findViewById(R.id.submitted_listview));
        return rootView;
    }

    /**
     * Must run after onCreateView; before that, submittedCategory is null and that null is passed
     * to loadInvoices.
     */
    public void checkSubmittedCategory(InvoiceAttestationHomePageActivity context) {
        if (!loadInvoices(submittedCategory)) {
            // Only the failure path clears the activity's first-load flag.
            context.setFirstLoad(Boolean.FALSE);
            showError(getString(R.string.error_message_string));
        }
    }
}
