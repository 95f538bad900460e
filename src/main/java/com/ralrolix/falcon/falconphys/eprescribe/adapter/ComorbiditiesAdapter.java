/*
 * Binds a list of comorbidity records to rows in an Android list, each row showing the title, the
 * ICD-10 code in parentheses and the start date reformatted with OrderConstants.numericDateFormat.
 * The constructor stores the caller's list itself, so the caller must call notifyDataSetChanged
 * after changing it. getView reuses the recycled row the list passes in and inflates a new one
 * only when there is none.
 */
package com.ralrolix.falcon.falconphys.eprescribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.eprescribe.model.ComorbiditiesDetails;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;

import java.util.List;

/**
 * Adapter used to display the Comorbidities details
 */
public class ComorbiditiesAdapter extends BaseAdapter {
    private final Context context;

    private final List<ComorbiditiesDetails> comorbidities;

    public ComorbiditiesAdapter(Context _context, List<ComorbiditiesDetails> _comorbidities){
        this.context = _context;
        this.comorbidities = _comorbidities;
    }

    @Override
    public int getCount() {
        return comorbidities.size();
    }

    @Override
    public Object getItem(int position) {
        return comorbidities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already has the right layout, because this adapter inflates only one
        // layout.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_comorbidities_list_item_row,
                    parent, false);
        }

        ComorbiditiesDetails details = comorbidities.get(position);

        String title = details.getComorbiditiesTitle();
        // For example, title "Asthma" and code "J45" give "Asthma (J45) - " followed by the
        // reformatted start date. A null code is concatenated as the text "null".
        String icd = "(" + details.getComorbiditiesICD10() + ")";
        String date = OrderFormatter.reformatDate(
                details.getComorbiditiesStartDate(), OrderConstants.numericDateFormat);

        ((TextView) convertView.findViewById(R.id.comorbiditiesDataText)).setText(
                title + " " + icd + " - " + date);

        return convertView;
    }
}
