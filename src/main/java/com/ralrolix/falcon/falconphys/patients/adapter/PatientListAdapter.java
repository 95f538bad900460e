/*
 * Feeds a ListView with one row per Patient, using a list the caller passes in and that the
 * adapter keeps by reference, so the adapter and its caller share that list. Callers refill it
 * with clearPatients followed by addPatients, and only addPatients calls notifyDataSetChanged.
 * getView inflates the given layout only for a new row and caches that row's TextViews in a
 * PatientRowHolder stored as the view's tag.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Patient;

import java.util.List;

public class PatientListAdapter extends BaseAdapter {
	private final Context context;
	private final int layoutResId;
	/**
	 * Public, and the same object that was passed to the constructor, so changes made through
	 * either reference appear after the next notifyDataSetChanged.
	 */
	public final List<Patient> patients;

	public PatientListAdapter(final Context context, final int layoutResId, final List<Patient> patients) {
		this.context = context;
		this.patients = patients;
		this.layoutResId = layoutResId;
	}

	/**
	 * Does not notify the view; follow it with addPatients or notifyDataSetChanged so the ListView
	 * reads getCount again.
	 */
	public void clearPatients() {
		this.patients.clear();
	}

	public void addPatients(final List<Patient> patients) {
		this.patients.addAll(patients);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return patients.size();
	}

	@Override
	public Object getItem(final int position) {
		return patients.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		PatientRowHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder = new PatientRowHolder();
			convertView = inflater.inflate(layoutResId, parent, false);

			// fetch view references only once
			holder.idText = (TextView) convertView.findViewById(R.id.pId);
			holder.nameText = (TextView) convertView.findViewById(R.id.patientName);
			holder.birthdayText = (TextView) convertView.findViewById(R.id.pBirthday);
			holder.ageGenderText = (TextView) convertView.findViewById(R.id.pAgeGen);

			convertView.setTag(holder);
		} else {
			holder = (PatientRowHolder) convertView.getTag();
		}

		Patient patient = patients.get(position);
		// The id view is optional in the layout and identifiers may be absent. When identifiers
		// are absent the id text is cleared.
		if (holder.idText != null && patient.getPerson().getIdentifiers() != null) {
			holder.idText.setText(patient.getPerson().getIdentifiers().getIdentifier().getValue());
		} else if (holder.idText != null) {
			holder.idText.setText("");
		}
		// The patient_name string resource gets the last name as its first format argument and the
		// first name as its second.
		holder.nameText.setText(context.getString(R.string.patient_name, patient.getPerson()
				.getLastName(), patient.getPerson().getFirstName()));
		holder.birthdayText.setText(patient.getPerson().getPatientHeaderDateOfBirth());
		holder.ageGenderText.setText(patient.getAgeGender());
		return convertView;
	}

	private class PatientRowHolder {
		public TextView idText;
		public TextView nameText;
		public TextView birthdayText;
		public TextView ageGenderText;
	}
}
