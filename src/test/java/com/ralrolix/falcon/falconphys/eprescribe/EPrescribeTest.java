/*
 * Shared setup for the e-prescribing tests. After AppTest has started the server, each test signs
 * in the seeded physician. Helpers read the seeded pending prescriptions, open details screens
 * with the extras their callers build, and query views. The detail helpers tie a worklist id to a
 * position in the pending list, so the seeded ids and their order matter.
 */
package com.ralrolix.falcon.falconphys.eprescribe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** Signs the seeded physician in; opens screens with the extras their callers send. */
public abstract class EPrescribeTest extends AppTest {
    @Before
    public void signInPhysician() throws Exception {
        signIn("drsmith", "Falcon#2024");
    }

    /** The seeded pending prescription with this worklist id, as the server holds it. */
    protected JsonObject seeded(int worklistId) {
        // Tests read this object after an action to see the state the server recorded, and edit it
        // beforehand to change how the server answers.
        return stubserver.StubServer.find(server.data.getAsJsonObject("prescriptions").getAsJsonArray("pending"),
                "IdHMWL", worklistId);
    }

    protected ArrayList<EPrescription> pendingList() {
        // Parsed anew from the seed on each call, so every call returns new objects in seed order.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(
                server.data.getAsJsonObject("prescriptions").getAsJsonArray("pending"), EPrescription[].class)));
    }

    /** The details screen as EPrescriptionNavigationActivity.openPrescriptionDetails starts it. */
    protected <T extends android.app.Activity> ActivityController<T> details(Class<T> screen, int worklistId) {
        ArrayList<EPrescription> list = pendingList();
        Intent i = new Intent();
        // Worklist ids are taken to run from 101 in list order: id 101 is index 0 and id 103 is
        // index 2.
        i.putExtra("EPrescription", list.get(worklistId - 101));
        Bundle bundle = new Bundle();
        bundle.putSerializable("ePrescription_list", list);
        i.putExtra("bundle", bundle);
        // The full list and its size go with the chosen prescription; the tests read the next and
        // previous prescriptions back from the screen's result.
        i.putExtra("totalPrescriptionsCount", list.size());
        i.putExtra("ePrescribeApproveDenyDurationStart", System.currentTimeMillis());
        return Robolectric.buildActivity(screen, i).setup();
    }

    /** A details screen from details(), once its buttons show and its loading has ended. */
    protected <T extends android.app.Activity> T open(Class<T> screen, int worklistId) {
        T a = details(screen, worklistId).get();
        // The action button showing and the progress container hidden together mark the end of the
        // details load.
        waitFor(() -> shown(a, R.id.approveOrResend) && !a.findViewById(R.id.progress_bar_container).isShown());
        return a;
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(android.app.Activity a, int id) {
        // This checks VISIBLE on the view itself only; unlike isShown, it ignores the parents'
        // visibility.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static int resultCode(android.app.Activity a) {
        return shadowOf(a).getResultCode();
    }
}
