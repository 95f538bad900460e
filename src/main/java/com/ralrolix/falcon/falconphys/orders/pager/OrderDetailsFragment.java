/*
 * Displays one order's details inside OrderDetailsActivity and starts the sign and dispute flows
 * for it. onCreateView reads the type code from the activity's intent and inflates a matching
 * layout. onResume shows the progress state and asks the activity to load data. setOrderDetails
 * must run before showOrderDetails, because showOrderDetails skips every section while
 * orderDetails is null. The header, type-specific body, justification and footer are then filled
 * through views found on the activity. The sign and dispute dialogs call back into this fragment,
 * which either finishes the activity with RESULT_OK or starts OrderDisputeDetailActivity.
 */
package com.ralrolix.falcon.falconphys.orders.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.dialog.OptionPickerDialog;
import com.ralrolix.falcon.falconphys.dialog.OrderConfirmationDialog;
import com.ralrolix.falcon.falconphys.model.Order;
import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.orders.BasicOrderBinder;
import com.ralrolix.falcon.falconphys.orders.NonBillableOrderBinder;
import com.ralrolix.falcon.falconphys.orders.CapdOrderBinder;
import com.ralrolix.falcon.falconphys.orders.DosingOrderBinder;
import com.ralrolix.falcon.falconphys.orders.LabOrderBinder;
import com.ralrolix.falcon.falconphys.orders.MedicationOrderBinder;
import com.ralrolix.falcon.falconphys.orders.PrnMedicationOrderBinder;
import com.ralrolix.falcon.falconphys.orders.NutritionOrderBinder;
import com.ralrolix.falcon.falconphys.orders.OrderDetailsActivity;
import com.ralrolix.falcon.falconphys.orders.OrderDetailsBinder;
import com.ralrolix.falcon.falconphys.orders.OrderDisputeDetailActivity;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.orders.ProtocolOrderBinder;
import com.ralrolix.falcon.falconphys.orders.TargetWeightOrderBinder;
import com.ralrolix.falcon.falconphys.orders.signing.SigningEvent;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one order's details. The layout in onCreateView and the binder in showOrderSection are both
 * chosen by orderType, so the two switches must list the same type codes.
 */
public class OrderDetailsFragment extends Fragment implements OrderConfirmationDialog.OrderConfirmedListener, OptionPickerDialog.OptionSelectedListener {
	
	/**
	 * Used both as the log tag and as the tag for the dialogs this fragment shows.
	 */
	private final String logTag = OrderDetailsFragment.class.getSimpleName();
	
	/**
	 * Set only when the host is an OrderDetailsActivity; every later method dereferences it, so
	 * this fragment relies on that host.
	 */
	private OrderDetailsActivity activity;
	
	/**
	 * Stays 0, the lab case in both switches, when the host is not an OrderDetailsActivity.
	 */
	private int orderType;
	
	/**
	 * Null until setOrderDetails is called, and showOrderDetails draws no sections while it is
	 * null.
	 */
	private OrderDetails orderDetails;
	private View scrollContainer;
	private View progressContainer;
	private View errorContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// save activity
		if (getActivity() != null && getActivity() instanceof OrderDetailsActivity) {
			activity = (OrderDetailsActivity) getActivity();
			// Bundle.getInt returns 0 when the key is absent, which selects the lab layout and
			// binder.
			orderType = getActivity().getIntent().getExtras().getInt("idOrderType");
		}
		
		View contentView = null;
		
		// For example, idOrderType 9 inflates order_details_pd. A code not listed here only logs,
		// and onCreateView returns null, so the fragment has no view.
		switch (orderType) {
		case 1:			
			contentView = inflater.inflate(R.layout.order_details_meds, container, false);
			break;
		
		case 2:			
			contentView = inflater.inflate(R.layout.order_details_home_med, container, false);
			break;

		case 0:
			contentView = inflater.inflate(R.layout.order_details_labs, container, false);
			break;
			
		case 7:
			contentView = inflater.inflate(R.layout.order_details_non_billable, container, false);
			break;
			
		case 12:
			contentView = inflater.inflate(R.layout.order_details_diet, container, false);
			break;
			
		case 4:
			contentView = inflater.inflate(R.layout.order_details_prn, container, false);
			break;
			
		case 11:
			contentView = inflater.inflate(R.layout.order_details_edw, container, false);
			break;

		case 6:
			contentView = inflater.inflate(R.layout.order_details_ancillary, container, false);
			break;
			
		case 5:			
			contentView = inflater.inflate(R.layout.order_details_protocol, container, false);
			break;
			
		case 9:			
			contentView = inflater.inflate(R.layout.order_details_pd, container, false);
			break;
			
		case 10:
			contentView = inflater.inflate(R.layout.order_details_hemo, container, false);
			break;
		default: AppLog.debug(logTag, "layout not found");
		}
		
		// Skipped for unknown types, where no view was inflated.
		if (contentView != null) {
        	contentView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }
		
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Looked up through the activity's window on every resume, so these ids may belong to the
		// activity layout or to this fragment's view.
		scrollContainer = activity.findViewById(R.id.scroll_view_layout);
		progressContainer = activity.findViewById(R.id.progress_bar_container);
		errorContainer = activity.findViewById(R.id.error_message_container);
		
		// The title is set only while attached and only when the host has an action bar.
		if (isAdded()
				&& getActivity() != null
				&& getActivity().getActionBar() != null)
			getActivity().getActionBar().setTitle(getResources().getString(R.string.title_activity_order_details_activity));
		
		// Loading state: only the progress container is shown until showOrderDetails swaps in the
		// scroll view.
		TextViewUtils.showView(progressContainer);
		TextViewUtils.hideView(scrollContainer);
		TextViewUtils.hideView(errorContainer);
		
		// check network connection
		if (!NetworkUtils.isConnected()) {
			NetworkUtils.showNoConnectionDialog(activity.getApplicationContext(), getActivity().getFragmentManager());
			TextViewUtils.hideView(progressContainer);
			TextViewUtils.setWarningMessage(errorContainer, getResources().getString(R.string.error_connectivity_issue));
		}
		// Runs on every resume, so returning to the screen reloads the order.
		activity.loadOrderDetails();
	}

	
	/**
	 * Only stores the data; nothing is redrawn until showOrderDetails is called.
	 */
	public void setOrderDetails(OrderDetails orderDetails) {
		this.orderDetails = orderDetails;
	}
	
	/**
	 * Always ends by showing the scroll container and hiding progress and error, even when
	 * orderDetails is null and no section was filled.
	 */
	public void showOrderDetails() {
		
		// Not every inflated layout need contain this divider, hence the null check.
		View line=activity.findViewById(R.id.line_first);
		if(line!=null){
			line.setVisibility(View.VISIBLE);
		}
		// Header first, then the type-specific body from the binder, then justification and
		// footer.
		if (orderDetails != null) {
			displayHeader();
			showOrderSection();
			displayJustification();
			displayFooter();
		}
		TextViewUtils.hideView(progressContainer);
		TextViewUtils.hideView(errorContainer);
		TextViewUtils.showView(scrollContainer);
	}
	
	/**
	 * The justification row is made visible only when the built HTML is non-empty; otherwise its
	 * visibility is left as the layout sets it.
	 */
	private void displayJustification() {
		String htmlString = OrderFormatter.buildJustificationHtml(
				orderDetails.getJustificationIcdCodes());
		
		if (!TextUtils.isEmpty(htmlString)) {
			TableRow row;
			TextView textView;
			
			// The cast and setVisibility assume the inflated layout contains this row.
			row = (TableRow) activity.findViewById(R.id.order_separator_justification);
			row.setVisibility(View.VISIBLE);
			
			textView = (TextView) activity.findViewById(R.id.order_justification);
			TextViewUtils.setHtmlOrHide(textView, htmlString);
		}
	}
	
	/**
	 * Fills the footer: physician, source and extender as single rows, then entered, noted, coded
	 * and signed, each as a name row and a date row.
	 */
	private void displayFooter() {
		TableRow entered, enteredLine, coded, codedLine, noted, notedLine, signed, signedLine;
    	TableRow nephrologist, nephrologistLine, extender, extenderLine, source, sourceLine;
    	TextView textView1, textView2;
    	String fullName;
    	
    	// Every footer id is searched inside this container, not across the whole window.
    	View footerContainer = activity.findViewById(R.id.footer);
    	nephrologist = (TableRow) footerContainer.findViewById(R.id.order_nephrologist_row);
    	nephrologistLine = (TableRow) footerContainer.findViewById(R.id.order_separator_nephrologist);
    	textView1 = (TextView) footerContainer.findViewById(R.id.order_nephrologist);
    	// Each single-row call passes the row, its text view, the value and the separator row that
    	// goes with it.
    	TextViewUtils.showTextRowIfPresent(nephrologist, textView1, orderDetails.getNamePhysician(), nephrologistLine);
    	
    	source = (TableRow) footerContainer.findViewById(R.id.order_source_row);
    	sourceLine = (TableRow) footerContainer.findViewById(R.id.order_source_separator);
    	textView1 = (TextView) footerContainer.findViewById(R.id.order_source);
    	TextViewUtils.showTextRowIfPresent(source, textView1, orderDetails.getOrderSource(), sourceLine);
    	
    	extender = (TableRow) footerContainer.findViewById(R.id.order_extender_row);
    	extenderLine = (TableRow) footerContainer.findViewById(R.id.order_extender_separator);
    	textView1 = (TextView) footerContainer.findViewById(R.id.order_extender);
    	TextViewUtils.showTextRowIfPresent(extender, textView1, orderDetails.getNameExtender(), extenderLine);
    	
    	entered = (TableRow) footerContainer.findViewById(R.id.order_entered_by_row);
    	// Despite its name, enteredLine is the second row holding the date; the separator row and
    	// line view go in the last two arguments.
    	enteredLine = (TableRow) footerContainer.findViewById(R.id.order_entered_on_row);
		textView1 = (TextView) footerContainer.findViewById(R.id.order_entered_by);
		textView2 = (TextView) footerContainer.findViewById(R.id.order_entered_on);
		// Built with formatFullName, so missing parts are skipped rather than printed.
		fullName = formatFullName(orderDetails.getEnteredByRole(), orderDetails.getEnteredByFirstName(), 
				orderDetails.getEnteredByMiddleName(), orderDetails.getEnteredByLastName());
		// The name and the formatted entered date are handed over together with both rows and
		// their separator and line.
		TextViewUtils.showTwoRowsIfPresent(entered, enteredLine, textView1, textView2, fullName, 
				OrderFormatter.formatDate(orderDetails.getEnteredDate()), 
				(TableRow) footerContainer.findViewById(R.id.order_entered_separator),
				footerContainer.findViewById(R.id.order_entered_line));
		
		noted = (TableRow) footerContainer.findViewById(R.id.order_noted_by_row);
    	notedLine = (TableRow) footerContainer.findViewById(R.id.order_noted_on_row);
		textView1 = (TextView) footerContainer.findViewById(R.id.order_noted_by);
		textView2 = (TextView) footerContainer.findViewById(R.id.order_noted_on);
		fullName = formatFullName(orderDetails.getNotedByRole(), orderDetails.getNotedByFirstName(), 
				orderDetails.getNotedByMiddleName(), orderDetails.getNotedByLastName());
		TextViewUtils.showTwoRowsIfPresent(noted, notedLine, textView1, textView2, fullName, 
				OrderFormatter.formatDate(orderDetails.getNotedDate()), 
				(TableRow) footerContainer.findViewById(R.id.order_noted_separator),
				footerContainer.findViewById(R.id.order_noted_line));
		
		coded = (TableRow) footerContainer.findViewById(R.id.order_coded_by_row);
    	codedLine = (TableRow) footerContainer.findViewById(R.id.order_coded_on_row);
		textView1 = (TextView) footerContainer.findViewById(R.id.order_coded_by);
		textView2 = (TextView) footerContainer.findViewById(R.id.order_coded_on);
		fullName = formatFullName(orderDetails.getCodedByRole(), orderDetails.getCodedByFirstName(), 
				orderDetails.getCodedByMiddleName(), orderDetails.getCodedByLastName());
		TextViewUtils.showTwoRowsIfPresent(coded, codedLine, textView1, textView2, fullName, 
				OrderFormatter.formatDate(orderDetails.getCodedDate()),
				(TableRow) footerContainer.findViewById(R.id.order_coded_separator),
				footerContainer.findViewById(R.id.order_coded_line));
		
		signed = (TableRow) footerContainer.findViewById(R.id.order_signed_by_row);
    	signedLine = (TableRow) footerContainer.findViewById(R.id.order_signed_on_row);
		textView1 = (TextView) footerContainer.findViewById(R.id.order_signed_by);
		textView2 = (TextView) footerContainer.findViewById(R.id.order_signed_on);
		fullName = formatFullName(orderDetails.getSignedByRole(), orderDetails.getSignedByFirstName(), 
				orderDetails.getSignedByMiddleName(), orderDetails.getSignedByLastName());
		TextViewUtils.showTwoRowsIfPresent(signed, signedLine, textView1, textView2, fullName, 
				OrderFormatter.formatDate(orderDetails.getSignedDate()),
				(TableRow) footerContainer.findViewById(R.id.order_signed_separator),
				footerContainer.findViewById(R.id.order_signed_line));
	}
	
	/**
	 * Each binder receives the activity, so it finds its body views through the activity window
	 * like the rest of this class.
	 */
	private void showOrderSection() {
		
		// Each binder is used through its own entry method (bind, display or bindOrderBody). Keep
		// the codes matched to the layouts inflated in onCreateView.
		switch (orderType) {
		
		// The generic OrderDetailsBinder handles code 10 with its hemo layout.
		case 10:			
			OrderDetailsBinder hemodialysisOrderBinder = new OrderDetailsBinder(activity, orderDetails);
			hemodialysisOrderBinder.bind();
			break;
			
		case 2: // home medication: MedicationOrderBinder binds the home-med ids
			MedicationOrderBinder medicationOrderBinder = new MedicationOrderBinder(activity, orderDetails);
			medicationOrderBinder.display();
			break;
			
		case 1: // medication: DosingOrderBinder binds dose, frequency and heparin
			DosingOrderBinder dosingOrderBinder = new DosingOrderBinder(activity, orderDetails);
			dosingOrderBinder.display();
			break;
		
		case 0:
			LabOrderBinder labOrderBinder = new LabOrderBinder(activity, orderDetails);
			labOrderBinder.display();
			break;
			
		case 7:
			NonBillableOrderBinder nonBillableOrderBinder = new NonBillableOrderBinder(activity, orderDetails);
			nonBillableOrderBinder.bind();
			break;

		case 12:
			NutritionOrderBinder nutritionOrderBinder = new NutritionOrderBinder(activity, orderDetails);
			nutritionOrderBinder.bind();
			break;

		case 4:
			PrnMedicationOrderBinder prnMedicationOrderBinder = new PrnMedicationOrderBinder(activity, orderDetails);
			prnMedicationOrderBinder.bindOrderBody();
			break;

		case 11:
			TargetWeightOrderBinder targetWeightOrderBinder = new TargetWeightOrderBinder(activity, orderDetails);
			targetWeightOrderBinder.bind();
			break;

		// Code 6 uses the plain BasicOrderBinder with the ancillary layout.
		case 6:
			BasicOrderBinder ancillaryOrderBinder = new BasicOrderBinder(activity, orderDetails);
			ancillaryOrderBinder.bind();
			break;
			
		case 5:
			ProtocolOrderBinder protocolOrderBinder = new ProtocolOrderBinder(activity, orderDetails);
			protocolOrderBinder.bindOrderBody();
			// discontinued order with viremia detected: show the notification
			if("D/C".equalsIgnoreCase(orderDetails.getOrderStatus()) && "True".equalsIgnoreCase(orderDetails.getIsViremiaDetected())){
				TableRow noti = (TableRow)
						activity.findViewById(R.id.order_seperator_notification);
				noti.setVisibility(View.VISIBLE);             
				String notification = orderDetails.getMsgViremiaDetected();
				// A null message becomes a single space so setHtmlOrHide always receives a string.
				if(notification==null){
					notification=" ";
				}
				TextView descText = (TextView) activity.findViewById(R.id.order_notification);
				TextViewUtils.setHtmlOrHide(descText, notification);
			}
			break;
			
		case 9:
			CapdOrderBinder capdOrderBinder = new CapdOrderBinder(activity, orderDetails);
			capdOrderBinder.bind();
			break;
			
		// An unknown code leaves the body empty, while header, justification and footer are still
		// drawn.
		default: AppLog.debug(logTag, "order type not found");
		}
		
	}
	
    /**
     * Fills the header rows from orderDetails. The type label comes from
     * OrderConstants.orderCategoryNames keyed by orderType.
     */
    private void displayHeader() {
		TableRow row;
		View line;
		TextView textView;
		
		// Only code 4, the PRN layout, appends the order type name after a hyphen; nullToEmpty
		// keeps a missing name from printing.
		if(orderType==4)
		{
			row = (TableRow) activity.findViewById(R.id.order_type_row);
			line = activity.findViewById(R.id.order_type_line);
			textView = (TextView) activity.findViewById(R.id.order_type);
			TextViewUtils.showRowIfPresent(row, line, textView,
					OrderConstants.orderCategoryNames.get(orderType) + "-" + 
			TextViewUtils.nullToEmpty(orderDetails.getOrderTypeName()));
		}
		else{
			row = (TableRow) activity.findViewById(R.id.order_type_row);
			line = activity.findViewById(R.id.order_type_line);
			textView = (TextView) activity.findViewById(R.id.order_type);
			TextViewUtils.showRowIfPresent(row, line, textView,
					OrderConstants.orderCategoryNames.get(orderType));
		}
			
		// Status and source-system id are shown as given; the three dates below go through
		// OrderFormatter.formatDate.
		row = (TableRow) activity.findViewById(R.id.order_status_row);
		line = activity.findViewById(R.id.order_status_line);
		textView = (TextView) activity.findViewById(R.id.order_status);
		TextViewUtils.showRowIfPresent(row, line, textView,
				orderDetails.getOrderStatus());		
		
		row = (TableRow) activity.findViewById(R.id.order_id_row);
		line = activity.findViewById(R.id.order_id_line);
		textView = (TextView) activity.findViewById(R.id.order_id);
		TextViewUtils.showRowIfPresent(row, line, textView,
				orderDetails.getSourceSystemOrderId());
		
		row = (TableRow) activity.findViewById(R.id.order_start_date_row);
		line = activity.findViewById(R.id.order_start_date_line);
		textView = (TextView) activity.findViewById(R.id.order_start_date);		
		TextViewUtils.showRowIfPresent(row, line, textView,
				OrderFormatter.formatDate(orderDetails.getDateStart()));
		
		row = (TableRow) activity.findViewById(R.id.order_end_date_row);
		line = activity.findViewById(R.id.order_end_date_line);
		textView = (TextView) activity.findViewById(R.id.order_end_date);
		TextViewUtils.showRowIfPresent(row, line, textView,
				OrderFormatter.formatDate(orderDetails.getDateEnd()));
		
		row = (TableRow) activity.findViewById(R.id.order_discontinue_date_row);
		line = activity.findViewById(R.id.order_discontinue_date_line);		
		textView = (TextView) activity.findViewById(R.id.order_discontinue_date);
		TextViewUtils.showRowIfPresent(row, line, textView,
				OrderFormatter.formatDate(orderDetails.getDateDC()));
	}

	/**
	 * Appends each non-null part, putting a space before every part after the role. For example,
	 * role "MD", first "First", middle null and last "Last" give "MD First Last". A null role
	 * yields a leading space, as in " First Last", and all nulls give "".
	 */
	private String formatFullName(String role, String firstName, String middleName, String lastName) {
		StringBuilder builder = new StringBuilder();
		if (role != null) builder.append(role);
		if (firstName != null) builder.append(" ").append(firstName);
		if (middleName != null) builder.append(" ").append(middleName);
		if (lastName != null) builder.append(" ").append(lastName);
		return builder.toString();
	}

	/**
	 * The picker lists order_dispute_reasons_array without a title; the chosen index comes back
	 * through onOptionSelected.
	 */
	public void onClickDispute() {
		OptionPickerDialog optionPickerDialog = OptionPickerDialog.newInstance(
				activity.getApplicationContext(),
				R.array.order_dispute_reasons_array,
				this);
		optionPickerDialog.setShowTitle(false);
		optionPickerDialog.show(activity.getFragmentManager(), logTag);	
	}

	/**
	 * Signing covers one order, the current user's order to sign, wrapped in a one-element list;
	 * confirmation arrives in onOrdersConfirmed.
	 */
	public void onClickSign() {
		List<Order> orders = new ArrayList<Order>();
		orders.add(FLCNApplication.getInstance().getCurrentUser().getCurrentOrderToSign());
		
		OrderConfirmationDialog dialog = OrderConfirmationDialog.newInstance(orders, this);
		dialog.show(activity.getFragmentManager(), logTag);
	}
	
	/**
	 * Passes the zero-based reason index as disputeReason. OrderDisputeFragment reads these three
	 * extras and sends index + 1 to the server.
	 */
	@Override
	public void onOptionSelected(int index, String item) {
		Intent disputeIntent = new Intent(activity.getApplicationContext(), OrderDisputeDetailActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("disputeReason", index);
		// Forwarding the original start time makes the dispute's logged duration include the time
		// spent on this screen.
		extras.putLong("OrderSigningDurationStart", activity.getIntent().getExtras().getLong("OrderSigningDurationStart"));
		extras.putString("OrderSigningActionName", "Dispute Order");
		disputeIntent.putExtras(extras);
        
        // Started from the activity with request code 444, so the dispute screen's result is
        // delivered to the activity's onActivityResult.
        activity.startActivityForResult(disputeIntent, 444);
	}

	@Override
	public void onOrdersConfirmed(List<Order> orderList) {
		long signigStart = activity.getIntent().getExtras().getLong("OrderSigningDurationStart");
		logSigningEvent("Sign Single Order", signigStart, orderList.size());
		
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}	
	
	/**
	 * Elapsed time is converted from milliseconds to seconds and rounded to two decimals. For
	 * example, 12345 ms becomes 12.345 before rounding, and the result is tracked as an "Order
	 * Signing" event.
	 */
	private void logSigningEvent(String actionName, long signingStart, int orderCount) {
		double duration = TextViewUtils.roundToDecimals((System
				.currentTimeMillis() - signingStart) / 1000.0, 2);
		
		SigningEvent event = new SigningEvent(duration, actionName, orderCount);
		MixpanelTracker mTracker = MixpanelTracker.getInstance(activity);
		mTracker.track("Order Signing", AnalyticsEvents.signingProperties(event));
	}

}
