/*
 * Backs a list of hospital names that can be narrowed by a search string. setHospitals keeps the
 * given list as the displayed list along with a full copy. filter empties the displayed list and
 * refills it from the copy, so the list passed in is changed in place. setHospitals must be called
 * before filter.
 */
package com.ralrolix.falcon.falconphys.hospital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;

import java.util.ArrayList;
import java.util.Locale;

public class HospitalListAdapter extends BaseAdapter {
    private final Context context;

    private ArrayList<Hospital> hospitals;
    private ArrayList<Hospital> allHospitals;

    public HospitalListAdapter(Context context) {

        this.context = context;
    }

    public void setHospitals(ArrayList<Hospital> hospitals) {

        this.hospitals = hospitals;
        allHospitals = new ArrayList<>(hospitals);
    }

    @Override
    public int getCount() {
        return hospitals != null ? hospitals.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and an unset list give null, which getView then skips.
        return hospitals != null && hospitals.size() > position ? hospitals.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.hospital_details, parent, false);
        }

        if (getItem(position) != null) {
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_hospital_name);

            Hospital hospital = (Hospital) getItem(position);
            holder.nameView.setText(hospital.getName());

            // The Hospital is stored in the row's tag under the hospitalListView id, so code
            // holding the row view can read the hospital back from it.
            convertView.setTag(R.id.hospitalListView, hospital);
        }

        return convertView;
    }

    public void filter(String strSearch) {
        // Matching is a case-insensitive substring test in the default locale: "gen" keeps
        // "General Hospital", and an empty string restores the whole list.
        strSearch = strSearch.toLowerCase(Locale.getDefault());
        hospitals.clear();
        if (strSearch.length() == 0) {
            hospitals.addAll(allHospitals);
        } else {
            for (Hospital hospital : allHospitals) {
                if (hospital.getName().toLowerCase(Locale.getDefault()).contains(strSearch)) {
                    hospitals.add(hospital);
                }
            }
        }

        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView nameView;
    }
}
