package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;

/**
 * A fragment representing a list of cancelled invoices.
 */
public class CancelledInvoiceListFragment extends InvoiceListFragment {

	/**
	 * Read from the "CANCELLED CATEGORY" entry. It stays null when that entry is absent.
	 */
	private String cancelledCategory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		/**
		 * Getting the view of the Cancelled invoice list layout in the root view.
		 */
		View rootView = inflater.inflate(R.layout.cancelled_invoice_list, container, false);
		initViews(rootView);
		/**
		 * The arguments hold the cancelled category that is to be loaded.
		 */
		Bundle bundle = getArguments();
		/**
		 * Getting the category name from the bundle.
		 */
		cancelledCategory = bundle.getString("CANCELLED CATEGORY");
		/**
		 * Initializing the list view.
		 */
		ListView messageViewList = (ListView) rootView.findViewById(R.id.cancelled_listview);
		/**
		 * Calling the setListView() method.
		 */
		setListView(messageViewList);

		return rootView;
	}

	/**
	 * When loading fails, the home activity's first-load flag is cleared and a generic error is
	 * shown.
	 */
	public void checkCancelledCategory(InvoiceAttestationHomePageActivity home) {
		if (!loadInvoices(cancelledCategory)) {
			home.setFirstLoad(false);
			showError(getString(R.string.error_message_string));
		}
	}
}
