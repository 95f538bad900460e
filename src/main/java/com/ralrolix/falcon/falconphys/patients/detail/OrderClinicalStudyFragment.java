/*
 * Fills the inherited clinical study list from fragment arguments rather than fetching it.
 * loadClinicalStudies, which overrides the base hook, copies the parcelable list into the shared
 * studies list and refreshes the adapter, or shows the no-info warning instead. onResume sets the
 * action bar title.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.List;

public class OrderClinicalStudyFragment extends ClinicalStudyFragment {
	
	@Override
	protected void loadClinicalStudies() {
		// Fills the list from the parcelable list under "clinicalStudyList" in getArguments(). A missing getArguments()
		// or an empty list shows the no-info message instead.
		if(getArguments() == null) {
            		// With no arguments, both the list and the progress view are hidden, and
            		// studies keeps its previous contents.
            		TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
            		TextViewUtils.hideView(progressContainer);
            		TextViewUtils.hideView(studiesListView);
        	} else {
			// Read as a raw List, so its elements are whatever was stored under that key.
			List studyList = getArguments().getParcelableArrayList("clinicalStudyList");
                	// Cleared first so a repeated call replaces the list rather than appending to
                	// it.
                	studies.clear();
                	if (studyList != null && studyList.size() > 0) {
	                	studies.addAll(studyList);
	                	adapter.notifyDataSetChanged();
	                	TextViewUtils.showView(studiesListView);	
                	} else {
                		// On the empty path, studies has already been cleared and the list is
                		// hidden.
                		TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
                		TextViewUtils.hideView(studiesListView);	       
	               	}
			// The progress view is hidden on both branches.
			TextViewUtils.hideView(progressContainer);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is set only while isAdded() holds and an action bar exists.
		if(isAdded() && getActivity() != null && getActivity().getActionBar() != null) {
			getActivity().getActionBar().setTitle(getResources().getString(R.string.clinical_study));
		}
	}
}
