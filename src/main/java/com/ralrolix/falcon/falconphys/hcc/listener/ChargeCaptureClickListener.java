/*
 * Routes clicks on the charge capture screen to the screen each view opens: the CPT, ICD or
 * hospital search, the last submitted charge, or the camera. Each target is started with
 * startActivityForResult on the shared host activity under its own request code (111 ICD, 222 CPT,
 * 333 hospital, 444 last submitted charge, 777 camera), so the host tells the returning results
 * apart by that code. The search screens receive the host's current selections with the launch.
 */
package com.ralrolix.falcon.falconphys.hcc.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.activity.CPTSearchActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.ChargeCaptureBaseActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.ICDSearchActivity;
import com.ralrolix.falcon.falconphys.hcc.activity.LastSubmittedChargeCaptureActivity;
import com.ralrolix.falcon.falconphys.hospital.activity.HospitalSearchActivity;
import com.ralrolix.falcon.falconphys.util.StoragePermissions;

import java.io.File;

public class ChargeCaptureClickListener implements View.OnClickListener {

    private final ChargeCaptureBaseActivity activity;

    public ChargeCaptureClickListener(ChargeCaptureBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Ids not listed here fall through the switch, so the click is ignored.
        switch (v.getId()) {
            case R.id.txt_cpt_code:
                openCptSearch();
                break;
            case R.id.txt_icd_code:
                openIcdSearch();
                break;
            case R.id.txt_hospital_name:
                openHospitalSearch();
                break;
            case R.id.capture_btn:
                // Without write storage permission the click only asks for it and takes no photo;
                // the camera opens on a later click once permission is granted.
                if (!StoragePermissions.hasWriteStoragePermission(activity)) {
                    activity.requestStoragePermission();
                } else {
                    capturePhoto();
                }
                break;
            case R.id.relative_layout_last_charge_submitted:
                openLastSubmittedCharge();
                break;

        }
    }

    private void openLastSubmittedCharge() {
        Intent intent = new Intent(activity, LastSubmittedChargeCaptureActivity.class);
        intent.putExtra("physician_name", activity.getPhysicianName2());
        intent.putExtra("charge_id", activity.getChargeId2());
        // Patient and charge status are sent only when the patient has at least one charge, and
        // the status is taken from the first charge at index 0.
        if (activity.getPatient() != null && activity.getPatient().getCharges() != null && activity.getPatient().getCharges().size() > 0) {
            intent.putExtra("SELECTED_PATIENT", activity.getPatient());
            intent.putExtra("CHARGE_STATUS", activity.getPatient().getCharges().get(0).getStatus());
        }

        activity.startActivityForResult(intent, 444);
    }

    /**
     * Every call targets the same photo.jpg in the app's external Pictures directory, so a new
     * capture replaces the file from the previous one. The camera app gets the path through a
     * FileProvider whose authority is the package name plus ".fileprovider".
     */
    public void capturePhoto() {
        String fileName = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/photo.jpg";

        Uri outputFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(fileName));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

        activity.startActivityForResult(intent, 777);
    }

    private void openHospitalSearch() {
        Intent intent = new Intent(activity, HospitalSearchActivity.class);
        activity.startActivityForResult(intent, 333);
    }

    private void openIcdSearch() {
        Intent intent = new Intent(activity, ICDSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SELECTED_ICD_CODES", activity.getIcdDetails());
        bundle.putSerializable("ICD_SELECTED_PATIENT", activity.getPatient());
        intent.putExtra("ICD_SEARCH_BUNDLE", bundle);
        // Tells the search screen whether it was opened from the last submitted charge screen
        // rather than from a new capture.
        intent.putExtra("isLastSubmittedCharge", activity instanceof LastSubmittedChargeCaptureActivity);
        activity.startActivityForResult(intent, 111);
    }

    private void openCptSearch() {
        Intent intent = new Intent(activity, CPTSearchActivity.class);
        Bundle selectedData = new Bundle();
        selectedData.putSerializable("SELECTED_CPT_CODES", activity.getCptDetails());
        intent.putExtra("CPT_SEARCH_BUNDLE", selectedData);
        intent.putExtra("isLastSubmittedCharge", activity instanceof LastSubmittedChargeCaptureActivity);
        activity.startActivityForResult(intent, 222);
    }
}
