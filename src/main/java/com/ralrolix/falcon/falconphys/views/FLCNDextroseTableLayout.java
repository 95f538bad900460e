package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.model.viewmodel.OrderDextroseFill;

import java.util.List;

/**
 * The dextrose fills of a PD order: the labels (OrderConstants.dialysisOrderLabels) fixed on the
 * left, one scrolling column per fill.
 */
public class FLCNDextroseTableLayout extends ScrollableTableLayout {

    public FLCNDextroseTableLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FLCNDextroseTableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public void setDextroseFills(List<OrderDextroseFill> fills) {
        init();
        for (int i = 0; i < getmNumRows(); i++) {
            TableRow header = new TableRow(context);
            header.addView(createTextCell(OrderConstants.dialysisOrderLabels[i], 6, R.color.black));
            getFlcnHeadersTable().addView(header);
            TableRow values = new TableRow(context);
            for (int j = 0; j < getmNumColumns(); j++) {
                OrderDextroseFill fill = fills.get(j);
                String[] cells = {String.valueOf(fill.getNumberFill()), String.valueOf(fill.getVolumeFill()),
                        fill.getDextrose(), fill.getInstructions()};
                values.addView(createTextCell(cells[i], 6, R.color.black));
            }
            getFlcnValuesTable().addView(values);
        }
        layoutTables();
    }
}
