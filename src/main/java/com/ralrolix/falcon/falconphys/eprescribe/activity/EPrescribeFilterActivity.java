/*
 * Builds a three-group filter screen for e-prescription lists: a fixed alert-type group, a
 * physician group and a clinic group, with earlier selections taken from the launching intent.
 * Header labels key filterMap, and the adapter receives that map plus one selected-id set per
 * group, indexed by header position 0 to 2. onCreate sets up the headers and the adapter before
 * requesting covered physicians and clinics. Each response, failure or offline check replaces its
 * group's list, and refreshIfLoaded redraws once both groups hold entries. A failed group shows
 * one flagged entry that onRetry can reload, and Done sends the selected id sets back before
 * finishing.
 */
package com.ralrolix.falcon.falconphys.eprescribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.eprescribe.adapter.FilterExpandableAdapter;
import com.ralrolix.falcon.falconphys.eprescribe.model.ClinicsFilterResponseModel;
import com.ralrolix.falcon.falconphys.eprescribe.model.PhysicianCoveredFilter;
import com.ralrolix.falcon.falconphys.eprescribe.model.PhysicianCoveredFilterResponseModel;
import com.ralrolix.falcon.falconphys.eprescribe.model.PrescriptionFilterViewModel;
import com.ralrolix.falcon.falconphys.eprescribe.model.PrescriptionHeaderFilterViewModel;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.ListResponse;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.ResponseDeserializer;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Registered with the adapter through setListener, which calls onRetry with a header position to
 * reload that group.
 */
public class EPrescribeFilterActivity extends FLCNBaseNavigationActivity implements FilterExpandableAdapter.OnRetryListener {

    private static final String TAG = EPrescribeFilterActivity.class.getName();
    private ExpandableListView listView;
    private FilterExpandableAdapter adapter;
    /**
     * Group order matters: index 0 is the alert filter, 1 the physician group and 2 the clinics,
     * and every lookup below uses these positions.
     */
    private ArrayList<PrescriptionHeaderFilterViewModel> headers;
    /**
     * Keyed by header label text, so each label must be distinct; the physician and clinic lists
     * start empty and are replaced whole by setPhysicianFilters and setClinicFilters.
     */
    private HashMap<String, ArrayList<PrescriptionFilterViewModel>> filterMap;
    private FLCNApplication application;
    private RelativeLayout progressContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = FLCNApplication.getInstance();

        configureActionBar();
        setContentView(R.layout.layout_eprescribe_filter);

        listView = (ExpandableListView) findViewById(R.id.elvPrescriptionFilter);
        progressContainer = (RelativeLayout)findViewById(R.id.progress_bar_container);
        setContainer(listView);
        setProgress(progressContainer);
        // Headers must exist before setupAdapter reads them, and the adapter must exist before the
        // loads, because an offline load calls setClinicFilters at once and that reads the
        // adapter's selected ids.
        initHeaders();

        setupAdapter();

        // Both requests run at the same time, and the progress view stays up until refreshIfLoaded
        // sees entries in both groups.
        loadPhysicians();
        loadClinics();

        if (getActionBar() != null) {
            getActionBar().show();
        }
    }

    /**
     * Fixed options for the alert group; their ids are passed through unchanged as selection
     * values.
     */
    private ArrayList<PrescriptionFilterViewModel> buildDefaultFilters() {
        ArrayList<PrescriptionFilterViewModel> filters = new ArrayList<>();
        filters.add(new PrescriptionFilterViewModel(getString(R.string.eprescribe_filter_all), "-1", 1));
        filters.add(new PrescriptionFilterViewModel(getString(R.string.eprescribe_filter_prr), "5", 1));
        filters.add(new PrescriptionFilterViewModel(getString(R.string.eprescribe_filter_pcr), "6", 1));
        return filters;
    }

    /**
     * Leading option for the clinic group; its id "-1" is the one setClinicFilters checks for.
     */
    private ArrayList<PrescriptionFilterViewModel> buildAllOnlyFilters() {
        ArrayList<PrescriptionFilterViewModel> filters = new ArrayList<>();
        filters.add(new PrescriptionFilterViewModel(getString(R.string.eprescribe_filter_all), "-1", 1));
        return filters;
    }

    /**
     * Fixed options placed ahead of the covered physicians; the ids "-1" and "-2" share one id
     * space with the physician ids.
     */
    private ArrayList<PrescriptionFilterViewModel> buildPhysicianFilters() {
        ArrayList<PrescriptionFilterViewModel> filters = new ArrayList<>();
        filters.add(new PrescriptionFilterViewModel(getString(R.string.eprescribe_filter_my_scripts), "-1", 1));
        filters.add(new PrescriptionFilterViewModel(getString(R.string.eprescribe_filter_patients_i_cover), "-2", 1));
        return filters;
    }

    private void initHeaders() {
        headers = new ArrayList<>();
        headers.add(new PrescriptionHeaderFilterViewModel(getString(R.string.eprescribe_filter_alert_filter), 1));
        headers.add(new PrescriptionHeaderFilterViewModel(getString(R.string.eprescribe_filter_show), 1));
        headers.add(new PrescriptionHeaderFilterViewModel(getString(R.string.eprescribe_filter_clinics), 2));
    }

    private void loadClinics() {
        showProgress(true);
        // 0 = GET
        JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.GET, application.getServerConfig().clinicEprescriptionFilterUrl(application.getCurrentUser().getActiveDirectoryId()),
                null, clinicsErrorListener, clinicsListener,
                TAG);

        request.setMapperClass(ClinicsFilterResponseModel.class);
        // When offline nothing is sent, so the group gets the error entry at once and goes through
        // the same refresh path as a failed request.
        if (!RequestHelper.executeIfConnected(this, request)) {
            ArrayList<PrescriptionFilterViewModel> error = new ArrayList<>();
            error.add(createErrorFilter());
            setClinicFilters(error);
            refreshIfLoaded();
        }
    }

    private void loadPhysicians() {
        showProgress(true);
        // 0 = GET
        JsonEntityRequest request = new JsonEntityRequest(
                Request.Method.GET,
                application.getServerConfig().coveredPhysicianUrl(),
                null,
                physiciansErrorListener,
                physiciansListener,
                TAG);

        request.setMapperClass(PhysicianCoveredFilterResponseModel.class);
        // Registers a ResponseDeserializer, built around an empty response model, as the Gson
        // adapter for that model type.
        request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
            @Override
            public void configure(com.google.gson.GsonBuilder mapper) {
                mapper.registerTypeAdapter(PhysicianCoveredFilterResponseModel.class,
                        new ResponseDeserializer(new PhysicianCoveredFilterResponseModel()));
            }
        });


        if (!RequestHelper.executeIfConnected(this, request)) {
            ArrayList<PrescriptionFilterViewModel> error = new ArrayList<>();
            error.add(createErrorFilter());
            setPhysicianFilters(error);
            refreshIfLoaded();
        }
    }

    private final Response.Listener<ClinicsFilterResponseModel> clinicsListener =
            new Response.Listener<ClinicsFilterResponseModel>() {
                  @Override
                  public void onResponse(ClinicsFilterResponseModel responseModel) {
                      // Callbacks that arrive after the activity is gone are dropped, so the views
                      // and maps of a finished screen are never touched.
                      if (EPrescribeFilterActivity.this.isActivityAlive()) {
                          ArrayList<PrescriptionFilterViewModel> clinics = new ArrayList<>();
                          // A null clinic list becomes the single error entry, while an empty list
                          // ends up as only the All option once setClinicFilters adds it.
                          if (responseModel.getClinics() != null) {
                              for (ClinicsFilterResponseModel.ClinicsEprescribeFilter filter : responseModel.getClinics()) {
                                  clinics.add(toClinicFilter(filter));
                              }
                          } else {
                              clinics.add(createErrorFilter());
                          }
                          setClinicFilters(clinics);
                          refreshIfLoaded();
                      }
                  }

                  private PrescriptionFilterViewModel toClinicFilter(ClinicsFilterResponseModel.ClinicsEprescribeFilter clinic) {
                      // The numeric clinic id is stored as a string so it can be compared with the
                      // string id sets.
                      return new PrescriptionFilterViewModel(clinic.getName(), String.valueOf(clinic.getId()), 2);
                  }
            };
    private final Response.ErrorListener clinicsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (EPrescribeFilterActivity.this.isActivityAlive()) {
                // Show a retryable error entry instead of the clinic options
                ArrayList<PrescriptionFilterViewModel> clinics = new ArrayList<>();
                clinics.add(createErrorFilter());
                // The message is only logged; the user sees the error entry.
                String message = ErrorMessages.getVolleyErrorMessage(error, getApplicationContext());
                AppLog.info(TAG, "Error: " + message);
                setClinicFilters(clinics);
                refreshIfLoaded();
            }
        }
    };

    private final Response.Listener<ListResponse<PhysicianCoveredFilter>> physiciansListener =
            new Response.Listener<ListResponse<PhysicianCoveredFilter>>() {
                @Override
                public void onResponse(ListResponse<PhysicianCoveredFilter> responseModel) {
                    if (EPrescribeFilterActivity.this.isActivityAlive()) {
                        ArrayList<PrescriptionFilterViewModel> physicians = new ArrayList<>();
                        // An unsuccessful response shows the error entry, while a successful one
                        // with null or no entities still yields the two fixed options.
                        if (responseModel.isSuccess()) {
                            List<PhysicianCoveredFilter> listResponse = responseModel.getResponseEntities();
                            if (listResponse != null) {
                                for (PhysicianCoveredFilter filter : listResponse) {
                                    physicians.add(toPhysicianFilter(filter));
                                }
                            }
                        } else {
                            physicians.add(createErrorFilter());
                        }
                        setPhysicianFilters(physicians);
                        refreshIfLoaded();
                    }
                }

                private PrescriptionFilterViewModel toPhysicianFilter(PhysicianCoveredFilter phys) {
                    // The label reads "Dr. Last, First"; the covered application user id is kept
                    // beside the physician id so submitFilters can return it.
                    String physicianName = "Dr. " + phys.getLastName() + ", " + phys.getFirstName();
                    return new PrescriptionFilterViewModel(physicianName,
                                                           phys.getIdCoveredPhysician(),
                                                           phys.getIdCoveredApplicationUser(),
                                                           1);
                }
            };
    private final Response.ErrorListener physiciansErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (EPrescribeFilterActivity.this.isActivityAlive()) {
                // Show a retryable error entry instead of the physician options
                ArrayList<PrescriptionFilterViewModel> physicians = new ArrayList<>();
                physicians.add(createErrorFilter());
                String message = ErrorMessages.getVolleyErrorMessage(error, getApplicationContext());
                AppLog.info(TAG, "Error: " + message);
                setPhysicianFilters(physicians);
                refreshIfLoaded();
            }
        }
    };

    /**
     * The hasError flag is what setPhysicianFilters and setClinicFilters test to show this entry
     * on its own.
     */
    private PrescriptionFilterViewModel createErrorFilter() {
        PrescriptionFilterViewModel error = new PrescriptionFilterViewModel(
                getString(R.string.loading_error_filter_text),
                "-1",
                1);
        error.setHasError(true);
        return error;
    }

    private void refreshIfLoaded() {
        // Both lists start empty and each setter always leaves at least one entry, so this runs
        // only once both loads have reported, in either order; the first to finish only stores its
        // list.
        if (filterMap.get(headers.get(1).getFilterHeader()).size() != 0 && filterMap.get(headers.get(2).getFilterHeader()).size() != 0) {
            adapter.notifyDataSetChanged();
            showProgress(false);
        }
    }

    private void setupAdapter() {
        filterMap = new HashMap<>();
        filterMap.put(headers.get(0).getFilterHeader(), buildDefaultFilters());
        filterMap.put(headers.get(1).getFilterHeader(), new ArrayList<PrescriptionFilterViewModel>());
        filterMap.put(headers.get(2).getFilterHeader(), new ArrayList<PrescriptionFilterViewModel>());

        // Selections are indexed by header position and come from the caller's extras, under the
        // same names that submitFilters writes back.
        SparseArray<HashSet<String>> selectedIdMap = new SparseArray<>();

        selectedIdMap.put(0, (HashSet<String>) getIntent().getSerializableExtra("FILTER_TYPE"));
        selectedIdMap.put(1, (HashSet<String>) getIntent().getSerializableExtra("FILTER_PHYS"));
        selectedIdMap.put(2, (HashSet<String>) getIntent().getSerializableExtra("FILTER_CLINIC"));

        adapter = new FilterExpandableAdapter(getApplicationContext(), headers, filterMap, selectedIdMap);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // Expand all.
        listView.expandGroup(0);
        listView.expandGroup(1);
        listView.expandGroup(2);

        // Prevent collapsing.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int parentPosition, long id) {
                // Returning true consumes the group click, so the groups expanded above stay open.
                return true;
            }
        });
    }

    private void setPhysicianFilters(ArrayList<PrescriptionFilterViewModel> physicians) {
        ArrayList<PrescriptionFilterViewModel> refreshList = new ArrayList<>();

        // A lone error entry replaces the whole group without the fixed options; any other result,
        // an empty one included, goes after them, so three physicians give five entries.
        if (physicians.size() == 1 && physicians.get(0).hasError()) {
            refreshList.addAll(physicians);
        }
        else {
            refreshList.addAll(buildPhysicianFilters());
            refreshList.addAll(physicians);
        }

        filterMap.put(headers.get(1).getFilterHeader(), refreshList);
    }

    private void setClinicFilters(ArrayList<PrescriptionFilterViewModel> clinics) {
        ArrayList<PrescriptionFilterViewModel> refreshList = new ArrayList<>();

        if (clinics.size() == 1 && clinics.get(0).hasError()) {
            refreshList.addAll(clinics);
        }
        else {
            refreshList.addAll(buildAllOnlyFilters());
            refreshList.addAll(clinics);
        }

        // When All ("-1") is among the selected clinic ids, the selection grows to every id in the
        // new list: with clinics 7 and 9 it becomes {"-1", "7", "9"}. An error list keeps only
        // {"-1"} because the error entry has that id.
        if (adapter.getSelectedIds().get(2).contains("-1")) {
            adapter.getSelectedIds().put(2, toIdSet(refreshList));
        }

        filterMap.put(headers.get(2).getFilterHeader(), refreshList);
    }

    /**
     * Duplicate ids collapse into one.
     */
    private HashSet<String> toIdSet(ArrayList<PrescriptionFilterViewModel> models) {
        HashSet<String> modelSet = new HashSet<>();
        for (PrescriptionFilterViewModel model : models) {
            modelSet.add(model.getId());
        }
        return modelSet;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_eprescribe_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                retVal = true;
                break;
            case R.id.action_done:
                // Done returns the selected ids to the caller and closes this screen.
                submitFilters();
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }

    private void submitFilters() {
        Intent intent = new Intent();
        // Each group's selection set goes back under the extra name it came in with.
        intent.putExtra("FILTER_TYPE", adapter.getSelectedIds().get(0));
        intent.putExtra("FILTER_PHYS", adapter.getSelectedIds().get(1));
        intent.putExtra("FILTER_CLINIC", adapter.getSelectedIds().get(2));

        // Lazily loop through the physicians array until we find the matching signers idCoveredApplicationUser
        HashSet<String> signers = adapter.getSelectedIds().get(1);
        // The first physician entry in list order whose id is selected supplies
        // ID_APPLICATION_USER; if no entry matches, that extra is left out.
        for (PrescriptionFilterViewModel model : filterMap.get(headers.get(1).getFilterHeader())) {
            if (signers.contains(model.getId())) {
                intent.putExtra("ID_APPLICATION_USER", model.getIdApplicationUser());
                break;
            }
        }
        setResult(3, intent);
        finish();
    }

    @Override
    public void onRetry(int headerPosition) {
        // Only the two loaded groups can be retried; position 0 has fixed options, and other
        // positions are ignored.
        if (headerPosition == 1) {
            loadPhysicians();
        }
        else if (headerPosition == 2) {
            loadClinics();
        }
    }
}
