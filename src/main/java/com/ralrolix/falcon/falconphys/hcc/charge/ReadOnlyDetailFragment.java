/*
 * Read-only version of the charge form that reuses ChargeFormFragment's binding and patient
 * handling. It hides the submit button, last-charge text, room and admit-date rows, and shows the
 * physician row. refreshView walks chargeLayout, disabling every leaf view except the CPT and ICD
 * ones and restyling listed text fields. It then turns the More/Less links of the two notes back
 * on.
 */
package com.ralrolix.falcon.falconphys.hcc.charge;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.views.ResizableTextLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class ReadOnlyDetailFragment extends ChargeFormFragment {

    /**
     * disableChildren skips views with these IDs; if one is a ViewGroup, its whole subtree stays
     * untouched.
     */
    private static final ArrayList<Integer> cptAndIcdIds = new ArrayList<>(Arrays.asList(
        R.id.txt_cpt_code,
        R.id.txt_icd_code
    ));  //don't disable/gray out these views

    /**
     * Only leaf TextViews with these IDs are restyled; an ID here that names a ViewGroup is
     * descended into instead.
     */
    private static final ArrayList<Integer> readOnlyIds = new ArrayList<>(Arrays.asList(
        R.id.txt_hospital_name,
        R.id.edt_room_no,
        R.id.resizable_summary_note,
        R.id.resizable_biller_note,
        R.id.txt_date_of_visit,
        R.id.txt_physician
    ));//text fields that get black text and no hint

    private ResizableTextLayout summaryNoteLayout;
    private ResizableTextLayout billerNoteLayout;
    private View rootView;

    @Override
    public boolean applyPatientState(boolean patientSelected, Patient patient) {
        // Hidden on every patient-state change, whatever the parent class does with its other
        // views.
        saveButton.setVisibility(View.GONE);  //always hide submit button on read-only view
        return super.applyPatientState(patientSelected, patient);
    }

    @Override
    public void bindViews(View rootView) {
        super.bindViews(rootView);
        // Kept for bindClickListeners, so bindViews must run before refreshView.
        this.rootView = rootView;
        physicianRow.setVisibility(View.VISIBLE);
        physicianText.setText(host.getPhysicianName2());
        lastChargeText.setVisibility(View.GONE);
        views.roomNoRow.setVisibility(View.GONE);
        admitDateRow.setVisibility(View.GONE);
    }

    public void bindClickListeners() {

        patientInfoContainer.setClickable(false);  //disable clicking on the patient info

        // Must come before the More/Less re-enable below, because the recursion also disables the
        // links inside the note layouts.
        disableChildren(chargeLayout);

        //keeps the "More/Less" links of the two notes usable
        summaryNoteLayout = (ResizableTextLayout) rootView.findViewById(R.id.resizable_summary_note);
        summaryNoteLayout.getMoreLess().setEnabled(true);
        summaryNoteLayout.getMoreLess().setClickable(true);

        billerNoteLayout = (ResizableTextLayout) rootView.findViewById(R.id.resizable_biller_note);
        billerNoteLayout.getMoreLess().setEnabled(true);
        billerNoteLayout.getMoreLess().setClickable(true);
    }

    /**
     * Applies the read-only state to the form's views.
     */
    public void refreshView() {
        bindClickListeners();
    }

    /**
     * Recurses depth-first: ViewGroups are only descended, never disabled themselves; each leaf is
     * disabled and made unclickable, and listed TextViews first get black text and an empty hint.
     */
    private void disableChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!cptAndIcdIds.contains(child.getId())) {
                if (child instanceof ViewGroup) {
                    disableChildren((ViewGroup) child);
                } else {
                    if (readOnlyIds.contains(child.getId()) && child instanceof TextView) {
                        TextView readOnlyText = (TextView) child;
                        readOnlyText.setTextColor(ContextCompat.getColor(host, R.color.black));
                        readOnlyText.setHint("");
                    }
                    child.setEnabled(false);
                    child.setClickable(false);
                }
            }
        }
    }

}
