/*
 * Runs a patient search screen: text typed in the action-bar SearchView is held back for one
 * second, then sent as a POST to the server search URL, and the returned patients are listed.
 * Tapping a listed patient converts it to a view model and opens ChargeCaptureActivity with it,
 * while the new action opens NewPatientActivity. The flow goes from onSearchTextChanged through a
 * timer to the inherited searchPage, and requestPatients here builds the request. The same logTag2
 * value is given to each request and to RequestQueues.cancelAll, which drops outstanding requests
 * whenever the text changes. Result counts and the list fragment are reset before every menu
 * action, back press and text change.
 */
package com.ralrolix.falcon.falconphys.patients;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;

import com.android.volley.Request;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.hcc.activity.ChargeCaptureActivity;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.patients.activity.PatientActivity;
import com.ralrolix.falcon.falconphys.patients.response.PatientListResponse;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import java.util.List;

public class AddPatientActivity extends PatientActivity {

	private static final String logTag2 = AddPatientActivity.class.getSimpleName();
	/**
	 * Static, so one pending timer is shared by every instance of this activity and can outlive
	 * it; onSearchTextChanged cancels it before it schedules the next one.
	 */
	private static CountDownTimer searchDelayTimer2;

	private MenuItem searchMenuItem2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		// getActionBar can return null when the theme provides no action bar, so the check avoids
		// a NullPointerException.
		if (getActionBar() != null) getActionBar().show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getActionBar() != null) getActionBar().show();
		getListFragment().setLoading(false);
		// Each return to the screen re-expands the search view and clears its query, so the user
		// starts a new search.
		trackCancel();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.menu_add_patient, menu);
		searchMenuItem2 = menu.findItem(R.id.action_search);
		// Needed as well as the call in onResume, because onResume can run before the menu exists,
		// when searchMenuItem2 is still null and trackCancel does nothing.
		trackCancel();
		return true;
	}

	/**
	 * Sets the hint, expands the search action view, requests sentence capitalization and clears
	 * the text; the false argument clears it without submitting a query.
	 */
	private void trackCancel() {

		if (searchMenuItem2 != null) {
			SearchView searchView = (SearchView) searchMenuItem2.getActionView();
			searchView.setQueryHint(getString(R.string.action_search));
			searchMenuItem2.expandActionView();
			searchView.setInputType(android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			searchView.setQuery("", false);
		}
	}

	@Override
	public void refresh() {
		// Only stops the loading indicator; no request is sent.
		listFragment.setLoading(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		// Runs before every branch, including the default one passed to the parent.
		resetResultCount();

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			case R.id.hcc_action_new:
				openNewPatient();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	private void openNewPatient() {

		Intent detail = new Intent(getApplicationContext(), NewPatientActivity.class);
		// The intent is built from the application context, which is not an activity, so Android
		// requires FLAG_ACTIVITY_NEW_TASK to start it.
		detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		detail.putExtra("mixpanel_event", "HCC - Add New Patient");

		startActivity(detail);
	}

	@Override
	public void displayPatients(int queryType, List<Patient> patients) {
		// Passes R.layout.add_patients_list_row as the first argument in place of the incoming
		// queryType.
		super.displayPatients(R.layout.add_patients_list_row, patients);
	}

	@Override
	public void attachListListeners() {

		listFragment.setListeners(scrollListener, new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object selectedPatient = AddPatientActivity.this.listFragment.getAdapter().getItem(position);

				// Adapter items that are not Patient instances are ignored, so tapping them does
				// nothing.
				if (selectedPatient instanceof Patient) {
					com.ralrolix.falcon.falconphys.model.viewmodel.Patient selectedPatientViewModel = ViewModelMapper
							.toPatientViewModel((Patient) selectedPatient, "0");
					addToRecentList(selectedPatientViewModel);
				}
			}
		}, null);
	}

	/**
	 * Opens ChargeCaptureActivity for the chosen patient; the view model goes under
	 * SELECTED_PATIENT only when it is non-null, but the activity starts in either case.
	 */
	private void addToRecentList(com.ralrolix.falcon.falconphys.model.viewmodel.Patient selectedPatient) {

		Intent detail = new Intent(this, ChargeCaptureActivity.class);
		detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (selectedPatient != null) {
			detail.putExtra("SELECTED_PATIENT", selectedPatient);
		}

		detail.putExtra("mixpanel_event", "HCC - Add a Charge");
		startActivity(detail);
	}

	@Override
	public void onBackPressed() {

		// Clears counts and the list fragment before the default back handling runs.
		resetResultCount();
		super.onBackPressed();
	}

	@Override
	protected boolean requestPatients(String search, int page, boolean isLoadMore, boolean showReload) {
		// Returns whether a request went out: false for null or empty text, which
		// TextUtils.isEmpty covers, and otherwise the result of RequestHelper.executeIfConnected.
		boolean loadService = false;

		if (!TextUtils.isEmpty(search)) {

			OrderSearchParams params = new OrderSearchParams(search, //
					getString(R.string.patient_entity_type), //
					getString(R.string.patient_search_name), //
					20, //
					page, //
					isLoadMore, //
					false);
			params.setSortField(getString(R.string.add_patient_json_view_name));

			// logTag2 is the last argument, the same value onSearchTextChanged gives to
			// RequestQueues.cancelAll.
			JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST, //
					FLCNApplication.getInstance().getServerConfig().searchUrl(),//
					RequestJsonBuilder.getInstance().buildPracticeListRequest(params), searchErrorListener, searchResponseListener, logTag2);
			request.setMapperClass(PatientListResponse.class);

			loadService = RequestHelper.executeIfConnected(this, request);
		}
		return loadService;
	}

	@Override
	protected boolean isShowingRecent() {
		return false;
	}

	@Override
	protected void resetResultCount() {
		super.resetResultCount();

		// Also resets the list fragment after the parent's reset.
		listFragment.reset();
	}

	/**
	 * Handles changes to the search text in the {@link SearchView} of the Actionbar.
	 */
	@Override
	protected void onSearchTextChanged(final String text) {
		resetResultCount();
		if (searchDelayTimer2 != null) {
			searchDelayTimer2.cancel();
		}
		// Under two characters nothing is searched: results are cleared and outstanding requests
		// are cancelled. Exactly one character also shows a prompt header, and empty text shows
		// none. For example, "a" shows the prompt and "ab" schedules a search.
		if (text.length() < 2) {
			listFragment.clearResults(true);

			// Cancel outstanding requests
			RequestQueues.cancelAll(logTag2);

			if (text.length() == 1) {

				listFragment.setHeaderText(getString(R.string.patient_search_message));
			}
		} else {
			// Only search if user is not typing for 1s+
			searchDelayTimer2 = new CountDownTimer(1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// ignore
				}

				@Override
				public void onFinish() {
					// Cancel outstanding requests
					RequestQueues.cancelAll(logTag2);

					// The fragment checks cover the case where the fragment is gone or detached by
					// the time the second has passed. The header and loading state are set only
					// when searchPage returns true.
					if ((listFragment != null) && listFragment.isAdded() && searchPage(text, 0, true, false)) {

						listFragment.setHeaderText(getString(R.string.string_formatter_search_patient, text));

						// Show loading icon while waiting for servers
						setLoadingMore(true);
						listFragment.setLoading(true);
					}
				}
			}.start();
		}
	}


}
