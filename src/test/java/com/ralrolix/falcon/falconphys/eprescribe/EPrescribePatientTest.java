/*
 * Follows a prescription from the patient information screen to its summary. The info screen opens
 * with the first seeded pending prescription and the clinical-study flag. A click on its first
 * option is captured as an intent, and that intent opens the summary, which loads the diagnosis
 * and comorbidities from the server.
 */
package com.ralrolix.falcon.falconphys.eprescribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribePatientInfoActivity;
import com.ralrolix.falcon.falconphys.eprescribe.activity.EPrescribePatientSummaryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EPrescribePatientTest extends EPrescribeTest {

    @Test
    public void showsThePatientsSummaryTabs() {
        Intent i = new Intent();
        // These are the same two extras the details screen's header click sends.
        i.putExtra("ePrescribe", pendingList().get(0));
        i.putExtra("Clinical Study", "False");
        EPrescribePatientInfoActivity info = Robolectric.buildActivity(EPrescribePatientInfoActivity.class, i).setup().get();
        assertEquals("Adams, Ann", text(info, R.id.patientName));
        ListView options = (ListView) info.findViewById(R.id.patient_info_options);
        assertEquals(2, options.getAdapter().getCount());
        assertEquals("Allergies & Medications", options.getAdapter().getItem(1));
        shadowOf(options).performItemClick(0);
        // Robolectric records the started activity instead of launching it, so the summary is
        // built from this intent by hand.
        Intent summary = shadowOf(info).getNextStartedActivity();
        assertEquals(EPrescribePatientSummaryActivity.class.getName(), summary.getComponent().getClassName());

        EPrescribePatientSummaryActivity a = Robolectric.buildActivity(EPrescribePatientSummaryActivity.class, summary).setup().get();
        // The null check comes first, so the wait also covers a layout where the diagnosis view is
        // not there yet; non-empty text marks the loaded reply.
        waitFor(() -> a.findViewById(R.id.diagnosis_text) != null && text(a, R.id.diagnosis_text).length() > 0);
        assertEquals("End stage renal disease", text(a, R.id.diagnosis_text));
        assertEquals("N18.6", text(a, R.id.diagnosis_icd10));
        ListView comorbidities = (ListView) a.findViewById(R.id.comorbidities_list_view);
        assertEquals(1, comorbidities.getAdapter().getCount());
    }
}
