/*
 * Builds a two-part table of readings: a fixed label column and a value grid with one column per
 * reading. Each setter turns every reading into a six-string array in a fixed order and passes the
 * arrays to populate. populate adds one label row and one value row for each row index, then calls
 * layoutTables. getmNumRows and getmNumColumns bound its loops, so they must not exceed the label
 * count, six, or the number of readings.
 */
package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.model.viewmodel.BPVolumeDetails;
import com.ralrolix.falcon.falconphys.model.viewmodel.FluidManagementDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood pressure or fluid management readings: the labels fixed on the left, one scrollable
 * column per reading, its date on the first row. Set the row and column counts first.
 */
public class BPVolumeFluidManagementTableLayout extends ScrollableTableLayout {

    public BPVolumeFluidManagementTableLayout(Context context) {
        super(context);
    }

    public BPVolumeFluidManagementTableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setBpVolumeDetails(List<BPVolumeDetails> details) {
        List<String[]> columns = new ArrayList<>();
        for (BPVolumeDetails d : details) {
            // The array order must match bloodPressureLabels. Index 0 goes to the first row, whose
            // cells createCell builds with its flag set.
            columns.add(new String[]{d.getBloodPressure(), d.getPreBP(), d.getLowestBP(),
                    d.getPostBPSitting(), d.getPostBPStanding(), d.getDialysateTemp()});
        }
        populate(OrderConstants.bloodPressureLabels, columns);
    }

    public void setFluidManagementDetails(List<FluidManagementDetails> details) {
        List<String[]> columns = new ArrayList<>();
        for (FluidManagementDetails d : details) {
            // The array order must match fluidManagementLabels in the same way, with index 0
            // landing in the first row.
            columns.add(new String[]{d.getFluidManagement(), d.getDuration(), d.getPreWeightKg(),
                    d.getTargetKg(), d.getPostWeightKg(), d.getIdwgKg()});
        }
        populate(OrderConstants.fluidManagementLabels, columns);
    }

    private void populate(String[] labels, List<String[]> columns) {
        // context is refreshed before init, and every new TableRow below is created with it.
        context = getContext();
        init();
        // Example: with 6 rows and 3 readings, this adds 6 label rows and 6 value rows of 3 cells
        // each, and row 0 carries each reading's first value.
        for (int row = 0; row < getmNumRows(); row++) {
            TableRow labelRow = new TableRow(context);
            labelRow.addView(createTextCell(labels[row], 8, R.color.black));
            getFlcnHeadersTable().addView(labelRow);

            TableRow valueRow = new TableRow(context);
            for (int column = 0; column < getmNumColumns(); column++) {
                TextView cell = createCell(5, row == 0);
                // Takes field row of reading column, so the per-reading arrays are laid out
                // transposed, one reading per column.
                cell.setText(columns.get(column)[row]);
                valueRow.addView(cell);
            }
            valueRow.setBackgroundResource(rowColor(row));
            getFlcnValuesTable().addView(valueRow);
        }
        // Called once, after every row has been added to both tables.
        layoutTables();
    }
}
