/*
 * Checks the rounding work list and the charge capture landing screen against the stub server.
 * texts walks a view tree collecting text from shown TextViews, and the other charge capture tests
 * reuse it. shown lays the list out so its rows exist, row finds a row by patient name, and
 * startList opens the screen and waits for data. Tests act through clicks, menu items and raw
 * touch events, then check the screen or the server's stored data.
 */
package com.ralrolix.falcon.falconphys.hcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.activity.ChargeCaptureActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.HCCLandingActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.HCCVideoActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.RoundingWorkListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class WorkListTest extends AppTest {

    @Before
    public void signInDoctor() throws Exception {
        signIn("drsmith", "Falcon#2024");
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // isShown also requires every ancestor to be visible and attached, so hidden labels are
        // skipped; texts come out depth-first, in screen order within each row.
        if (root instanceof TextView && root.isShown()) out.add(((TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                out.addAll(texts(((android.view.ViewGroup) root).getChildAt(i)));
        return out;
    }

    private ListView list(RoundingWorkListActivity a) {
        return (ListView) a.findViewById(R.id.listView);
    }

    private RoundingWorkListActivity startList() {
        RoundingWorkListActivity a = Robolectric.buildActivity(RoundingWorkListActivity.class).setup().get();
        // The list loads asynchronously; waiting for a non-empty adapter makes sure there are rows
        // to lay out.
        waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() > 0);
        return a;
    }

    private List<String> shown(RoundingWorkListActivity a) {
        ListView l = list(a);
        // Measuring with zero specs and then laying out at a fixed 1000 by 4000 makes the ListView
        // create child rows; without it getChildCount is 0.
        l.measure(0, 0);
        l.layout(0, 0, 1000, 4000);
        return texts(l);
    }

    private View row(RoundingWorkListActivity a, String name) {
        ListView l = list(a);
        // Lays the list out first, so the child rows exist to be searched.
        shown(a);
        for (int i = 0; i < l.getChildCount(); i++)
            if (texts(l.getChildAt(i)).contains(name)) return l.getChildAt(i);
        throw new AssertionError(name + " not shown in " + texts(l));
    }

    @Test
    public void landingPlaysTheVideoAndOffersContact() {
        HCCLandingActivity a = Robolectric.buildActivity(HCCLandingActivity.class).setup().get();
        // Waits until the content is shown and the progress indicator is gone, so later clicks hit
        // a loaded page.
        waitFor(() -> a.findViewById(R.id.landing_page_container).isShown() && !a.isProgressVisible());
        a.findViewById(R.id.play_icon).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(HCCVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/rest/hcc/demo.mp4", video.getStringExtra("HCC_Video_Url"));
        HCCVideoActivity player = Robolectric.buildActivity(HCCVideoActivity.class, video).setup().get();
        // The player must be given the same URL that the landing screen passed in HCC_Video_Url.
        assertEquals("http://127.0.0.1:8089/rest/hcc/demo.mp4",
                shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
        a.findViewById(R.id.contact_us_button).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Contact starts a chooser that wraps a mailto intent, whose data holds the address and a
        // URL-encoded subject.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getData().toString().startsWith("mailto:hcc-support%40example.org?subject="));
        assertTrue(mail.getData().toString().contains("capture.%20"));
    }

    @Test
    public void landingEndsTheLoadingWhenTheAnswerFails() {
        // Stopping the server makes the landing load fail; the screen must show its error, keep
        // the content hidden and, after one more second, drop the progress indicator.
        server.stop();
        HCCLandingActivity a = Robolectric.buildActivity(HCCLandingActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.error_message_container).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.isProgressVisible());
        assertFalse(a.findViewById(R.id.landing_page_container).isShown());
    }

    @Test
    public void showsPatientsGroupedByHospital() {
        RoundingWorkListActivity a = startList();
        List<String> shown = shown(a);
        // The first text shown is a hospital heading; each patient follows under their hospital
        // with room and Add charge labels.
        assertEquals("Mercy General", shown.get(0));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Alice Brown", "204B",
                "Carl Diaz", "Add charge", "St. Luke Medical Center", "Erin Fox")));
    }

    @Test
    public void swipeDischargesWithUndoAndPostsWhenTheUserMovesOn() {
        RoundingWorkListActivity a = startList();
        // A rightward swipe on Carl's row marks him for discharge and shows Undo; nothing is
        // posted yet.
        swipe(row(a, "Carl Diaz").findViewById(R.id.layout_worklist_row));
        assertTrue(shown(a).contains("Undo"));
        // A touch on another row counts as moving on: only then is the discharge posted, marking
        // row 12 discharged and removing Carl from the list.
        row(a, "Erin Fox").findViewById(R.id.layout_worklist_row)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        JsonObject carl = StubServer.find(server.data.getAsJsonObject("hcc").getAsJsonArray("worklist"), "id", "12");
        waitFor(() -> carl.has("discharged"));
        assertTrue(!shown(a).contains("Carl Diaz"));
    }

    private static void swipe(View v) {
        // All three events share one down time; the move travels 140 px right and the up 290 px
        // right with 2 px of vertical drift, enough to count as a swipe.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 12, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 12, 0));
    }

    @Test
    public void filterKeepsTheChosenHospitals() {
        RoundingWorkListActivity a = startList();
        a.onOptionsItemSelected(new RoboMenuItem(R.id.hcc_action_filter));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView hospitals = (ListView) d.findViewById(R.id.hospital_list);
        // The filter dialog lists two hospitals; checking the second and submitting keeps only
        // that hospital's patients.
        waitFor(() -> hospitals.isShown() && hospitals.getAdapter().getCount() == 2);
        hospitals.measure(0, 0);
        hospitals.layout(0, 0, 1000, 1000);
        ((CheckBox) hospitals.getChildAt(1).findViewById(R.id.hospital_item_checkbox)).performClick();
        d.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> !shown(a).contains("Mercy General") && shown(a).contains("Erin Fox"));
        // The choice persists in prefs as the PreviousHospitalIDs set, holding only 602.
        assertEquals("[602]", app.getPrefs().getStringSet("PreviousHospitalIDs", null).toString());
    }

    @Test
    public void tappingAPatientOpensChargeCapture() {
        RoundingWorkListActivity a = startList();
        View alice = row(a, "Alice Brown");
        // getPositionForView gives the adapter position, which counts the hospital rows mixed in
        // with the patients.
        list(a).performItemClick(alice, list(a).getPositionForView(alice), 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeCaptureActivity.class.getName(), intent.getComponent().getClassName());
        // Alice's row is Incomplete, and her worklist id 11 travels with the patient extra.
        assertEquals("Incomplete", intent.getStringExtra("CHARGE_STATUS"));
        assertEquals("11", ((com.ralrolix.falcon.falconphys.model.viewmodel.Patient) intent
                .getSerializableExtra("SELECTED_PATIENT")).getWorklistId());
    }
}
