/*
 * Shows a searchable list of hospitals inside the hosting search activity and remembers the one
 * the user taps. onCreateView inflates the layout and captures the host activity, which initViews
 * passes to the list adapter. onResume asks the activity to start its hospital search and shows a
 * progress indicator, or a connectivity warning when the search does not start. The activity then
 * supplies the data through showHospitals and picks a final state with showResults or showError,
 * which switch between the progress, error and list containers. Typing narrows the adapter through
 * the text watcher, and a tap stores the row's hospital and goes back, so the caller reads it from
 * getSelectedHospital.
 */
package com.ralrolix.falcon.falconphys.hospital.search;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hospital.activity.HospitalSearchActivity;
import com.ralrolix.falcon.falconphys.hospital.adapter.HospitalListAdapter;
import com.ralrolix.falcon.falconphys.model.viewmodel.Hospital;
import com.ralrolix.falcon.falconphys.util.RegexInputFilter;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.views.EditTextWithClearButton;

import java.util.ArrayList;

public class HospitalSearchFragment extends Fragment {

	private HospitalListAdapter adapter;
	private ListView hospitalListView;
	private EditTextWithClearButton searchEditText;
	
	/**
	 * Holds the last trimmed query given to the adapter. searchHospitals compares new text against
	 * it ignoring case, so typing "Hos" and then "hos" filters only once.
	 */
	private String lastQuery;
	private HospitalSearchActivity searchActivity;

	private Hospital selectedHospital;
	private View progressBarContainer;
	private View errorMessageContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_hospital_search, container, false);
    	if ( getActivity() != null && getActivity() instanceof HospitalSearchActivity ) {
    		searchActivity = (HospitalSearchActivity) getActivity();
    	}
		initViews(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The activity's searchHospitals result decides the screen: true hides the list and error
		// so only progress shows until showResults or showError is called, and false replaces
		// progress with the connectivity warning.
		if ( searchActivity.searchHospitals() ) {
			TextViewUtils.hideView(hospitalListView);
			TextViewUtils.hideView(errorMessageContainer);
			TextViewUtils.showView(progressBarContainer);
		} else {
			TextViewUtils.hideView(progressBarContainer);
			TextViewUtils.setWarningMessage(errorMessageContainer,getResources().getString(R.string.error_connectivity_issue));
		}
	}
	
	private void initViews(View viewTree) {
		progressBarContainer = viewTree.findViewById(R.id.progress_bar_container);
        errorMessageContainer = viewTree.findViewById(R.id.error_message_container);		
        searchEditText = (EditTextWithClearButton) viewTree.findViewById(R.id.edt_search);
		// Only letters and spaces are allowed as inputs for search
		InputFilter customFilter = new RegexInputFilter("[a-zA-Z ]+"); 
		// setFilters replaces any input filters already on the field, so this regex filter is the
		// only one applied to typed text.
		InputFilter[] filters = new InputFilter[] { customFilter };
		searchEditText.setFilters(filters);
		searchEditText.addTextChangedListener(searchTextWatcher);
		hospitalListView = (ListView) viewTree.findViewById(R.id.hospitalListView);
		// The adapter is created here so filtering works before data arrives, and showHospitals
		// reuses it rather than building a second one.
		adapter = new HospitalListAdapter(searchActivity);
		hospitalListView.setAdapter(adapter);
		
		hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Each row view is expected to carry its Hospital as a tag keyed by the list view
				// id. Going back afterwards lets the activity read the choice through
				// getSelectedHospital.
				selectedHospital = (Hospital) view.getTag(R.id.hospitalListView);
				searchActivity.onBackPressed();
			}
		});
	}
	
	private void searchHospitals(String query) {
		// Refilters only when the trimmed text differs from lastQuery ignoring case: "Paris "
		// after "paris" is skipped, while "Pari" filters again.
		if ( !TextViewUtils.nullToEmpty(query.trim()).equalsIgnoreCase(TextViewUtils.nullToEmpty(lastQuery)) ) {
			lastQuery = TextViewUtils.nullToEmpty(query.trim());
			adapter.filter(lastQuery);
			// The selection reset is posted so it runs after the list has handled the filtered
			// data, which scrolls the list back to its first row.
			hospitalListView.post( new Runnable() {
				@Override
				public void run() {
					hospitalListView.setSelection(0);
				}
			} );
		}		
	}

	/***
	 * Reset the list adapter with current list of hospitals and enable the
	 * search field.
	 * 
	 * @param result the hospitals to show
	 */
	public void showHospitals(ArrayList<Hospital> result) {
		// The search field is enabled once data arrives. The null check covers a call made before
		// initViews has built the adapter.
		searchEditText.setEnabled(true);
		if (adapter == null) {
			adapter = new HospitalListAdapter(searchActivity);
		}
		adapter.setHospitals(result);
		adapter.notifyDataSetChanged();
	}

	public void showResults() {
		TextViewUtils.hideView(progressBarContainer);
    	errorMessageContainer.setVisibility(View.GONE);
		hospitalListView.setVisibility(View.VISIBLE);
	}

	public void showError() {
		TextViewUtils.hideView(progressBarContainer);
		TextViewUtils.setWarningMessage(errorMessageContainer, getResources().getString(R.string.error_loading_hospital));
		hospitalListView.setVisibility(View.GONE);
	}

	public Hospital getSelectedHospital() {
		return selectedHospital;
	}    
	
	/**
	 * Only onTextChanged acts, so every edit, including a clear, is passed through
	 * searchHospitals.
	 */
	private final TextWatcher searchTextWatcher = new TextWatcher() {
	    @Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			searchHospitals(String.valueOf(s)); 
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	  };
}
