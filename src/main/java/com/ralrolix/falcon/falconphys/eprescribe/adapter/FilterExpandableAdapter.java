/*
 * Shows prescription filter options in an expandable list: each header is a group, and its
 * children are found in childrenByHeader under the header's filter header text. Checked ids are
 * kept per group position in selectedIds. Each child is either an error row with a retry link,
 * which reports its group position to OnRetryListener, or a checkbox row. Tapping a checkbox row
 * updates selectedIds through applySelection and then redraws the list. The caller owns the
 * headers, the map and the SparseArray, and getSelectedIds returns the same SparseArray that taps
 * change. Every group that has checkbox rows needs a set in selectedIds before it is drawn.
 */
package com.ralrolix.falcon.falconphys.eprescribe.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.HeterogeneousExpandableList;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.eprescribe.model.PrescriptionFilterViewModel;
import com.ralrolix.falcon.falconphys.eprescribe.model.PrescriptionHeaderFilterViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Expandable list adapter to display the filter options
 */
public class FilterExpandableAdapter extends BaseExpandableListAdapter implements HeterogeneousExpandableList {

    private final LayoutInflater inflater;

    private final ArrayList<PrescriptionHeaderFilterViewModel> headers;

    /**
     * Keyed by each header's getFilterHeader text. Every header needs an entry, because the result
     * of each lookup is used directly.
     */
    private final HashMap<String, ArrayList<PrescriptionFilterViewModel>> childrenByHeader;

    /**
     * Keyed by group position, so the sets belong to positions, not to header objects; reordering
     * the headers misaligns them.
     */
    private final SparseArray<HashSet<String>> selectedIds;

    /**
     * Optional. While it is null, retry taps do nothing.
     */
    private OnRetryListener listener;

    /**
     * Retry listener
     */
    public interface OnRetryListener {

        /**
         * To notify the retry call
         * @param position The group position to reload
         */
        public void onRetry(int position);

    }

    /**
     * Constructor
     *
     * @param _context The context
     * @param _headers The list of headers to show
     * @param _childrenByHeader The filters of each header
     * @param _selectedIds The selected ids per group
     */
    public FilterExpandableAdapter(Context _context,
                                   ArrayList<PrescriptionHeaderFilterViewModel> _headers,
                                   HashMap<String, ArrayList<PrescriptionFilterViewModel>> _childrenByHeader,
                                   SparseArray<HashSet<String>> _selectedIds){
        inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.headers = _headers;
        this.childrenByHeader = _childrenByHeader;
        this.selectedIds = _selectedIds;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The header text is the key into childrenByHeader; a header with no entry there makes
        // this throw.
        return childrenByHeader.get(headers.get(i).getFilterHeader()).size();
    }

    @Override
    public Object getGroup(int i) {
        return getHeader(i);
    }

    /**
     * To retrieve a PrescriptionHeaderFilterViewModel
     * @param i the position of the PrescriptionHeaderFilterViewModel
     * @return The PrescriptionHeaderFilterViewModel
     */
    public PrescriptionHeaderFilterViewModel getHeader(int i) {
        return headers.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return getFilter(i, i1);
    }

    /**
     * To retrieve a PrescriptionFilterViewModel
     * @param i Position of the group
     * @param i1 Position of the child
     * @return The PrescriptionFilterViewModel
     */
    public PrescriptionFilterViewModel getFilter(int i, int i1) {
        return childrenByHeader.get(headers.get(i).getFilterHeader()).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Group and child ids are plain positions; hasStableIds returns false to match.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup parent) {
        if( convertView == null ){
            convertView = inflater.inflate(R.layout.prescription_filter_header_row, parent, false);
        }

        TextView header = (TextView) convertView.findViewById(R.id.text_filter_header);
        header.setText(getHeader(i).getFilterHeader());

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView,
                             ViewGroup parent) {

        final PrescriptionFilterViewModel filter = getFilter(groupPosition, childPosition);
        final int type = getChildType(groupPosition, childPosition);

        // Every view this method inflates stores its row type as the tag. A recycled view is
        // reused only when its stored type matches the type this child needs.
        if( convertView == null || Integer.parseInt(String.valueOf(convertView.getTag())) != type) {
            switch( type ){
                case 0:
                    convertView = inflater.inflate(R.layout.prescription_filter_error_row, parent, false);
                    convertView.setTag(type);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.prescription_filter_list_row, parent, false);
                    convertView.setTag(type);
                    break;
                // getChildType returns only 0 or 1, so this branch is never taken.
                default:
                    break;
            }
        }

        switch( type ){
            case 0:
                TextView retry = (TextView) convertView.findViewById(R.id.reload_text);
                // The listener field is read at tap time, so a listener set after the row is bound
                // still receives the tap.
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener != null) {
                            listener.onRetry(groupPosition);
                        }
                    }
                });
                break;
            case 1:
                TextView name = (TextView) convertView.findViewById(R.id.text_filter_name);
                final CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_prescription_filter);
                // The checked state comes from selectedIds, not from the widget, so a recycled row
                // never keeps the previous child's check.
                box.setChecked(selectedIds.get(groupPosition).contains(filter.getId()));
                name.setText(filter.getFilterName());

                // The whole row takes the tap. box.isChecked() is the state shown before the tap,
                // and the redraw then shows the new state read from selectedIds.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(applySelection(box.isChecked(), groupPosition, filter)){
                            notifyDataSetChanged();
                        }
                    }
                });
                break;
            default:
                break;
        }


        return convertView;
    }

    /**
     * isChecked is the state before the tap. The method returns true when the group's set was
     * changed and the list must redraw. A header selection mode other than 1 or 2 leaves the set
     * unchanged and returns false.
     */
    private boolean applySelection(boolean isChecked, int parentPosition, PrescriptionFilterViewModel filter) {

        boolean shouldResetHeader = false;
        final ArrayList<PrescriptionFilterViewModel> filters = childrenByHeader.get(headers.get(parentPosition).getFilterHeader());

        if(headers.get(parentPosition).getSelectionMode() == 1) {
            // Single-choice mode: tapping the checked filter does nothing, so one filter always
            // stays selected. Tapping another filter replaces the set; for example, {a} becomes
            // {b}.
            if(!isChecked) {
                selectedIds.get(parentPosition).clear();
                selectedIds.get(parentPosition).add(filter.getId());
                shouldResetHeader = true;
            }
        } else if(headers.get(parentPosition).getSelectionMode() == 2) {
            // The first filter of the group stands for all the others
            if(filter.getSelectionMode() == 1) {
                // Checking the "all" filter while it is shown checked clears the whole group.
                // Otherwise every id in the group is added, including the "all" filter's own id.
                if( isChecked ) {
                    selectedIds.get(parentPosition).clear();
                } else {
                    selectedIds.get(parentPosition).addAll(collectIds(filters));
                }
                shouldResetHeader = true;
            } else {
                if( isChecked ) {
                    // Unchecking any single filter also unchecks the filter at index 0.
                    selectedIds.get(parentPosition).remove(filters.get(0).getId());
                    selectedIds.get(parentPosition).remove(filter.getId());
                    shouldResetHeader = true;
                } else {
                    selectedIds.get(parentPosition).add(filter.getId());
                    // When every filter except index 0 is selected, index 0 is added too. For
                    // example, with filters [all, a, b, c] and the set {a, b}, tapping c gives {a,
                    // b, c}; its size 3 equals 4 - 1, so all is added.
                    if(selectedIds.get(parentPosition).size() == filters.size() - 1) {
                        selectedIds.get(parentPosition).add(filters.get(0).getId());
                    }
                    shouldResetHeader = true;
                }
            }
        }

        return shouldResetHeader;

    }

    /**
     * Returns the ids in list order, including the id of the filter at index 0.
     */
    private ArrayList<String> collectIds(ArrayList<PrescriptionFilterViewModel> filters) {
        final ArrayList<String> ids = new ArrayList<>();
        for(PrescriptionFilterViewModel filter : filters) {
            ids.add(filter.getId());
        }

        return ids;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Taps are handled by the row's own click listener in getChildView, not by the list's
        // child selection.
        return false;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Returns 0 for rows with an error and 1 otherwise; both values must stay below
        // getChildTypeCount.
        return getFilter(groupPosition, childPosition).hasError() ? 0 : 1;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * To set the child retry listener
     * @param _listener The retry listener
     */
    public void setListener(OnRetryListener _listener){
        this.listener = _listener;
    }

    /**
     * To retrieve the list of selected ids per child header filter
     * @return The SparseArray that contains the selected ids per child header filter
     */
    public SparseArray<HashSet<String>> getSelectedIds(){
        // Returns the live SparseArray that row taps change, not a copy.
        return this.selectedIds;
    }
}
