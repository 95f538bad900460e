/*
 * Lets the user pick ICD codes for a charge, inside an ICDSearchActivity host that supplies the
 * previously selected codes, the patient and the actual search calls (loadRecentIcd, searchIcd).
 * Selected codes appear as removable chip buttons and live in a map keyed by comma-separated
 * SNOMED code, which getSelectedCodes exposes. Typing is debounced by a one-second timer before a
 * search is requested, and clearing the field returns to the default list. Lists are displayed
 * through the public showList, setPreselected and showResults methods. When opened for the last
 * submitted charge, the chips, search field and header are hidden and the stored selection is
 * listed as it is.
 */
package com.ralrolix.falcon.falconphys.hcc.charge;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.activity.ICDSearchActivity;
import com.ralrolix.falcon.falconphys.hcc.adapter.IcdCodeAdapter;
import com.ralrolix.falcon.falconphys.model.viewmodel.ICDDetail;
import com.ralrolix.falcon.falconphys.model.viewmodel.Patient;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.views.EditTextWithClearButton;
import com.ralrolix.falcon.falconphys.views.FlowLayout;
import com.ralrolix.falcon.falconphys.views.MaxHeightScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IcdSearchFragment extends Fragment {

    /**
     * Insertion order is kept, so restoreChips rebuilds chips in the order the codes were added;
     * an existing key stops the same code being added twice from the list.
     */
    private final LinkedHashMap<String, ICDDetail> selectedCodes = new LinkedHashMap<>();

    /**
     * Static, so it is shared by every instance of this fragment: any instance's onQueryChanged
     * cancels a timer that another instance started.
     */
    private static CountDownTimer countDownTimer;
    private View progressContainer;
    private View errorContainer;
    private ListView icdListView;
    private IcdCodeAdapter adapter;
    private ICDSearchActivity activity;
    /**
     * Trimmed text of the last query that was submitted; reset clears it, so retyping the same
     * text searches again.
     */
    private String lastQuery;
    private FlowLayout chipLayout;
    private MaxHeightScrollView codeScrollView;
    private ArrayList<ICDDetail> preselectedDetails;
    private RelativeLayout headerView;
    /**
     * Suffix for placeholder keys given to details without a SNOMED code; onCreateView and
     * setPreselected share it, so their generated keys never repeat.
     */
    private int nullCodeCounter = 0;
    private boolean fromLastSubmittedCharge;
    private ArrayList<ICDDetail> selectedDetails;

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit goes through onQueryChanged, which does the debouncing.
            IcdSearchFragment.this.onQueryChanged(String.valueOf(s));
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_icdsearch, container, false);

        // Views are bound only when the host is an ICDSearchActivity, because the intent extras,
        // patient and search calls all come from it.
        if (getActivity() != null && getActivity() instanceof ICDSearchActivity) {
            activity = (ICDSearchActivity) getActivity();
            fromLastSubmittedCharge = activity.getIntent() != null && activity.getIntent().getBooleanExtra("isLastSubmittedCharge",false)?true:false;
            final Bundle bundle = activity.getIntent().getBundleExtra("ICD_SEARCH_BUNDLE");
            if (bundle != null) {
                selectedDetails = (ArrayList<ICDDetail>) bundle.getSerializable("SELECTED_ICD_CODES");
                if (selectedDetails != null) {
                    for (ICDDetail detail : selectedDetails) {
                        if (detail.getCommaSeparatedSnomedCode() == null) {
                            // The detail object itself is changed: the first code-less detail
                            // becomes "snomedCodeForNull0", the next "snomedCodeForNull1", and so
                            // on, so each gets its own map entry.
                            detail.setCommaSeparatedSnomedCode("snomedCodeForNull" + nullCodeCounter++);
                        }
                        // If two details share a code, the later one replaces the value but keeps
                        // the first one's position in the map.
                        selectedCodes.put(detail.getCommaSeparatedSnomedCode(), detail);
                    }
                }
            }
            bindViews(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TextViewUtils.hideView(icdListView);
        TextViewUtils.hideView(errorContainer);

        // When offline, a dialog is shown and the connectivity message is placed in the error
        // container instead of showing the spinner.
        if(!NetworkUtils.isNetworkAvailable()){
            NetworkUtils.showNoNetworkDialog(getActivity().getApplicationContext(), getFragmentManager());
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.setWarningMessage(errorContainer, getResources().getString(R.string.error_connectivity_issue));
        }
        showResults();
    }

    /**
     * Initial binding of UI views. Called at the start from the onCreateView() method.
     */
    private void bindViews(View view) {
        progressContainer = view.findViewById(R.id.progress_bar_container);
        errorContainer = view.findViewById(R.id.error_message_container);

        EditTextWithClearButton searchField = (EditTextWithClearButton) view.findViewById(R.id.edt_search);
        searchField.addTextChangedListener(searchWatcher);

        chipLayout = (FlowLayout) view.findViewById(R.id.flow_layout);

        // The chip area is capped at the span FlowLayout measures for 3 buttons using the
        // sixteen_dp dimension, so further chips scroll instead of pushing the list down.
        float maxHeight = chipLayout.measureButtonSpan(3,
                getResources().getDimension(R.dimen.sixteen_dp));
        codeScrollView = (MaxHeightScrollView) view.findViewById(R.id.icd_code_list);
        codeScrollView.setMaxHeight((int) maxHeight);

        icdListView = (ListView) view.findViewById(R.id.IcdListView);
        // Starts empty; showList later replaces its contents.
        adapter = new IcdCodeAdapter(new ArrayList<ICDDetail>(), activity);
        icdListView.setAdapter(adapter);

        icdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                final ICDDetail detail = (ICDDetail) view.getTag(R.id.icd_code_list);
                // Codes already in the map are ignored, so tapping a row twice never makes a
                // second chip.
                if (detail != null && selectedCodes.get(detail.getCommaSeparatedSnomedCode()) == null) {
                    selectedCodes.put(detail.getCommaSeparatedSnomedCode(), detail);
                    addChip(detail);
                }
            }
        });

        if (fromLastSubmittedCharge) {
            chipLayout.setVisibility(View.GONE);
            searchField.setVisibility(View.GONE);
            setHeaderVisible(false);
        }
        // addChip does nothing in last-submitted mode, so chips are only rebuilt when the chip
        // layout is shown.
        restoreChips();
        hideProgress();
        // The empty query loads the default list: the last-submitted codes, the preselected list,
        // or recent codes for the patient.
        search("", activity.getPatient());
    }

    /**
     * Checks run in order: last-submitted mode always lists selectedDetails; no patient and no
     * query does nothing; an empty query with a patient shows the preselected list with its
     * header, or else asks for recent codes; any other query is passed to searchIcd. The spinner
     * is shown only when the activity call returns true.
     */
    private void search(String query, Patient patient) {
        setHeaderVisible(false);
        if (fromLastSubmittedCharge) {
            setPreselected(selectedDetails);
            showList(selectedDetails);
            return;
        }
        if (patient == null && TextUtils.isEmpty(query)) {
            return;
        }
        // A debounced search passes a null patient with a non-blank query, so it always reaches
        // the searchIcd branch.
        if (TextUtils.isEmpty(query) && patient != null) {            // Query is empty. So user did not type anything(Search box is not in focus).
            if (preselectedDetails != null && preselectedDetails.size() > 0) {
                showList(preselectedDetails);
                setHeaderVisible(true);
            } else {
                if (activity.loadRecentIcd(patient)) {
                    TextViewUtils.showView(progressContainer);
                } else {
                    TextViewUtils.hideView(progressContainer);
                }
            }
        } else {                                                                            // User typed something in search box(search box is in focus).
            if (activity.searchIcd(query)) {
                TextViewUtils.showView(progressContainer);
            } else {
                TextViewUtils.hideView(progressContainer);
            }
        }
    }

    /**
     * The header is inflated once and cached while shown; hiding removes it and drops the
     * reference, so the next show inflates a new one.
     */
    public void setHeaderVisible(boolean status) {
        if (icdListView != null) {
            if (status) {
                if (headerView == null) {
                    headerView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.icd_detail_header, icdListView, false);
                    icdListView.addHeaderView(headerView);
                }
            } else {
                icdListView.removeHeaderView(headerView);
                headerView = null;
            }

        }
    }

    private void restoreChips() {
        for (ICDDetail detail : selectedCodes.values()) {
            addChip(detail);
        }
    }

    /**
     * The button is labelled with the ICD code and tagged with its map key, so removeChip can
     * delete the matching entry.
     */
    private void addChip(ICDDetail detail) {
        if (!fromLastSubmittedCharge) {
            Button button = chipLayout.getButton();
            button.setText(detail.getCode());
            button.setTag(R.id.flow_layout, detail.getCommaSeparatedSnomedCode());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeChip(v);
                }
            });
            chipLayout.addView(button);

            // Posted so the scroll runs after the new chip is laid out and the view reaches the
            // bottom where it sits.
            chipLayout.post(new Runnable() {
                @Override
                public void run() {
                    codeScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    private void removeChip(View v) {
        // Removes both the map entry and the chip button.
        String snomedCode = (String) v.getTag(R.id.flow_layout);
        selectedCodes.remove(snomedCode);
        chipLayout.removeView(v);
    }

    /**
     * Debounces typing: each change cancels the pending timer, and a new one-second timer is
     * started only when the trimmed text differs from the last submitted query.
     */
    private void onQueryChanged(final String query) {
        /**
         * First we cancel any existing timer
         */
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        /**
         * Only submit a request if the search query actually changed
         */
        if (TextViewUtils.nullToEmpty(query).trim().equalsIgnoreCase(TextViewUtils.nullToEmpty(lastQuery))) {
            return;
        }

        /**
         * If a query is typed let's submit a search request. Otherwise, reset the list.
         */
        if (TextViewUtils.nullToEmpty(query).trim().length() != 0) {                      // Query is typed by user now.

            lastQuery = query.trim();

            TextViewUtils.hideView(errorContainer);
            TextViewUtils.showView(progressContainer);
            TextViewUtils.hideView(icdListView);

            // Single one-second interval with an empty onTick, so the search fires once, one
            // second after the last qualifying change.
            countDownTimer = new CountDownTimer(1000L, 1000L) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Pending requests tagged with ICDSearchActivity.TAG are cancelled before the
                    // new search is issued.
                    RequestQueues.cancelAll(ICDSearchActivity.TAG);
                    search(lastQuery, null);
                }
            }.start();
        } else {
            // Clearing the field cancels tagged requests and reset brings back the default list.
            icdListView.setVisibility(View.VISIBLE);
            RequestQueues.cancelAll(ICDSearchActivity.TAG);
            reset();
        }
    }

    public void showResults() {
        errorContainer.setVisibility(View.GONE);
        icdListView.setVisibility(View.VISIBLE);
    }

    public void showList(ArrayList<ICDDetail> list) {
        // bindViews already creates the adapter, so this branch only runs if showList is called
        // first; either way setDetails then swaps in the list.
        if (adapter == null) {
            adapter = new IcdCodeAdapter(list, activity);
        }
        adapter.setDetails(list);
        adapter.notifyDataSetChanged();

        // Posted so the jump back to the first row happens after the refreshed list is laid out.
        icdListView.post(new Runnable() {
            @Override
            public void run() {
                icdListView.setSelection(0);
            }
        });
    }

    /**
     * Returns the live map, not a copy; changes made through it do not add or remove chips.
     */
    public LinkedHashMap<String, ICDDetail> getSelectedCodes() {
        return selectedCodes;
    }

    private void hideProgress() {
        TextViewUtils.hideView(progressContainer);
        errorContainer.setVisibility(View.GONE);
        icdListView.setVisibility(View.VISIBLE);
    }

    /**
     * Empties the list first, then reruns the empty-query search so the default list takes its
     * place.
     */
    private void reset() {
        lastQuery = null;
        TextViewUtils.hideView(progressContainer);

        showList(new ArrayList<ICDDetail>());

        if (adapter != null) {
            hideProgress();
            search("", activity.getPatient());
            adapter.notifyDataSetChanged();
        }
        if (icdListView != null) {
            icdListView.setSelection(0);
        }
    }

    /**
     * Only stores the reference and assigns placeholder keys; the list is not refreshed here, and
     * the next empty-query search shows it.
     */
    public void setPreselected(ArrayList<ICDDetail> preselectedDetails) {
        this.preselectedDetails = preselectedDetails;
        if (preselectedDetails != null) {
            for (ICDDetail detail : preselectedDetails) {
                if (detail.getCommaSeparatedSnomedCode() == null) {
                    detail.setCommaSeparatedSnomedCode("snomedCodeForNull" + nullCodeCounter++);
                }
            }

        }
    }

    public ListView getListView() {
        return icdListView;
    }
}
