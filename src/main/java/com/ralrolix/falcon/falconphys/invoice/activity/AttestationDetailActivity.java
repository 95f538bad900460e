/*
 * Shows either the amount screen of one invoice or the verification screen of an attestation,
 * chosen from intent extras, and returns the possibly changed data to the caller when the user
 * leaves. onCreate reads the invoice, attestation, mode flag, start time and answered count,
 * builds the header from the invoice, and adds the first fragment only on a fresh start. Fragments
 * change the data through the setters and can log analytics through trackEvent, which also clears
 * the cancel flag sent back to the caller. Back first pops any fragment back stack, and only with
 * an empty stack does it return the results and finish.
 */
package com.ralrolix.falcon.falconphys.invoice.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.invoice.attestation.AttestationVerificationFragment;
import com.ralrolix.falcon.falconphys.invoice.attestation.EditableInvoiceAmountFragment;
import com.ralrolix.falcon.falconphys.invoice.attestation.InvoiceAmountFragment;
import com.ralrolix.falcon.falconphys.invoice.attestation.ReadOnlyInvoiceAmountFragment;
import com.ralrolix.falcon.falconphys.invoice.category.CategorizedAmount;
import com.ralrolix.falcon.falconphys.invoice.header.InvoiceHeaderView;
import com.ralrolix.falcon.falconphys.model.viewmodel.Attestation;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

/**
 * 
 * {@link AttestationDetailActivity} shows the invoice or attestation passed in
 * by the calling activity and returns the results to it on back.
 */
public class AttestationDetailActivity extends FLCNBaseNavigationActivity {
    public static final String TAG = AttestationDetailActivity.class.getSimpleName();

    /**
     * Selects the first fragment: true shows an invoice amount fragment, false shows the
     * attestation verification fragment.
     */
    private boolean isInvoice;
    private int answeredCount;
    private Invoice invoice;
    private Attestation attestation;
    /**
     * Sent back to the caller as IS_CANCEL_MIXPANEL_NEEDED. trackEvent clears it, and fragments
     * can set it through setCancelMixpanelNeeded.
     */
    private boolean cancelMixpanelNeeded;
    /**
     * Despite its name this holds a timestamp from the DURATION extra, which trackEvent passes to
     * secondsSince to get the elapsed seconds.
     */
    private long duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attestation_detail);
        if (this.getActionBar() != null) {
            this.getActionBar().show();
        }
        Intent intent = getIntent();
        if (intent != null) {
            invoice = (Invoice) intent.getSerializableExtra("INVOICE_DATA");
            attestation = (Attestation) intent.getSerializableExtra("ATTESTATION_DATA");
            // Each default is the field's current value, so a missing extra leaves false or zero.
            isInvoice = intent.getBooleanExtra("IS_INVOICE", isInvoice);
            duration = intent.getLongExtra("DURATION", duration);
            answeredCount = intent.getIntExtra("ATTESTATIONS_ANSWERED", answeredCount);
        }

        // The header needs both the invoice extra and the content view, so it is built after
        // setContentView and after the intent is read.
        initInvoiceHeader();

        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = isInvoice ? createDetailFragment() : new AttestationVerificationFragment();

            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, TAG).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is disabled on every resume, so it stays off after the activity returns from
        // the background.
        disableNavigationDrawer();
    }

    private void disableNavigationDrawer() {
        this.getNavigationDrawer().setDrawerEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            this.onBackPressed();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        this.hideInputMethod();

        // With no fragment on the back stack, the answered count, cancel flag, attestation and
        // invoice are returned with RESULT_OK before the activity finishes, so the caller always
        // gets the latest values on back.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("ATTESTATIONS_ANSWERED", getAnsweredCount());
            intent.putExtra("IS_CANCEL_MIXPANEL_NEEDED", isCancelMixpanelNeeded());
            intent.putExtra("ATTESTATION_DATA", this.attestation);
            intent.putExtra("INVOICE_DATA",this.invoice);
            setResult(RESULT_OK, intent);
            finish();
            super.onBackPressed();
        } else {
            // Otherwise only the top fragment is popped, synchronously, and the action bar title
            // is restored to the list title.
            getFragmentManager().popBackStackImmediate();
            if (this.getActionBar() != null) {
                this.getActionBar().setTitle(R.string.invoice_and_attestation);
            }
        }
    }

    public Attestation getAttestation() {
        return this.attestation;
    }
    public Invoice getInvoice() {
        return invoice;
    }

    public void setAttestation(Attestation attestation) {
        this.attestation = attestation;
    }
    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    private void initInvoiceHeader() {
        // The header is built once from the invoice received in the intent, so later calls to
        // setInvoice do not change it.
        InvoiceHeaderView invoiceHeader = new InvoiceHeaderView(invoice);
        invoiceHeader.inflateHeader((RelativeLayout) findViewById(R.id.invoiceHeader), this);
    }

    public void hideInputMethod() {
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private long getDuration() {
        return this.duration;
    }
    public int getAnsweredCount() {
        return this.answeredCount;
    }

    public void setAnsweredCount(int answeredCount) {
        this.answeredCount = answeredCount;
    }

    private boolean isCancelMixpanelNeeded() {
        return this.cancelMixpanelNeeded;
    }

    public void setCancelMixpanelNeeded(boolean cancelMixpanelNeeded) {
        this.cancelMixpanelNeeded = cancelMixpanelNeeded;
    }

    public void trackEvent(String event, int questionCount) {
        this.setCancelMixpanelNeeded(false);
        // Elapsed time is measured from the DURATION value passed in, not from when this activity
        // started.
        CategorizedAmount attestationEvent = new CategorizedAmount(TextViewUtils.secondsSince(getDuration()), event, questionCount);
        MixpanelTracker.getInstance(this).track("Invoices & Attestations", AnalyticsEvents.attestationProperties(attestationEvent));
    }

    private boolean isAttestable(Invoice invoice) {
        // True for any category other than Incomplete, or for an Incomplete invoice whose state is
        // ACCEPTED. An Incomplete invoice in the DISPUTED state gives false, so
        // createDetailFragment picks the editable amount fragment.
        return !"Incomplete".equalsIgnoreCase(invoice.getCategory()) || "ACCEPTED".equalsIgnoreCase(invoice.getInvoiceState().getState());
    }

    private InvoiceAmountFragment createDetailFragment() {
        if (isAttestable(invoice)) {
            return new ReadOnlyInvoiceAmountFragment();
        } else {
            return new EditableInvoiceAmountFragment();
        }
    }
}
