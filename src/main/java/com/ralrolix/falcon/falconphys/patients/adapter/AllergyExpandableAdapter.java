/*
 * Drives an expandable list in which each allergy is a group: the header shows its description and
 * a single child shows its details. The child is not taken from the list. getChild looks it up in
 * allergiesByDescription under the group's description, so two allergies with the same description
 * show the same details. Child views keep their fourteen label and value text views in a holder
 * stored as the view tag, so lookups happen once per inflated view. Each detail field is passed
 * with its label and value views to TextViewUtils.setTextPairIfPresent.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Allergy;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.HashMap;
import java.util.List;

public class AllergyExpandableAdapter extends BaseExpandableListAdapter {

    private final List<Allergy> allergies;
    private final HashMap<String, Allergy> allergiesByDescription;
    private final Context context;

    /**
     * The map must be keyed by the values that getAllergyDescription returns for the list entries,
     * since getChild looks details up by those keys.
     */
    public AllergyExpandableAdapter(Context context, List<Allergy> allergies, HashMap<String, Allergy> allergiesByDescription) {
        this.context = context;
        this.allergies = allergies;
        this.allergiesByDescription = allergiesByDescription;
    }

    @Override
    public int getGroupCount() {
        return this.allergies.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group has exactly one child, the details view.
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return this.allergies.get(i);
    }

    @Override
    public Object getChild(int i, int i2) {
        // The child comes from the group's description. For example, if group 2's description is
        // "Penicillin", the child is allergiesByDescription.get("Penicillin"), and a description
        // missing from the map gives null.
        return this.allergiesByDescription.get(this.allergies.get(i).getAllergyDescription());
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions and change when the list changes, which is why hasStableIds
        // returns false.
        return i;
    }

    @Override
    public long getChildId(int i, int i2) {
        return i2;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled header keeps its layout, and only the title text is replaced below.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.patient_ps_expandable_list_header_row, parent, false);
        }

        // retrieve the group
        Allergy group = (Allergy) getGroup(groupPosition);

        // set the title
        TextView title = (TextView) row.findViewById(R.id.expandableListHeader);
        title.setText(group.getAllergyDescription());
        // Shows the description exactly as written, whatever caps setting the header style may
        // have.
        title.setAllCaps(false);

        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Allergy allergy = (Allergy) getChild(groupPosition, childPosition);
        AllergyViewHolder holder;

        // A new view gets a holder filled with all its text views once; a recycled view gets its
        // holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.patient_ps_allergies_info_fragment, parent, false);

            holder = new AllergyViewHolder();
            holder.infoView = (RelativeLayout) convertView.findViewById(R.id.allergiesInfoView);
            holder.nameLabel = (TextView) holder.infoView.findViewById(R.id.allergyName);
            holder.nameText = (TextView) holder.infoView.findViewById(R.id.allergyNameText);
            holder.typeLabel = (TextView) holder.infoView.findViewById(R.id.allergyType);
            holder.typeText = (TextView) holder.infoView.findViewById(R.id.allergyTypeText);
            holder.severityLabel = (TextView) holder.infoView.findViewById(R.id.allergySeverity);
            holder.severityText = (TextView) holder.infoView.findViewById(R.id.allergySeverityText);
            holder.reactionLabel = (TextView) holder.infoView.findViewById(R.id.allergyReaction);
            holder.reactionText = (TextView) holder.infoView.findViewById(R.id.allergyReactionText);
            holder.dateLabel = (TextView) holder.infoView.findViewById(R.id.allergyDate);
            holder.dateText = (TextView) holder.infoView.findViewById(R.id.allergyDateText);
            holder.sourceLabel = (TextView) holder.infoView.findViewById(R.id.allergyDataSource);
            holder.sourceText = (TextView) holder.infoView.findViewById(R.id.allergyDataSourceText);
            holder.notesLabel = (TextView) holder.infoView.findViewById(R.id.allergyNotes);
            holder.notesText = (TextView) holder.infoView.findViewById(R.id.allergyNotesText);

            convertView.setTag(holder);
        }
        else {
            holder = (AllergyViewHolder) convertView.getTag();
        }

        // All seven pairs are set on every call, whether the view was just inflated or was
        // recycled from another group.
        TextViewUtils.setTextPairIfPresent(holder.nameLabel, holder.nameText, allergy.getAllergyDescription());
        TextViewUtils.setTextPairIfPresent(holder.typeLabel, holder.typeText, allergy.getPatientSummaryAllergyType());
        TextViewUtils.setTextPairIfPresent(holder.severityLabel, holder.severityText, allergy.getPatientSummarySeverity());
        TextViewUtils.setTextPairIfPresent(holder.reactionLabel, holder.reactionText, allergy.getPatientSummaryReaction());
        TextViewUtils.setTextPairIfPresent(holder.dateLabel, holder.dateText, allergy.getOnSetDate());
        TextViewUtils.setTextPairIfPresent(holder.sourceLabel, holder.sourceText, allergy.getSource());
        TextViewUtils.setTextPairIfPresent(holder.notesLabel, holder.notesText, allergy.getPatientSummaryNotes());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Detail rows cannot be selected, so tapping them makes no selection.
        return false;
    }

    /**
     * Keeps the details container and the label and value views of seven fields, so a recycled
     * view needs no findViewById calls.
     */
    private class AllergyViewHolder {
        RelativeLayout infoView;
        TextView nameLabel;
        TextView nameText;
        TextView typeLabel;
        TextView typeText;
        TextView severityLabel;
        TextView severityText;
        TextView reactionLabel;
        TextView reactionText;
        TextView dateLabel;
        TextView dateText;
        TextView sourceLabel;
        TextView sourceText;
        TextView notesLabel;
        TextView notesText;
    }
}
