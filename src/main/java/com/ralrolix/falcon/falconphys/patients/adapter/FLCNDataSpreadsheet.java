/*
 * Shows a grid with fixed row labels: a fixed-width table of row labels on the left and a
 * horizontally scrolling table of cells placed to its right. Each constructor builds one
 * placeholder row with four blank columns. setData then reshapes the body table to the given rows
 * and columns before the label table, and binds every cell from the row's value map under the
 * column name. Each new label row watches its own layout and copies its height to the body row at
 * the same index, so rows line up across the two tables. Cells whose value has metadata become
 * blue underlined links that report taps to the CellClickListener, and the scroll view reports
 * scroll changes to the ScrollListener.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.patients.grid.GridCell;
import com.ralrolix.falcon.falconphys.patients.grid.GridRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
    This class is used for displaying a spreadsheet like data by synchronizing scrolls of two table layouts
 */
public class FLCNDataSpreadsheet extends RelativeLayout {

    /**
     * Spaces appended to every row label and used as the text of cells with no value.
     */
    private final String padding = "                                              ";
    private final Context context;
    /**
     * Column count of the placeholder grid, and the minimum column count used while building the
     * layout.
     */
    private final int columnCount = 4;

    private TableLayout headerTable;
    private TableLayout bodyTable;

    private CellClickListener cellClickListener;

    private SyncScrollView bodyScroll;

    private ScrollListener scrollListener;


    /**
     * Placeholder columns are named "0" to "3", and the single placeholder row gives a blank value
     * for each of them.
     */
    public FLCNDataSpreadsheet(Context context) {
        super(context);
        this.context = context;

        List<String> columnNames = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            columnNames.add(Integer.toString(i));
        }

        List<PlaceholderRow> rows = new ArrayList<>();
        PlaceholderRow row = new PlaceholderRow(columnNames);
        rows.add(row);

        buildLayout(rows, row.getColumnNames());
    }

    public FLCNDataSpreadsheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        List<String> columnNames = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            columnNames.add(Integer.toString(i));
        }

        List<PlaceholderRow> rows = new ArrayList<>();
        PlaceholderRow row = new PlaceholderRow(columnNames);
        rows.add(row);

        buildLayout(rows, row.getColumnNames());
    }

    public FLCNDataSpreadsheet (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        List<String> columnNames = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            columnNames.add(Integer.toString(i));
        }

        List<PlaceholderRow> rows = new ArrayList<>();
        PlaceholderRow row = new PlaceholderRow(columnNames);
        rows.add(row);

        buildLayout(rows, row.getColumnNames());
    }

    /**
     * Builds the two tables and places the scroll view. The label table gets a generated id so
     * that the scroll view can be placed RIGHT_OF it.
     */
    private void buildLayout(final List<? extends GridRow> rows, final List<String> columnNames) {

        headerTable = new TableLayout(this.context);
        headerTable.setId(View.generateViewId());
        // Sizes are in pixels: the label column is 460 px wide with a 2 px gap before the cells.
        LayoutParams headerParams = new LayoutParams(460, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerParams.setMargins(0, 0, 2, 0);
        headerTable.setLayoutParams(headerParams);
        headerTable.setHorizontalScrollBarEnabled(false);
        headerTable.setHorizontalFadingEdgeEnabled(false);
        // Shrinking the columns keeps long labels wrapped inside the fixed width instead of
        // widening the table.
        headerTable.setShrinkAllColumns(true);

        // Runs before bodyTable is created; the height listeners it adds only read bodyTable when
        // a layout happens, and by then the field is set.
        updateRowLabels(rows);
        bodyTable = new TableLayout(this.context);
        LayoutParams bodyParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyTable.setLayoutParams(bodyParams);
        updateBodyTable(rows, columnNames, columnCount);

        bodyScroll = new SyncScrollView(this.context);
        bodyScroll.setHorizontalScrollBarEnabled(false);
        bodyScroll.setHorizontalFadingEdgeEnabled(false);
        bodyScroll.setTag("dataSpreadsheet_" + getId());
        bodyScroll.addView(bodyTable);
        LayoutParams bodyScrollParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyScrollParams.addRule(RIGHT_OF, headerTable.getId());
        addView(headerTable);
        addView(bodyScroll, bodyScrollParams);

    }

    /**
     * Matches the label row count to rows, then relabels every row. With 3 existing rows and 5
     * items, rows 3 and 4 are added. With 5 existing rows and 2 items, removeViews(2, 3) drops the
     * last three, because hCnt-(hCnt-items) equals items.
     */
    private void updateRowLabels(final List<? extends GridRow> rows) {
        int items = rows.size(),
                hCnt = headerTable.getChildCount();
        if (hCnt < items) {
            for (int i = hCnt; i < items; i++) {
                TableRow rowHeader = new TableRow(this.context);
                rowHeader.setLayoutParams(
                        new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rowHeader.setTag(Integer.toString(i));

                TextView header = new TextView(this.context);
                TableRow.LayoutParams headerParams = new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headerParams.setMargins(2, 2, 0, 0);
                header.setLayoutParams(headerParams);
                header.setBackgroundColor(Color.WHITE);
                header.setTextColor(Color.BLACK);
                header.setTypeface(null, Typeface.BOLD);
                header.setTextSize(12f);
                // Left padding 8, top 5, right 5, bottom 5 pixels.
                header.setPadding(8, Math.abs(0) + 5, 5, 5);
                header.setHorizontallyScrolling(false);
                header.setSingleLine(false);
                header.setText(" ");
                rowHeader.addView(header);
                headerTable.addView(rowHeader);
            }
        } else if (hCnt > items) {
            headerTable.removeViews(hCnt-(hCnt-items), (hCnt-items));
        }

        // Only rows created in this call (i >= hCnt) get a height listener, so each label row gets
        // exactly one. Every label is the row's name followed by the space padding.
        for (int i = 0; i < items; i++) {
            TableRow rowHeader = (TableRow) headerTable.getChildAt(i);
            if (i >= hCnt) {
                syncRowHeight(rowHeader, i);
            }
            ((TextView) rowHeader.getChildAt(0)).setText(String.format("%s%s", rows.get(i).getName(), padding));
        }
    }

    /**
     * Keeps the body row at the same index as tall as this label row. The listener fires on every
     * layout of the label row, and the change is posted so that it runs after the current layout
     * pass.
     */
    private void syncRowHeight(final TableRow row, final int position) {
        row.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                final int height = bottom - top;
                // The index is fixed when the listener is added; the body row is looked up again
                // on each layout, so the row found is whatever body row is at that index then.
                final TableRow bodyRow = (TableRow) bodyTable.getChildAt(position);

                row.post(new Runnable() {
                    @Override
                    public void run() {
                        bodyRow.setLayoutParams(new TableRow.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, height));

                        // When the label is taller than the body row, each cell is set to the
                        // label height minus 2 px (its top margin) and allowed two lines. For
                        // example, a 60 px label against a 40 px row gives 58 px cells. The added
                        // "\n " fills the second line.
                        if (height > bodyRow.getHeight()) {
                            int i = bodyRow.getChildCount();
                            for (int j = 0; j < i; j++) {
                                TextView cell = (TextView) bodyRow.getChildAt(j);
                                cell.setHeight(height-2);
                                cell.setSingleLine(false);
                                cell.setMaxLines(2);
                                cell.setText(String.format("%s%s", cell.getText().toString().trim(), "\n "));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Works in three passes: match the row count, match each row's cell count, then rebind every
     * cell. colCount is the larger of the name count and minColCount, so 2 names with a minimum of
     * 4 give 4 cells per row, and the last 2 are blank.
     */
    private void updateBodyTable(final List<? extends GridRow> rows, final List<String> columnNames,
                                 final int minColCount) {

        int items = rows.size();
        int colCount = Math.max(columnNames.size(), minColCount);

        int bCnt = bodyTable.getChildCount();

        if (bCnt < items) {

            // New rows are filled with cells bound right away from that row's values.
            for (int r = bCnt; r < items; r++) {
                TableRow row = new TableRow(this.context);
                row.setLayoutParams(
                        new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                HashMap<String, ? extends GridCell> cellValues = rows.get(r).getValues();

                for (int i = 0; i < colCount; i++) {
                    TextView cell = createCell();
                    bindCell(columnNames, cellValues, i, cell);

                    row.addView(cell);
                }
                bodyTable.addView(row);
            }
        } else if (bCnt > items) {
            bodyTable.removeViews(bCnt-(bCnt-items), (bCnt-items));
        }

        // Resets every row to wrap content, which undoes the fixed heights that syncRowHeight set
        // earlier.
        for (int i = 0; i < items; i++) {
            TableRow row = (TableRow) bodyTable.getChildAt(i);
            row.setLayoutParams(
                    new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            HashMap<String, ? extends GridCell> cellValues = rows.get(i).getValues();
            int cCnt = row.getChildCount();
            if (cCnt < colCount) {

                for (int j = cCnt; j < colCount; j++) {
                    TextView cell = createCell();
                    bindCell(columnNames, cellValues, j, cell);
                    row.addView(cell);
                }
            } else if (cCnt > colCount) {
                // Same arithmetic as the row trimming: keeps the first colCount cells and removes
                // the rest.
                row.removeViews(cCnt-(cCnt-colCount), (cCnt-colCount));
            }
        }

        // Rebinds all cells and returns them to single-line mode, undoing the two-line switch made
        // in syncRowHeight.
        for (int i = 0; i < items; i++) {
            TableRow row = (TableRow) bodyTable.getChildAt(i);
            HashMap<String, ? extends GridCell> cellValues = rows.get(i).getValues();

            for (int j = 0; j < colCount; j++) {
                TextView cell = (TextView) row.getChildAt(j);
                cell.setSingleLine(true);
                cell.setMaxLines(1);
                bindCell(columnNames, cellValues, j, cell);
            }
        }
    }

    /**
     * Each cell is 186 px wide and centered, with text on one line and an ellipsis at the end when
     * it is cut off.
     */
    private TextView createCell() {
        TextView txtCell = new TextView(this.context);
        TableRow.LayoutParams txtParams = new TableRow.LayoutParams(
                186, ViewGroup.LayoutParams.WRAP_CONTENT);

        txtParams.setMargins(2, 2, 0, 0);
        txtCell.setLayoutParams(txtParams);
        txtCell.setGravity(Gravity.CENTER);
        txtCell.setBackgroundColor(Color.WHITE);
        txtCell.setTextSize(12f);
        txtCell.setPadding(5, 5, 8, 5);
        txtCell.setSingleLine(true);
        txtCell.setEllipsize(TextUtils.TruncateAt.END);
        txtCell.setTextColor(Color.BLACK);

        return txtCell;
    }

    /**
     * Picks the value for one cell. If the map is null or the column index is past the names list,
     * the cell gets a blank plain value. A name with no entry in the map gives null and the cell
     * shows the padding. A value with metadata becomes a link.
     */
    private void bindCell(final List<String> columnNames, final HashMap<String, ? extends GridCell> cellValues,
                           final int columnIndex, final TextView cell) {
        if (cell == null) {
            return;
        }

        GridCell cellValue = null;
        if (cellValues != null && columnIndex < columnNames.size()) {
            cellValue = cellValues.get(columnNames.get(columnIndex));
        } else {

            cellValue = new PlainCellValue(" ");
        }

        Object metaData = null;
        String displayValue = null;

        if (null != cellValue) {
            displayValue = cellValue.getDisplayValue();
            metaData = cellValue.getMetaData();
        }

        // Link style: blue, bold and underlined; a link with no display text shows "Note".
        if (metaData != null) {
            cell.setTextColor(Color.BLUE);
            cell.setTypeface(null, Typeface.BOLD);

            String linkValue = displayValue == null ? "Note" : displayValue;
            cell.setPaintFlags(cell.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            cell.setText(linkValue);
            // The value is copied to a final local so that the click listener can pass it to the
            // listener.
            final GridCell clicked = cellValue;
            cell.setClickable(true);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives taps.
                    if (cellClickListener != null) {
                        cellClickListener.onCellClick(v, clicked);
                    }
                }
            });
        } else {
            // Clear the flags that were set previously
            cell.setPaintFlags(0);
            // Cells reused from links stop responding to taps.
            cell.setClickable(false);
            if (displayValue != null) {
                cell.setText(displayValue);
                cell.setTextColor(Color.BLACK);
                cell.setTypeface(null, Typeface.NORMAL);
            } else {
                // White text on the white background makes the padding invisible, so an empty cell
                // looks blank but keeps its size.
                cell.setTextColor(Color.WHITE);
                cell.setText(padding);
            }
        }
    }

    /**
     * Body rows are reshaped before label rows, so when a new label row is laid out, a body row
     * already exists at its index.
     */
    public void setData(final List<? extends GridRow> rows, final List<String> columnNames, final int minColCount) {
        updateBodyTable(rows, columnNames, minColCount);
        updateRowLabels(rows);
    }

    @Override
    public void scrollTo(int x, int y) {
        // unsync scrollviews before scrolling both parent and child. After scrolling,
        // sync the scrollviews again.
        bodyScroll.setSyncEnabled(false);
        // With sync off, onScrollChanged skips the ScrollListener, so no onScroll callback reports
        // this scroll. Only the inner scroll view moves, not this layout.
        bodyScroll.scrollTo(x, y);
        bodyScroll.setSyncEnabled(true);
    }

    public interface CellClickListener {
        void onCellClick(View v, GridCell cellValue);
    }

    /**
     * Has the same name as View's click setter but takes a CellClickListener and only affects cell
     * taps.
     */
    public void setOnClickListener(CellClickListener listener) {
        cellClickListener = listener;
    }

    public interface ScrollListener {
        void onScroll(int l, int t, int oldL, int oldT);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Horizontal scroll view for the body. It reports each scroll change to the ScrollListener
     * while a listener is set and sync is enabled.
     */
    private class SyncScrollView extends HorizontalScrollView {

        private boolean scrollEnabled = true;

        void setSyncEnabled(boolean enabled) {
            this.scrollEnabled = enabled;
        }

        public SyncScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldL, int oldT) {
            if (scrollListener != null && scrollEnabled) {
                scrollListener.onScroll(l, t, oldL, oldT);
                super.onScrollChanged(l, t, oldL, oldT);
            }
        }
    }

    /**
     * Text with no metadata, so bindCell always draws it as plain text and never as a link.
     */
    private static class PlainCellValue implements GridCell {
        private final String text;
        PlainCellValue(String text) {
            this.text = text;
        }
        @Override
        public String getDisplayValue() {
            return this.text;
        }
        @Override
        public Object getMetaData() {
            return null;
        }
    }

    /**
     * Row with an empty name whose value map holds a blank value for every column name. getValues
     * builds a new map on each call.
     */
    private static class PlaceholderRow implements GridRow {

        final List<String> columnNames;

        PlaceholderRow(List<String> columnNames) {
            this.columnNames = columnNames;
        }

        List<String> getColumnNames() {
            return columnNames;
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public HashMap<String, PlainCellValue> getValues() {
            HashMap<String, PlainCellValue> map = new HashMap<>();
            for (int j=0; j<columnNames.size(); j++) {
                map.put(columnNames.get(j), new PlainCellValue(" "));
            }
            return map;
        }

    }
}
