/*
 * Shows active hospitals as a list of checkboxes and tracks which ones are ticked. The selection
 * is stored on each ActiveHospital item rather than on the row view, so recycled rows redraw the
 * right state, and setSelectedIds and getSelectedIds read and write the same flags. A click on any
 * checkbox enables the shared confirm button, including a click that unticks it.
 */
package com.ralrolix.falcon.falconphys.hospital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.ActiveHospital;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HospitalCheckboxAdapter extends ArrayAdapter {

    private final int layoutResId;
    /**
     * getCount and getItem read this field instead of the list given to the superclass, so the
     * adapter follows replacements made by setHospitals.
     */
    private List<ActiveHospital> hospitals;

    /**
     * Enabled on the first checkbox change; this adapter never disables it.
     */
    private final Button confirmButton;


    public HospitalCheckboxAdapter(Context context,
                                   int layoutResourceId,
                                   List<ActiveHospital> objects, Button confirmButton) {
        super(context, layoutResourceId, objects);
        this.confirmButton = confirmButton;
        layoutResId = layoutResourceId;
        hospitals = objects;

    }

    /**
     * Holds the checkbox of a list row.
     */
    private class CheckBoxHolder {
        CheckBox checkBox;
    }

    /**
     * Marks each hospital as selected exactly when its id is in the set, and a null set clears
     * every selection. With hospitals 7 and 9 and the set {7}, only hospital 7 ends up selected.
     */
    public void setSelectedIds(Set<String> selectedIds) {
        for (ActiveHospital activeHospital : hospitals) {
            if (selectedIds != null)
                activeHospital.setIsItemSelected(selectedIds.contains(activeHospital.getId()));
            else
                activeHospital.setIsItemSelected(false);
        }

    }

    public ActiveHospital getHospital(int index) {
        return hospitals.get(index);
    }

    @Override
    public Object getItem(int index) {
        return getHospital(index);
    }

    /**
     * Retrieves the set of selected hospital ids.
     *
     * @return Set<String> selected hospital ids.
     */
    public Set<String> getSelectedIds() {
        Set<String> selectedIds = new HashSet<>();
        for (ActiveHospital activeHospital : hospitals) {
            if (activeHospital != null && activeHospital.isItemSelected()) {
                selectedIds.add(activeHospital.getId());
            }
        }

        return selectedIds;
    }

    @Override
    public int getCount() {
        return hospitals.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CheckBoxHolder holder;

        // Only a fresh row inflates the layout and stores a holder in its tag; a recycled row
        // reuses the stored checkbox.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new CheckBoxHolder();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.hospital_item_checkbox);

            convertView.setTag(holder);
        } else {

            holder = (CheckBoxHolder) convertView.getTag();
        }

        ActiveHospital hospital = getHospital(position);

        if (hospital != null) {
            holder.checkBox.setChecked(hospitals.get(position).isItemSelected());
            holder.checkBox.setText(hospital.getHospitalName());

            // The listener is replaced on every bind so that a recycled checkbox writes to the
            // item at its current position, not to the one it first showed.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CheckBox cb = (CheckBox) v;

                    hospitals.get(position).setIsItemSelected(cb.isChecked());
                    confirmButton.setEnabled(true);
                }
            });
        }

        return convertView;

    }

    public void setHospitals(List<ActiveHospital> hospitals) {

        this.hospitals = hospitals;
        notifyDataSetChanged();
    }

}
