/*
 * Lists invoice events, showing a dispute card for each event that carries a comment and an empty
 * layout for any other row. getView ignores convertView and inflates every row anew, so a recycled
 * view of the other layout is never reused. buildDisputeView labels the card as from accounting
 * when the event's state actor is DOCAPP, hiding the user name, and otherwise labels it as
 * disputed and shows the user name when there is one. The event is stored in the row's tag under
 * the eventList id.
 */
package com.ralrolix.falcon.falconphys.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.viewmodel.InvoiceEvent;

import java.util.ArrayList;

public class InvoiceEventAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<InvoiceEvent> events;


	/**
	 * A holder is filled for each new dispute row but never stored in a tag, so it lives only
	 * while that row is built.
	 */
	private class DisputeViewHolder {
		TextView disputedBy;
		TextView disputeUserName;
		TextView reasonForDispute;
		TextView disputedDate;
	}

	@Override
	public Object getItem(int position) {
		return getEvent(position);
	}

	public InvoiceEventAdapter(ArrayList<InvoiceEvent> events,
			Context context) {
		this.events = events;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (events != null ? events.size() : 0);
	}

	public InvoiceEvent getEvent(int position) {
		// Positions at or past the end, or a null list, give null.
		return (events != null && events.size() > position ? events.get(position): null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		InvoiceEvent event = getEvent(position);
		// A null event or one without a comment gets the blank layout, so only commented events
		// take up visible space.
		if ( event != null && event.getComment() != null ) {
			convertView = buildDisputeView(parent, inflater, event);
		} else {
			convertView = inflater.inflate(R.layout.blank_layout, parent, false);
		}
		return convertView;
	}

	private View buildDisputeView(ViewGroup parent, LayoutInflater inflater, InvoiceEvent event) {
		DisputeViewHolder holder = new DisputeViewHolder();
		View convertView = inflater.inflate(R.layout.layout_dispute_reason, parent, false);
		holder.disputedBy = (TextView) convertView.findViewById(R.id.disputedBy);
		holder.reasonForDispute= (TextView) convertView.findViewById(R.id.reasonForDispute);
		holder.disputedDate = (TextView) convertView.findViewById(R.id.disputedDate);
		holder.disputeUserName = (TextView) convertView.findViewById(R.id.disputeUserName);
		// The actor is compared ignoring case: a DOCAPP actor shows the accounting label with no
		// user name, and any other actor shows the disputed label and the name.
		if ( "DOCAPP".equalsIgnoreCase(event.getInvoiceState().getActor()) ) {
			holder.disputedBy.setText(R.string.accounting);
			holder.disputeUserName.setVisibility(View.GONE);
		} else {
			holder.disputedBy.setText(R.string.disputed);
			holder.disputeUserName.setVisibility(View.VISIBLE);
			// When the name is null the view keeps the text from the freshly inflated layout.
			if ( event.getAdName() != null ) {
				holder.disputeUserName.setText(event.getAdName());
			}
		}
		holder.reasonForDispute.setText(event.getComment());
		holder.disputedDate.setText(event.getDateToBeDisplayed());
		// The event is stored under the eventList id rather than as the plain tag, so other tags
		// on the row can coexist with it.
		convertView.setTag(R.id.eventList, event);
		return convertView;
	}

	public void setEvents(ArrayList<InvoiceEvent> events) {
		this.events = events;
	}
}
