/*
 * Pages through a list of invoices one at a time for attestation, swapping in a fragment for each
 * invoice and tracking the time spent and the answers given. onCreate reads the starting position
 * from the intent, wraps the invoices in a cursor at that index, and turns on swipe detection only
 * when there is more than one invoice. A left or right swipe cancels pending requests tagged with
 * this activity, logs a Cancel event while trackCancel is set, moves the cursor, updates position
 * and invoice, and replaces the fragment with a sliding animation. Each fragment replacement
 * resets the start time, answer count and cancel flag, and fragments report progress through
 * setAnsweredCount and setTrackCancel.
 */
package com.ralrolix.falcon.falconphys.invoice.activity;

import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.gesture.SwipeGestureDetector;
import com.ralrolix.falcon.falconphys.invoice.attestation.AttestationSubmitFragment;
import com.ralrolix.falcon.falconphys.invoice.attestation.InvoiceAttestationFragment;
import com.ralrolix.falcon.falconphys.invoice.attestation.InvoiceFooterListFragment;
import com.ralrolix.falcon.falconphys.invoice.category.CategorizedAmount;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.util.CircularList;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;

public class AttestationActivity extends InvoiceBaseActivity implements SwipeGestureDetector.SwipeCallback {
    public static final String TAG = AttestationActivity.class.getSimpleName();
    private GestureDetectorCompat swipeDetector;
    /**
     * Index of the shown invoice in the list; it is kept in step with invoiceCursor after each
     * swipe.
     */
    private int position;
    /**
     * Set to true by each swipe and to false by a tap, so isNavigating lets fragments tell the two
     * gestures apart.
     */
    private boolean navigating;
    /**
     * While true, leaving the invoice by back or swipe logs a Cancel event. resetState sets it
     * back to true for every new fragment.
     */
    private boolean trackCancel = true;
    /**
     * Wall-clock millisecond timestamp taken when the current fragment is shown; trackEvent
     * reports the seconds elapsed since it.
     */
    private long startTime;
    private int answeredCount;
    private InvoiceAttestationFragment fragment;
    private CircularList<Invoice> invoiceCursor;
    private Invoice invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The POSITION extra is read as an Integer and unboxed, so the starting intent must carry
        // it.
        position = (Integer) getIntent().getSerializableExtra("POSITION");
        ArrayList<Invoice> invoices = getInvoices();
        // The cursor starts at the same index as the invoice picked on the next line, so the swipe
        // handlers move relative to the shown invoice.
        invoiceCursor = new CircularList<Invoice>(invoices, position);
        invoice = invoices.get(position);

        if (this.getActionBar() != null) {
            this.getActionBar().show();
        }

        if (invoices != null && invoices.size() > 1) {
            setupSwipe();
        }

        // The first fragment is added only on a fresh start. After recreation the fragment manager
        // restores the fragment, which is looked up again by TAG so the swipe handlers reach the
        // live instance.
        if (savedInstanceState == null) {
            showFirstFragment();
        } else {
            fragment = (InvoiceAttestationFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        }
    }
    
    private void showFirstFragment() {
        this.resetState();
        fragment = createFragment();
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container, fragment, TAG)
        .commit();
    }

    public void showNextFragment() {
        this.resetState();
        fragment = createFragment();
        getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.pull_in_right, R.anim.push_out_left)
        .replace(R.id.container, fragment, TAG)
        .commit();
    }

    private void showPreviousFragment() {
        this.resetState();
        fragment = createFragment();
        getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.pull_in_left, R.anim.push_out_right)
        .replace(R.id.container, fragment, TAG)
        .commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch passes through the swipe detector first, but its result is ignored and the
        // event still reaches the normal dispatch, so child views keep getting the touches.
        if (swipeDetector != null) {
            swipeDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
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
        // Back logs a Cancel event with the current answer count unless a fragment has cleared
        // trackCancel.
        if ( trackCancel ) {
            trackEvent("Cancel", this.getAnsweredCount());
        }
        super.onBackPressed();
    }

    @Override
    public Invoice getInvoice() {
        return invoice;
    }

    @Override
    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public CircularList<Invoice> getInvoiceCursor() {
        return invoiceCursor;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getAnsweredCount() {
        return answeredCount;
    }

    public void setAnsweredCount(int answeredCount) {
        this.answeredCount = answeredCount;
    }

    public boolean isNavigating() {
        return navigating;
    }

    private void setupSwipe() {
        // Repeats the size check from onCreate, so no detector is created for a single invoice and
        // dispatchTouchEvent skips detection.
        if (invoiceCursor.size() > 1) {
            swipeDetector = new GestureDetectorCompat(this, new SwipeGestureDetector(this));
        }
    }

    public void setTrackCancel(boolean trackCancel) {
        this.trackCancel = trackCancel;
    }

    private void resetState() {
        // Starting the clock, zeroing the answers and re-arming the cancel flag here make
        // analytics measure only the invoice being shown.
        this.startTime = System.currentTimeMillis();
        this.answeredCount = 0;
        this.trackCancel = true;
    }

    public void trackEvent(String event, int questionCount) {
        // Bundles the seconds elapsed since startTime, the event name and the question count, then
        // sends them under the "Invoices & Attestations" event name.
        CategorizedAmount attestationEvent = new CategorizedAmount(TextViewUtils.secondsSince(getStartTime()), event, questionCount);
        MixpanelTracker.getInstance(this).track("Invoices & Attestations", AnalyticsEvents.attestationProperties(attestationEvent));
    }

    private InvoiceAttestationFragment createFragment() {
        // The category is compared ignoring case: an "incomplete" invoice gets the submit fragment
        // and any other category gets the footer list fragment.
        if ( "Incomplete".equalsIgnoreCase(invoice.getCategory()) ) {
            return new AttestationSubmitFragment();
        } else {
            return new InvoiceFooterListFragment();
        }
    }

    @Override
    public void onSwipeLeft() {
        RequestQueues.cancelAll(TAG);
        this.navigating = true;
        if ( this.trackCancel ) {
            this.trackEvent("Cancel", this.getAnsweredCount());
        }
        // The outgoing fragment's iterator is stepped first, and the new position is then read
        // back from invoiceCursor.
        fragment.invoiceIterator.next();
        int position = invoiceCursor.getPosition();
        this.setPosition(position);
        this.setInvoice(invoiceCursor.get(position));
        // reloadInvoice runs on the old fragment before showNextFragment replaces it with a new
        // instance.
        fragment.reloadInvoice();
        showNextFragment();
    }

    @Override
    public void onSwipeRight() {
        RequestQueues.cancelAll(TAG);
        this.navigating = true;
        if ( this.trackCancel ) {
            this.trackEvent("Cancel", this.getAnsweredCount());
        }
        // Unlike a left swipe, previous() returns the new index directly from the cursor.
        int position = this.invoiceCursor.previous();
        this.setPosition(position);
        this.setInvoice(invoiceCursor.get(position));
        fragment.reloadInvoice();
        showPreviousFragment();
    }

    @Override
    public void onTap() {
        this.navigating = false;
    }
}
