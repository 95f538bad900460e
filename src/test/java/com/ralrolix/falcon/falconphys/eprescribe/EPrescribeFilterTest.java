/*
 * Opens the prescription filter screen with the extras its caller sends, each filter set holding
 * only "-1". It waits for loading to end, then reads the expandable list's groups through the
 * adapter. One test checks the loaded physicians and clinics and the result the done action
 * returns. The other stops the server first and checks the error rows.
 */
package com.ralrolix.falcon.falconphys.eprescribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribeFilterActivity;
import com.ralrolix.falcon.falconphys.eprescribe.model.PrescriptionFilterViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.HashSet;

public class EPrescribeFilterTest extends EPrescribeTest {

    private EPrescribeFilterActivity open() {
        Intent i = new Intent();
        i.putExtra("FILTER_TYPE", new HashSet<>(Arrays.asList("-1")));
        i.putExtra("FILTER_PHYS", new HashSet<>(Arrays.asList("-1")));
        i.putExtra("FILTER_CLINIC", new HashSet<>(Arrays.asList("-1")));
        EPrescribeFilterActivity a = Robolectric.buildActivity(EPrescribeFilterActivity.class, i).setup().get();
        // The physician and clinic loads run asynchronously; the hidden progress indicator marks
        // that they have ended.
        waitFor(() -> !a.isProgressVisible());
        return a;
    }

    private static String child(ExpandableListAdapter adapter, int group, int child) {
        return ((PrescriptionFilterViewModel) adapter.getChild(group, child)).getFilterName();
    }

    @Test
    public void loadsPhysiciansAndClinicsAndReturnsTheChoice() {
        EPrescribeFilterActivity a = open();
        ExpandableListAdapter adapter = ((ExpandableListView) a.findViewById(R.id.elvPrescriptionFilter)).getExpandableListAdapter();
        // Group 1 holds the physician names and group 2 the clinics; index 2 in each is a loaded
        // entry.
        assertEquals(4, adapter.getChildrenCount(1));
        assertEquals("Dr. Ortiz, Lee", child(adapter, 1, 2));
        assertEquals("South Clinic", child(adapter, 2, 2));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // 3 is the result code the list screen receives back. The clinic set now carries the
        // loaded ids 11 and 12 beside -1, while the physician set comes back as it was sent.
        assertEquals(3, resultCode(a));
        Intent result = org.robolectric.Shadows.shadowOf(a).getResultIntent();
        assertEquals(new HashSet<>(Arrays.asList("-1", "11", "12")), result.getSerializableExtra("FILTER_CLINIC"));
        assertEquals(new HashSet<>(Arrays.asList("-1")), result.getSerializableExtra("FILTER_PHYS"));
    }

    @Test
    public void aFailedLoadShowsTheRetryRow() {
        // Stopping the server before the screen opens makes both loads fail.
        server.stop();
        EPrescribeFilterActivity a = open();
        ExpandableListAdapter adapter = ((ExpandableListView) a.findViewById(R.id.elvPrescriptionFilter)).getExpandableListAdapter();
        // A failed group holds a single row, flagged as an error and labelled with the retry text.
        assertEquals(1, adapter.getChildrenCount(1));
        assertTrue(((PrescriptionFilterViewModel) adapter.getChild(1, 0)).hasError());
        assertEquals("Could not load. Tap to retry.", child(adapter, 2, 0));
    }
}
