/*
 * Drives the patient search screen. It starts on the signed-in user's recent patients, and text
 * typed into its SearchView starts searches whose results replace the list and grow a page at a
 * time as the list reaches its end. type sets the query and advances the main looper's clock by a
 * second so delayed work posted by typing runs. settle lets about a second of real time pass so
 * any further request or reply shows up. Tests that depend on the stub server's answers go through
 * waitFor.
 */
package com.ralrolix.falcon.falconphys.patients;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.activity.PatientActivity;
import com.ralrolix.falcon.falconphys.patients.activity.PatientInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PatientSearchTest extends AppTest {

    private PatientActivity start() throws Exception {
        signIn("drsmith", "Falcon#2024");
        // The extras mark the screen as opened by a search from the home screen, with its search
        // view expanded.
        Intent intent = new Intent(app, PatientActivity.class)
                .putExtra("info_source", "Search")
                .putExtra("patient_list_source", "Search from Home screen")
                .putExtra("expand_search_view", true);
        return Robolectric.buildActivity(PatientActivity.class, intent).setup().get();
    }

    private static ListView list(PatientActivity a) {
        return (ListView) a.findViewById(R.id.patientsListView);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(PatientActivity a, String query) {
        SearchView search = find(a.getWindow().getDecorView());
        search.setQuery(query, false);
        // idleFor advances the looper's clock, so callbacks posted with a delay of up to a second
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper for about a second, so a further request or reply would have come. */
    private static void settle() throws InterruptedException {
        // Each of the twenty rounds idles the main looper and then sleeps 50 ms, about a second in
        // all. This gives work on other threads time to post results back to the main thread.
        for (int i = 0; i < 20; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first and returns the first SearchView found, or null when
     * there is none.
     */
    private static SearchView find(View v) {
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                SearchView s = find(((android.view.ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }

    @Test
    public void showsRecentPatientsThenSearchesByNameAPageAtATime() throws Exception {
        PatientActivity a = start();
        // The recent list for this account holds two patients.
        waitFor(() -> list(a).getAdapter() != null && list(a).getCount() == 2);
        View row = list(a).getAdapter().getView(0, null, list(a));
        assertEquals("MRN1001", text(row, R.id.pId));
        assertEquals("Anderson, Robert", text(row, R.id.patientName));
        assertEquals("Mar 15, 1952", text(row, R.id.pBirthday));
        assertEquals("Recent Patients", text(a.findViewById(R.id.tvHeaderLayout), R.id.tv_header));

        type(a, "ma");
        // The first page of results for "ma" holds 30 rows. Selecting row 29, the last one, loads
        // the next page and brings the count to 33.
        waitFor(() -> list(a).getCount() == 30);
        assertEquals("Results for \"ma\"", text(a.findViewById(R.id.tvHeaderLayout), R.id.tv_header));
        assertEquals("Garcia, Maria", text(list(a).getAdapter().getView(0, null, list(a)), R.id.patientName));
        list(a).setSelection(29);
        waitFor(() -> a.getListFragment().getPatientCount() == 33);
    }

    @Test
    public void tappingARowOpensThePatientAndMakesItRecent() throws Exception {
        PatientActivity a = start();
        waitFor(() -> list(a).getAdapter() != null && list(a).getCount() == 2);
        list(a).performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PatientInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Search", next.getStringExtra("info_source"));
        // Tapping row 1 sets the second seeded patient as current and records the visit on the
        // server, whose recentFor count for this user reaches 3.
        assertEquals("1002", app.getCurrentPatient().getId());
        waitFor(() -> server.data.getAsJsonArray("patients").get(1).getAsJsonObject()
                .getAsJsonObject("recentFor").get("drsmith").getAsInt() == 3);
    }

    @Test
    public void aSearchWithoutMatchesOrARefusedOneSaysSoAndEndsTheLoading() throws Exception {
        PatientActivity a = start();
        waitFor(() -> list(a).getAdapter() != null);
        type(a, "zz");
        TextView warning = (TextView) a.findViewById(R.id.warning_error_message);
        waitFor(() -> "No patients found".contentEquals(warning.getText()));
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar_container).getVisibility());
        // With the server stopped, the next search fails. The screen shows the general error
        // string and still hides the progress bar.
        server.stop();
        type(a, "zy");
        waitFor(() -> a.getString(R.string.error_response_string).contentEquals(warning.getText()));
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar_container).getVisibility());
    }

    @Test
    public void tooManyMatchesAskOnceAndShowNoList() throws Exception {
        // Adds 505 copies of the first patient with last names Zou0 to Zou504 and no recent entry,
        // so "zou" matches more patients than the screen will list.
        for (int i = 0; i < 505; i++) {
            JsonObject p = server.data.getAsJsonArray("patients").get(0).getAsJsonObject().deepCopy();
            p.getAsJsonObject("person").addProperty("lastName", "Zou" + i);
            p.remove("recentFor");
            server.data.getAsJsonArray("patients").add(p);
        }
        PatientActivity a = start();
        waitFor(() -> list(a).getAdapter() != null);
        CookieHandler cookies = CookieHandler.getDefault();
        List<URI> sent = new ArrayList<>();
        // Wraps the default CookieHandler so every URI it is asked about is recorded, passing each
        // call on to the original. After settling, exactly one entry is expected, which is the
        // single search.
        CookieHandler.setDefault(new CookieHandler() {
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                sent.add(uri);
                return cookies.get(uri, headers);
            }
            public void put(URI uri, Map<String, List<String>> headers) throws IOException {
                cookies.put(uri, headers);
            }
        });
        type(a, "zou");
        TextView warning = (TextView) a.findViewById(R.id.warning_error_message);
        waitFor(() -> a.getString(R.string.error_narrow_your_search).contentEquals(warning.getText()));
        settle();
        // The original handler is put back before the assertions run, so a failing assertion
        // cannot leave the wrapper installed.
        CookieHandler.setDefault(cookies);
        assertEquals(View.GONE, list(a).getVisibility());
        // No footer means no further page is offered for a search that was refused.
        assertEquals(0, list(a).getFooterViewsCount());
        assertEquals(1, sent.size());
    }

    @Test
    public void oneLetterAfterAnErasedSearchSendsNothing() throws Exception {
        PatientActivity a = start();
        waitFor(() -> list(a).getAdapter() != null && list(a).getCount() == 2);
        type(a, "ma");
        waitFor(() -> list(a).getCount() == 30);
        SearchView search = find(a.getWindow().getDecorView());
        // The query is erased first and then a single letter is typed. One letter sends no search,
        // leaves the list empty and makes the header ask for two letters.
        search.setQuery("", false);
        type(a, "m");
        settle();
        assertEquals(0, a.getListFragment().getPatientCount());
        assertEquals("Type at least two letters to search", text(a.findViewById(R.id.tvHeaderLayout), R.id.tv_header));
    }

    @Test
    public void aSearchAfterRotationIsListed() throws Exception {
        signIn("drsmith", "Falcon#2024");
        ActivityController<PatientActivity> c = Robolectric.buildActivity(PatientActivity.class,
                new Intent(app, PatientActivity.class).putExtra("info_source", "Search")
                        .putExtra("expand_search_view", true)).setup();
        waitFor(() -> list(c.get()).getAdapter() != null);
        // recreate destroys the activity and builds a new one, so a is taken from the controller
        // afterwards. The old instance is no longer on screen.
        c.recreate();
        PatientActivity a = c.get();
        type(a, "ma");
        waitFor(() -> list(a).getAdapter() != null && list(a).getCount() == 30);
        assertEquals("Garcia, Maria", text(list(a).getAdapter().getView(0, null, list(a)), R.id.patientName));
    }

    @Test
    public void noRecentPatientsArrivingBeforeTheMenuAreShown() throws Exception {
        signIn("drjones", "Kidney#2024");
        ActivityController<PatientActivity> c = Robolectric.buildActivity(PatientActivity.class,
                new Intent(app, PatientActivity.class).putExtra("info_source", "Search")).create().start().resume();
        TextView warning = (TextView) c.get().findViewById(R.id.warning_error_message);
        waitFor(() -> "No recent patients".contentEquals(warning.getText()));
        c.visible();
    }
}
