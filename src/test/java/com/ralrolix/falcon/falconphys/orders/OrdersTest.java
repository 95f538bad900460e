/*
 * Drives the orders-to-sign screens under Robolectric against the stub server: the paged list,
 * selection, signing through a password dialog, one order's details, and disputes. Each test signs
 * in, builds the list screen, waits for rows, then acts through clicks and the latest dialog
 * Robolectric has recorded. Outcomes are checked in view texts and in the state of each order in
 * the stub server's orders array, found by IdOrders. Detail and dispute screens are built from the
 * intents that the list and details screens start, so those tests follow the same path a tap
 * would.
 */
package com.ralrolix.falcon.falconphys.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Orders to sign, from the landing page's Orders option, against the stub server. */
public class OrdersTest extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Signing in comes before the screen is built, so the orders loaded belong to that user;
     * another user gets another list, as physicianWithoutOrdersSeesNoOrders shows.
     */
    private OrdersActivity openOrders(String user, String password) throws Exception {
        signIn(user, password);
        return Robolectric.buildActivity(OrdersActivity.class).setup().get();
    }

    private static ListView loadedList(Activity a) {
        // Waits for the list view to exist and hold at least one child row, because rows appear
        // only after the orders arrive; a user with no orders never passes this wait.
        waitFor(() -> a.findViewById(R.id.list) != null && ((ListView) a.findViewById(R.id.list)).getChildCount() > 0);
        return (ListView) a.findViewById(R.id.list);
    }

    /** The dialog a dialog fragment has just shown. */
    private static AlertDialog latestDialog() {
        // Both checks are needed, because the latest dialog can be one that was already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Casts to AlertDialog, so a dialog of any other type here throws.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Confirms the signing dialog that is showing with the password. */
    private static AlertDialog confirmSigning(String password) {
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.order_dialog_password_edit_text)).setText(password);
        // The dialog is returned so a caller can read the password field's error after a failed
        // sign.
        dialog.findViewById(R.id.submitBtn).performClick();
        return dialog;
    }

    /** Opens the details of the list row at the position, as a tap on it does. */
    private static OrderDetailsActivity openDetails(OrdersActivity a, int position) {
        ListView list = loadedList(a);
        // An adapter-built row for the position is passed as the clicked view, and the position
        // doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The click starts the details screen, and its intent is reused to build that screen.
        Intent intent = shadowOf(a).getNextStartedActivity();
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        // The scroll layout turning visible marks the order details as loaded.
        waitFor(() -> d.findViewById(R.id.scroll_view_layout).getVisibility() == View.VISIBLE);
        return d;
    }

    /**
     * Scans the stub server's orders for a matching IdOrders and returns that order's state, or
     * null when no order has that id.
     */
    private String state(int orderId) {
        for (com.google.gson.JsonElement e : server.array("orders")) {
            if (e.getAsJsonObject().getAsJsonObject("order").get("IdOrders").getAsInt() == orderId)
                return e.getAsJsonObject().get("state").getAsString();
        }
        return null;
    }

    @Test
    public void listsOrdersToSign() throws Exception {
        OrdersActivity a = openOrders("drsmith", "Falcon#2024");
        ListView list = loadedList(a);
        View row = list.getChildAt(0);
        assertEquals("Alvarez, Maria", text(row, R.id.patientName));
        assertEquals("Lab (New)", text(row, R.id.order_type));
        assertEquals("Riverside Dialysis", text(row, R.id.dialysis_center));
        assertTrue(text(row, R.id.order_summary).contains("Hepatitis B Surface Antigen"));
        assertTrue(text(row, R.id.justification).contains("N18.6"));
        // The first page holds 20 of the 25 orders, and the range text uses an en dash: "1–20 of
        // 25".
        assertEquals(20, list.getCount());
        assertEquals("1–20 of 25", text(a.getWindow().getDecorView(), R.id.page_current_range_tv));
    }

    @Test
    public void theSignDialogClosesWhenTheScreenIsRecreated() throws Exception {
        signIn("drsmith", "Falcon#2024");
        ActivityController<OrdersActivity> screen = Robolectric.buildActivity(OrdersActivity.class).setup();
        loadedList(screen.get());
        screen.get().findViewById(R.id.orders_sign_all_btn).performClick();
        latestDialog();
        // Recreates the screen while the sign dialog is open; idling the main looper then runs the
        // pending work, so the dismissal has happened before the check.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pagesAndSelects() throws Exception {
        OrdersActivity a = openOrders("drsmith", "Falcon#2024");
        loadedList(a);
        a.findViewById(R.id.page_next_btn).performClick();
        // Next shows orders 21 to 25, the last 5 of 25; previous returns to the first 20.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.page_current_range_tv).equals("21–25 of 25"));
        a.findViewById(R.id.page_previous_btn).performClick();
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.page_current_range_tv).equals("1–20 of 25"));
        a.findViewById(R.id.orders_action_select_btn).performClick();
        // In select mode the select button reads Done and each row's checkbox is visible.
        assertEquals("Done", text(a.getWindow().getDecorView(), R.id.orders_action_select_btn));
        ListView list = loadedList(a);
        CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.order_item_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        // Both action buttons count the checked rows.
        assertEquals("Sign Selected (1)", text(a.getWindow().getDecorView(), R.id.orders_sign_selected_btn));
        assertEquals("Dispute Selected (1)", text(a.getWindow().getDecorView(), R.id.orders_dispute_selected_btn));
    }

    @Test
    public void signsAllOrdersOfThePage() throws Exception {
        OrdersActivity a = openOrders("drsmith", "Falcon#2024");
        loadedList(a);
        a.findViewById(R.id.orders_sign_all_btn).performClick();
        confirmSigning("Falcon#2024");
        // Signing all on the first page signs its 20 orders and leaves 5 of 25, so the range
        // becomes "1–5 of 5".
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.page_current_range_tv).equals("1–5 of 5"));
        // Order 5001 is among those signed, and the current user is then marked sign-authorized.
        assertEquals("signed", state(5001));
        assertTrue(app.getCurrentUser().isSignAuthorized());
        // signing the last orders ends the page's loading and empties the pager
        a.findViewById(R.id.orders_sign_all_btn).performClick();
        confirmSigning("Falcon#2024");
        // The pager's current page fragment has its own message and progress bar, separate from
        // those of the screen.
        View page = a.ordersFragment.pagerAdapter.currentFragment.getView();
        waitFor(() -> "No orders to sign.".equals(text(page, R.id.warning_error_message))
                && "No orders to sign.".equals(text(a.getWindow().getDecorView(), R.id.warning_error_message)));
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar_container).getVisibility());
        // With no orders left, the range text becomes a placeholder: three spaces, three dots,
        // three spaces.
        assertEquals("   ...   ", text(a.getWindow().getDecorView(), R.id.page_current_range_tv));
        // once the fades have ended, only the screen's own message shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.isShown());
    }

    @Test
    public void wrongSigningPasswordShowsTheServersMessage() throws Exception {
        OrdersActivity a = openOrders("drsmith", "Falcon#2024");
        loadedList(a);
        a.findViewById(R.id.orders_sign_all_btn).performClick();
        EditText password = (EditText) confirmSigning("wrong").findViewById(R.id.order_dialog_password_edit_text);
        // The server's message lands as the password field's error, and the order stays pending.
        waitFor(() -> password.getError() != null);
        assertEquals("The password is incorrect.", password.getError().toString());
        assertEquals("pending", state(5001));
    }

    @Test
    public void showsAChangedOrdersNewAndPreviousValues() throws Exception {
        // The row at position 11 is an order with a new and a previous version, shown in separate
        // new and previous body sections.
        OrderDetailsActivity d = openDetails(openOrders("drsmith", "Falcon#2024"), 11);
        assertEquals("Non-Billable Service", text(d.findViewById(R.id.order_header), R.id.order_type));
        assertEquals("Each treatment", text(d.findViewById(R.id.order_body_new), R.id.order_frequency_name));
        assertEquals("Weekly", text(d.findViewById(R.id.order_body_previous), R.id.order_frequency_name));
        assertTrue(text(d.findViewById(R.id.scroll_view_layout), R.id.order_justification).contains("N18.6"));
        assertEquals("RN Kim Park", text(d.findViewById(R.id.footer), R.id.order_entered_by));
    }

    @Test
    public void signsOneOrderFromItsDetails() throws Exception {
        OrderDetailsActivity d = openDetails(openOrders("drsmith", "Falcon#2024"), 1);
        d.findViewById(R.id.order_sign_btn).performClick();
        confirmSigning("Falcon#2024");
        // Signing from the details finishes that screen with RESULT_OK; the row at position 1 is
        // order 5002.
        waitFor(d::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertEquals("signed", state(5002));
    }

    /**
     * Opens the details of the row at position 2, taps dispute, and picks the reason at the given
     * index from the reason dialog. The dispute screen is built from the intent that the pick
     * starts.
     */
    private OrderDisputeDetailActivity disputeFromDetails(int reason) throws Exception {
        OrderDetailsActivity d = openDetails(openOrders("drsmith", "Falcon#2024"), 2);
        d.findViewById(R.id.order_dispute_btn).performClick();
        shadowOf(latestDialog()).clickOnItem(reason);
        Intent intent = shadowOf(d).getNextStartedActivity();
        return Robolectric.buildActivity(OrderDisputeDetailActivity.class, intent).setup().get();
    }

    @Test
    public void disputesAnOrder() throws Exception {
        OrderDisputeDetailActivity p = disputeFromDetails(0);
        assertEquals("Wrong patient", text(p.findViewById(R.id.dispute_order_container), R.id.order_dispute_reason_text));
        p.getWindow().getDecorView().findViewById(R.id.orders_action_submit_btn).performClick();
        // Submit opens a confirming dialog, and its positive button sends the dispute.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The row at position 2 is order 5003 in the stub data.
        assertEquals("disputed", state(5003));
    }

    @Test
    public void disputingAnOrderNoLongerPendingShowsTheFormAgain() throws Exception {
        OrderDisputeDetailActivity p = disputeFromDetails(0);
        // Index 2 of the stub orders array is set to signed after the dispute screen opened, so
        // the submit meets an order that is not pending. The screen stays open, shows its form
        // again with a message, and the order stays signed.
        server.data.getAsJsonArray("orders").get(2).getAsJsonObject().addProperty("state", "signed");
        p.getWindow().getDecorView().findViewById(R.id.orders_action_submit_btn).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> p.findViewById(R.id.dispute_order_container).getVisibility() == View.VISIBLE
                && p.findViewById(R.id.progress_bar_container).getVisibility() == View.GONE);
        assertEquals("No information available", text(p.findViewById(R.id.error_message_container), R.id.warning_error_message));
        assertFalse(p.isFinishing());
        assertEquals("signed", state(5003));
    }

    @Test
    public void disputeReasonOtherNeedsNotes() throws Exception {
        // Reason index 5 requires notes: the notes field shows, and a submit without notes sets
        // its error while the order stays pending.
        OrderDisputeDetailActivity p = disputeFromDetails(5);
        EditText notes = (EditText) p.findViewById(R.id.notes_edit_text);
        assertEquals(View.VISIBLE, p.findViewById(R.id.notes_container).getVisibility());
        p.getWindow().getDecorView().findViewById(R.id.orders_action_submit_btn).performClick();
        assertEquals("Enter notes to submit the dispute.", notes.getError().toString());
        assertEquals("pending", state(5003));
    }

    @Test
    public void physicianWithoutOrdersSeesNoOrders() throws Exception {
        // This user has no orders, so only the message is awaited; loadedList is not used because
        // it waits for rows.
        OrdersActivity a = openOrders("drjones", "Kidney#2024");
        TextView message = (TextView) a.findViewById(R.id.warning_error_message);
        waitFor(() -> "No orders to sign.".equals(message.getText().toString()));
    }

    @Test
    public void nextPageListsTheOrdersLeftAfterSigning() throws Exception {
        OrdersActivity a = openOrders("drsmith", "Falcon#2024");
        ListView list = loadedList(a);
        a.findViewById(R.id.orders_action_select_btn).performClick();
        // Checks the first two rows; signing them leaves 23 orders, so page one still shows 20 and
        // page two shows the remaining 3.
        for (int i = 0; i < 2; i++)
            list.getAdapter().getView(i, null, list).findViewById(R.id.order_item_checkbox).performClick();
        a.findViewById(R.id.orders_sign_selected_btn).performClick();
        confirmSigning("Falcon#2024");
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.page_current_range_tv).equals("1–20 of 23"));
        a.findViewById(R.id.page_next_btn).performClick();
        View page = a.ordersFragment.pagerAdapter.currentFragment.getView();
        // The page's progress bar going away marks page two as loaded.
        waitFor(() -> page.findViewById(R.id.progress_bar_container).getVisibility() == View.GONE);
        assertEquals(3, ((ListView) page.findViewById(R.id.list)).getCount());
    }
}
