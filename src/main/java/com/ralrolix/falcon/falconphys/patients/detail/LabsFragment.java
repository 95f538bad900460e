/*
 * Loads the current patient's lab results from the server, splits the tests into general and
 * dialysis panel groups, and shows each group as a spreadsheet panel that a two-button bar can
 * switch between. onCreateView checks the network, wires the toggle listeners and calls loadLabs.
 * On success labsCallback stores the results on the patient and populateLabs builds both groups
 * through the date formatters and buildPanels. Tapping a cell that carries metadata opens
 * showNotesDialog, which sends a second request for that result's notes. Both requests share the
 * fragment's tag, so onDestroy and the dialog's OK button cancel them together.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.LabResults;
import com.ralrolix.falcon.falconphys.model.LabResults.Test;
import com.ralrolix.falcon.falconphys.model.LabResults.Test.TestMultipleResultColumns.LabResultReference;
import com.ralrolix.falcon.falconphys.model.LabResults.Test.TestMultipleResultColumns.Notes;
import com.ralrolix.falcon.falconphys.model.LabsPanel;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.network.ApiResponse.ApiError;
import com.ralrolix.falcon.falconphys.patients.adapter.FLCNDataSpreadsheet;
import com.ralrolix.falcon.falconphys.patients.adapter.LabsSpreadsheetAdapter;
import com.ralrolix.falcon.falconphys.patients.adapter.SpreadsheetPanel;
import com.ralrolix.falcon.falconphys.patients.grid.GridCell;
import com.ralrolix.falcon.falconphys.patients.response.LabNotesResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Every network callback first checks that the activity exists, is not finishing and that the
 * fragment is still added, because a response can arrive after the user has left this screen.
 */
public class LabsFragment extends Fragment {

    /**
     * Obtained in onCreateView; used for the current patient and the server URLs.
     */
    private FLCNApplication app;
    /**
     * Supplies the id for the labs URL and holds the fetched LabResults that populateLabs reads
     * back.
     */
    private Patient patient;

    /**
     * The application context rather than the activity, used to build the spreadsheet panels and
     * resolve colours; the notes dialog is given the activity instead.
     */
    private Context context;

    private View labsContainer;
    private View progressContainer;
    private View errorContainer;
    /**
     * Both group containers and the toggle bar are looked up only when the network is available,
     * so in the offline case they stay null.
     */
    private LinearLayout generalLabsContainer;
    private LinearLayout dialysisLabsContainer;

    private LinearLayout chooseLabsGroupBar;
    private ToggleButton generalToggle;
    private ToggleButton dialysisToggle;

    /**
     * Serves as both the log tag and the Volley request tag that the cancelAll calls match.
     */
    private final String tag = LabsFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires an attached activity here, since getActivity() is dereferenced directly.
        this.context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.app = FLCNApplication.getInstance();
        // The patient must already be set on the application, because its id is read
        // unconditionally before loadLabs.
        patient = app.getCurrentPatient();
        View view = inflater.inflate(R.layout.patient_ps_labs_fragment, container, false);

        labsContainer = view.findViewById(R.id.labs_info_container);
        progressContainer = view.findViewById(R.id.progress_container);
        errorContainer = view.findViewById(R.id.error_message_container);

        // The starting state is spinner only; the callbacks or the offline branch replace it
        // later.
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(labsContainer);
        TextViewUtils.hideView(errorContainer);

        // detect network availability first
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline, no request is sent and the error container is shown with whatever its
            // layout already holds, since no message is set here.
            TextViewUtils.hideView(labsContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.showView(errorContainer);
        }
        else {
            generalLabsContainer = (LinearLayout) labsContainer
                    .findViewById(R.id.general_labs_group_tab_container);
            dialysisLabsContainer = (LinearLayout) labsContainer
                    .findViewById(R.id.dialysis_labs_group_tab_container);
            chooseLabsGroupBar = (LinearLayout) labsContainer
                    .findViewById(R.id.choose_labs_group_button_bar);
            generalToggle = (ToggleButton) labsContainer
                    .findViewById(R.id.toggle_button_general);
            dialysisToggle = (ToggleButton) labsContainer
                    .findViewById(R.id.toggle_button_dialysis);

            // We set the tab change listeners
            generalToggle.setOnClickListener(generalTabListener);
            // The listeners are attached before loading, so a tap after the panels appear can
            // switch groups at once.
            dialysisToggle.setOnClickListener(dialysisTabListener);

            loadLabs(patient.getId());
        }
        return view;
    }

    /**
     * Handles responses the server returns as API results; transport failures go to errorCallback
     * instead.
     */
    private final Response.Listener labsCallback = new ResponseHandler<LabResults>() {

        @Override
        public void onSuccess(LabResults result) {
            // Store the fetched lab results on the patient and show them
            if (getActivity() != null && !getActivity().isFinishing() && isAdded())
            {
                // The results are stored before populateLabs because populateLabs reads them back
                // from the patient rather than taking them as an argument.
                patient.setLabResults(result);
                populateLabs();
            }
        }

        @Override
        public void onError(final ApiError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded())
            {
                String errorMsg = TextViewUtils.nullToEmpty(error.getMessage());
                AppLog.info(tag, "Error: " + errorMsg);
                // A null or blank server message falls back to the generic unsuccessful-operation
                // string, so the warning is never empty.
                errorMsg = TextViewUtils.isBlank(errorMsg) ? getResources().getString(
                        R.string.message_unsuccessful_operation_alert_dialog) : errorMsg;

                // Unlike the empty-result path in populateLabs, this path shows the labs container
                // along with the warning.
                TextViewUtils.showView(labsContainer);
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.setWarningMessage(errorContainer, errorMsg);
            }
        }
    };

    /**
     * Receives Volley-level failures such as timeouts or connection errors, turned into readable
     * text by ErrorMessages.
     */
    private final Response.ErrorListener errorCallback = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                final String errorMsg = ErrorMessages
                        .getVolleyErrorMessage(error, getActivity().getApplicationContext());
                AppLog.info(tag, "Error: " + errorMsg);
                TextViewUtils.showView(labsContainer);
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.setWarningMessage(errorContainer, errorMsg);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops every request queued under this fragment's tag, both the labs load and any notes
        // lookup, before super.onDestroy().
        RequestQueues.cancelAll(tag);
        super.onDestroy();
    }

    /**
     * Sends a GET for this patient's labs, tagged for cancellation; the mapper class tells
     * JsonEntityRequest to parse the body into LabResults before labsCallback runs.
     */
    private void loadLabs(String patientId) {
        String url = app.getServerConfig().patientLabsUrl(patientId);

        JsonEntityRequest request =
                new JsonEntityRequest(Request.Method.GET, url, null, errorCallback,
                        labsCallback, tag);
        request.setMapperClass(LabResults.class);

        RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * Builds each group only if it has at least one panel, then picks which containers and toggle
     * bar to show; if the results are null, both flags stay false and the "no info" warning is
     * shown.
     */
    private void populateLabs() {
        List<String> generalLabsDates = null;
        List<String> dialysisLabsDates = null;

        List<LabsPanel> generalLabsPanels = null;
        List<LabsPanel> dialysisLabsPanels = null;

        boolean hasGeneralLabs = false;
        boolean hasDialysisLabs = false;

        if (patient.getLabResults() != null) {
            // Each group has its own date list, which becomes both the column headers and the
            // column keys of its panels.
            generalLabsDates = formatGeneralDates();
            dialysisLabsDates = formatDialysisDates();
            generalLabsPanels = buildPanels(patient.getLabResults().getTestList(),
                    generalLabsDates, false);
            dialysisLabsPanels = buildPanels(patient.getLabResults()
                    .getTestList(), dialysisLabsDates, true);

            hasGeneralLabs = generalLabsPanels.size() > 0;
            hasDialysisLabs = dialysisLabsPanels.size() > 0;
        }

        if (hasGeneralLabs) {
            SpreadsheetPanel panel = new SpreadsheetPanel(context, "Lab Name",
                    generalLabsDates, 4);
            panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Only cells with metadata open notes, since showNotesDialog casts that metadata to a
            // LabResultReference to get the id it requests.
            panel.setOnClickListener(new SpreadsheetPanel.CellClickListener() {
                @Override
                public void onCellClick(FLCNDataSpreadsheet parent, View view,
                        GridCell cell) {
                    // NOTE: the panel that clicked referenced by parent
                    if (cell.getMetaData() != null) {
                        showNotesDialog(getActivity(), cell);
                    }
                }
            });

            // The adapter receives the panel's date header scroll view so the header and the data
            // grid can be scrolled together.
            LabsSpreadsheetAdapter adapter = new LabsSpreadsheetAdapter(context, panel,
                    generalLabsPanels, generalLabsDates,
                    panel.getDateHeaderHScrollView(), 4);
            panel.setAdapter(adapter);
            panel.setBackgroundColor(ContextCompat.getColor(context, R.color.falcon_light_gray));
            // addView appends, so each call of populateLabs adds another panel; it runs once per
            // successful labs response.
            generalLabsContainer.addView(panel);
        }

        // Mirrors the general block exactly, using the dialysis panels, dialysis dates and
        // dialysis container.
        if (hasDialysisLabs) {
            SpreadsheetPanel panel = new SpreadsheetPanel(context, "Lab Name",
                    dialysisLabsDates, 4);
            panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            panel.setOnClickListener(new SpreadsheetPanel.CellClickListener() {
                @Override
                public void onCellClick(FLCNDataSpreadsheet parent, View view,
                        GridCell cell) {
                    // NOTE: the panel that clicked referenced by parent
                    if (cell.getMetaData() != null) {
                        showNotesDialog(getActivity(), cell);
                    }
                }
            });

            LabsSpreadsheetAdapter adapter = new LabsSpreadsheetAdapter(context, panel,
                    dialysisLabsPanels, dialysisLabsDates,
                    panel.getDateHeaderHScrollView(), 4);
            panel.setAdapter(adapter);
            panel.setBackgroundColor(ContextCompat.getColor(context, R.color.falcon_light_gray));
            dialysisLabsContainer.addView(panel);
        }

        // control view visibility
        if (hasGeneralLabs || hasDialysisLabs) {
            // With both groups present, the bar is shown and dialysis is selected first; the
            // general toggle is left in its layout state.
            if (hasGeneralLabs && hasDialysisLabs) {
                chooseLabsGroupBar.setVisibility(View.VISIBLE);
                generalLabsContainer.setVisibility(View.GONE);
                dialysisLabsContainer.setVisibility(View.VISIBLE);
                // Set implicit selection to dialysis.
                dialysisToggle.setChecked(true);
            }
            else {
                // With one group there is nothing to switch, so the bar is hidden and only the
                // non-empty container is shown.
                chooseLabsGroupBar.setVisibility(View.GONE);

                if (hasGeneralLabs) {
                    generalLabsContainer.setVisibility(View.VISIBLE);
                    dialysisLabsContainer.setVisibility(View.GONE);
                }
                else {
                    generalLabsContainer.setVisibility(View.GONE);
                    dialysisLabsContainer.setVisibility(View.VISIBLE);
                }
            }

            TextViewUtils.showView(labsContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.hideView(errorContainer);
        }
        else {
            // Reached when the results are null or neither filter produced a panel; the labs
            // container is hidden and only the warning shows.
            TextViewUtils.hideView(labsContainer);
            TextViewUtils.hideView(progressContainer);
            final String message = getString(R.string.no_info_string);
            TextViewUtils.setWarningMessage(errorContainer, message);
        }
    }

    /**
     * Collects the panel IDs of tests whose dialysis flag equals the filter, then gathers every
     * test with each ID from the full list. That second pass does not recheck the flag, so a test
     * with the other flag but a matching panel ID joins that panel. For example, with tests A
     * (panel 1, dialysis), B (panel 1, general) and C (panel 2, general), filter true gives panel
     * 1 containing A and B. A null test list yields an empty list.
     */
    private List<LabsPanel> buildPanels(List<Test> tests,
            List<String> labDates, boolean isDialysisFilter) {
        long pid;

        /* Get panel groups for tests
            if the test list filter has been set to true, let's
            only show Dialysis tests; otherwise select only
            non-dialysis tests.
        */
        HashSet<Long> panelIDS = new HashSet<>();
        List<LabsPanel> panels = new ArrayList<>();

        if (tests != null)
        {
            for (final Test test : tests) {
                if (isDialysisFilter == test.isDialysisPanel()) {
                    panelIDS.add(test.getPanelID());
                }
            }

            for (long id : panelIDS) {
                pid = id;
                List<Test> tests1 = new ArrayList<>();
                for (final Test t : tests) {
                    if (t.getPanelID() == pid) {
                        tests1.add(t);
                    }
                }
                // sort tests
                Collections.sort(tests1, new TestRankComparator());

                if (!tests1.isEmpty()) {
                    final Test test = tests1.get(0);
                    // The panel's id, rank, name and dialysis flag are all taken from that first
                    // test, on the assumption that tests sharing a panel ID carry matching panel
                    // data.
                    LabsPanel panel = new LabsPanel(test.getPanelID(), test.getPanelRank(), test
                            .getPanelName(), test.isDialysisPanel(), tests1);
                    // All panels in a group share the same date list as their column keys.
                    panel.setColumnKeys(labDates);
                    panels.add(panel);
                }
            }

            // sort panels
            Collections.sort(panels, new PanelRankComparator());
        }
        return panels;
    }

    /**
     * Keeps the server's date order and converts each epoch value with
     * LabResults.displayStringForEpochDate; it is called only after getLabResults() has been
     * checked for null.
     */
    private List<String> formatDialysisDates() {
        List<String> formattedDates = new ArrayList<>();
        for (long date : patient.getLabResults().getDialysisDates()) {
            formattedDates.add(LabResults.displayStringForEpochDate(date));
        }
        return formattedDates;
    }

    /**
     * Same conversion as formatDialysisDates, applied to the general dates.
     */
    private List<String> formatGeneralDates() {
        List<String> formattedDates = new ArrayList<>();
        for (long date : patient.getLabResults().getGeneralDates()) {
            formattedDates.add(LabResults.displayStringForEpochDate(date));
        }
        return formattedDates;
    }

    /**
     * Ascending by panel rank: for ranks 3 and 1, compare returns 2, so the rank-1 panel sorts
     * first.
     */
    private class PanelRankComparator implements Comparator<LabsPanel> {
        @Override
        public int compare(LabsPanel lhs, LabsPanel rhs) {
            return lhs.getPanelRank() - rhs.getPanelRank();
        }
    }

    /**
     * Ascending by test rank, using the same subtraction rule as PanelRankComparator.
     */
    private class TestRankComparator implements Comparator<Test> {
        @Override
        public int compare(Test lhs, Test rhs) {
            return lhs.getTestRank() - rhs.getTestRank();
        }
    }

    /**
     * Builds a dialog in its loading state, shows it, then requests the notes for the clicked
     * result; the callbacks below fill in its content or show a warning inside it. The views are
     * captured as finals so the callbacks can update this particular dialog.
     */
    private void showNotesDialog(Activity parent, GridCell cell) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(parent);

        // inflate layout xml
        final View content = android.view.View.inflate(parent, R.layout.patient_ps_labs_notes_popover_dialog,
                null);

        dlgBuilder.setView(content);

        // access elements in xml
        final RelativeLayout progressContainer = (RelativeLayout) content
                .findViewById(R.id.progress_bar_container);
        final RelativeLayout errorContainer = (RelativeLayout) content
                .findViewById(R.id.error_message_container);
        final LinearLayout contentView = (LinearLayout) content.findViewById(R.id.contentView);

        // set view visibility
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(contentView);

        final Button okButton = (Button) content
                .findViewById(R.id.labs_notes_ok_btn);

        // show the notes dialog
        final AlertDialog labsNotesDialog = dlgBuilder.create();
        // The dialog is shown before the request starts, so the spinner is visible while the notes
        // load.
        labsNotesDialog.show();

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling by tag stops a pending notes request, so its callbacks do not run
                // after the dialog closes; it also cancels a labs request still pending under the
                // same tag.
                RequestQueues.cancelAll(tag);
                labsNotesDialog.dismiss();
            }
        });

        // Combines every non-null note text, each followed by a newline, while notedBy and notedOn
        // keep the last non-null values seen. For example, notes (by X, text "a") and (on D, text
        // "b") give the body "a\nb\n", author X and date D. A null response leaves the dialog as
        // it is.
        final ResponseHandler<LabNotesResponse> labNotesCallback = new ResponseHandler<LabNotesResponse>() {

            @Override
            public void onSuccess(LabNotesResponse response) {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded() && response != null)
                {
                    String notes = null;
                    String notedOn = null;
                    String notedBy = null;
                    List<Notes> notesList = response.getLabNotes();
                    if (notesList != null && notesList.size() > 0) {
                        StringBuilder sBuilder = new StringBuilder("");
                        for (Notes n : notesList) {
                            if (n.getNote() != null) {
                                if (n.getNote().getNotedBy() != null) {
                                    notedBy = n.getNote().getNotedBy();
                                }
                                if (n.getNote().getNotedOn() != null) {
                                    notedOn = n.getNote().getNotedOn();
                                }
                                if (n.getNote().getText() != null) {
                                    sBuilder.append(n.getNote().getText()).append("\n");
                                }
                            }
                        }
                        // If no note has text, the body becomes an empty string, yet the content
                        // is still shown, because the check above only tests that the list is
                        // non-empty.
                        notes = sBuilder.toString();

                        TextViewUtils
                                .setTextOrHide(
                                        (TextView) content.findViewById(R.id.labs_notedOnDate_tv),
                                        notedOn);
                        TextViewUtils.setTextOrHide(
                                (TextView) content.findViewById(R.id.labs_notedBy_tv), notedBy);
                        ((TextView) content.findViewById(R.id.labs_note_bodytext_tv))
                                .setText(notes);

                        // set content
                        TextViewUtils.showView(contentView);
                        TextViewUtils.hideView(progressContainer);
                        TextViewUtils.hideView(errorContainer);
                    }
                    else
                    {
                        // An empty or null list shows the "no notes" warning and leaves the
                        // content view hidden.
                        final String message = LabsFragment.this.getString(R.string.no_notes_string);
                        TextViewUtils.hideView(progressContainer);
                        TextViewUtils.setWarningMessage(errorContainer, message);
                    }
                }
            }

            @Override
            public void onError(final ApiError error) {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded())
                {
                    String errorMsg = TextViewUtils.nullToEmpty(error.getMessage());
                    AppLog.info(tag, "Error: " + errorMsg);
                    // A blank message falls back to the "no notes" string here, unlike the labs
                    // error path, which uses the generic failure string.
                    errorMsg = TextViewUtils.isBlank(errorMsg) ? getResources().getString(
                            R.string.no_notes_string) : errorMsg;
                    TextViewUtils.hideView(progressContainer);
                    TextViewUtils.setWarningMessage(errorContainer, errorMsg);
                }
            }
        };

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded())
                {
                    final String errorMsg = ErrorMessages
                            .getVolleyErrorMessage(error, getActivity().getApplicationContext());
                    AppLog.info(tag, "Error: " + errorMsg);
                    TextViewUtils.hideView(progressContainer);
                    TextViewUtils.setWarningMessage(errorContainer, errorMsg);
                }
            }
        };

        // The cell's metadata must be a LabResultReference, or this cast throws; its id becomes
        // the path value of the notes URL.
        String url = app.getServerConfig().labsApiUrl(String.valueOf(((LabResultReference) cell.getMetaData())
                .getId()));

        final JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.GET, url, null, errorListener,
                labNotesCallback, tag);
        request.setMapperClass(LabNotesResponse.class);
        RequestHelper.executeIfConnected(getActivity(), request);
    }

    /**
     * A ToggleButton flips its own checked state before the click listener runs, so both toggles
     * are set explicitly here. That keeps exactly one checked, even when the user taps the one
     * that was already selected.
     */
    private final View.OnClickListener generalTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            generalLabsContainer.setVisibility(View.VISIBLE);
            dialysisLabsContainer.setVisibility(View.GONE);
            generalToggle.setChecked(true);
            dialysisToggle.setChecked(false);
        }
    };

    /**
     * The mirror of generalTabListener: it shows the dialysis container and re-asserts dialysis as
     * the only checked toggle.
     */
    private final View.OnClickListener dialysisTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            generalLabsContainer.setVisibility(View.GONE);
            dialysisLabsContainer.setVisibility(View.VISIBLE);
            dialysisToggle.setChecked(true);
            generalToggle.setChecked(false);
        }
    };
}
