/*
 * Lets the user search CPT codes and build a set of selected codes, each shown as a removable chip
 * button in a flow layout. The codes already chosen come in through the host activity's intent
 * bundle. They are kept in an insertion-ordered map keyed by code and redrawn as chips when the
 * views are built. Typing starts a one-second countdown before loadResults asks the hosting
 * CPTSearchActivity to search. The public methods showResults, setSearchResults, showResultList
 * and showFetchError let the host push results or a failure back in. In last-submitted mode the
 * search box, chips and header are hidden and only the codes passed in are listed.
 */
package com.ralrolix.falcon.falconphys.hcc.charge;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.hcc.activity.CPTSearchActivity;
import com.ralrolix.falcon.falconphys.hcc.adapter.CptCodeAdapter;
import com.ralrolix.falcon.falconphys.model.viewmodel.CPTDetails;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.views.EditTextWithClearButton;
import com.ralrolix.falcon.falconphys.views.FlowLayout;
import com.ralrolix.falcon.falconphys.views.MaxHeightScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CPTSearchFragment extends Fragment {
    /**
     * Static, so one pending timer is shared by every instance of this fragment; each new query
     * cancels whatever timer is running.
     */
    private static CountDownTimer searchTimer;// delays the search until typing pauses for one second
    /**
     * Used as the request tag for RequestQueues.cancelAll, so that a new or cleared query drops
     * requests still in flight.
     */
    private final String tag = CPTSearchFragment.class.getSimpleName();
    private CptCodeAdapter adapter;
    private CPTSearchActivity activity;
    /**
     * Keyed by code string; the LinkedHashMap keeps insertion order, so restored chips appear in
     * the order the codes were added.
     */
    private LinkedHashMap<String, CPTDetails> selectedCpts;
    private View errorContainer;
    private View progressContainer;
    private boolean fromLastSubmitted;
    private ArrayList<CPTDetails> selectedCodes;
    private MaxHeightScrollView codeListScroll;
    private FlowLayout flowLayout;
    private RelativeLayout detailHeader;
    /**
     * Last non-empty trimmed query. A new query that matches it ignoring case starts no new
     * search.
     */
    private String lastQuery;
    private ListView cptListView;
    /**
     * Cache of the default result list. When it is non-empty, a from-top load shows it without
     * asking the host to search.
     */
    private ArrayList<CPTDetails> searchResults;

    public CPTSearchFragment() {
        selectedCpts = new LinkedHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_cptsearch, container, false);

        if (getActivity() != null && getActivity() instanceof CPTSearchActivity) {
            activity = (CPTSearchActivity) getActivity();
            // Rebuilt on each view creation, so the chips start from the intent's codes and not
            // from selections made in an earlier view.
            selectedCpts = new LinkedHashMap<>();
            fromLastSubmitted = activity.getIntent() != null & activity.getIntent().getBooleanExtra("isLastSubmittedCharge", false);
            Bundle bundle = activity.getIntent().getBundleExtra("CPT_SEARCH_BUNDLE");
            if (bundle != null) {
                // A duplicate code in the bundle list replaces the earlier value but keeps the
                // first entry's position in the map.
                selectedCodes = (ArrayList<CPTDetails>) bundle.getSerializable("SELECTED_CPT_CODES");
                if (selectedCodes != null) {
                    for (CPTDetails code : selectedCodes) {
                        selectedCpts.put(code.getCode(), code);
                    }
                }
            }
        }

        // setupViews reads activity, fromLastSubmitted and selectedCodes, so they must be set
        // before this call.
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. When offline it hides the spinner and list and shows the
        // connectivity warning in their place.
        if (!NetworkUtils.isConnected()) {
            NetworkUtils.showConnectivityDialog(getActivity().getApplicationContext(), getFragmentManager());
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.hideView(cptListView);
            TextViewUtils.setWarningMessage(errorContainer, getResources().getString(R.string.error_connectivity_issue));
        }
    }

    private void setupViews(View rootView) {

        flowLayout = (FlowLayout) rootView.findViewById(R.id.flow_layout);
        codeListScroll = (MaxHeightScrollView) rootView.findViewById(R.id.cpt_code_list);
        // Caps the chip scroll area at the height FlowLayout.measureButtonSpan reports for 3 and
        // the sixteen_dp dimension; any chips beyond that scroll.
        codeListScroll.setMaxHeight((int) flowLayout.measureButtonSpan(3, getResources().getDimension(R.dimen.sixteen_dp)));

        cptListView = (ListView) rootView.findViewById(R.id.CPTListView);
        // The adapter starts empty, and showResults later swaps its data.
        adapter = new CptCodeAdapter(new ArrayList<CPTDetails>(), activity);
        cptListView.setAdapter(adapter);
        errorContainer = rootView.findViewById(R.id.error_message_container);
        EditTextWithClearButton editTextWithClearButton = (EditTextWithClearButton) rootView.findViewById(R.id.edt_search);
        editTextWithClearButton.addTextChangedListener(searchWatcher);

        progressContainer = rootView.findViewById(R.id.progress_bar_container);

        cptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The row view carries its CPTDetails as a tag under the cpt_code_list key. Rows
                // without that tag are ignored.
                CPTDetails cptDetails = (CPTDetails) view.getTag(R.id.cpt_code_list);
                if (cptDetails != null) {
                    String cptCode = cptDetails.getCode();
                    // Tapping a code that is already selected does nothing, so no duplicate chip
                    // is added.
                    if (selectedCpts != null && selectedCpts.get(cptCode) == null) {
                        selectedCpts.put(cptCode, cptDetails);
                        addSelectedChip(cptDetails);
                    }
                }

            }
        });

        if (fromLastSubmitted) {
            flowLayout.setVisibility(View.GONE);
            editTextWithClearButton.setVisibility(View.GONE);
            toggleHeader(false);
        }
        // Order: redraw the saved chips, make the list visible, then load the default list with an
        // empty query from the top.
        restoreSelections();
        showResultList();
        loadResults("", true);
    }

    /**
     * Chooses among three sources. Last-submitted mode lists the passed-in codes. A from-top load
     * reuses the cache when it is non-empty. Anything else asks the host to search. For example,
     * the first call loadResults("", true) with no cache calls searchCpts("", true), while a typed
     * "992" arrives as loadResults("992", false) and always goes to the host.
     */
    private void loadResults(String query, boolean updateFromTop) {
        if (fromLastSubmitted) {
            setSearchResults(selectedCodes);
            showResults(selectedCodes);
        } else {
            boolean loadFromLocalCache = searchResults != null && searchResults.size() > 0;
            if (updateFromTop && loadFromLocalCache) {
                showResults(searchResults);
            } else {
                // The host's return value decides the spinner: true keeps progress showing until
                // results arrive, false hides it at once.
                if (activity.searchCpts(query, updateFromTop)) {
                    TextViewUtils.showView(progressContainer);
                } else {
                    TextViewUtils.hideView(progressContainer);
                }
            }
            // The header is shown only for the default from-top list; a typed search removes it.
            toggleHeader(updateFromTop);
        }
    }

    private void restoreSelections() {
        if (selectedCpts != null && !selectedCpts.isEmpty()) {
            for (CPTDetails details : selectedCpts.values()) {
                addSelectedChip(details);
            }
        }
    }

    private final TextWatcher searchWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CPTSearchFragment.this.onQueryChanged(String.valueOf(s));
        }

        public void afterTextChanged(Editable s) {

        }
    };

    private void onQueryChanged(final String query) {
        // Each keystroke cancels the pending search, so only the last edit within one second
        // triggers a load.
        if (searchTimer != null) {
            searchTimer.cancel();
        }

        // A trimmed query equal to lastQuery, ignoring case, does nothing; for example "ABC "
        // after "abc" starts no search.
        if (!query.trim().equalsIgnoreCase(lastQuery)) {
            if (query.trim().length() == 0) {

                // A blank query cancels outstanding requests and returns to the default list
                // through resetSearch.
                cptListView.setVisibility(View.VISIBLE);
                RequestQueues.cancelAll(tag);
                resetSearch();
            } else {
                lastQuery = query.trim();
                TextViewUtils.hideView(errorContainer);
                TextViewUtils.showView(progressContainer);
                TextViewUtils.hideView(cptListView);
                // A single one-second countdown whose onFinish does the work; onTick is unused.
                searchTimer = new CountDownTimer(1000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        // Cancels any request still running before loading the newest query, so
                        // older results cannot arrive afterwards.
                        RequestQueues.cancelAll(tag);
                        loadResults(lastQuery, false);
                    }
                };
                searchTimer.start();
            }
        }
    }

    public void showResults(ArrayList<CPTDetails> searchList) {
        if (adapter == null) {
            adapter = new CptCodeAdapter(searchList, activity);
        }

        // The adapter's data is replaced and redrawn. The adapter is created here only if
        // setupViews has not yet made one.
        adapter.setDetails(searchList);
        adapter.notifyDataSetChanged();

        // Posted, so the jump to the first row happens after the list has laid out the new data.
        cptListView.post(new Runnable() {

            public void run() {
                cptListView.setSelection(0);
            }
        });
    }

    public void showResultList() {
        TextViewUtils.hideView(progressContainer);
        errorContainer.setVisibility(View.GONE);
        cptListView.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing lastQuery lets the same text, typed again, start a fresh search. The list is
     * emptied first, then the default list is reloaded from cache or from the host.
     */
    private void resetSearch() {
        lastQuery = null;
        TextViewUtils.hideView(progressContainer);
        showResults(new ArrayList<CPTDetails>());
        if (adapter != null) {
            showResultList();
            loadResults("", true);
            adapter.notifyDataSetChanged();
        }
        if (cptListView != null) {
            cptListView.setSelection(0);
        }
    }

    /**
     * Each chip button comes from flowLayout.getButton, carries its code as a tag under the
     * flow_layout key and removes itself when clicked.
     */
    private void addSelectedChip(CPTDetails details) {
        Button button = flowLayout.getButton();
        button.setText(details.getCode());
        button.setTag(R.id.flow_layout, details.getCode());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelectedChip(view);
            }
        });
        flowLayout.addView(button);

        // Posted, so the scroll happens after the new chip is laid out and the newest chip is
        // visible.
        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                codeListScroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void removeSelectedChip(View view) {
        // Uses the code stored on the chip to drop the matching map entry, so the map and the
        // chips stay in step.
        String code = (String) view.getTag(R.id.flow_layout);
        selectedCpts.remove(code);
        flowLayout.removeView(view);
    }

    /**
     * The header is inflated once and added to the list. Hiding it removes it and clears the
     * reference, so the next show inflates a new one.
     */
    private void toggleHeader(boolean show) {
        if (show) {
            if (detailHeader == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                detailHeader = (RelativeLayout) inflater.inflate(
                        R.layout.cpt_detail_header, cptListView,
                        false);
                cptListView.addHeaderView(detailHeader);
            }
        } else {
            cptListView.removeHeaderView(detailHeader);
            detailHeader = null;
        }
    }

    /**
     * Returns the same map the fragment edits, not a copy.
     */
    public LinkedHashMap<String, CPTDetails> getSelectedCpts() {
        return selectedCpts;
    }

    public void showFetchError() {
        TextViewUtils.hideView(progressContainer);
        // Replaces the spinner and list with a fixed warning text.
        TextViewUtils.setWarningMessage(errorContainer, "CPT fetch failed");
        hideList();
    }

    private void hideList() {
        cptListView.setVisibility(View.GONE);
    }

    public void setSearchResults(ArrayList<CPTDetails> cptDetailsList) {
        // Stores the list reference itself. A non-empty list becomes the cache that from-top loads
        // reuse.
        this.searchResults = cptDetailsList;
    }
}
