/*
 * Drives the pending prescription list against the seeded data: the first load, search by patient
 * name, and both outcomes of a filter result. Each test builds the activity and waits until the
 * list has an adapter and the progress indicator is gone. Rows are then read by asking the adapter
 * for a view, not from what the list has laid out. Filter results are replayed through the
 * activity's result path in the same pause and resume order a device uses.
 */
package com.ralrolix.falcon.falconphys.eprescribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribeActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribeFilterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

public class EPrescribeListTest extends EPrescribeTest {

    private ListView waitForList(EPrescribeActivity a) {
        ListView list = (ListView) a.findViewById(R.id.ePrescriptionListView);
        // Waiting on both the adapter and the hidden progress indicator means the list is read
        // only after the load has finished.
        waitFor(() -> list.getAdapter() != null && !a.isProgressVisible());
        return list;
    }

    @Test
    public void listsThePendingPrescriptions() {
        EPrescribeActivity a = Robolectric.buildActivity(EPrescribeActivity.class).setup().get();
        ListView list = waitForList(a);
        // The title carries the count of pending prescriptions, nine in the seed.
        assertEquals("ePrescribe(9)", a.getActionBar().getTitle().toString());
        // Row 1 is built straight from the adapter, so the check does not depend on layout.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Baker, Bob", text(row, R.id.patientName));
        assertEquals("78, M", text(row, R.id.pAgeGen));
        assertEquals("Sevelamer 800 mg", text(row, R.id.drugName));
        assertEquals("Renew Prescription", text(row, R.id.prescriptionType));
        assertEquals(View.VISIBLE, row.findViewById(R.id.SST).getVisibility());
        // The SST badge text is padded with two spaces on each side.
        assertEquals("  S  ", text(row, R.id.SST));
    }

    @Test
    public void searchFiltersByPatientName() {
        EPrescribeActivity a;
        SearchView search;
        synchronized (server) { // the reply comes after the action bar is built, as on a device
            a = Robolectric.buildActivity(EPrescribeActivity.class).setup().get();
            // The search view exists only in the options menu built during setup, so it is taken
            // inside the same block.
            search = (SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView();
        }
        ListView list = waitForList(a);
        search.setQuery("ad", false);
        // Advances the looper clock by 1.1 s so that work the search posted with a delay runs; the
        // query "ad" leaves a single row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Adams, Ann", text(list.getAdapter().getView(0, null, list), R.id.patientName));
        // A query with no match replaces the list with the warning text.
        search.setQuery("zz", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("No patients found", text(a, R.id.warning_error_message));
    }

    @Test
    public void filterResultReloadsTheList() {
        ActivityController<EPrescribeActivity> c = Robolectric.buildActivity(EPrescribeActivity.class).setup();
        EPrescribeActivity a = c.get();
        waitForList(a);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.ePrescribe_filter));
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(EPrescribeFilterActivity.class.getName(), request.getComponent().getClassName());
        // The result is delivered between pause and resume, the order the activity sees on a
        // device when the filter screen closes.
        c.pause();
        // 3 is the code the filter screen's done action returns; physician 20 with application
        // user 320 matches one seeded prescription.
        shadowOf(a).receiveResult(request, 3, filters("20", "320"));
        c.resume();
        // The title read ePrescribe(9) before, so waiting for ePrescribe(1) waits for the filtered
        // reply.
        waitFor(() -> a.getActionBar().getTitle().toString().equals("ePrescribe(1)"));
        ListView list = (ListView) a.findViewById(R.id.ePrescriptionListView);
        assertEquals("Davis, Dan", text(list.getAdapter().getView(0, null, list), R.id.patientName));
    }

    @Test
    public void anEmptyFilterResultSaysSo() {
        ActivityController<EPrescribeActivity> c = Robolectric.buildActivity(EPrescribeActivity.class).setup();
        EPrescribeActivity a = c.get();
        waitForList(a);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.ePrescribe_filter));
        Intent request = shadowOf(a).getNextStartedActivity();
        c.pause();
        // Physician 30 with application user 330 matches no seeded prescription.
        shadowOf(a).receiveResult(request, 3, filters("30", "330"));
        c.resume();
        // The error container showing and the progress indicator hiding together mark the end of
        // the empty reload.
        waitFor(() -> shown(a, R.id.error_message_container) && !a.isProgressVisible());
        assertEquals("No pending ePrescriptions", text(a, R.id.warning_error_message));
        assertEquals("ePrescribe(0)", a.getActionBar().getTitle().toString());
    }

    /**
     * Uses the same keys as the filter screen's result: type "-1", clinics -1, 11 and 12, the
     * given physician, and an added application user id.
     */
    private static Intent filters(String physician, String appUser) {
        Intent data = new Intent();
        data.putExtra("FILTER_TYPE", new HashSet<>(Arrays.asList("-1")));
        data.putExtra("FILTER_PHYS", new HashSet<>(Arrays.asList(physician)));
        data.putExtra("FILTER_CLINIC", new HashSet<>(Arrays.asList("-1", "11", "12")));
        data.putExtra("ID_APPLICATION_USER", appUser);
        return data;
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
