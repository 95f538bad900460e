/*
 * Turns encounters into list rows. Each encounter is first mapped to an EncounterNote view model
 * through ViewModelMapper, and the note's description, status and date are then bound. Rows are
 * recycled through an EncounterViewHolder stored as the view tag, and its three TextViews are
 * looked up once when the constructor's layout is inflated. The history-and-physical flag is read
 * from the raw encounter rather than the note, and it decides whether the description shows a
 * leading icon.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Encounter;
import com.ralrolix.falcon.falconphys.model.viewmodel.EncounterNote;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import java.util.List;

/**
 * Interpret a list of {@link Encounter} into rows for {@link android.widget.ListView} instances.
 *
 */
public class EncounterAdapter extends BaseAdapter {

    private final Context context;
    private final List<Encounter> encounters;
    private final int layoutResId;

    @Override
    public Object getItem(int position) {
        return getEncounter(position);
    }

    public EncounterAdapter(Context context, int layoutResId, List<Encounter> encounters) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.encounters = encounters;
    }

    @Override
    public int getCount() {
        return encounters.size();
    }

    public Encounter getEncounter(int position) {
        return encounters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        EncounterViewHolder viewHolder;

        // The supplied layout must contain the ids compNoteDescription, statusAndPersonText and
        // encounterDate.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(this.layoutResId, parent, false);
            viewHolder = new EncounterViewHolder();
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.compNoteDescription);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.statusAndPersonText);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.encounterDate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EncounterViewHolder) convertView.getTag();
        }

        viewHolder.bind(getEncounter(position));

        return convertView;
    }


    public class EncounterViewHolder {

        private TextView descriptionView;
        private TextView statusView;
        private TextView dateView;

        public void bind(Encounter encounter) {
            EncounterNote encounterNote = ViewModelMapper.toEncounterNote(encounter);

            // Both branches set the drawables, so a recycled row loses its icon when this
            // encounter is not a history and physical.
            if (encounter.isHistoryAndPhysical()) {
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_history_physical, 0, 0, 0);
            } else {
                descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            this.descriptionView.setText(encounterNote.getDescription());
            // A null or empty status removes the status line from the layout instead of leaving a
            // blank line.
            if (TextUtils.isEmpty(encounterNote.getStatus())) {
                this.statusView.setVisibility(View.GONE);
            } else {
                // The modifier is appended only when present. For example, status S with modifier
                // P shows "S by P", while an empty modifier shows only "S".
                String status = TextUtils.isEmpty(encounterNote.getModifiedByPerson()) ? encounterNote.getStatus() : encounterNote.getStatus() + " by " + encounterNote.getModifiedByPerson();
                this.statusView.setText(status);
                // Visibility is set again here because a recycled row may have been hidden by an
                // earlier row's empty status.
                this.statusView.setVisibility(View.VISIBLE);
            }
            this.dateView.setText(encounterNote.getDate());

        }
    }
}
