package com.ralrolix.falcon.falconphys.records;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralrolix.falcon.falconphys.AppTest;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.patients.activity.PatientSummaryActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens a section of the patient summary as PatientInfoActivity does, for a patient as the
 * patient search returns it (its hemo and PD orders from the seed's records).
 */
public abstract class RecordsTest extends AppTest {
    protected FragmentActivity activity;

    @Before
    public void signInDoctor() throws Exception {
        signIn("drsmith", "Falcon#2024");
    }

    protected void openSection(String patientId, int section) {
        JsonObject patient = new Gson().fromJson("{\"id\":\"" + patientId
                + "\",\"person\":{\"firstName\":\"Robert\",\"lastName\":\"Anderson\",\"dateOfBirth\":\"3/15/1952\"}}", JsonObject.class);
        JsonObject record = server.data.getAsJsonObject("records").getAsJsonObject(patientId);
        for (String orders : new String[]{"hemoTreatmentOrderList", "pdTratmentOrderList"}) {
            patient.add(orders, record.has(orders) ? record.get(orders) : new com.google.gson.JsonArray());
        }
        app.setCurrentPatient(new Gson().fromJson(patient, Patient.class));
        ArrayList<String> options = new ArrayList<>(Arrays.asList(app.getResources().getStringArray(R.array.patient_summary_details_array)));
        Intent intent = new Intent(app, PatientSummaryActivity.class)
                .putExtra("tab_selected", options.indexOf(app.getString(section)))
                .putStringArrayListExtra("options", options)
                .putExtra("info_source", "Search");
        activity = Robolectric.buildActivity(PatientSummaryActivity.class, intent).setup().get();
    }

    /** The page of the given fragment class, once it has a view. */
    protected View page(Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
                if (f != null && f.getChildFragmentManager().getFragments() != null) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(c) && c.getView() != null) found[0] = c;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    /** Every text shown under the view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    protected static String warning(View page) {
        View strip = page.findViewById(R.id.error_message_container);
        return strip.getVisibility() == View.VISIBLE
                ? ((TextView) strip.findViewById(R.id.warning_error_message)).getText().toString() : "";
    }
}
