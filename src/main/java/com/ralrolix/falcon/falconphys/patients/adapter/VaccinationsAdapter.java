/*
 * Lists vaccination and immunity records in one ListView, one row each with a name and a date.
 * getView checks whether each VaccinationImmunities element is a Vaccinations or an Immunities to
 * decide where the name and date come from. Views are recycled through a holder stored as the
 * view's tag.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Immunities;
import com.ralrolix.falcon.falconphys.model.VaccinationImmunities;
import com.ralrolix.falcon.falconphys.model.Vaccinations;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VaccinationsAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<VaccinationImmunities> vaccinations;

	public VaccinationsAdapter(final Context context,
			final ArrayList<VaccinationImmunities> vaccinations) {
		this.vaccinations = vaccinations;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return vaccinations.size();
	}

	@Override
	public Object getItem(final int i) {
		return vaccinations.get(i);
	}

	@Override
	public long getItemId(final int i) {
		// Here the id is the row position, unlike the other list adapters, which return 0.
		return i;
	}

	@Override
	public View getView(final int i, View view, final ViewGroup viewGroup) {
		VaccinationRowHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.vaccinations_list_row, viewGroup, false);

			holder = new VaccinationRowHolder();
			holder.nameText = (TextView) view.findViewById(R.id.txt_vaccinations_name);
			holder.dateText = (TextView) view.findViewById(R.id.txt_administration_date);

			view.setTag(holder);
		} else {
			holder = (VaccinationRowHolder) view.getTag();
		}

		final VaccinationImmunities vaccination = (VaccinationImmunities) getItem(i);
		if (vaccination != null) {
			Calendar cal = null;
			// Vaccinations take the cvx description and vaccination date, and Immunities take the
			// disease description and immunity date. A missing description object gives an empty
			// name.
			if (vaccination instanceof Vaccinations) {
				Vaccinations v = (Vaccinations) vaccination;
				cal = TextViewUtils.parseDateToCalendar(v.getVaccinatedOn());
				if (v.getCvx() != null) {
					holder.nameText.setText(v.getCvx().getDescription());
				} else {
					holder.nameText.setText("");
				}
			} else if (vaccination instanceof Immunities) {
				Immunities im = (Immunities) vaccination;
				cal = TextViewUtils.parseDateToCalendar(im.getImmunityDate());
				if (im.getDisease() != null) {
					holder.nameText.setText(im.getDisease().getDescription());
				} else {
					holder.nameText.setText("");
				}
			}

			// Month, day and year are printed without padding, and the month is shifted by one
			// because Calendar.MONTH counts from 0. For example, MONTH 2 with DATE 5 prints 3/5/
			// followed by the year. A null calendar, which includes any element of another type,
			// shows an empty date.
			holder.dateText.setText((cal != null) ? String.format(
					Locale.getDefault(), "%d/%d/%d", cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DATE), cal.get(Calendar.YEAR)) : "");
		}

		return view;
	}

	private class VaccinationRowHolder {
		public TextView nameText;
		public TextView dateText;
	}
}
