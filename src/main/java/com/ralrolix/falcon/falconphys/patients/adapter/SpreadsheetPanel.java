/*
 * Builds a vertical panel for lab spreadsheets. The top row holds a fixed-width name label beside
 * a horizontally scrolling date header, and below it sits an ExpandableListView that a
 * LabsSpreadsheetAdapter fills with one spreadsheet per group. The header is a single-row
 * TableLayout inside a DateHeaderScrollView. When that view scrolls, every spreadsheet recorded by
 * the adapter passed to setAdapter is scrolled to the same x offset. Cell clicks from any sheet
 * reach the public cellClickListener, which is set through setOnClickListener.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.patients.grid.GridCell;

import java.util.List;

public class SpreadsheetPanel extends LinearLayout {

    private Context context;
    private TableLayout table;
    private ExpandableListView listView;
    private DateHeaderScrollView dateHeaderHScrollView;

    /**
     * This field is public so that the adapter's per-sheet listeners can read it at click time,
     * and it starts as null.
     */
    public CellClickListener cellClickListener = null;

    private LabsSpreadsheetAdapter adapter;

    public SpreadsheetPanel(Context context, String name, List<String> columnHeaders, int columnCount) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        // Sizes and margins in this constructor are raw pixel values handed directly to layout
        // params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(460, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 2, 2, 0);
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(8, 5, 5, 5);
        textView.setTextSize(12);
        textView.setText(name);
        row.addView(textView);

        table = new TableLayout(context);
        table.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        TableRow dateRow = new TableRow(context);
        TableLayout.LayoutParams dateTableRowLp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 44);
        dateTableRowLp.setMargins(0, 0, 0, 4);
        dateRow.setLayoutParams(dateTableRowLp);
        // The header gets as many cells as the larger of the header list size and columnCount, and
        // a blank fills each cell without a header. For example, 3 headers and a columnCount of 5
        // give 5 cells, the last two holding a space.
        for (int i = 0, maxColumns = Math.max(columnHeaders.size(), columnCount); i < maxColumns; ++i) {
            TextView tv = new TextView(context);
            TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(186, TableRow.LayoutParams.MATCH_PARENT);
            tableRowParams.setMargins(2, 2, 0, 0);
            tv.setLayoutParams(tableRowParams);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(Color.BLACK);
            tv.setPadding(5, 5, 8, 5);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setTextSize(12);
            tv.setText(i < columnHeaders.size() ? columnHeaders.get(i) : " ");
            dateRow.addView(tv);
        }
        table.addView(dateRow);
        dateHeaderHScrollView = new DateHeaderScrollView(context);
        dateHeaderHScrollView.setTag("headerScrollView");
        dateHeaderHScrollView.addView(table);
        row.addView(dateHeaderHScrollView);

        listView = new ExpandableListView(context);
        // The list fills the rest of the panel below the header row.
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(row);
        addView(listView);
    }

    public LabsSpreadsheetAdapter getAdapter() {
        return adapter;
    }

    /**
     * The same adapter is handed to the list view and kept here, because scrollAllSpreadsheets
     * reads its spreadsheet map.
     */
    public void setAdapter(LabsSpreadsheetAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public interface CellClickListener {
        public void onCellClick(FLCNDataSpreadsheet sheet, View v, GridCell cell);
    }

    /**
     * Overloads View.setOnClickListener with this panel's own listener type and only stores it; it
     * registers no View click listener.
     */
    public void setOnClickListener(CellClickListener listener) {
        cellClickListener = listener;
    }

    public DateHeaderScrollView getDateHeaderHScrollView() {
        return dateHeaderHScrollView;
    }

    /**
     * An inner, non-static class, so its scroll callback can reach the enclosing panel's
     * scrollAllSpreadsheets.
     */
    public class DateHeaderScrollView extends HorizontalScrollView {
        private boolean scrollChangedListenerEnabled = true;

        public void setScrollChangedListenerEnabled(boolean enable) {
            this.scrollChangedListenerEnabled = enable;
        }

        public DateHeaderScrollView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // When this is disabled, both the spreadsheet sync and the superclass notification are
            // skipped. That is how a sheet can move the header without the move being echoed back
            // to it.
            if (scrollChangedListenerEnabled) {
                scrollAllSpreadsheets(l, 0);
                super.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    /**
     * Each sheet's scroll is posted to run on the UI thread after the current scroll event, and it
     * is scrolled horizontally only, with its y offset always 0.
     */
    private void scrollAllSpreadsheets(final int scrollX, final int scrollY) {
        SparseArray<FLCNDataSpreadsheet> spreadsheets = adapter.getSpreadsheets();
        for (int idx = 0; idx < spreadsheets.size(); idx++) {
            int key = spreadsheets.keyAt(idx);
            final FLCNDataSpreadsheet spreadsheet = spreadsheets.get(key);
            spreadsheet.post(new Runnable() {
                @Override
                public void run() {
                    spreadsheet.scrollTo(scrollX, 0);
                }
            });
        }
    }
}
