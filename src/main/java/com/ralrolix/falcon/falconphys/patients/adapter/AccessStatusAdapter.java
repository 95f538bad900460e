/*
 * Fills a list with AccessViewModel items, one row each, showing a status line and a combined type
 * and site line. Rows handed back by the list are reused instead of inflated again, and each row
 * carries its item as its tag.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.AccessViewModel;

import java.util.List;

public class AccessStatusAdapter extends BaseAdapter {

    private final List<AccessViewModel> items;
    private final Context context;
    private final int layoutResId;

    /**
     * The layout given by layoutResId must contain the access_status and access_type_site text
     * views that getView looks up.
     */
    public AccessStatusAdapter(Context context, int layoutResId, List<AccessViewModel> items) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(this.layoutResId, parent, false);
        }

        ViewHolder holder = new ViewHolder();
        holder.statusView = (TextView) row.findViewById(R.id.access_status);
        holder.typeSiteView = (TextView) row.findViewById(R.id.access_type_site);

        AccessViewModel item = (AccessViewModel) getItem(position);

        holder.statusView.setText(item.getStatus());

        // Builds the second line. Type "Fistula" with site "Left arm" gives "Fistula - Left arm";
        // an empty type gives " - Left arm"; an empty site gives "Fistula"; both empty give an
        // empty line.
        String displayText = "";
        if (!item.getType().isEmpty()) {
            displayText += item.getType();
        }

        if (!item.getSite().isEmpty()) {
            displayText += " - " + item.getSite();
        }

        holder.typeSiteView.setText(displayText);

        // Stores the bound model on the row, so code that only has the row view can still get the
        // item.
        row.setTag(item);
        return row;
    }

    private class ViewHolder {
        TextView statusView;
        TextView typeSiteView;
    }
}
