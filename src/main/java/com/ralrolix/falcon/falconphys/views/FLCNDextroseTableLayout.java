/*
 * Fills two tables from a list of dextrose fills. Each row index picks one label for the header
 * table and the same field of every fill for the value table, so both tables grow one row per
 * index in step. All views are cleared and init runs again on each call, and layoutTables runs
 * once every row is in place.
 */
package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.model.viewmodel.OrderDextroseFill;

import java.util.List;

/**
 * A PD order's dextrose fills: the labels of OrderConstants.dialysisOrderLabels fixed on the left,
 * one scrollable column per fill. Set the row and column counts first.
 */
public class FLCNDextroseTableLayout extends ScrollableTableLayout {

    public FLCNDextroseTableLayout(Context context) {
        super(context);
    }

    public FLCNDextroseTableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setDextroseFills(List<OrderDextroseFill> fills) {
        context = getContext();
        // The fills replace whatever the table showed before.
        removeAllViews();
        init();
        // The row index selects both the label and the field: 0 is the number of fills, 1 the
        // volume, 2 the dextrose and 3 the instructions. The row count may therefore not exceed
        // four or the label count, and the column count may not exceed fills.size().
        for (int row = 0; row < getmNumRows(); row++) {
            TableRow labelRow = new TableRow(context);
            labelRow.addView(createTextCell(OrderConstants.dialysisOrderLabels[row], 7, R.color.black));
            // The label row and the value row are added in the same pass, so row n of the header
            // table sits beside row n of the values.
            getFlcnHeadersTable().addView(labelRow);

            TableRow valueRow = new TableRow(context);
            for (int column = 0; column < getmNumColumns(); column++) {
                OrderDextroseFill fill = fills.get(column);
                String[] values = {String.valueOf(fill.getNumberFill()), String.valueOf(fill.getVolumeFill()),
                        fill.getDextrose(), fill.getInstructions()};
                TextView cell = createCell(6, false);
                cell.setText(values[row]);
                valueRow.addView(cell);
            }
            valueRow.setBackgroundResource(rowColor(row));
            getFlcnValuesTable().addView(valueRow);
        }
        layoutTables();
    }
}
