/*
 * Shows a list of orders, one row per order, with patient details, formatted order fields and an
 * optional checkbox. A Boolean flag list runs parallel to the adapter's items by position. The add
 * methods here extend it through appendSelections and clear empties it, so flag i belongs to item
 * i. A checkbox click writes its flag and notifies the registered listener, and getSelectedCount
 * and getSelectedIds read the flags back.
 */
package com.ralrolix.falcon.falconphys.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Space;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Order;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OrderListAdapter extends ArrayAdapter<Order> {

    private final int itemLayout;
    /**
     * Set once at construction and not changed by later adds or clear, so the spacer in getView
     * sits under the item that was last when the adapter was built.
     */
    private final int itemCount;
    /**
     * Checked state per position, kept the same length and order as the adapter's items.
     */
    private final List<Boolean> selectedFlags;
    private OnOrderCheckedListener listener;
    private boolean selectable = false;
    /**
     * Ids of orders to mark checked as items are added; null means every added item starts
     * unchecked.
     */
    private List<Integer> selectedIds;

    /**
     * Routed through addOrders so the selection flags are extended along with the items.
     */
    @Override
    public void addAll(Order... items) {
        addOrders(items);
    }

    public OrderListAdapter(final Context context, final int layoutResID,
                            final List<Order> items, final List<Integer> ids) {
        // ArrayAdapter keeps the given list as its backing list, so its size matches the flags
        // appended below.
        super(context, layoutResID, items);
        itemLayout = layoutResID;
        itemCount = items.size();
        selectedFlags = new ArrayList<>();
        selectedIds = ids;
        appendSelections(items);
    }

    public void setListener(OnOrderCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Counts true flags over the first getCount() positions, which needs the flag list to be at
     * least that long.
     */
    public int getSelectedCount() {
        int result = 0;
        for(int i = 0; i < getCount(); i++) {
            if(selectedFlags.get(i)) {
                result++;
            }
        }
        return  result;
    }

    public void clearSelections() {
        for(int i = 0; i < getCount(); i++) {
            selectedFlags.set(i, false);
        }
    }

    /**
     * Adds the id of each checked, non-null item in position order; e.g. flags [true, false, true]
     * give the ids of items 0 and 2.
     */
    public List<Integer> getSelectedIds() {
        List<Integer> result = new ArrayList<>();
        for(int i=0; i < getCount(); i++) {
            if(selectedFlags.get(i) && getItem(i) != null) {
                result.add(getItem(i).getIdOrders());
            }
        }
        return result;
    }

    /**
     * Keeps existing flags and adds one per given item, in order. An item is checked when its id
     * is in selectedIds.
     */
    private void appendSelections(List<Order> items) {
        for (int i = 0; i < items.size(); i++) {
            if (selectedIds != null) {
                // Example: with selectedIds [7, 9] and items whose ids are 9 and 4, this appends
                // true, then false.
                selectedFlags.add(selectedIds.contains(items.get(i).getIdOrders()));
            } else {
                selectedFlags.add(false);
            }
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        // Child views are looked up only for a newly inflated row; a recycled row brings back its
        // ViewHolder through the tag.
        if (convertView == null) {

            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();

            convertView = inflater.inflate(itemLayout, parent, false);

            holder.patientInfoHeader = convertView.findViewById(R.id.patientInfoHeader);
            holder.patientId = (TextView) holder.patientInfoHeader.findViewById(R.id.pId);
            holder.patientName = (TextView) holder.patientInfoHeader.findViewById(R.id.patientName);
            holder.patientBirthday = (TextView) holder.patientInfoHeader.findViewById(R.id.pBirthday);
            holder.patientAgeGender = (TextView) holder.patientInfoHeader.findViewById(R.id.pAgeGen);

            holder.orderInfoContainer = convertView.findViewById(R.id.order_info_container);

            holder.dialysisCenter = (TextView) convertView.findViewById(R.id.dialysis_center);
            holder.orderType = (TextView) holder.orderInfoContainer.findViewById(R.id.order_type);
            holder.orderId = (TextView) holder.orderInfoContainer.findViewById(R.id.order_id);
            holder.orderStartDate = (TextView) holder.orderInfoContainer.findViewById(R.id.order_start_date);
            holder.orderSummary = (TextView) holder.orderInfoContainer.findViewById(R.id.order_summary);
            holder.justification = (TextView) holder.orderInfoContainer.findViewById(R.id.justification);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.order_item_checkbox);
            holder.spacer = (Space) convertView.findViewById(R.id.space_view);
            holder.clinicalStudy = (TextView) holder.patientInfoHeader.findViewById(R.id.clinicalStudy);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Order item = getItem(position);

        if (item != null) {

            OrderFormatter orderFormatter = new OrderFormatter(getContext(), item);

            // patient information
            TextViewUtils.setTextOrHide(holder.patientId,
                    String.valueOf(item.getIdPatient()));
            TextViewUtils.setTextOrHide(holder.patientName,
                    item.getNameLast() + ", " + item.getNameFirst());
            TextViewUtils.setTextOrHide(holder.patientBirthday,
                    String.valueOf(item.getDateOfBirth()));
            TextViewUtils.setTextOrHide(holder.patientAgeGender,
                    item.getAge() + "," + item.getGender());

            TextViewUtils.setTextOrHide(holder.dialysisCenter, item.getClinicName());

            TextViewUtils.setTextOrHide(holder.orderType, orderFormatter.getOrderTypeLabel() + " (" + orderFormatter.getStatusLabel() + ")");
            TextViewUtils.setHtmlOrHide(holder.orderId, orderFormatter.buildOrderIdLine());
            TextViewUtils.setTextOrHide(holder.orderStartDate, orderFormatter.getDateRange());
            TextViewUtils.setHtmlOrHide(holder.orderSummary, orderFormatter.getSummaryHtml());
            TextViewUtils.setHtmlOrHide(holder.justification, orderFormatter.getJustificationsHtml());

            if (item.isStudyPatient()) {
                TextViewUtils.showView(holder.clinicalStudy);
            } else {
                TextViewUtils.hideView(holder.clinicalStudy);
            }
        }

        // Reset first because a recycled row may still show the spacer from an earlier position.
        holder.spacer.setVisibility(View.GONE);

        // Example: an adapter built with 3 items shows the spacer only at position 2.
        if (itemCount == position + 1) {
            holder.spacer.setVisibility(View.VISIBLE);
        }

        // Checked state comes from the flags, not from the recycled view, which may still hold
        // another row's state.
        holder.checkBox.setChecked(selectedFlags.get(position));
        holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind so a recycled checkbox writes to its current
        // position; the setChecked call above does not fire it, since it reacts only to clicks.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                selectedFlags.set(position, cb.isChecked());
                if (listener != null) {
                    listener.onOrderChecked(getItem(position), cb.isChecked());
                }
            }
        });

        return convertView;
    }

    @Override
    public void addAll(Collection<? extends Order> collection) {
        super.addAll(collection);
        // Copied into a list because appendSelections reads items by index.
        appendSelections(new ArrayList<Order>(collection));
    }

    public void addOrders(Order... items) {
        // Calls the superclass directly, since calling addAll here would loop back through the
        // override above.
        super.addAll(items);
        appendSelections(Arrays.asList(items));
    }

    @Override
    public void clear() {
        super.clear();
        selectedFlags.clear();
        // Dropping the ids means items added after a clear start unchecked.
        selectedIds = null;
    }

    /**
     * Holds the looked-up child views of one row, stored as the row's tag, so later binds skip
     * findViewById.
     */
    private class ViewHolder {

        View patientInfoHeader;

        TextView patientId;

        TextView patientName;

        TextView patientBirthday;

        TextView patientAgeGender;

        View orderInfoContainer;

        TextView dialysisCenter;

        TextView orderType;

        TextView orderId;

        TextView orderStartDate;

        TextView orderSummary;

        TextView justification;

        CheckBox checkBox;

        Space spacer;

        TextView clinicalStudy;

    }

    /**
     * Receives each checkbox click with that row's order and its new checked state.
     */
    public interface  OnOrderCheckedListener {
        void onOrderChecked(Order order, boolean checked);
    }
}
