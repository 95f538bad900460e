/*
 * Turns a list of cultures into list rows that show the culture name, draw date and status.
 * getView inflates the supplied layout only when no recycled view is given. It wraps the new row
 * in a holder that finds the three TextViews once and stores that holder as the view tag. On every
 * call it then binds the culture at the requested position to those views.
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

import java.util.List;

/**
 * Adapts a list of cultures into view rows.
 *
 */
public class CultureAdapter extends BaseAdapter {

    private final Context context;
    private final List<Cultures> cultures;
    private final int layoutResId;

    @Override
    public Object getItem(int position) {
        return getCulture(position);
    }

    /**
     * The layout must contain views with the ids culture_name, culture_draw_date and
     * culture_status, which the holder looks up.
     */
    public CultureAdapter(Context context, int layoutResId, List<Cultures> cultures) {
        this.context = context;
        this.cultures = cultures;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return cultures.size();
    }

    public Cultures getCulture(int position) {
        return cultures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CultureViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(this.layoutResId, parent, false);

            holder = new CultureViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was set when it was first inflated.
            holder = (CultureViewHolder) convertView.getTag();
        }

        holder.bind(getCulture(position));

        return convertView;
    }

    private class CultureViewHolder {
        final TextView nameView;
        final TextView drawDateView;
        final TextView statusView;

        public CultureViewHolder(View view) {
            this.nameView = (TextView) view.findViewById(R.id.culture_name);
            this.drawDateView = (TextView) view.findViewById(R.id.culture_draw_date);
            this.statusView = (TextView) view.findViewById(R.id.culture_status);
        }

        /**
         * All three fields are overwritten on each bind, so nothing from the previous culture
         * remains on a recycled row.
         */
        public void bind(Cultures culture) {
            this.nameView.setText(culture.getCultureName());
            this.drawDateView.setText(culture.getDrawDate());
            this.statusView.setText(culture.getStatus());
        }

    }
}
