/*
 * Refreshes the comment icon once the parent's view setup has finished.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

/**
 * footer fragment
 */

public class InvoiceFooterListFragment extends InvoiceAttestationFragment {

    @Override
    protected void setUpViews() {
        super.setUpViews();
        updateCommentIcon();
    }
}
