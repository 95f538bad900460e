/*
 * Fills e-prescription list rows with patient, clinic and drug details, using a layout chosen by
 * the caller. On first inflation, ViewHolder caches the row's TextViews in the row's tag, so
 * recycled rows skip the findViewById lookups. A status badge appears only when
 * getSureScriptStatus equals "error", ignoring case. Any other status, including null, hides the
 * badge.
 */
package com.ralrolix.falcon.falconphys.eprescribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;

/**
 * Adapter to display the list of {@link EPrescription}
 */
public class EPrescriptionAdapter extends BaseAdapter {

    private final Context context;

    private final ArrayList<EPrescription> prescriptions;

    /**
     * Inflated for every row; it must contain all the view ids that getView looks up, or the
     * holder gets null views and setText throws.
     */
    private final int layoutResId;

    public EPrescriptionAdapter(Context _context, int _layoutResId, ArrayList<EPrescription> _prescriptions) {
        this.context = _context;
        this.prescriptions = _prescriptions;
        this.layoutResId = _layoutResId;
    }

    @Override
    public int getCount() {
        return prescriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return prescriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are built and their views looked up only here; recycled rows take the cached holder
        // from their tag instead.
        if ( convertView == null ) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder.patientIdText = (TextView) convertView.findViewById(R.id.pId);
            holder.patientNameText = (TextView) convertView.findViewById(R.id.patientName);
            holder.birthdayText = (TextView) convertView.findViewById(R.id.pBirthday);
            holder.ageGenderText = (TextView) convertView.findViewById(R.id.pAgeGen);
            holder.clinicText = (TextView) convertView.findViewById(R.id.center);
            holder.doseFormText = (TextView) convertView.findViewById(R.id.drugDoseForm);
            holder.drugNameText = (TextView) convertView.findViewById(R.id.drugName);
            holder.prescriptionTypeText = (TextView) convertView.findViewById(R.id.prescriptionType);
            holder.sureScriptText = (TextView) convertView.findViewById(R.id.SST);
            // The else branch casts the tag back to ViewHolder, so every row this adapter sees
            // must have been inflated by this branch.
            convertView.setTag(holder);    
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EPrescription model = prescriptions.get(position);

        holder.patientIdText.setText(model.getPatientID());
        // The formatter string resource takes the last name first, then the first name.
        holder.patientNameText.setText(context.getString(R.string.string_formatter_coma_patient_name, model.getPatientLastName(), model.getPatientFirstName()));
        holder.birthdayText.setText(OrderFormatter.reformatDate(model.getPatientDob(), OrderConstants.displayDateFormat));
        holder.ageGenderText.setText(context.getString(R.string.string_formatter_coma_age_gender, model.getPatientAge(), model.getPatientGender()));
        holder.clinicText.setText(model.getClinicName());
        // Unlike the other fields, which are set directly, the dose form goes through
        // setTextOrHide.
        TextViewUtils.setTextOrHide(holder.doseFormText, model.getDrugDoseForm());
        holder.drugNameText.setText(model.getDrugName());
        // The displayed label is looked up in OrderConstants.requestTypeNames by the
        // prescription's type code.
        holder.prescriptionTypeText.setText(OrderConstants.requestTypeNames.get(model.getPrescriptionType()));

        // Putting the literal first lets a null status fall into the else branch instead of
        // throwing.
        if("error".equalsIgnoreCase(model.getSureScriptStatus())) {
            holder.sureScriptText.setVisibility(View.VISIBLE);
            SpannableString spanString = TextViewUtils.createHighlightedSpan();
            holder.sureScriptText.setText(spanString);
            // The white text color is set only on this branch; the else branch just hides the
            // view.
            holder.sureScriptText.setTextColor(Color.WHITE);
        } else {
            holder.sureScriptText.setVisibility(View.GONE);
        }

        notifyDataSetChanged();
        return convertView;
    }

    /**
     * One instance per inflated row, stored as that row's tag.
     */
    private class ViewHolder {
        TextView patientIdText;
        TextView patientNameText;
        TextView birthdayText;
        TextView ageGenderText;
        TextView clinicText;
        TextView doseFormText;
        TextView drugNameText;
        TextView prescriptionTypeText;
        TextView sureScriptText;
    }

}
