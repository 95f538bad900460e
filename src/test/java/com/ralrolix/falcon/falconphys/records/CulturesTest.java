/*
 * Walks the cultures section from patient 1001's list to the culture details screen, then on to
 * one antibiotic's sensitivity screen. It also checks the empty message for patient 1002.
 * Robolectric does not start activities on its own, so each step reads the intent the previous
 * screen started and builds the next activity from it by hand.
 */
package com.ralrolix.falcon.falconphys.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.activity.AntibioticSensitivityDetailsActivity;
import com.ralrolix.falcon.falconphys.patients.activity.CulturesDetailsActivity;
import com.ralrolix.falcon.falconphys.patients.detail.CulturesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CulturesTest extends RecordsTest {

    @Test
    public void rowOpensDetailsAndSensitivity() {
        openSection("1001", R.string.summary_cultures);
        View page = page(CulturesFragment.class);
        ListView list = (ListView) page.findViewById(R.id.culturesListView);
        waitFor(() -> texts(list).contains("Blood culture\n11/03/25\nFinal\nUrine culture\n10/20/25\nPreliminary\n"));

        // Clicking item 0, the blood culture, only records the started intent in the shadow
        // activity; getNextStartedActivity then returns it.
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CulturesDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity detailsScreen = Robolectric.buildActivity(CulturesDetailsActivity.class, details).setup().get();
        assertTrue(texts(detailsScreen.findViewById(R.id.culture_details))
                .contains("Blood culture\nDraw date\n11/03/25\nSource\nCatheter\nResult\nFinal\nOrganism\nStaphylococcus Aureus\nColony count\n>100,000\n"));
        ListView sensitivities = (ListView) detailsScreen.findViewById(R.id.antibiotic_sensitivities_list);
        // Sensitivities load after the screen is set up, so the exact text is awaited rather than
        // read at once.
        waitFor(() -> texts(sensitivities).equals("Vancomycin\nOxacillin\n"));

        // Index 1 picks the second sensitivity, Oxacillin, whose values are checked below.
        shadowOf(sensitivities).performItemClick(1);
        Intent sensitivity = shadowOf(detailsScreen).getNextStartedActivity();
        Activity sensitivityScreen = Robolectric.buildActivity(AntibioticSensitivityDetailsActivity.class, sensitivity).setup().get();
        // The antibiotic rows share one parent, so the texts of the name row's parent cover the
        // name, MIC and result lines.
        assertTrue(texts((View) sensitivityScreen.findViewById(R.id.antibiotic_name_row).getParent())
                .startsWith("Antibiotic\nOxacillin\nMIC\n>2\nResult\nResistant\n"));
        // no MIC units: the unit view is hidden rather than showing " null"
        assertEquals(View.GONE, sensitivityScreen.findViewById(R.id.antibiotic_mic_unit).getVisibility());
    }

    @Test
    public void showsNoInformationWithoutCultures() {
        openSection("1002", R.string.summary_cultures);
        View page = page(CulturesFragment.class);
        waitFor(() -> warning(page).equals("No information available"));
    }
}
