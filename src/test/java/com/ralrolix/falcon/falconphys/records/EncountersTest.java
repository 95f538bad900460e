/*
 * Tests the encounters section: patient 1001's list of notes, the document screen a row opens, and
 * the error strip that screen shows for an encounter with no document. The document view is a
 * PDFView that shows the PDF's drawn strings as text. The test can therefore compare the document
 * and the activity title as plain strings.
 */
package com.ralrolix.falcon.falconphys.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.activity.EncounterPDFViewActivity;
import com.ralrolix.falcon.falconphys.patients.detail.EncounterListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EncountersTest extends RecordsTest {

    @Test
    public void listsActiveEncountersAndShowsTheDocument() {
        openSection("1001", R.string.summary_encounters);
        ListView list = (ListView) page(EncounterListFragment.class).findViewById(R.id.encountersListView);
        // the deactivated note and the one without a status are left out
        waitFor(() -> list.getCount() > 0);
        assertEquals("Progress Note\nFinalized by Maria Gomez\n11/12/25\nConsult - H & P\nAmended by Omar Haddad\n11/02/25\n", texts(list));

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity pdf = Robolectric.buildActivity(EncounterPDFViewActivity.class, intent).setup().get();
        TextView document = (TextView) pdf.findViewById(R.id.pdf_view_encounter);
        // The document arrives after setup, so the test waits for non-empty text before comparing
        // it.
        waitFor(() -> document.getText().length() > 0);
        assertEquals("Progress note\nPatient seen on dialysis; stable.", document.getText().toString());
        assertEquals("Progress Note", pdf.getTitle().toString());

        // an H & P note whose visit type has no label keeps the suffix once
        shadowOf(list).performItemClick(1);
        Activity hp = Robolectric.buildActivity(EncounterPDFViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Consult - H & P", hp.getTitle().toString());
    }

    @Test
    public void showsAnErrorForAMissingDocument() {
        // Builds the screen directly from a bundle instead of from a list click. The test relies
        // on the stub server having no document for id 7003.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_ENCOUNTER_DESC", "Old note");
        bundle.putString("BUNDLE_ENCOUNTER_ID", "7003");
        Activity pdf = Robolectric.buildActivity(EncounterPDFViewActivity.class,
                new Intent(app, EncounterPDFViewActivity.class).putExtra("EXTRA_ITEM_ENCOUNTER", bundle)).setup().get();
        View strip = pdf.findViewById(R.id.error_message_container);
        waitFor(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals("The encounter document could not be shown.", ((TextView) strip.findViewById(R.id.warning_error_message)).getText().toString());
    }
}
