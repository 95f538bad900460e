/*
 * Shows the current patient's active problems in an expandable list, loading them in two network
 * stages. onCreateView checks connectivity and sends a POST for the patient's problems. Its
 * listener keeps the active ones on the patient, and requestProblemDetails then sends one notes
 * request per problem. Each notes response attaches its notes to the matching problem and adds it
 * to the shared problems list. When that list reaches the active count, it is sorted by rank,
 * indexed by term name and handed to the adapter, while progress, list and error containers are
 * hidden and shown in turn.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.model.Problem;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.patients.adapter.ProblemsExpandableAdapter;
import com.ralrolix.falcon.falconphys.patients.response.ProblemNotesResponse;
import com.ralrolix.falcon.falconphys.patients.response.ProblemsResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment used by the detail to display the Problems in list form
 */
public class PatientProblemsFragment extends Fragment {
    /**
     * Also serves as the request tag, so onDestroy can cancel every request this fragment queued.
     */
    private static final String LOG_TAG = PatientProblemsFragment.class.getSimpleName();
    private FLCNApplication app;
    private Patient patient;
    private View problemsContainer;
    private View progressContainer;
    private View errorContainer;
    private ExpandableListView problemsListView;
    private ProblemsExpandableAdapter problemsAdapter;
    /**
     * Problems that have received their notes, in arrival order until sorted; it becomes the list
     * shown by the adapter and stored back on the patient.
     */
    private List<Problem> problems;
    /**
     * Lookup from term name to problem, passed to the adapter; a later problem with the same term
     * name replaces the earlier entry.
     */
    private HashMap<String, Problem> problemsByTerm;

    /**
     * Creates the Fragment view
     *
     * @param inflater           The LayoutInflated used to load View resources
     * @param container          The Container used to hold the View Hierarchy
     * @param savedInstanceState The State of a previous instance of the Fragment, if applicable
     * @return The created View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = FLCNApplication.getInstance();
        // The patient is read once here, and every request and result in this fragment works on
        // this instance.
        patient = app.getCurrentPatient();

        View v = inflater.inflate(R.layout.patient_ps_problems_list_fragment, container, false);

        problemsContainer = v.findViewById(R.id.problems_container);
        problemsListView = (ExpandableListView) problemsContainer.findViewById(R.id.problemsExpListView);

        progressContainer = v.findViewById(R.id.progress_container);
        errorContainer = v.findViewById(R.id.error_message_container);

        // New collections on each view creation, so entries from an earlier view don't carry over
        // into this one.
        problems = new
                ArrayList<Problem>();
        problemsByTerm = new
                HashMap<String, Problem>();

        // Hide the containers, then reveal the applicable container
        TextViewUtils.hideView(problemsContainer);
        TextViewUtils.hideView(errorContainer);
        TextViewUtils.showView(progressContainer);

        // When offline, the error container is shown without setting a message, and no request is
        // sent.
        if
                (!NetworkUtils.isNetworkAvailable()) {
            TextViewUtils.hideView(problemsContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.showView(errorContainer);
        } else {
            // Get the Problems
            loadPatient(patient.getId());
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // Drops queued requests with this tag so late responses don't reach a destroyed fragment;
        // the listeners also check attachment for responses already in flight.
        RequestQueues.cancelAll(LOG_TAG);
        super.onDestroy();
    }

    /**
     * Requests every problem for the patient id, with the entity type taken from a string
     * resource.
     */
    private void loadPatient(String patient_id) {
        OrderSearchParams params = new OrderSearchParams(getString(R.string.patient_load_entity_type), patient_id);

        // Success goes to problemsListener and transport failures to problemsErrorListener; the
        // mapper class tells the request which response type to parse the body into.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST,
                app.getServerConfig().loadUrl(), RequestJsonBuilder.getInstance().buildProblemsRequest(params), problemsErrorListener,
                problemsListener, LOG_TAG);
        request.setMapperClass(ProblemsResponse.class);
        RequestHelper.executeIfConnected(getActivity(), request);
    }

    private void loadProblemDetails(String problem_id) {
        OrderSearchParams params = new OrderSearchParams(getString(R.string.problem_details_entity_type), problem_id);

        // Each call sends an independent request, so responses may arrive in any order and are
        // matched to their problem by id in problemDetailsListener.
        JsonEntityRequest request = new JsonEntityRequest(Request.Method.POST,
                app.getServerConfig().loadUrl(), RequestJsonBuilder.getInstance().buildProblemNotesRequest(params), problemDetailsErrorListener,
                problemDetailsListener, LOG_TAG);
        request.setMapperClass(ProblemNotesResponse.class);
        RequestHelper.executeIfConnected(getActivity(), request);
    }


    /**
     * Listens for Group Clicks to expand the Groups
     */
    private final ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // The header text, not the group's data, decides whether the group may expand.
            String groupName = ((TextView) v.findViewById(R.id.expandableListHeader)).getText().toString().trim();
            int count = problemsAdapter.getGroupCount();

            // Every other group is collapsed first, so at most one group stays open.
            for (int i = 0; i < count; i++) {
                if (i != groupPosition) {
                    parent.collapseGroup(i);
                }

            }

            // The placeholder group has no notes to show, so it is kept collapsed.
            if (groupName.equalsIgnoreCase("No Known Problems")) {
                parent.collapseGroup(groupPosition);
            } else {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition);
                }
            }

            // Returning true tells the list the click is handled, so its own default toggle
            // doesn't run on top of the one above.
            return true;
        }
    };

    /**
     * Handler to get the Patient Problems from the Problems API and kick off
     * detail requests
     */
    private final Response.Listener problemsListener = new ResponseHandler
            <ProblemsResponse>() {
        @Override
        public void onSuccess(ProblemsResponse result) {
            // Responses can arrive after the fragment is detached, when calls like getString or
            // getResources would throw, so the result is dropped.
            if (getActivity() == null
                    || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // We only want to show ACTIVE problems
            if (result.getProblemsData() != null && result.getProblemsData().getProblems() != null) {
                // Problems that are not active are left out here and never requested or shown.
                List<Problem> active_problems = new ArrayList<Problem>();

                for (Problem problem : result.getProblemsData().getProblems()) {
                    if (problem.isActive()) {
                        active_problems.add(problem);
                    }
                }

                // The patient now holds only active problems, and requestProblemDetails reads this
                // list.
                patient.setProblemsList(active_problems);

                // Request the details of each Problem
                requestProblemDetails();

            } else {
                showError();
            }
        }

        @Override
        public void onError(ApiResponse.ApiError error) {
            if (getActivity() == null
                    || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // A null message becomes empty so the log line and blank check below work on a string.
            String errorMessage = TextViewUtils.nullToEmpty(error.getMessage());

            AppLog.info(LOG_TAG, "Error: " + errorMessage);

            // Don't want to display an empty message for either scenario, as this could cause confusion
            if (TextViewUtils.isBlank(errorMessage)) {
                errorMessage = getResources().getString(R.string.no_info_string);
            }

            TextViewUtils.setWarningMessage(errorContainer, errorMessage);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.hideView(problemsContainer);

        }
    };

    /**
     * Handler to get error response from the Problems API
     */
    private final Response.ErrorListener problemsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null
                    || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // The resolved message is only logged; the user sees the generic text set by
            // showError.
            String errorMessage = ErrorMessages.getVolleyErrorMessage(volleyError, getActivity().getApplicationContext());

            AppLog.info(LOG_TAG, "Error: " + errorMessage);

            showError();
        }
    };

    /**
     * Handler to get the Problem Details and add them to the Problems
     */
    private final Response.Listener problemDetailsListener = new ResponseHandler<ProblemNotesResponse>() {
        @Override
        public void onSuccess(ProblemNotesResponse result) {
            if (getActivity() == null
                    || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // Add the details to the Problem
            int activeProblemCount = 0;
            List<Problem> fetchedProblems = patient.getProblemsList();
            ProblemNotesResponse.ProblemNotesData problemNotes = result.getProblemNotesData();

            // Without notes data nothing is added and activeProblemCount stays 0, so the check
            // below passes only while problems is still empty, which shows an empty list.
            if (problemNotes != null) {
                // The active count is recomputed from the patient's list on every response. For
                // example, with three active problems, the first response leaves problems at 1 of
                // 3 and nothing is shown; the third brings it to 3 and the list appears.
                for (Problem problem : fetchedProblems) {
                    if (problem.isActive() && problem.getDiagnosisConcept() != null) {
                        activeProblemCount++;

                        // Only the problem whose id matches this response is added, so each
                        // response adds at most one entry.
                        if (problem.getId() == problemNotes.getId()) {
                            problem.setProblemDetail(problemNotes);
                            problems.add(problem);
                        }
                    }
                }
            }

            // Once every active Problem has its details, sort and show them
            if (problems.size() == activeProblemCount) {
                // Rank order is applied only once all problems are in, since arrival order before
                // this is arbitrary.
                Collections.sort(problems, rankComparator);

                for (int index = 0; index < activeProblemCount; index++) {
                    Problem problem = problems.get(index);
                    // Indexed after sorting; activeProblemCount equals problems.size() at this
                    // point.
                    problemsByTerm.put(problem.getDiagnosisConcept().getTermName(), problem);
                }

                // The patient's list is replaced by the fragment's own sorted list object, so
                // later additions to problems are visible through the patient.
                patient.setProblemsList(null);
                patient.setProblemsList(problems);
                showProblemList();
            }
        }

        @Override
        public void onError(ApiResponse.ApiError error) {
            if (getActivity() == null
                    || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // An API-level error in any single notes response replaces the progress view with the
            // generic error.
            showError();
        }
    };

    /**
     * Handler to determine if an error occurred during Problem Details API request
     */
    private final Response.ErrorListener problemDetailsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null
                    || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            String errorMessage = ErrorMessages.getVolleyErrorMessage(volleyError, getActivity().getApplicationContext());

            AppLog.info(LOG_TAG, "Error: " + errorMessage);

            // This shows the resolved transport message rather than the generic no-info text used
            // by showError.
            TextViewUtils.setWarningMessage(errorContainer, errorMessage);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.hideView(problemsContainer);
        }
    };

    /**
     * Comparator for the Rank sort of the Problems Array
     */
    private final Comparator<Problem> rankComparator = new Comparator<Problem>() {
        @Override
        public int compare(Problem lhs, Problem rhs) {
            return compareRank(lhs, rhs);
        }

        // Ascending by rank, so a rank of 1 sorts before 2; if either side is null the pair counts
        // as equal.
        private int compareRank(Problem lhs, Problem rhs) {
            int compare = 0;

            if (lhs != null && rhs != null) {
                compare = Integer.valueOf(lhs.getRank()).compareTo(rhs.getRank());
            }

            return compare;
        }
    };


    /**
     * For each active Problem, request its details
     */
    private void requestProblemDetails() {
        // Holds only active problems, as set by problemsListener.
        List<Problem> fetchedProblems = patient.getProblemsList();

        if (fetchedProblems != null && fetchedProblems.size() > 0) {
            // We have Problem, now we
            // need the details
            for (Problem p : fetchedProblems) {
                // A no-known entry short-circuits: it gets a placeholder concept and empty notes
                // and is shown at once, and break stops the loop so no later problem is requested.
                if (p.isNoKnow()) {
                    ProblemNotesResponse.ProblemNotesData data = new ProblemNotesResponse.ProblemNotesData();
                    // DiagnosisConcept is an inner class and needs an enclosing Problem, so a
                    // throwaway instance is created to build it.
                    Problem.DiagnosisConcept concept = new Problem().new DiagnosisConcept();
                    concept.setTermName("No Known Problems");
                    p.setDiagnosisConcept(concept);

                    p.setProblemDetail(data);
                    problems.add(p);
                    problemsByTerm.put(p.getDiagnosisConcept().getTermName(), p);
                    showProblemList();
                    break;

                } else {
                    // A problem without a diagnosis concept shows the error, but the loop carries
                    // on and still requests the rest.
                    if (p.isActive() && p.getDiagnosisConcept() != null) {
                        loadProblemDetails(String.valueOf(p.getId()));
                    } else {
                        showError();
                    }
                }
            }

        } else {
            // We have no problems, so show the warning
            showError();
        }
    }

    /**
     * Constructs the List shown by the form
     */
    private void showProblemList() {
        // Set the Data Array Lists for the Adapter
        problemsAdapter = new ProblemsExpandableAdapter(FLCNApplication.getAppContext(), problems, problemsByTerm);

        // Add the Adapter to the Expandable List View
        problemsListView.setAdapter(problemsAdapter);
        // The adapter is rebuilt on each call, and the click listener is set again alongside it.
        problemsListView.setOnGroupClickListener(this.groupClickListener);
        // A lone "No Known Problems" group has nothing to expand, so its expand indicator is
        // removed.
        if (problems.size() == 1 && (problems.get(0).getDiagnosisConcept() != null) && "No Known Problems".equalsIgnoreCase(problems.get(0).getDiagnosisConcept().getTermName())) {
            problemsListView.setGroupIndicator(null);
        }

        // Revealing the list last hides the progress view and any error shown earlier.
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.hideView(errorContainer);
        TextViewUtils.showView(problemsContainer);
    }

    private void showError() {
        // Always shows the generic no-info text, whatever caused the failure, and leaves the list
        // hidden.
        TextViewUtils.setWarningMessage(errorContainer, getString(R.string.no_info_string));
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.hideView(problemsContainer);
    }
}
