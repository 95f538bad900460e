/*
 * Checks how the records screen shows a patient's hemodialysis and peritoneal dialysis orders, in
 * a 600dp-wide, 2000dp-tall configuration. Each test opens a section of a patient record and takes
 * the page fragment of the given class. It waits for a known word in the list's text, then matches
 * label and value lines joined by newlines. Some tests change the stub server's data before
 * opening, to reach the unit, missing-detail and empty-list cases.
 */
package com.ralrolix.falcon.falconphys.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.detail.HemoTreatmentOrderInfoFragment;
import com.ralrolix.falcon.falconphys.patients.detail.PdTreatmentFragment;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

@Config(qualifiers = "w600dp-h2000dp")
public class TreatmentOrdersTest extends RecordsTest {

    @Test
    public void showsEachHemoOrderWithTheSchedule() {
        openSection("1001", R.string.summary_hemo_orders);
        View list = page(HemoTreatmentOrderInfoFragment.class).findViewById(R.id.hemo_tratment_order_info_list);
        // The list fills after loading; "Hemodialysis" in its text marks it as ready.
        waitFor(() -> texts(list).contains("Hemodialysis"));
        String shown = texts(list);
        // Labels and values come out as alternating lines, in list order.
        assertTrue(shown, shown.contains("Frequency\n3 times a week\nSchedule\nMon Wed Fri\nTreatment time\n240 min\nTarget dry weight\n80 kg\n"));
        // the blood flow rate carries its own unit
        assertTrue(shown, shown.contains("Dialysate flow rate\n600 ml/min\nBlood flow rate\n400 mL/min\n"));
    }

    @Test
    public void aTemperatureWithItsUnitIsShownOnce() {
        // The stored temperature already carries a C, and the screen must show it once, with a
        // degree sign, as "36.5°C" and not with a second unit.
        server.data.getAsJsonObject("records").getAsJsonObject("1001").getAsJsonArray("hemoOrderInfos")
                .get(0).getAsJsonObject().addProperty("temperature", "36.5 C");
        openSection("1001", R.string.summary_hemo_orders);
        View list = page(HemoTreatmentOrderInfoFragment.class).findViewById(R.id.hemo_tratment_order_info_list);
        waitFor(() -> texts(list).contains("Hemodialysis"));
        assertTrue(texts(list), texts(list).contains("\n36.5\u00B0C\n"));
    }

    @Test
    public void showsAnErrorWhenAnOrdersDetailsAreMissing() {
        openSection("1003", R.string.summary_hemo_orders);
        View page = page(HemoTreatmentOrderInfoFragment.class);
        // The order for patient 1003 has no details in the stub data, so the page shows the "No
        // such order" warning and hides the info container.
        waitFor(() -> warning(page).equals("No such order"));
        assertEquals(View.GONE, page.findViewById(R.id.hemo_treat_order_info_container).getVisibility());
    }

    @Test
    public void showsEachPdOrderWithItsDextroseFills() {
        openSection("1001", R.string.summary_pd_orders);
        View list = page(PdTreatmentFragment.class).findViewById(R.id.pd_tratment_order_info_list);
        waitFor(() -> texts(list).contains("CAPD"));
        String shown = texts(list);
        assertTrue(shown, shown.contains("PD catheter - Abdomen\n"));
        assertTrue(shown, shown.contains("Ideal weight\n72.50 kg\nCalcium\n2.5 mEq\nMagnesium\n0.5 mEq\n"));
        // The dextrose table's texts come out column by column: headers, then both fill numbers,
        // both volumes, both dextrose values and both instructions.
        assertTrue(shown, shown.contains("Number Fill\nVolume Fill\nDextrose\nInstructions\n1\n2\n2000\n2000\n1.5\n2.5\nMorning\nEvening\n"));
        // the newer CCPD order comes first, with its own ideal weight
        assertTrue(shown, shown.indexOf("Ideal weight\n68.40 kg") < shown.indexOf("Ideal weight\n72.50 kg"));
    }

    @Test
    public void aCapdRowBoundAgainShowsItsDextroseTableOnce() {
        openSection("1001", R.string.summary_pd_orders);
        StickyListHeadersListView list = (StickyListHeadersListView) page(PdTreatmentFragment.class).findViewById(R.id.pd_tratment_order_info_list);
        waitFor(() -> texts(list).contains("CAPD"));
        // Binding position 1 twice, the second time reusing the first row, must not duplicate the
        // table: one "Morning" splits the text into 2 parts, so 2 minus 1 gives a count of 1.
        View row = list.getAdapter().getView(1, null, list.getWrappedList());
        row = list.getAdapter().getView(1, row, list.getWrappedList());
        assertEquals(texts(row), 1, texts(row).split("Morning").length - 1);
    }

    @Test
    public void aPatientWithoutOrdersGetsTheNoInformationMessage() {
        // Gives patient 1003 an empty hemo order list, so both the hemo and PD pages show the
        // no-information message and hide their progress container.
        StubServer.find(server.array("patients"), "id", "1003").add("hemoTreatmentOrderList", new JsonArray());
        openSection("1003", R.string.summary_hemo_orders);
        for (View page : new View[]{page(HemoTreatmentOrderInfoFragment.class), page(PdTreatmentFragment.class)}) {
            waitFor(() -> warning(page).equals("No information available"));
            assertEquals(View.GONE, page.findViewById(R.id.progress_container).getVisibility());
        }
    }
}
