package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;

/**
 * This class creates a Scrollable Table layout and consists of two
 * tables, one for headers and one for the values. The Headers Table
 * is fixed to the left and the Values table is contained in a
 * HorizontalScrollView on the right.
 * Subclasses provide the context and the data.
 */
public class ScrollableTableLayout extends RelativeLayout {

    /**
     * The constructors do not set this. Subclasses must assign it before calling init or creating
     * any cell.
     */
    protected Context context;
    private int numRows;
    private int numColumns;
    private TableLayout headersTable;
    private TableLayout valuesTable;
    private HorizontalScrollView scrollView;

    public ScrollableTableLayout(Context context) {
        super(context);
    }

    public ScrollableTableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Convenience Method for creating Text Cell while using bold.
     * Text is left aligned.
     * @param value Value for Text
     * @param widthEm em Unit for width.
     * @param colorRes resource id for Color of text
     * @return TextView
     */
    protected TextView createTextCell(final String value, int widthEm, int colorRes) {
        TextView value_row = createCell(widthEm, true);
        value_row.setText(value);
        value_row.setGravity(Gravity.LEFT);
        value_row.setTextColor(ContextCompat.getColor(context, colorRes));
        return value_row;
    }

    /**
     * Convenience Method for creating bold/non-bold Cell.
     * Text is center aligned.
     * @param widthEm em Unit for width
     * @param bold applies bold or not
     * @return TextView
     */
    protected TextView createCell(int widthEm, boolean bold) {
        TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        int cellPadding = (int) getResources().getDimension(R.dimen.two_dp);
        cellLayoutParams.setMargins(cellPadding, cellPadding, cellPadding, cellPadding);

        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setEms(widthEm);
        if (bold)
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        cell.setBackground(ContextCompat.getDrawable(context, R.drawable.lab_orders_border));
        cell.setLayoutParams(cellLayoutParams);

        return cell;
    }


    public void setRowNum(int rowNum) {
        this.numRows = rowNum;
    }

    public void setColumnNum(int columnNum) {
        this.numColumns = columnNum;
    }

    /**
     * Returns a color resource id, not a color value. Resolve it with ContextCompat before use.
     */
    protected int rowColor(int i) {
        return i % 2 == 0 ? R.color.white : R.color.FalconLabResultsDataColor;
    }

    /**
     * Initialize the tables. This should be called
     * after the context is set.
     */
    protected void init() {
        // Call order is: set context, then init, then layoutTables. layoutTables depends on the
        // ids assigned here.
        headersTable = new TableLayout(context);
        valuesTable = new TableLayout(context);
        scrollView = new HorizontalScrollView(context);
        assignIds();
        // Only the values table scrolls horizontally. The headers table stays fixed on the left.
        scrollView.addView(valuesTable);
    }

    private void assignIds() {
        // The header id is required because the RIGHT_OF rule in layoutTables refers to it.
        headersTable.setId(R.id.customTableHeader);
        scrollView.setId(R.id.hScrollView);
        valuesTable.setId(R.id.customValuesTable);
    }

    protected void layoutTables() {
        LayoutParams headerTableLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerTableLayout.addRule(ALIGN_PARENT_LEFT);

        LayoutParams scrollable = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollable.addRule(RIGHT_OF, headersTable.getId());

        addView(headersTable, headerTableLayout);
        addView(scrollView, scrollable);
    }

    /**
     * These getters are package-private, so only classes in this package can use them.
     */
    int getmNumRows() {
        return numRows;
    }

    int getmNumColumns() {
        return numColumns;
    }

    TableLayout getFlcnHeadersTable() {
        return headersTable;
    }

    TableLayout getFlcnValuesTable() {
        return valuesTable;
    }
}
