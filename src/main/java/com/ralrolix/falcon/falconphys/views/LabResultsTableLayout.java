/*
 * Builds a lab results table in code. The first column holds row labels, and each further column
 * holds one dataset key. populate must come after setRowNum and setColumnNum have been given
 * positive values. It adds a header row of keys and then rowNum data rows. Each data cell is built
 * from newline-separated lines, and a line is colored red when it contains "H" or "L".
 */
package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabResultsTableLayout extends TableLayout {
    private Context context;
    /**
     * The outer keys become column headers, and each inner map goes from row label to cell text.
     */
    private Map<String, HashMap<String, String>> data;
    private List<String> rowLabels;
    /**
     * Number of data rows built; rowLabels needs at least this many entries.
     */
    private int rowNum;
    private int columnNum;

    /**
     * Adds a header row with the data keys, then one row per row label with the
     * values of each data column. Values containing "H" or "L" are shown in red.
     * Does nothing unless the row and column counts are positive.
     *
     * @param data      Dataset
     * @param rowLabels List of rows labels to be displayed in first column
     */
    public void populate(Map<String, HashMap<String, String>> data, List<String> rowLabels) {

        // Both counts default to 0, so the setters must be called first; columnNum is used only in
        // this check.
        if (rowNum <= 0 || columnNum <= 0) return;

        this.data = data;
        this.rowLabels = rowLabels;

        // The cell helpers read this field, so it must be set before the rows are built.
        context = this.getContext();

        addHeaderRow();
        addDataRows();
    }


    private void addDataRows() {
        // One params object is shared by every cell in the data rows.
        TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        int color;

        for (int row = 0; row < rowNum; row++) {
            // Even rows are white and odd rows use the data color, so the rows alternate.
            color = row % 2 == 0 ? R.color.white : R.color.FalconLabResultsDataColor;
            TableRow tableRow = new TableRow(context);
            tableRow.setBackground(ContextCompat.getDrawable(context, color));

            // Each Row has 1 cell for the row labels
            // followed by one cell per data column
            TextView labelTextView = createTextCell(rowLabels.get(row), 5, R.color.black);
            // This replaces the params set in createCell, so label cells in data rows lose their 2
            // dp margins.
            labelTextView.setLayoutParams(rowLayoutParams);
            tableRow.addView(labelTextView);

            // The exit comes before addView, so a null dataset produces only the header row.
            if (data == null) {
                break;
            }

            // The header and the data rows walk the same map, so their columns follow the same
            // iteration order.
            for (Map.Entry<String, HashMap<String, String>> dataedit : data.entrySet()) {
                HashMap<String, String> entriesMap = dataedit.getValue();
                if (entriesMap == null) entriesMap = new HashMap<>();

                // A label missing from a column gives an empty cell.
                String value = entriesMap.get(rowLabels.get(row));
                if (value == null) {
                    value = "";
                }
                // Each line is colored on its own inside one cell.
                String[] displayedValues = value.split("\n");

                TextView flcnValuesRowView = createCell(6);
                flcnValuesRowView.setLayoutParams(rowLayoutParams);

                int len = displayedValues.length;

                for (int j = 0; j < len; j++) {



                    String v = TextViewUtils.nullToEmpty(displayedValues[j]);
                    // Puts back the line breaks that split removed, except after the last line.
                    if (j < len-1) v += "\n";

                    // Any capital H or L counts. For "5.2 H\n3.1", the first line is red and the
                    // second black.
                    int textColor = (v.contains("H") || v.contains("L"))
                            ? ContextCompat.getColor(context, R.color.red)
                            : ContextCompat.getColor(context, R.color.black);

                    Spannable spannable = new SpannableString(v);
                    spannable.setSpan(new ForegroundColorSpan(textColor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    flcnValuesRowView.append(spannable);
                }
                tableRow.addView(flcnValuesRowView);
            }
            // Rows are only appended, so calling populate again adds another header and set of
            // rows below the old ones.
            addView(tableRow);
        }
    }

    private void addHeaderRow() {

        TableRow tableRow = new TableRow(context);

        // Header cells are 5 em wide for the label and 6 em for each key, the same widths as the
        // data cells below them.
        TextView labelTextView = createTextCell(getResources().getString(R.string.lab_name), 5, R.color.black);
        tableRow.addView(labelTextView);

        if (data != null) {
            for (String key : data.keySet()) {
                tableRow.addView(createTextCell(key, 6, R.color.black));
            }
        }
        addView(tableRow);
    }

    private TextView createTextCell(final String value, int widthEm, int colorRes) {
        TextView value_row = createCell(widthEm);
        value_row.setText(value);
        value_row.setTextColor(ContextCompat.getColor(context, colorRes));

        return value_row;
    }

    private TextView createCell(int widthEm) {
        TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The two_dp dimension is used as the margin on all four sides.
        int cellPadding = (int) getResources().getDimension(R.dimen.two_dp);
        cellLayoutParams.setMargins(cellPadding, cellPadding, cellPadding, cellPadding);

        TextView cell = new TextView(context);
        cell.setTypeface(Typeface.DEFAULT_BOLD);
        cell.setGravity(Gravity.CENTER);
        cell.setEms(widthEm);
        cell.setBackground(ContextCompat.getDrawable(context, R.drawable.lab_orders_border));
        cell.setLayoutParams(cellLayoutParams);

        return cell;
    }

    public LabResultsTableLayout(Context context) {
        super(context);
    }

    public LabResultsTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }
}
