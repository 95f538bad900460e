package com.ralrolix.falcon.falconphys.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.detail.LabsFragment;

import org.junit.Test;

public class LabsFragmentTest extends RecordsTest {

    @Test
    public void showsDialysisPanelsFirstAndGeneralOnToggle() {
        openSection("1001", R.string.summary_labs);
        View page = page(LabsFragment.class);
        View dialysis = page.findViewById(R.id.dialysis_labs_group_tab_container);
        waitFor(() -> texts(dialysis).contains("Dialysis Panel"));
        assertTrue(texts(dialysis).contains("11/01/25\n11/08/25"));
        assertEquals(View.GONE, page.findViewById(R.id.general_labs_group_tab_container).getVisibility());

        page.findViewById(R.id.toggle_button_general).performClick();
        View general = page.findViewById(R.id.general_labs_group_tab_container);
        waitFor(() -> texts(general).contains("Chemistry"));
        assertEquals(View.GONE, dialysis.getVisibility());
    }

    @Test
    public void showsNoInformationForAPatientWithoutLabs() {
        openSection("1002", R.string.summary_labs);
        View page = page(LabsFragment.class);
        waitFor(() -> warning(page).equals("No information available"));
    }
}
