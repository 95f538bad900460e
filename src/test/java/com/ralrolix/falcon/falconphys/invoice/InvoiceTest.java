package com.ralrolix.falcon.falconphys.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;
import com.ralrolix.falcon.falconphys.model.KeyValuePairResponseModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InvoiceTest extends AppTest {

    @Before
    public void signInAsMd() throws Exception {
        signIn("drsmith", "Falcon#2024");
    }

    /** The home page as the landing page opens it: the server's categories and the Incomplete count. */
    private InvoiceAttestationHomePageActivity openHome() {
        KeyValuePairResponseModel categories = new GsonBuilder()
                .registerTypeAdapter(KeyValuePairResponseModel.class, new KeyValuePairResponseModel.KeyValuePairDeserializer())
                .create().fromJson(server.data.getAsJsonObject("invoices").get("categories"), KeyValuePairResponseModel.class);
        Intent intent = new Intent().putExtra("INVOICE_CATEGORIES", categories.getKeyValuePairs()).putExtra("INVOICE_COUNT", 3);
        return Robolectric.buildActivity(InvoiceAttestationHomePageActivity.class, intent).setup().get();
    }

    private static ListView rows(InvoiceAttestationHomePageActivity home, int listId) {
        ListView list = (ListView) home.findViewById(listId);
        waitFor(() -> list != null && list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTheIncompleteInvoices() {
        InvoiceAttestationHomePageActivity home = openHome();
        ListView list = rows(home, R.id.incomplete_invoice_listview);
        assertEquals(3, home.getActionBar().getTabCount());
        assertEquals("Incomplete", home.getActionBar().getTabAt(0).getText());
        // the lump-sum invoice is left out
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("North Dialysis", text(first, R.id.facility_name));
        assertEquals("HEMO", text(first, R.id.modality));
        assertEquals("Oct 2026", text(first, R.id.date));
        View disputed = list.getChildAt(2);
        assertEquals("IN REVIEW", text(disputed, R.id.notes));
    }
}
