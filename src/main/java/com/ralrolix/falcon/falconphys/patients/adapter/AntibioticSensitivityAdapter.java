/*
 * Turns a list of antibiotic sensitivities into list rows, one per entry, each showing the
 * antibiotic name after TextViewUtils.capitalizeWords. getView inflates the layout given to the
 * constructor only when no recycled view is offered, and it keeps the name TextView in a
 * ViewHolder stored as the row's tag so that recycled rows skip the lookup.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Cultures;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.List;

/**
 * Model the antibiotic sensitivities data into view rows for a list view.
 *
 */
public class AntibioticSensitivityAdapter extends BaseAdapter {

    private final Context context;
    private final List<Cultures.AntibioticSensitivity> sensitivities;
    private final int layoutResId;

    @Override
    public Object getItem(int position) {
        return getSensitivity(position);
    }

    /**
     * The list is held by reference, and getCount reads its size on every call. The layout must
     * contain a view with the id antibiotic_sensitivity_name.
     */
    public AntibioticSensitivityAdapter(Context context, int layoutResId, List<Cultures.AntibioticSensitivity> sensitivities) {
        this.context = context;
        this.sensitivities = sensitivities;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return sensitivities.size();
    }

    public Cultures.AntibioticSensitivity getSensitivity(int position) {
        return sensitivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(this.layoutResId, parent, false);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.antibiotic_sensitivity_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Cultures.AntibioticSensitivity sensitivity = getSensitivity(position);
        // For a null entry the name view is left untouched.
        if (sensitivity != null) {
            TextViewUtils.setTextIfPresent(viewHolder.nameView, TextViewUtils.capitalizeWords(sensitivity.getAntibioticName()));
        }

        return convertView;
    }

    /**
     * Holds the name view found at inflation so that a recycled row needs no further findViewById
     * call.
     */
    private class ViewHolder {
        TextView nameView;
    }
}
