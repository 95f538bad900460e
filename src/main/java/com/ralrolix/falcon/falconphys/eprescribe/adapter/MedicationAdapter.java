/*
 * Shows active medications as rows with the medication name, frequency followed by route, and sig.
 * All three go through TextViewUtils.setTextOrHide.
 */
package com.ralrolix.falcon.falconphys.eprescribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.model.ActiveMedicationsDetails;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.List;

/**
 * Adapter for the list of active medications.
 */
public class MedicationAdapter extends BaseAdapter{

    private final Context context;
    private final List<ActiveMedicationsDetails> details;

    public MedicationAdapter(Context context, final List<ActiveMedicationsDetails> details) {
        this.details = details;
        this.context = context;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    public ActiveMedicationsDetails getItemAt(int position) {
        return details.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_medication_list_row,
                    parent, false);
        }

        TextView name = (TextView) convertView.findViewById(R.id.medication_name);
        TextView route = (TextView) convertView.findViewById(R.id.medication_frquency_route);
        TextView sig = (TextView) convertView.findViewById(R.id.medication_sig);

        ActiveMedicationsDetails model = getItemAt(position);

        // A null entry leaves the row's views unchanged, so a recycled row keeps what it showed
        // before.
        if(model != null) {
            TextViewUtils.setTextOrHide(name, model.getMedicationName());

            String frequency = model.getMedicationFrequency();
            // With frequency "BID" and route "oral", the text is "BID oral". When
            // TextViewUtils.isBlank reports the frequency blank, the route is shown alone.
            String routeText = frequency + (TextViewUtils.isBlank(frequency) ? "" : " ");

            TextViewUtils.setTextOrHide(route, TextViewUtils.isBlank(frequency) ? model.getMedicationRoute() : routeText + model.getMedicationRoute());
            // The label resource is prepended before setTextOrHide runs, so the hide check sees
            // the label and the sig together.
            TextViewUtils.setTextOrHide(sig, context.getResources().getString(R.string.eprescription_medication_sig_label) + model.getMedicationSIG());
        }

        return convertView;
    }
}
