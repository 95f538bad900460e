/*
 * Robolectric tests of the invoice attestation screens, run against the stub server's "invoices"
 * data: the home page's tabs and lists, the attestation screen for one invoice, and the detail
 * screen that hosts the amount, dispute, send-to-practice-manager and question fragments. The
 * helpers chain in a fixed order. openHome builds the home page, openInvoice taps an Incomplete
 * row and replays the intent that tap started, and openDetail replays the started-for-result
 * intent. Each screen is therefore built from the intent the previous screen really sent.
 * Assertions read both the rendered views and the server JSON, since actions change server state.
 * waitFor polls for results that arrive asynchronously.
 */
package com.ralrolix.falcon.falconphys.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationActivity;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationDetailActivity;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;
import com.ralrolix.falcon.falconphys.model.KeyValuePairResponseModel;
import com.ralrolix.falcon.falconphys.network.RequestQueues;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

public class InvoiceTest extends AppTest {
    /**
     * The request intent openDetail last replayed. It is kept because receiveResult must be given
     * this same intent when the detail screen's answers are handed back to the attestation screen.
     */
    private Intent detailIntent;

    @Before
    public void signInAsMd() throws Exception {
        // Runs before every test, so each screen starts with a session from the AppTest signIn
        // helper for the user the invoice data belongs to.
        signIn("drsmith", "Falcon#2024");
    }

    /** The home page as the landing page opens it: the server's categories and the Incomplete count. */
    private InvoiceAttestationHomePageActivity openHome() {
        // Registers KeyValuePairDeserializer so the server's "categories" JSON becomes the
        // key-value pairs that the home page reads from the INVOICE_CATEGORIES extra.
        KeyValuePairResponseModel categories = new GsonBuilder()
                .registerTypeAdapter(KeyValuePairResponseModel.class, new KeyValuePairResponseModel.KeyValuePairDeserializer())
                .create().fromJson(server.data.getAsJsonObject("invoices").get("categories"), KeyValuePairResponseModel.class);
        // The Incomplete count is the fixed value 3 here and is not read from the server.
        Intent intent = new Intent().putExtra("INVOICE_CATEGORIES", categories.getKeyValuePairs()).putExtra("INVOICE_COUNT", 3);
        // setup() runs create, start and resume, so the home page begins loading its lists before
        // this returns.
        return Robolectric.buildActivity(InvoiceAttestationHomePageActivity.class, intent).setup().get();
    }

    private static ListView rows(InvoiceAttestationHomePageActivity home, int listId) {
        ListView list = (ListView) home.findViewById(listId);
        // Callers use getChildAt, which returns null until rows are laid out, so this waits for an
        // adapter and at least one laid-out row. The list was looked up once, so if it was null
        // the condition can never become true.
        waitFor(() -> list != null && list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row of the Incomplete list and opens the invoice as the list does. */
    private AttestationActivity openInvoice(int row) {
        InvoiceAttestationHomePageActivity home = openHome();
        ListView list = rows(home, R.id.incomplete_invoice_listview);
        // Clicks with the row's own view and position so the list's item listener starts
        // AttestationActivity; that intent is then taken from the home page's shadow.
        list.performItemClick(list.getChildAt(row), row, 0);
        // getNextStartedActivity consumes the intent, so each call to openInvoice must follow
        // exactly one row click.
        AttestationActivity a = Robolectric.buildActivity(AttestationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView questions = (ListView) a.findViewById(R.id.listView_attestation);
        // The attestation is loaded once the questions list has an adapter and is visible.
        waitFor(() -> questions.getAdapter() != null && questions.getVisibility() == View.VISIBLE);
        return a;
    }

    /** Opens the detail screen the attestation screen has just asked for. */
    private AttestationDetailActivity openDetail(AttestationActivity a) {
        // The attestation screen opens the detail screen for a result, so the intent is read from
        // the for-result queue and stored for a later receiveResult.
        detailIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AttestationDetailActivity.class, detailIntent).setup().get();
    }

    private JsonObject invoiceOnServer(String id) {
        // Linear search by invoiceId string; returns null when no item matches, and stateOnServer
        // then throws a NullPointerException.
        for (JsonElement e : server.data.getAsJsonObject("invoices").getAsJsonArray("items"))
            if (e.getAsJsonObject().get("invoiceId").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private String stateOnServer(String id) {
        return invoiceOnServer(id).getAsJsonObject("currentState").get("status").getAsString();
    }

    /** Taps the invoice's amount and opens the amount screen. */
    private AttestationDetailActivity openAmount(int row) {
        AttestationActivity a = openInvoice(row);
        // Clicking the amount on the attestation screen starts the detail screen for a result,
        // which openDetail then builds.
        a.findViewById(R.id.txt_invoice_amount).performClick();
        return openDetail(a);
    }

    /** The options menu as the window prepares it for the fragment now shown; its Send item. */
    private static MenuItem sendItem(AttestationDetailActivity d) {
        // Calls the panel callbacks the way the window does, create first and prepare second, so
        // the Send item's enabled state matches the fragment shown at this moment. Tests read
        // isEnabled on the returned item again after editing fields.
        Menu menu = new RoboMenu(d);
        d.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        d.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu.findItem(R.id.send_menu);
    }

    @Test
    public void homeListsTheIncompleteInvoices() {
        InvoiceAttestationHomePageActivity home = openHome();
        ListView list = rows(home, R.id.incomplete_invoice_listview);
        // The home page has three action bar tabs, and Incomplete is the first.
        assertEquals(3, home.getActionBar().getTabCount());
        assertEquals("Incomplete", home.getActionBar().getTabAt(0).getText());
        // the lump-sum invoice is left out
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("North Dialysis", text(first, R.id.facility_name));
        assertEquals("HEMO", text(first, R.id.modality));
        assertEquals("Oct 2026", text(first, R.id.date));
        // The third Incomplete row is the disputed invoice, and its notes field shows the review
        // status.
        View disputed = list.getChildAt(2);
        assertEquals("IN REVIEW", text(disputed, R.id.notes));
    }

    @Test
    public void invoiceShowsItsAttestationAndSwipesToTheNext() {
        AttestationActivity a = openInvoice(0);
        assertEquals("INV-1001", text(a.findViewById(R.id.invoiceHeader), R.id.invoice_number));
        assertEquals("$1,250.00", text(a.findViewById(R.id.container), R.id.txt_invoice_amount));
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_attestation_stmt).getVisibility());
        ListView questions = (ListView) a.findViewById(R.id.listView_attestation);
        assertEquals(2, questions.getAdapter().getCount());
        assertEquals("Medical director duties", text(questions.getChildAt(0), R.id.txt_question_text));
        assertEquals("", text(questions.getChildAt(0), R.id.txt_answer));

        // A right-to-left swipe: down at x 400, move to 250, up at 100, all at y 300 over 40 ms.
        // All three events share downTime t, so the activity sees one gesture that moves it to the
        // next invoice.
        long t = android.os.SystemClock.uptimeMillis();
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 300, 0));
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 250, 300, 0));
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
        // The header changes only after the next invoice has loaded, so the test waits for its
        // number.
        waitFor(() -> "INV-1002".equals(text(a.findViewById(R.id.invoiceHeader), R.id.invoice_number)));
        ListView next = (ListView) a.findViewById(R.id.listView_attestation);
        // The list object is reused, so this waits until the next invoice's two questions are laid
        // out.
        waitFor(() -> next.getAdapter() != null && next.getChildCount() == 2);
        // The second invoice already has answers and is accepted, so its rows and status show
        // stored values rather than blanks.
        assertEquals("YES", text(next.getChildAt(1), R.id.txt_answer));
        assertEquals("ACCEPT", text(a.findViewById(R.id.container), R.id.txt_invoice_status));
    }

    @Test
    public void answersTheQuestionsOneAfterAnother() {
        AttestationActivity a = openInvoice(0);
        ListView questions = (ListView) a.findViewById(R.id.listView_attestation);
        // Tapping the first question starts the detail screen for a result, with that question
        // shown.
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        AttestationDetailActivity d = openDetail(a);
        assertEquals("Medical director duties", text(d.findViewById(R.id.fragment_container), R.id.attestationName));
        ((TextView) d.findViewById(R.id.addCommentEditText)).setText("Monthly report sent");
        // Accept answers the shown question yes with the typed comment and saves it to the server.
        // The screen then moves to the next question instead of finishing.
        d.findViewById(R.id.acceptBtn).performClick();
        waitFor(() -> "Patient visits".equals(text(d.findViewById(R.id.fragment_container), R.id.attestationName)));
        // The first attestation on the server now holds answer true and the comment.
        JsonObject answer = invoiceOnServer("1001").getAsJsonObject("attestation").getAsJsonArray("attestations").get(0).getAsJsonObject();
        assertTrue(answer.get("answer").getAsBoolean());
        assertEquals("Monthly report sent", answer.get("comment").getAsString());
        // Disputing the last question answers it no. With no question left, the detail screen
        // finishes and reports both answers in ATTESTATIONS_ANSWERED.
        d.findViewById(R.id.disputeBtn).performClick();
        waitFor(d::isFinishing);
        assertEquals(2, shadowOf(d).getResultIntent().getIntExtra("ATTESTATIONS_ANSWERED", 0));
        // the attestation screen takes the answers back
        shadowOf(a).receiveResult(detailIntent, android.app.Activity.RESULT_OK, shadowOf(d).getResultIntent());
        // The list refreshes from the returned result: the second row shows NO and the first row
        // keeps YES.
        waitFor(() -> "NO".equals(text(questions.getChildAt(1), R.id.txt_answer)));
        assertEquals("YES", text(questions.getChildAt(0), R.id.txt_answer));
    }

    @Test
    public void submitsAnAcceptedInvoiceAndOpensTheNext() {
        // Row 1 is the accepted invoice whose questions are all answered, the only state in which
        // Submit is enabled.
        AttestationActivity a = openInvoice(1);
        TextView submit = (TextView) a.findViewById(R.id.btn_submit);
        assertTrue(submit.isEnabled());
        assertEquals("Submit", submit.getText().toString());
        submit.performClick();
        // A successful submit moves the screen to the following invoice and marks the submitted
        // one SUBMITTED on the server.
        waitFor(() -> "INV-1003".equals(text(a.findViewById(R.id.invoiceHeader), R.id.invoice_number)));
        assertEquals("SUBMITTED", stateOnServer("1002"));
    }

    @Test
    public void submitWaitsForEveryAnswerAndTheAcceptance() {
        // Row 0 has unanswered questions and has not been accepted, so Submit is shown but
        // disabled.
        AttestationActivity a = openInvoice(0);
        TextView submit = (TextView) a.findViewById(R.id.btn_submit);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertFalse(submit.isEnabled());
    }

    @Test
    public void acceptedInvoiceShowsItsAmountReadOnly() {
        // For an accepted invoice the amount fragment hides its accept/dispute footer and lists
        // one event.
        AttestationDetailActivity d = openAmount(1);
        View amount = d.findViewById(R.id.fragment_container);
        assertEquals("$980.50", text(amount, R.id.invoiceAmount));
        assertEquals(View.GONE, amount.findViewById(R.id.invoiceFooter).getVisibility());
        assertEquals(1, ((ListView) amount.findViewById(R.id.eventList)).getAdapter().getCount());
    }

    @Test
    public void acceptingTheAmountOpensTheFirstUnansweredQuestion() {
        // An invoice not yet accepted shows the footer with the accept and dispute buttons.
        AttestationDetailActivity d = openAmount(0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.invoiceFooter).getVisibility());
        d.findViewById(R.id.acceptBtn).performClick();
        // The question fragment replaces the amount fragment, so attestationName exists only after
        // the switch.
        waitFor(() -> d.findViewById(R.id.attestationName) != null);
        assertEquals("Medical director duties", text(d.findViewById(R.id.fragment_container), R.id.attestationName));
        // Accepting changes the state both on the server and in the detail screen's own invoice
        // object, whose first event now carries ACCEPTED.
        assertEquals("ACCEPTED", stateOnServer("1001"));
        assertEquals("ACCEPTED", d.getInvoice().getEvents().get(0).getInvoiceState().getState());
    }

    @Test
    public void disputeNeedsAReasonOfThreeLetters() {
        AttestationDetailActivity d = openAmount(0);
        d.findViewById(R.id.disputeBtn).performClick();
        // The dispute fragment replaces the amount fragment, so its reason field appears only
        // after the transaction.
        waitFor(() -> d.findViewById(R.id.disputeReason) != null);
        MenuItem send = sendItem(d);
        TextView reason = (TextView) d.findViewById(R.id.disputeReason);
        // "ab " has three characters only because of its trailing space, and Send stays disabled,
        // so the rule does not count that space toward the three letters.
        reason.setText("ab ");
        assertFalse(send.isEnabled());
        reason.setText("Wrong rate");
        assertTrue(send.isEnabled());
        // Selecting the item the way the framework does sends the dispute. The fragment then shows
        // the reason, and the server marks the invoice DISPUTED.
        d.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, send);
        waitFor(() -> d.findViewById(R.id.reasonForDispute) != null);
        assertEquals("Wrong rate", text(d.findViewById(R.id.fragment_container), R.id.reasonForDispute));
        assertEquals("DISPUTED", stateOnServer("1001"));
    }

    @Test
    public void sendsTheInvoiceToThePracticeManager() {
        AttestationDetailActivity d = openAmount(0);
        d.findViewById(R.id.txtSendToPM).performClick();
        // Idling the main looper commits the fragment change before the menu is built; otherwise
        // sendItem would prepare the menu for the amount fragment.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem send = sendItem(d);
        // The address is loaded from the server's practiceManagers list, so the test waits for it
        // before sending.
        waitFor(() -> "pm@northdialysis.example".equals(text(d.findViewById(R.id.fragment_container), R.id.pmEmailId)));
        assertTrue(send.isEnabled());
        d.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, send);
        waitFor(() -> d.findViewById(R.id.txtSentToPM) != null && d.findViewById(R.id.txtSentToPM).getVisibility() == View.VISIBLE);
        View amount = d.findViewById(R.id.fragment_container);
        // After a send the link reads Resend, and the sent date is the current date in
        // OrderConstants.numericDateFormat.
        assertEquals("Resend", text(amount, R.id.txtSendToPM));
        assertEquals(com.ralrolix.falcon.falconphys.constants.OrderConstants.numericDateFormat.format(new java.util.Date()),
                text(amount, R.id.sentToPMDate));
        assertEquals("SENTTOPM", stateOnServer("1001"));
    }

    @Test
    public void sendsTheInvoiceToAnAddressWithAPlusSign() {
        // Puts a plus sign into the first practice manager's address before the detail screen
        // loads it.
        server.data.getAsJsonObject("invoices").getAsJsonArray("practiceManagers").get(0).getAsJsonObject()
                .addProperty("practiceManagerEmail", "first+last@clinic.org");
        // the stub server keeps no address, so the address is read from the URL the way the server decodes it
        List<String> urls = new ArrayList<>();
        // Records the URL of every request that finishes on the queue RequestQueues.getQueue(true,
        // app) returns; it is removed once the wait ends, so it stops collecting.
        RequestQueue.RequestFinishedListener<Object> sent = r -> urls.add(r.getUrl());
        RequestQueues.getQueue(true, app).addRequestFinishedListener(sent);
        AttestationDetailActivity d = openAmount(0);
        d.findViewById(R.id.txtSendToPM).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem send = sendItem(d);
        waitFor(() -> "first+last@clinic.org".equals(text(d.findViewById(R.id.fragment_container), R.id.pmEmailId)));
        d.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, send);
        // Waits for both the server state change and a finished request whose URL contains
        // "/send?".
        waitFor(() -> "SENTTOPM".equals(stateOnServer("1001")) && urls.stream().anyMatch(u -> u.contains("/send?")));
        RequestQueues.getQueue(true, app).removeRequestFinishedListener(sent);
        String url = urls.stream().filter(u -> u.contains("/send?")).findFirst().get();
        // getQueryParameter decodes percent escapes and turns a bare plus into a space, so this
        // passes only when the plus was sent percent-encoded.
        assertEquals("first+last@clinic.org", Uri.parse(url).getQueryParameter("email"));
    }

    @Test
    public void emptyCategorySaysNoInvoicesFound() {
        // Removes invoice 1005 from the server so the list under tab index 2, cancelled_listview,
        // has no items.
        server.data.getAsJsonObject("invoices").getAsJsonArray("items").remove(invoiceOnServer("1005"));
        InvoiceAttestationHomePageActivity home = openHome();
        rows(home, R.id.incomplete_invoice_listview);
        // Selecting tab 2 makes the home page load that category's list.
        home.getActionBar().setSelectedNavigationItem(2);
        // The warning message sits two parents above the list view, in the layout around it.
        waitFor(() -> home.findViewById(R.id.cancelled_listview) != null
                && "No invoices found".equals(text(((View) home.findViewById(R.id.cancelled_listview).getParent().getParent()), R.id.warning_error_message)));
    }

    @Test
    public void listErrorIsShownInPlaceOfTheSpinner() {
        // With the server stopped, the list request fails and the home page shows its error
        // instead of the list.
        server.stop();
        InvoiceAttestationHomePageActivity home = openHome();
        waitFor(() -> home.findViewById(R.id.incomplete_invoice_listview) != null
                && home.findViewById(R.id.error_message_container).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.error_response_string), text(home.findViewById(R.id.error_message_container), R.id.warning_error_message));
        // The spinner container is hidden once the error is shown.
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar_container).getVisibility());
    }
}
