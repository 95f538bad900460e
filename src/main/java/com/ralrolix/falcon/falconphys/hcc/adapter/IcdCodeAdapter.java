/*
 * Supplies rows for a list of ICD details: a primary description, an optional secondary
 * description, the code wrapped by a bracket format string, and an expand icon. The icon appears
 * only when TextViewUtils reports that the descriptions overflow their views. Expansion is a flag
 * kept on each ICDDetail; bindViewHolder turns it into single-line or multi-line descriptions and
 * the matching icon, and the icon's click listener flips the flag and rebinds that row. setDetails
 * only swaps the list; a redraw needs notifyDataSetChanged.
 */
package com.ralrolix.falcon.falconphys.hcc.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * This adapter is used to display the list of icd with descriptions.
 */
public class IcdCodeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Backing list; a null list set through the constructor or setDetails counts as empty in
     * getCount and getItem.
     */
    private ArrayList<ICDDetail> details = new ArrayList<>();

    public IcdCodeAdapter(ArrayList<ICDDetail> details, Context context) {
        this.context = context;
        this.details = details;
    }

    public void setDetails(ArrayList<ICDDetail> details) {
        this.details = details;
    }

    @Override public int getCount() {
        return details != null ? details.size() : 0;
    }

    @Override public Object getItem(int position) {
        // Null for a null list or an out-of-range position past the end, so getView then returns
        // the row without binding it.
        return details != null && details.size() > position ? details.get(position) : null;
    }

    @Override public long getItemId(int position) {
        // The position is used as the id, so ids follow slots rather than items.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates icd_code_detail only when there is no recycled row to reuse.
        if(convertView == null) {
            LayoutInflater mInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.icd_code_detail, parent, false);
        }

        if(getItem(position) != null) {
            final ICDDetail icdDetails = (ICDDetail) getItem(position);

            // A new holder per call, used only to hand the found views to bindViewHolder and the
            // click listener.
            final IcdViewHolder holder = new IcdViewHolder();
            holder.primaryDescView = (TextView) convertView.findViewById(R.id.txt_primary_desc);
            holder.secondaryDescView = (TextView) convertView.findViewById(R.id.txt_sec_desc);
            holder.expandImage = (ImageView) convertView.findViewById(R.id.img_expand_collapse);

            holder.primaryDescView.setText(icdDetails.getPrimaryDescription());
            // An empty or null secondary description hides its view; VISIBLE is set back
            // explicitly because a recycled row may arrive hidden.
            if(TextUtils.isEmpty(icdDetails.getSecondaryDescription())) {
                holder.secondaryDescView.setVisibility(View.GONE);
            } else {
                holder.secondaryDescView.setVisibility(View.VISIBLE);
                holder.secondaryDescView.setText(icdDetails.getSecondaryDescription());
            }

            // Overflow is judged from both description views and both texts, even when the
            // secondary text is empty.
            boolean isOverFlowing = TextViewUtils.doesTextOverflow(holder.primaryDescView,
                    holder.secondaryDescView, icdDetails.getPrimaryDescription(),
                    icdDetails.getSecondaryDescription(), context);
            // Without overflow the icon is hidden, so the row cannot be toggled, though its stored
            // flag still sets the line mode below.
            int visibility = isOverFlowing ? View.VISIBLE : View.GONE;
            holder.expandImage.setVisibility(visibility);

            holder.codesView = (TextView) convertView.findViewById(R.id.txt_codes);
            String code = icdDetails.getCode();
            // A new Formatter per row, using the default locale, fills the code into the
            // string_formatter_bracket resource.
            Formatter fmt = new Formatter(Locale.getDefault());
            String formatedString = fmt.format(context.getResources()
                    .getString(R.string.string_formatter_bracket), code).toString();
            holder.codesView.setText(formatedString);

            // The stored flag is applied before the listener is attached, so a reused row shows
            // this item's state rather than the previous item's.
            bindViewHolder(icdDetails.isExpanded(), holder);
            holder.expandImage.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Flips the flag on the ICDDetail itself and rebinds only this row, with no
                    // notifyDataSetChanged.
                    icdDetails.setExpanded(!icdDetails.isExpanded());
                    bindViewHolder(icdDetails.isExpanded(), holder);
                }
            });

            //Set the details of item as tag on the view
            convertView.setTag(R.id.icd_code_list, icdDetails);
        }

        return convertView;
    }

    private class IcdViewHolder {
        TextView primaryDescView;
        TextView secondaryDescView;
        TextView codesView;
        ImageView expandImage;
    }

    /**
     * Takes the flag rather than the item; collapsed limits both descriptions to one line with the
     * open icon, expanded lets them wrap with the close icon.
     */
    private void bindViewHolder(boolean isExpanded, IcdViewHolder holder) {
        if(isExpanded) {
            holder.expandImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_close_grey));
            holder.primaryDescView.setSingleLine(false);
            holder.secondaryDescView.setSingleLine(false);
        } else {
            holder.expandImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_open_grey));
            holder.primaryDescView.setSingleLine(true);
            holder.secondaryDescView.setSingleLine(true);
        }

    }
}
