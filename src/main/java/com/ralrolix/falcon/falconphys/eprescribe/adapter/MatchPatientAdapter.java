/*
 * Lists candidate patients, each with a radio button, and tracks at most one selected position; -1
 * means none. Each row's PatientRowHolder is stored in its tag and remembers which position it
 * last bound. Tapping the row or its radio calls setSelectedPosition, which notifies every
 * registered SelectionListener and then redraws the list. The redraw rebinds all rows, so only the
 * selected row's radio is checked.
 */
package com.ralrolix.falcon.falconphys.eprescribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.model.MatchPatientEntity;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the list of matching patients, with a single selectable row.
 */
public class MatchPatientAdapter extends ArrayAdapter<MatchPatientEntity> {
    /**
     * -1 matches no row, so every radio starts unchecked.
     */
    private int selectedPosition = -1;
    private final List<SelectionListener> listeners = new ArrayList<>();

    public MatchPatientAdapter(Context context, List<MatchPatientEntity> patients) {
        super(context, 0, patients);
    }

    public void addListener(SelectionListener listener) {
        // contains uses equals, so registering the same listener twice keeps only one entry.
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            convertView = inflater.inflate(R.layout.patients_matching_list_row, parent, false);
            // The holder is built once per inflated row and reused whenever the row is recycled.
            convertView.setTag(new PatientRowHolder(convertView));
        }
        PatientRowHolder holder = (PatientRowHolder) convertView.getTag();
        holder.bind(position);
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Listeners are notified before the redraw, and each receives the new position.
     */
    private void setSelectedPosition(int position) {
        selectedPosition = position;
        for (SelectionListener listener : listeners) {
            listener.onPositionSelected(position);
        }
        notifyDataSetChanged();
    }

    private class PatientRowHolder implements View.OnClickListener {
        private final RelativeLayout rowLayout;
        private final RadioButton selectionRadio;
        private final TextView nameText;
        private final TextView birthdayText;
        private final TextView ageGenderText;
        /**
         * Reassigned on every bind because a recycled row can show a different patient; onClick
         * reads it.
         */
        private int position;

        public PatientRowHolder(View rowLayout) {
            this.rowLayout = (RelativeLayout) rowLayout.findViewById(R.id.patientRow);
            this.selectionRadio = (RadioButton) rowLayout.findViewById(R.id.rbPatientSelection);
            this.nameText = (TextView) rowLayout.findViewById(R.id.patientName);
            this.birthdayText = (TextView) rowLayout.findViewById(R.id.pBirthday);
            this.ageGenderText = (TextView) rowLayout.findViewById(R.id.pAgeGen);

            this.rowLayout.setOnClickListener(this);
            this.selectionRadio.setOnClickListener(this);
        }

        public void bind(int position) {
            MatchPatientEntity patient = getItem(position);
            // A Formatter appends each format call to its output, so a fresh one is created for
            // the second string below.
            Formatter fmt = new Formatter(Locale.getDefault());

            nameText.setText(fmt.format(getContext().getResources().getString(R.string.string_formatter_coma_patient_name), patient.getLastName(), patient.getFirstName()).toString());
            birthdayText.setText(OrderFormatter.reformatDate(patient.getDateOfBirth(), OrderConstants.displayDateFormat));

            fmt = new Formatter(Locale.getDefault());
            Character gender = null;

            // The first letter of the gender is upper-cased, so "female" shows as 'F'; a null or
            // empty gender shows a space.
            if (patient.getGender() != null && !patient.getGender().isEmpty()) {
                gender = patient.getGender().toUpperCase(Locale.getDefault()).charAt(0);
            } else {
                gender = ' ';
            }

            ageGenderText.setText(fmt.format(getContext().getResources().getString(R.string.string_formatter_slash), patient.getAge(), gender).toString());

            this.position = position;
            // Set on every bind, so a recycled row never keeps the previous patient's check.
            selectionRadio.setChecked(getSelectedPosition() == position);
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected neither calls the listeners nor redraws the
            // list.
            if (this.position != getSelectedPosition()) {
                setSelectedPosition(position);
            }
        }
    }

    public interface SelectionListener {
        void onPositionSelected(int position);
    }
}
