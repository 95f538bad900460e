/*
 * Renders the home page's invoice list, one row per invoice with facility name, modality, month of
 * service and an optional status note with a chat icon. The list is taken from the activity at
 * construction and replaced through setInvoices, without notifying the list view. Rows are
 * recycled through a holder kept in the view's tag. getView sets the layout weight of each row's
 * text area, lowering it from 3.0 as more goes into the notes column, with text and icon together
 * giving the lowest values.
 */
package com.ralrolix.falcon.falconphys.invoice.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;
import com.ralrolix.falcon.falconphys.invoice.attestation.InvoiceAttestationFragment;
import com.ralrolix.falcon.falconphys.model.viewmodel.Invoice;

import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {

	private final Activity activity;
	private List<Invoice> invoices;

	private class InvoiceViewHolder {
		TextView facilityName;
		TextView modality;
		TextView date;
		TextView notes;
		LinearLayout textArea;
	}

	public InvoiceListAdapter(InvoiceAttestationHomePageActivity activity) {
		this.activity = activity;
		// The adapter uses the same list reference the activity returns, taken once at
		// construction.
		this.invoices = activity.getInvoices();
	}

	@Override
	public int getCount() {
	    return (invoices != null ? invoices.size() : 0);
	}

	@Override
	public Object getItem(int position) {
	    // Positions at or past the end, or a null list, give null, and getView then leaves the row
	    // unbound.
	    return (invoices != null && invoices.size() > position ? invoices.get(position): null);
	}

	@Override
	public long getItemId(int position) {
	    // Every row reports the same id, 0.
	    return 0;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

	    InvoiceViewHolder holder = null;
	    if (convertView == null) {
	        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.invoice_attestation_list_row, parent, false);
	        holder = new InvoiceViewHolder();
	        holder.facilityName = (TextView) convertView.findViewById(R.id.facility_name);
	        holder.modality = (TextView) convertView.findViewById(R.id.modality);
	        holder.date = (TextView) convertView.findViewById(R.id.date);
	        holder.notes = (TextView) convertView.findViewById(R.id.notes);
	        holder.textArea = (LinearLayout) convertView.findViewById(R.id.textArea);
	    } else {
	        holder = (InvoiceViewHolder) convertView.getTag();
	    }
	    Invoice invoice = (Invoice)getItem(position);

	    if ( invoice != null ) {
	        // Notes text, icon and weight are reset before binding because a recycled row still
	        // shows the previous invoice's state.
	        holder.notes.setText("");
	        holder.notes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	        applyWeight(holder, 3.0f);
	        // Weight examples: Incomplete and DISPUTED gives 2.0 with text and icon; Incomplete
	        // and SENTTOPM gives 1.7 with a comment (icon and text) or 1.9 without (text only);
	        // any other Incomplete state, or any other category, with a comment gives 2.6 and the
	        // icon only; otherwise the weight stays at 3.0.
	        if ( "Incomplete".equalsIgnoreCase(invoice.getCategory()) ) {
	        	// The status text is computed for every Incomplete invoice but is shown only for
	        	// the DISPUTED and SENTTOPM states.
	        	String statusText = InvoiceAttestationFragment.getInvoiceStatusText(invoice, activity);
	    		String invState = invoice.getInvoiceState().getState();
	    		if ( "DISPUTED".equalsIgnoreCase(invState) ) {
	        		applyWeight(holder, 2.0f);
	        		holder.notes.setText(statusText);
	        		holder.notes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat, 0, 0, 0);
	    		} else if ( "SENTTOPM".equalsIgnoreCase(invState) ) {
	        		if ( invoice.isCommentPresent() ) {
	            		applyWeight(holder, 1.7f);
	            		holder.notes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat, 0, 0, 0);
	        		} else {
	            		applyWeight(holder, 1.9f);						
	        		}
	        		holder.notes.setText(statusText);
	    		} else if ( invoice.isCommentPresent() ) {
	        		applyWeight(holder, 2.6f);
	        		holder.notes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat, 0, 0, 0);
	    		}
	        } else if ( invoice.isCommentPresent() ) {
	            applyWeight(holder, 2.6f);
	        	holder.notes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat, 0, 0, 0);
	        }
	        holder.facilityName.setText(invoice.getNameToBeDisplayed());
	        holder.modality.setText(invoice.getModality());
	        holder.date.setText(invoice.getMonthOfService());
	        // The holder is attached after binding so that a recycled row can retrieve it through
	        // getTag.
	        convertView.setTag(holder);
	    }
	    return convertView;   
    }

    private void applyWeight(InvoiceViewHolder holder, float weight) {
    	// The cast assumes the text area sits inside a LinearLayout, and setLayoutParams makes the
    	// row lay out again with the new weight.
    	LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) holder.textArea.getLayoutParams()); 
    	params.weight = weight;
    	holder.textArea.setLayoutParams(params);
	}

	public void setInvoices(List<Invoice> invoices) {
		this.invoices = invoices;
	}
}
