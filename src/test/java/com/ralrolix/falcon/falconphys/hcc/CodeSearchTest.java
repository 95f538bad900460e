/*
 * Tests the ICD, CPT and hospital search screens: each opens with an initial list, filters by
 * typed text, and returns the tapped row when the user goes back. shown forces a layout so the
 * ListView creates its rows and texts collects their visible text. type advances the clock past
 * the search pause, and pickAndGoBack taps a row and reads the activity result. Bundle keys match
 * those that charge capture sends and reads back.
 */
package com.ralrolix.falcon.falconphys.hcc;

import static com.ralrolix.falcon.falconphys.hcc.WorkListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.activity.CPTSearchActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.ICDSearchActivity;
import com.ralrolix.falcon.falconphys.hospital.activity.HospitalSearchActivity;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CodeSearchTest extends AppTest {

    @Before
    public void signInDoctor() throws Exception {
        signIn("drsmith", "Falcon#2024");
    }

    private static List<String> shown(ListView l) {
        // A ListView creates child rows only when laid out; 1000 by 4000 px is tall enough for
        // every row these tests look for.
        l.measure(0, 0);
        l.layout(0, 0, 1000, 4000);
        return texts(l);
    }

    /** Types into the search box and lets the one-second pause run out. */
    private static void type(Activity a, String query) {
        ((EditText) a.findViewById(R.id.edt_search)).setText(query);
        // 1100 ms passes the one-second pause by 100 ms, so the search is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Taps the row showing the text, then goes back; returns the result the screen set. */
    private static Intent pickAndGoBack(Activity a, ListView l, String text) {
        for (int i = 0; i < l.getChildCount(); i++) {
            if (texts(l.getChildAt(i)).contains(text)) {
                // Uses the child index as the adapter position, which holds only while the list
                // sits scrolled to the top.
                l.performItemClick(l.getChildAt(i), i, 0);
                // The pick is handed back only on back, and the result code must be RESULT_OK.
                a.onBackPressed();
                assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
                return shadowOf(a).getResultIntent();
            }
        }
        // When no row matches, the message lists everything shown.
        throw new AssertionError(text + " not in " + texts(l));
    }

    @Test
    public void icdShowsRecentCodesThenSearchesAndReturnsThePick() {
        Patient alice = new Patient();
        alice.setId("311");
        Bundle b = new Bundle();
        // The ICD search needs a patient, because its recent codes are those of patient 311.
        b.putSerializable("ICD_SELECTED_PATIENT", alice);
        b.putSerializable("SELECTED_ICD_CODES", new ArrayList<ICDDetail>());
        ICDSearchActivity a = Robolectric.buildActivity(ICDSearchActivity.class,
                new Intent().putExtra("ICD_SEARCH_BUNDLE", b)).setup().get();
        ListView l = (ListView) a.findViewById(R.id.IcdListView);
        // Before any typing, the patient's recent codes are listed under a Recent codes heading.
        waitFor(() -> shown(l).contains("Chronic kidney disease, stage 5"));
        assertTrue(shown(l).containsAll(java.util.Arrays.asList("Recent codes", "(401.9/I10)")));
        type(a, "hyperk");
        // Search results replace the recent codes, so the hypertension entry must disappear.
        waitFor(() -> shown(l).contains("Hyperkalemia") && !shown(l).contains("Essential hypertension"));
        ArrayList<?> picked = (ArrayList<?>) pickAndGoBack(a, l, "Hyperkalemia")
                .getBundleExtra("ICD_SEARCH_BUNDLE").getSerializable("SELECTED_ICD_CODES");
        // getCode joins the ICD-9 and ICD-10 codes with a slash.
        assertEquals("276.7/E87.5", ((ICDDetail) picked.get(0)).getCode());
    }

    @Test
    public void cptShowsFavoritesThenSearchesAndReturnsThePick() {
        Bundle b = new Bundle();
        b.putSerializable("SELECTED_CPT_CODES", new ArrayList<CPTDetails>());
        CPTSearchActivity a = Robolectric.buildActivity(CPTSearchActivity.class,
                new Intent().putExtra("CPT_SEARCH_BUNDLE", b)).setup().get();
        ListView l = (ListView) a.findViewById(R.id.CPTListView);
        // The CPT list opens with favorites: 99221 is listed and 90935 is not, until searching for
        // hemodialysis swaps them.
        waitFor(() -> shown(l).contains("99221"));
        assertTrue(!shown(l).contains("90935"));
        type(a, "hemodialysis");
        waitFor(() -> shown(l).contains("90935") && !shown(l).contains("99221"));
        ArrayList<?> picked = (ArrayList<?>) pickAndGoBack(a, l, "90935")
                .getBundleExtra("CPT_SEARCH_BUNDLE").getSerializable("SELECTED_CPT_CODES");
        // The returned CPT is checked by its id, 7005, rather than its code.
        assertEquals("7005", ((CPTDetails) picked.get(0)).getId());
    }

    @Test
    public void hospitalsFilterAsTheUserTypesAndThePickIsReturned() {
        HospitalSearchActivity a = Robolectric.buildActivity(HospitalSearchActivity.class).setup().get();
        ListView l = (ListView) a.findViewById(R.id.hospitalListView);
        // All three hospitals load before any typing.
        waitFor(() -> shown(l).size() == 3);
        ((EditText) a.findViewById(R.id.edt_search)).setText("luke");
        // Hospital filtering is immediate: this check runs without advancing the clock.
        assertEquals("[St. Luke Medical Center]", shown(l).toString());
        Hospital h = (Hospital) pickAndGoBack(a, l, "St. Luke Medical Center").getSerializableExtra("SELECTED_HOSPITAL");
        assertEquals("602", h.getId());
    }
}
