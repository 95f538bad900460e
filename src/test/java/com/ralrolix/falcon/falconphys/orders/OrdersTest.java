package com.ralrolix.falcon.falconphys.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OrdersTest extends AppTest {

    @Before
    public void signInPhysician() throws Exception {
        signIn("drsmith", "Falcon#2024");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOrdersToSign() {
        OrdersActivity a = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Alvarez, Maria", text(row, R.id.patientName));
        assertEquals("Lab (New)", text(row, R.id.order_type));
        assertEquals("Riverside Dialysis", text(row, R.id.dialysis_center));
        assertEquals(20, list.getCount());
        assertEquals("1–20 of 25", text(a.findViewById(R.id.page_current_range_tv), R.id.page_current_range_tv));
    }
}
