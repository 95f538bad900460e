/*
 * Base screen for e-prescription lists: onCreate caches the application instance, and
 * openPrescriptionDetails opens the detail screen that matches a prescription's type code. The
 * launch passes the chosen prescription, the whole prescriptionList, totalPrescriptionsCount and
 * the approve/deny timing start as extras, and the result comes back under request code 123. The
 * list, adapter, count and Volley callbacks are protected so subclasses can set them; this class
 * only reads the list and the count.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseActivity;
import com.ralrolix.falcon.falconphys.eprescribe.adapter.EPrescriptionAdapter;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;

import java.util.ArrayList;

public abstract class EPrescriptionNavigationActivity extends FLCNBaseActivity {
    public static final String classTag = EPrescriptionNavigationActivity.class.getName();

    protected int totalPrescriptionsCount;
    protected ArrayList<EPrescription> prescriptionList;
    protected EPrescriptionAdapter prescriptionAdapter;
    protected FLCNApplication app;
    protected Response.Listener requestCallback;
    protected Response.ErrorListener errorCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = FLCNApplication.getInstance();
    }

    /**
     * approveDenyDurationStartTime is not used here; it is only forwarded as the
     * "ePrescribeApproveDenyDurationStart" extra for the detail screen.
     */
    protected void openPrescriptionDetails(EPrescription prescription, long approveDenyDurationStartTime){
        Intent i = null;

        // Type codes 1 and 3 share one screen; any code outside 1–7 leaves the intent null.
        switch (prescription.getPrescriptionType()){
            case 5:
                i = new Intent(this, PharmacyChangeEPrescriptionDetailsActivity.class);
                break;
            case 1:
            case 3:
                i = new Intent(this, NewOrRenewEPrescriptionDetailsActivity.class);
                break;
            case 4:
                i = new Intent(this, DiscontinuedEPrescriptionDetailsActivity.class);
                break;
            case 2:
                i = new Intent(this, NotePrescriptionDetailsActivity.class);
                break;
            case 6:
                i = new Intent(this, PharmacyRefillDetailActivity.class);
                break;
            case 7:
                i = new Intent(this, FormularyExceptionDetailActivity.class);
                break;
            default:
                break;
        }

        // An unknown type code launches nothing and fails silently.
        if(i!=null){
            i.putExtra("EPrescription", prescription);
            Bundle bundle = new Bundle();
            // The full list is wrapped in its own Bundle under "bundle" rather than added
            // directly, so the receiver must read it from that nested Bundle.
            bundle.putSerializable("ePrescription_list", prescriptionList);
            i.putExtra("bundle", bundle);
            i.putExtra("totalPrescriptionsCount", totalPrescriptionsCount);
            i.putExtra("ePrescribeApproveDenyDurationStart", approveDenyDurationStartTime);
            // The opened screen's result comes back to onActivityResult with request code 123.
            startActivityForResult(i, 123);
        }
    }

}
