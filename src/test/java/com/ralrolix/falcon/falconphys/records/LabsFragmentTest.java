/*
 * Drives the labs section for patient 1001. The dialysis panels show first, and the general toggle
 * swaps in the general panels and hides the dialysis ones. A result cell with a note opens a
 * dialog showing that note and its author, and patient 1002 gets the no-information message. The
 * w600dp-h2000dp qualifier gives a tall screen, so list views lay out more of their rows as child
 * views, which texts() and findText can then see.
 */
package com.ralrolix.falcon.falconphys.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ExpandableListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.detail.LabsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w600dp-h2000dp")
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
    public void noteCellOpensTheResultsNotes() {
        openSection("1001", R.string.summary_labs);
        View dialysis = page(LabsFragment.class).findViewById(R.id.dialysis_labs_group_tab_container);
        waitFor(() -> texts(dialysis).contains("Dialysis Panel"));
        // Reaches the expandable list by structure: from the view tagged headerScrollView, two
        // parents up, then that group's child at index 1. Any change to the labs table layout
        // breaks this path.
        ExpandableListView list = (ExpandableListView) ((ViewGroup) dialysis.findViewWithTag("headerScrollView").getParent().getParent()).getChildAt(1);
        list.expandGroup(0);
        // findText returns null until a TextView showing exactly 10.9 is among the children, so
        // this wait covers the expansion and its layout.
        waitFor(() -> findText(dialysis, "10.9") != null);
        findText(dialysis, "10.9").performClick();
        // Both conditions are checked so that the wait does not end on a dialog whose content has
        // not yet appeared.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().findViewById(R.id.contentView)).contains("Hemolyzed sample, redrawn."));
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.contentView)).contains("Ann Lee"));
    }

    /**
     * Searches depth-first for the first TextView whose text equals the string exactly, and
     * returns null when none matches. Unlike texts(), it does not skip hidden views.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsNoInformationForAPatientWithoutLabs() {
        openSection("1002", R.string.summary_labs);
        View page = page(LabsFragment.class);
        waitFor(() -> warning(page).equals("No information available"));
    }
}
