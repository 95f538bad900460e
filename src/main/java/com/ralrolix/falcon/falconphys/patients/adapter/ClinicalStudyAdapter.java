/*
 * Shows each clinical study as a collapsible group whose header is the study name and whose single
 * child is a detail panel for the same study. getGroup and getChild both return the study at
 * groupPosition, and childPosition is never used. getGroupView looks up the header TextView on
 * every call. getChildView caches its seven TextViews in a holder stored as the row tag. The
 * details are the name, the description, the patient's current period with its start and end
 * dates, and the study's own start and end dates, all filled from string resources.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.ClinicalStudy;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;

/**
 * Model the clinical study data into view rows for an {@link android.widget.ExpandableListView}
 *
 */
public class ClinicalStudyAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<ClinicalStudy> studies;

    public ClinicalStudyAdapter(Context context, ArrayList<ClinicalStudy> studies) {
        this.context = context;
        this.studies = studies;
    }

    @Override
    public int getGroupCount() {
        return studies.size();
    }

    /**
     * Each study has exactly one child, the detail panel, so the list only ever asks for child
     * position 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return studies.get(groupPosition);
    }

    /**
     * Returns the same study as getGroup, because the child panel has no model of its own.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return studies.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Every group and child id is 0, so ids must not be reported as stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Detail panels are for display only and cannot be selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header and its child panel both read from this one study object.
        ClinicalStudy study = (ClinicalStudy) getGroup(groupPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.patient_ps_expandable_list_header_row, parent, false);
        }
        TextView headerRow = (TextView) convertView.findViewById(R.id.expandableListHeader);
        headerRow.setText(study.getStudyName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ClinicalStudy study = (ClinicalStudy) getGroup(groupPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.patient_ps_clinical_study_info, parent, false);
            // The holder is attached only when the row is first inflated. A recycled child row
            // already carries it, so the cast of the tag below succeeds.
            convertView.setTag(new ClinicalStudyViewHolder(convertView));
        }
        final ClinicalStudyViewHolder viewHolder = (ClinicalStudyViewHolder) convertView.getTag();

        TextViewUtils.setTextPairIfPresent(viewHolder.nameLabel, viewHolder.nameView, study.getStudyName());
        TextViewUtils.setTextPairIfPresent(viewHolder.descriptionLabel, viewHolder.descriptionView, study.getStudyDescription());
        // The period line fills clinical_study_period_text with the current period, then its start
        // date, then its end date, in that argument order.
        TextViewUtils.setTextPairIfPresent(viewHolder.periodLabel, viewHolder.periodView, context.getString(R.string.clinical_study_period_text, study.getPatientCurrentPeriod(), study.getCurrentPeriodStartDate(),
                study.getCurrentPeriodEndDate()));
        // The date line has no label view and is written on every bind, with the study start and
        // end dates formatted into clinical_study_date_text.
        viewHolder.dateView.setText(String.format(context.getString(R.string.clinical_study_date_text), study.getStudyStartDate(), study.getStudyEndDate()));

        return convertView;
    }

    /**
     * Holds a label view and a value view for each of name, description and period, plus a single
     * date view. Each is found once per inflated row.
     */
    private class ClinicalStudyViewHolder {
        final TextView nameView;
        final TextView nameLabel;
        final TextView descriptionView;
        final TextView descriptionLabel;
        final TextView periodView;
        final TextView periodLabel;
        final TextView dateView;

        ClinicalStudyViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.clinical_study_name);
            nameLabel = (TextView) view.findViewById(R.id.clinical_study_name_label);
            descriptionView = (TextView) view.findViewById(R.id.clinical_study_description);
            descriptionLabel = (TextView) view.findViewById(R.id.clinical_study_description_label);
            periodView = (TextView) view.findViewById(R.id.clinical_study_period);
            periodLabel = (TextView) view.findViewById(R.id.clinical_study_period_label);
            dateView = (TextView) view.findViewById(R.id.clinical_study_date);
        }

    }
}
