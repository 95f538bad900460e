/*
 * Supplies the rows of a list of CPT details, each row showing a code and a description that
 * switches between short and long text. getView reuses a recycled row or inflates
 * cpt_code_details, fills it from the item at that position, and wires the expand icon to flip the
 * item's expanded flag and rebind through bindViewHolder. The expanded state lives on each
 * CPTDetails object rather than in the view, so a row shows the right state however it is reused.
 * setDetails only swaps the list reference; the list redraws once notifyDataSetChanged is called.
 */
package com.ralrolix.falcon.falconphys.hcc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;

import java.util.ArrayList;

/**
 * This adapter is used to display the list of cpt code with descriptions.
 */
public class CptCodeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Backing list; the constructor or setDetails may set it to null, which getCount and getItem
     * treat as an empty list.
     */
    private ArrayList<CPTDetails> details = new ArrayList<>();

    public CptCodeAdapter(ArrayList<CPTDetails> details, Context context) {
        this.context = context;
        this.details = details;
    }

    public void setDetails(ArrayList<CPTDetails> details) {
        this.details = details;
    }

    @Override public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end, e.g. position 3 of a
        // 3-item list; getView then leaves the row unbound.
        return details != null && details.size() > position ? details.get(position) : null;
    }

    @Override public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item, when the list
        // changes.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled row is passed in; a reused row keeps its old text until
        // the binding below overwrites it.
        if(convertView == null) {
            LayoutInflater mInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.cpt_code_details, parent, false);
        }

        if(getItem(position) != null) {
            final CPTDetails cptDetails = (CPTDetails) getItem(position);

            // A new holder is built on each call; it only carries the found views to
            // bindViewHolder and the click listener.
            final CptViewHolder holder = new CptViewHolder();
            holder.descriptionView = (TextView) convertView.findViewById(R.id.txt_desc);

            holder.expandImage = (ImageView) convertView.findViewById(R.id.img_expand_collapse);

            // Picks the long or the short text by the flag; bindViewHolder below sets the same
            // text again together with the icon.
            holder.descriptionView.setText(cptDetails.getLongDesc());
            if(!cptDetails.isExpanded()) {
                holder.descriptionView.setText(cptDetails.getShortDesc());
            }

            holder.codesView = (TextView) convertView.findViewById(R.id.txt_codes);
            holder.codesView.setText(cptDetails.getCode());

            bindViewHolder(cptDetails, holder);
            // The click flips the flag on the CPTDetails itself and rebinds just this row through
            // the captured holder, without notifyDataSetChanged.
            holder.expandImage.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    cptDetails.setExpanded(!cptDetails.isExpanded());
                    bindViewHolder(cptDetails, holder);
                }
            });

            //Set the details of item as tag on the view
            convertView.setTag(R.id.cpt_code_list, cptDetails);
        }

        return convertView;
    }

    private class CptViewHolder {
        TextView descriptionView;
        TextView codesView;
        ImageView expandImage;
    }

    /**
     * Expanded shows the close icon with the long description; collapsed shows the open icon with
     * the short description.
     */
    private void bindViewHolder(CPTDetails cptDetails, CptViewHolder holder) {
        if(cptDetails.isExpanded()) {
            holder.expandImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_close_grey));
            holder.descriptionView.setText(cptDetails.getLongDesc());
        } else {
            holder.expandImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_open_grey));
            holder.descriptionView.setText(cptDetails.getShortDesc());
        }

    }
}
