/*
 * Shows the alternatives of a pharmacy change request, one row per DAlternatives entry, in a
 * layout chosen by the caller. AlternativeViewHolder caches each row's TextViews in its tag on
 * first inflation. The drug name and SIG go through setTextOrHide. Quantity, refills and days
 * supply go through setFormattedTextOrHide, each with a label from a string resource plus a space.
 */
package com.ralrolix.falcon.falconphys.eprescribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.model.PharmacyChangeRequestDetail;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;

/**
 * A Pharmacy alternative adapter
 */
public class PharmacyAlternativesAdapter extends BaseAdapter{

    private final Context context;

    private final ArrayList<PharmacyChangeRequestDetail.DAlternatives> alternatives;

    /**
     * Inflated for every row; it must contain all the view ids that getView looks up.
     */
    private final int layoutResId;

    /**
     * Constructor
     * @param _context Context
     * @param _layoutResId Layout id
     * @param _alternatives The list of alternatives
     */
    public PharmacyAlternativesAdapter(Context _context, int _layoutResId, ArrayList<PharmacyChangeRequestDetail.DAlternatives> _alternatives) {
        this.context = _context;
        this.alternatives = _alternatives;
        this.layoutResId = _layoutResId;
    }

    @Override
    public int getCount() {
        return alternatives.size();
    }

    @Override
    public Object getItem(int position) {
        return alternatives.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlternativeViewHolder holder;

        // Views are looked up only when a row is first inflated; recycled rows take the cached
        // holder from their tag.
        if ( convertView == null ) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new AlternativeViewHolder();
            convertView = inflater.inflate(layoutResId, parent, false);

            holder.drugNameText = (TextView) convertView.findViewById(R.id.drug_name_text);
            holder.quantityText = (TextView) convertView.findViewById(R.id.quantity_text);
            holder.daysSupplyText = (TextView) convertView.findViewById(R.id.days_supply_text);
            holder.refillsText = (TextView) convertView.findViewById(R.id.refills_text);
            holder.sigText = (TextView) convertView.findViewById(R.id.sig_text);

            convertView.setTag(holder);
        } else {
            holder = (AlternativeViewHolder) convertView.getTag();
        }

        PharmacyChangeRequestDetail.DAlternatives alternative = alternatives.get(position);

        TextViewUtils.setTextOrHide(holder.drugNameText, alternative.getdName());
        // The quantity is rounded by roundToDoubleString and followed by a space and
        // getDrugNCITDesc. For example, a quantity of 30 and a description of "Tablet" give the
        // rounded number followed by " Tablet".
        TextViewUtils.setFormattedTextOrHide(holder.quantityText, TextViewUtils.roundToDoubleString(alternative.getQuantity()) + " " + alternative.getDrugNCITDesc(),context.getResources().getString(R.string.quantity_text_suggested_prescription) + " ");
        // The literal " time(s)" follows the refill count; for example, 2 becomes "2 time(s)".
        TextViewUtils.setFormattedTextOrHide(holder.refillsText, alternative.getRefills() + " time(s)",context.getResources().getString(R.string.refills_text_suggested_prescription) + " ");
        // The days supply is passed on as it comes from the model.
        TextViewUtils.setFormattedTextOrHide(holder.daysSupplyText, alternative.getDaysSupply(),context.getResources().getString(R.string.days_supply_text_suggested_prescription) + " ");
        TextViewUtils.setTextOrHide(holder.sigText, alternative.getSIG());

        return convertView;
    }

    /**
     * One instance per inflated row; its fields are filled once, when the row is inflated.
     */
    public class AlternativeViewHolder {

        TextView drugNameText;
        TextView quantityText;
        TextView refillsText;
        TextView daysSupplyText;
        TextView sigText;

    }

}
