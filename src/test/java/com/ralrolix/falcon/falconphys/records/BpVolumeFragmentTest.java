/*
 * Checks the BP and volume page of the patient summary against the stub server's records. Patient
 * 1001 fills both the blood-pressure table and the fluid-management table, with one column per
 * reading date. Patient 1002 has no readings, so once loading ends both tables are hidden.
 */
package com.ralrolix.falcon.falconphys.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.detail.BpVolumeFragment;

import org.junit.Test;

public class BpVolumeFragmentTest extends RecordsTest {

    @Test
    public void showsOneColumnPerReading() {
        openSection("1001", R.string.summary_bp_volume);
        View page = page(BpVolumeFragment.class);
        View bp = page.findViewById(R.id.bp_volume_table_layout);
        // The table fills after the page appears, so the test waits for a row label before
        // comparing the whole text.
        waitFor(() -> texts(bp).contains("Pre BP"));
        assertTrue(texts(bp).contains("11/10/25\n11/12/25\n142/88\n150/90\n118/70\n120/72\n130/80\n\n\n128/78\n36.5\n36\n"));
        assertTrue(texts(page.findViewById(R.id.fluid_management_table_layout)).contains("Pre Weight Kg\nTarget Kg\nPost Weight Kg\nIDWG Kg\n11/10/25\n11/12/25\n240\n235\n82.4\n82.9\n"));
    }

    @Test
    public void hidesBothTablesWithoutReadings() {
        openSection("1002", R.string.summary_bp_volume);
        View page = page(BpVolumeFragment.class);
        waitFor(() -> page.findViewById(R.id.progress_container).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.bp_volume_table_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fluid_management_table_layout).getVisibility());
    }
}
