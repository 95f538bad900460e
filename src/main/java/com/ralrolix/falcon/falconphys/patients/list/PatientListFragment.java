/*
 * Manages the views of the patient list screen: a progress area, an error area, and the list with
 * its header and footer, switching which of them is visible. On resume it either shows a
 * no-connection error or asks PatientActivity to refresh. The activity then drives the fragment
 * through setAdapter, setListeners, updatePatients, showPatients and the show and hide methods.
 * onCreateView must run before any other method, since it finds every view and stores the
 * activity.
 */
package com.ralrolix.falcon.falconphys.patients.list;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.patients.activity.PatientActivity;
import com.ralrolix.falcon.falconphys.patients.adapter.PatientListAdapter;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.List;

/**
 * Patient List Screen
 */
public class PatientListFragment extends Fragment {
    private View errorContainer; //Error message container
    private TextView errorMessage;//Text view to display error

    private RelativeLayout progressContainer; //Progress container

    private RelativeLayout patientListContainer; //Parent layout
    private ListView patientListView;////List view to the display list of patients
    private PatientListAdapter adapter;////list view adapter
    private RelativeLayout listFooter;//Footer view of the list

    private TextView headerText;    //Text view to the display list header
    private LinearLayout headerLayout;  // layout for text view to the display list header

    /**
     * Assigned in onCreateView by a cast, which throws ClassCastException if the host activity is
     * not a PatientActivity.
     */
    private PatientActivity patientActivity;


    //Initialize the view
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.falcon_app_patient_activity, container, false);

        errorContainer = view.findViewById(R.id.error_message_container);
        errorMessage = (TextView) errorContainer.findViewById(R.id.warning_error_message);

        progressContainer = (RelativeLayout) view.findViewById(R.id.progress_bar_container);

        patientListContainer = (RelativeLayout) view.findViewById(R.id.patient_list_container);
        patientListView = (ListView) patientListContainer.findViewById(R.id.patientsListView);

        headerText = (TextView) patientListContainer.findViewById(R.id.tv_header);
        headerLayout = (LinearLayout) patientListContainer.findViewById(R.id.tvHeaderLayout);

        // Inflated with no parent, hence the InflateParams suppression. It joins the list only
        // when addListFooter runs.
        listFooter = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.falcon_app_patient_list_footer, null);

        // The screen starts in the loading state, with only progress showing, until setLoading,
        // showError or the offline branch in onResume changes it.
        TextViewUtils.hideView(errorContainer);
        TextViewUtils.hideView(patientListContainer);
        TextViewUtils.showView(progressContainer);

        patientActivity = (PatientActivity) getActivity();

        return view;
    }

    //Check network connection if not connected display error message
    // if connected then refresh patients
    @Override
    public void onResume() {
        super.onResume();

        // isAdded guards only the offline branch: a fragment that is not added still takes the
        // else branch and calls refresh.
        if (isAdded() && !NetworkUtils.isConnected()) {
            NetworkUtils.showNoConnectionDialog(patientActivity.getApplicationContext(), getFragmentManager());
            patientListContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
            errorMessage.setText(getString(R.string.error_message_string));
            errorContainer.setVisibility(View.VISIBLE);
        } else {
            patientActivity.refresh();
        }


    }


    //Add footer view to list
    public void addListFooter() {
        // The footer is added with no data and cannot be selected, so clicks on it are not treated
        // as patient items.
        patientListView.addFooterView(listFooter, null, false);
    }

    //Remove footer view
    public void removeListFooter() {
        patientListView.removeFooterView(listFooter);
    }


    //Switch between the progress view and the list
    public void setLoading(boolean isLoading) {
        // Always hides the error area. While loading only progress shows; otherwise the list
        // container, the list and the header text become visible.
        errorContainer.setVisibility(View.GONE);
        patientListContainer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        patientListView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        headerText.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        progressContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }


    //Set list header text
    public void setHeaderText(String s) {
        headerText.setText(s);
        headerText.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
    }


    //Set list adapter
    public void setAdapter(PatientListAdapter adapter) {
        this.adapter = adapter;
        patientListView.setAdapter(this.adapter);
    }


    //Set list listeners
    public void setListeners(AbsListView.OnScrollListener onScrollListener, AdapterView.OnItemClickListener onItemClickListener, View.OnTouchListener onTouchListener) {
        // Also detaches the footer, so a footer added earlier stays gone until addListFooter runs
        // again.
        patientListView.setOnItemClickListener(onItemClickListener);
        patientListView.setOnScrollListener(onScrollListener);
        patientListView.setOnTouchListener(onTouchListener);
        removeListFooter();
    }

    //Get patient view based on the position
    public Patient getPatient(int position) {
        // Reads through the ListView's own adapter, which is the footer-aware wrapper once a
        // footer is attached, so position is the ListView position passed to item clicks.
        return (Patient) patientListView.getAdapter().getItem(position);
    }


    //Update list view data
    public void updatePatients(List<Patient> viewPatientList) {
        // adapter must already be set through setAdapter; otherwise this throws a
        // NullPointerException.
        adapter.addPatients(viewPatientList);
        adapter.notifyDataSetChanged();
    }


    /**
     * Leaves building the list to the activity, using the row layout, then has it attach the list
     * listeners.
     */
    public void showPatients(List<Patient> viewPatientList) {
        patientActivity.displayPatients(R.layout.patients_list_row, viewPatientList);
        patientActivity.attachListListeners();
    }

    public int getPatientCount() {
        // Returns 0 before any adapter is set.
        return (adapter != null) ? adapter.patients.size() : 0;
    }

    public void setFooterVisible(boolean isVisible) {
        listFooter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void showError(String errMsg) {
        errorContainer.setVisibility(View.VISIBLE);
        setErrorText(errMsg);
    }


    private void setErrorText(String s) {
        errorMessage.setText(s);
    }

    public PatientListAdapter getAdapter() {
        return this.adapter;
    }


    public void setListVisible(boolean isVisible) {
        patientListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void clearPatients() {
        if (adapter != null) {
            adapter.clearPatients();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the screen to an empty state that is not loading: clears patients if an adapter
     * exists, blanks the header and error text, then detaches and hides the footer and hides the
     * list. setHeaderText("") leaves the header layout visible, though empty.
     */
    public void reset() {
        PatientListAdapter currentAdapter = getAdapter();
        setLoading(false);

        if (currentAdapter != null) {
            clearPatients();
            currentAdapter.notifyDataSetChanged();
        }
        setHeaderText("");
        setErrorText("");
        removeListFooter();
        setListVisible(false);
        setFooterVisible(false);
    }

    /**
     * The header is left as it is unless hideHeader is true.
     */
    public void clearResults(boolean hideHeader) {
        clearPatients();
        setListVisible(false);
        if (hideHeader) {
            hideHeader();
        }
    }

    public void hideHeader() {
        headerLayout.setVisibility(View.GONE);
    }
}
