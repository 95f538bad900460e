/*
 * Feeds an ExpandableListView in which each group is a named GridTable and its single child is an
 * FLCNDataSpreadsheet. The sheet shows that table's rows of values under shared column headers.
 * Each bound spreadsheet is recorded in a SparseArray keyed by group position, and
 * SpreadsheetPanel reads that array to scroll every sheet when its date header moves. Horizontal
 * scrolling is kept in step both ways: a sheet being shown is moved to the header's scroll
 * position, and a sheet the user scrolls moves the header and then every other recorded sheet.
 * Cell clicks are forwarded to the panel's cellClickListener.
 */
package com.ralrolix.falcon.falconphys.patients.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.patients.grid.GridCell;
import com.ralrolix.falcon.falconphys.patients.grid.GridTable;

import java.util.List;

public class LabsSpreadsheetAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<?extends GridTable> rows;
    private final List<String> columnHeaders;
    private final SpreadsheetPanel.DateHeaderScrollView headerScrollView;
    private final int columnCount;
    private final SpreadsheetPanel panel;

    /**
     * Maps each group position to the spreadsheet last bound for it. It has package access so that
     * SpreadsheetPanel can scroll all recorded sheets.
     */
    private final SparseArray<FLCNDataSpreadsheet> spreadsheets;

    SparseArray<FLCNDataSpreadsheet> getSpreadsheets() {
        return spreadsheets;
    }

    public LabsSpreadsheetAdapter(Context context, SpreadsheetPanel panel, List<?extends GridTable> rows, List<String> columnHeaders, SpreadsheetPanel.DateHeaderScrollView headerScrollView, int columnCount) {
        this.context = context;
        this.panel = panel;
        this.rows = rows;
        this.columnHeaders = columnHeaders;
        this.headerScrollView = headerScrollView;
        this.columnCount = columnCount;
        spreadsheets = new SparseArray<FLCNDataSpreadsheet>();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's full rows of values, because the group's single child holds the
        // whole sheet.
        return rows.get(groupPosition).getRowsOfValues();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View tableRowView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tableRowView = inflater.inflate(R.layout.patient_ps_labs_spreadsheet, parent, false);
        } else {
            tableRowView = convertView;
        }

        LinearLayout spreadsheetContainer = (LinearLayout) tableRowView.findViewById(R.id.patient_labs_panel_spreadsheet_container);
        final FLCNDataSpreadsheet sheet = (FLCNDataSpreadsheet) spreadsheetContainer.findViewById(R.id.patient_labs_panel_spreadsheet);

        // The tag records which group's data the sheet holds. Data and the click listener are
        // therefore set only for a new sheet or one recycled from another group, and showing the
        // same group again skips the rebind.
        Integer tag = (Integer) sheet.getTag();
        if (tag == null || !tag.equals(groupPosition)) {
            List rows = (List) getChild(groupPosition, childPosition);
            // The panel's cellClickListener is read on each click, so a listener set on the panel
            // after binding still receives clicks. A null listener drops the click.
            sheet.setOnClickListener(new FLCNDataSpreadsheet.CellClickListener() {
                @Override
                public void onCellClick(View v, GridCell cell) {

                    if (panel.cellClickListener != null) {
                        panel.cellClickListener.onCellClick(sheet, v, cell);
                    }

                }
            });

            sheet.setData(rows, columnHeaders, columnCount);
            sheet.setTag(groupPosition);
            // Recording the sheet lets header scrolls and scrolls of other sheets reach it.
            spreadsheets.put(groupPosition, sheet);
        }

        // Keep this spreadsheet scrolled in line with the date header
        final int scrollX = headerScrollView.getScrollX();
        // The scroll is posted to run on the UI thread after this binding returns, using the
        // header offset captured just above.
        sheet.post(new Runnable() {
            @Override
            public void run() {
                sheet.scrollTo(scrollX, 0);
            }
        });

        // This listener is set on every bind and replaces any earlier one, so its closure always
        // refers to the sheet bound here.
        sheet.setOnScrollListener(new FLCNDataSpreadsheet.ScrollListener() {
            @Override
            public void onScroll(final int left, final int top, int oldLeft, int oldTop) {
                headerScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Turning off the header's listener around scrollTo stops
                        // DateHeaderScrollView from calling scrollAllSpreadsheets, which would
                        // push the offset back onto every sheet, this one included.
                        headerScrollView.setScrollChangedListenerEnabled(false);
                        headerScrollView.scrollTo(left, 0);
                        headerScrollView.setScrollChangedListenerEnabled(true);
                    }
                });

                SparseArray<FLCNDataSpreadsheet> spreadsheets = getSpreadsheets();
                for (int idx = 0; idx < spreadsheets.size(); idx++) {
                    int key = spreadsheets.keyAt(idx);
                    final FLCNDataSpreadsheet spreadsheet = spreadsheets.get(key);
                    // The scrolled sheet is skipped. The others are posted after the header's own
                    // post, so they read its new offset; for example, a drag to left 300 moves the
                    // header to 300 and then each other sheet to 300.
                    if (spreadsheet != null && spreadsheet.equals(sheet)) {
                        continue;
                    } else if (spreadsheet != null) {
                        spreadsheet.post(new Runnable() {
                            @Override
                            public void run() {
                                spreadsheet.scrollTo(headerScrollView.getScrollX(), 0);
                            }
                        });
                    }

                }
            }
        });

        return tableRowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, because the whole table is a single spreadsheet view.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.rows.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.rows.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the positions themselves, and child ids are the child positions.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerText = this.rows.get(groupPosition).getName();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.patient_ps_expandable_list_header_row, parent, false);
            convertView.setTag(Integer.toString(groupPosition));
        }

        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.expandableListHeader);
        listTitleTextView.setText(headerText);
        // Shows the group name in its own case rather than all capitals.
        listTitleTextView.setAllCaps(false);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
