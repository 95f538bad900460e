/*
 * Tabbed patient summary for one e-prescription, with one tab for each label in the "options"
 * list. Each resume POSTs a patient-details request for the prescription's patient and clinic. A
 * result that has an entity is kept in patientDetails and the visible tab's fragment is told to
 * load; an empty result or a failure marks that fragment loaded and shows a no-information
 * message. Switching pages also reloads the newly visible fragment, and going back cancels
 * requests tagged with this activity's log tag.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescribePatientDetails;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescribePatientDetailsResponseModel;
import com.ralrolix.falcon.falconphys.eprescribe.model.EPrescription;
import com.ralrolix.falcon.falconphys.eprescribe.ui.BaseFragment;
import com.ralrolix.falcon.falconphys.eprescribe.ui.DiagnosisComorbiditiesFragment;
import com.ralrolix.falcon.falconphys.eprescribe.ui.MedicationAllergiesFragment;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;
import com.ralrolix.falcon.falconphys.patients.activity.PatientSummaryBaseActivity;
import com.ralrolix.falcon.falconphys.patients.detail.ClinicalStudyFragment;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;

public class EPrescribePatientSummaryActivity extends PatientSummaryBaseActivity {
	private final String logTag = EPrescribePatientSummaryActivity.class.getSimpleName();
	private EPrescription prescription;
	private EPrescribePatientDetails patientDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetch e-prescribe object from extras
		Bundle extras = getIntent().getExtras();
		// The screen needs this extra, because onResume, initContent, setupPager and the tab
		// adapter all dereference prescription.
		if (extras != null) {
			prescription = (EPrescription) extras.getSerializable("EPrescription");
		}
		// The adapter and the prescription are set before super.onCreate, so they are in place
		// when the base class's setup runs.
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		OrderSearchParams params = new OrderSearchParams(getString(R.string.eprescriber_details_entity_type));
		// 1 = POST
		JsonEntityRequest detailRequest = new JsonEntityRequest(
				Request.Method.POST,
				FLCNApplication.getInstance().getServerConfig().patientDetailsUrl(),
				RequestJsonBuilder.getInstance().buildPatientClinicEntityRequest(params, prescription.getPatientID(), prescription.getIdClinic()),
				errorListener,
				detailsListener,
				logTag);
		detailRequest.setMapperClass(EPrescribePatientDetailsResponseModel.class);
		// Allows up to 50 seconds (50000 ms) for the details call.
		detailRequest.setTimeoutMs(50000);
		// Runs on every resume, so returning to the screen fetches the details again.
		RequestHelper.executeIfConnected(this, detailRequest);
	}

	private class TabPagerAdapter extends PatientSummaryBaseActivity.SummaryPagerAdapter {
		TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Labels match tab types ignoring case; a label that matches none yields null.
			Fragment fragment = null;
			String selected = tabOptions.get(position);
			if (getResources().getString(R.string.diagnosis_comorbidities).equalsIgnoreCase(selected)) {
				fragment = new DiagnosisComorbiditiesFragment();
			}
			else if (getResources().getString(R.string.allergies_medications).equalsIgnoreCase(selected)) {
				fragment = new MedicationAllergiesFragment();
			}
			else if (getResources().getString(R.string.clinical_study).equalsIgnoreCase(selected)) {
				fragment = ClinicalStudyFragment.newInstance(prescription.getPatientID(), prescription.getIdClinic());
			}
			return fragment;
		}
	}

	private final Response.Listener<EPrescribePatientDetailsResponseModel> detailsListener =
				new Response.Listener<EPrescribePatientDetailsResponseModel>() {
					@Override
					public void onResponse(EPrescribePatientDetailsResponseModel responseModel) {
						if (EPrescribePatientSummaryActivity.this.isActivityAlive()) {
							if (responseModel.getEntity() != null) {
								patientDetails = responseModel.getEntity();
								// Only the visible fragment is reloaded here; other fragments call
								// loadData when their page is selected, through
								// onPageSelectedHook.
								refreshCurrentTab();
							}
							else {
								// The server's error message, if any, is only logged.
								if(responseModel.getError() != null && responseModel.getError().getMessage() != null) {
									AppLog.debug(logTag, responseModel.getError().getMessage());
								}
								// Finds the fragment that the pager holds for the current page by
								// its tag.
								Fragment visibleFragment = getSupportFragmentManager().findFragmentByTag(
										"android:switcher:2131493247:" + pager.getCurrentItem());
								showFragmentMessage(visibleFragment,
										getResources().getString(R.string.no_info_string));
							}
						}
					}
				};
	private final Response.ErrorListener errorListener =
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (EPrescribePatientSummaryActivity.this.isActivityAlive()) {
							String message = ErrorMessages.getVolleyErrorMessage(error, getApplicationContext());
							AppLog.debug(logTag, message);
							Fragment visibleFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131493247:" + pager.getCurrentItem());
							showFragmentMessage(visibleFragment, getResources().getString(R.string.no_info_string));
						}
					}
				};

	private void showFragmentMessage(Fragment visibleFragment, String message) {
		if (visibleFragment != null) {
			// Every tab fragment is treated as a BaseFragment; it is marked as loaded before the
			// message is shown.
			BaseFragment baseFragment = (BaseFragment)visibleFragment;
			baseFragment.setDataLoaded(true);
			baseFragment.showError(message);
		}
	}

	private void refreshCurrentTab() {
		Fragment visibleFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131493247:" + pager.getCurrentItem());
		if (visibleFragment != null) {
			((BaseFragment)visibleFragment).loadData();
		}
	}

	@Override
	protected void initContent() {

		patientId = prescription.getPatientID();
		patientName = (prescription.getPatientLastName() + ", " + prescription.getPatientFirstName());
		// Joined with no space, so age 42 and gender F give "42,F".
		ageGender = prescription.getPatientAge() + "," + prescription.getPatientGender();

		// Show actual birthday
		birthday = OrderFormatter.reformatDate(prescription.getPatientDob(), OrderConstants.displayDateFormat);
	}

	/**
	 * Holds the fetched details and stays null until the first response that has an entity.
	 */
	public EPrescribePatientDetails getPatientDetails() {
		return patientDetails;
	}

	@Override
	protected void onPageSelectedHook() {
		refreshCurrentTab();
	}

	@Override
	protected void setupPager() {
		super.setupPager();
		TextViewUtils.setTextOrHide(clinicName, prescription.getClinicName());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels after the base handling, dropping any pending details request tagged with
		// logTag.
		RequestQueues.cancelAll(logTag);
	}
}
