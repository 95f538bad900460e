/*
 * Base for the fragments in InvoiceAttestationHomePageActivity's pager that fetch one category's
 * invoices over Volley and list them. loadInvoices queues a GET whose parseNetworkResponse
 * override saves the HTTP status, and the response listener branches on that status. During the
 * first load, an empty category moves the pager one page on, and after the last page it wraps to
 * page 0. Subclasses call initViews and setListView from onCreateView before loading. Tapping an
 * item opens AttestationActivity, and pull-to-refresh reloads the last category.
 */
package com.ralrolix.falcon.falconphys.invoice.attestation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.invoice.activity.AttestationActivity;
import com.ralrolix.falcon.falconphys.invoice.activity.InvoiceAttestationHomePageActivity;
import com.ralrolix.falcon.falconphys.invoice.adapter.InvoiceListAdapter;
import com.ralrolix.falcon.falconphys.model.Invoice;
import com.ralrolix.falcon.falconphys.model.InvoiceResponseModel;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.PullToRefreshLayout;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.ralrolix.falcon.falconphys.util.ViewModelMapper;

import java.util.ArrayList;

/**
 * abstract list fragment
 */

public abstract class InvoiceListFragment extends android.support.v4.app.Fragment {

    /**
     * Set in onCreate(Bundle). The hosting activity must be an InvoiceAttestationHomePageActivity.
     */
    protected InvoiceAttestationHomePageActivity activity;
    private ListView listView;
    private View progressContainer;
    private View errorContainer;
    /**
     * Holds the category last passed to loadInvoices, not an invoice id; refresh reuses it, and
     * the mapper receives it.
     */
    private String invoiceId;
    private InvoiceListAdapter adapter;
    /**
     * Written in parseNetworkResponse and read in the response listener, because the listener gets
     * only the parsed model.
     */
    private int responseCode;
    private PullToRefreshLayout refreshLayout;
    private final Response.Listener responseListener = new Response.Listener<InvoiceResponseModel>() {
        @Override
        public void onResponse(InvoiceResponseModel response) {
            // Drops responses that arrive after the activity is gone or this fragment is no longer
            // alive.
            if (activity != null && activity.isFragmentAlive(InvoiceListFragment.this)) {
                if (responseCode == 200 || responseCode == 204) {
                    final ViewPager viewPager = activity.getViewPager();
                    final int size = viewPager.getAdapter().getCount();
                    final int currentPosition = viewPager.getCurrentItem();
                    int selectedPosition = activity.getSelectedPage();
                    ArrayList<Invoice> invoices = null;
                    // A 204 has no body, so invoices stays null and is handled as an empty
                    // category.
                    if (responseCode == 200)
                        invoices = response.getInvoice();
                    if (invoices == null || invoices.isEmpty() || invoices.size() == 0) {
                        // Example with 3 pages and selected page 1: an empty result sets the
                        // selected page to 2, which is not 3, so the pager moves one page on. When
                        // it reaches 3, first load ends and the pager goes back to page 0.
                        if (activity.isFirstLoad()) {
                            activity.setSelectedPage(++selectedPosition);
                            if (selectedPosition == size) {
                                activity.setFirstLoad(false);
                                viewPager.setCurrentItem(0);
                            } else
                                viewPager.setCurrentItem(currentPosition + 1);
                        } else showError(InvoiceListFragment.this.getString(R.string.no_invoices_found));
                    } else {
                        // Ending first load here stops the other pages from auto-advancing once a
                        // category has invoices. The adapter takes its data from the activity's
                        // mapped list.
                        activity.setFirstLoad(false);
                        activity.setInvoices(ViewModelMapper.toInvoiceViewModelList(invoices, invoiceId));
                        bindAdapter();
                        // progressContainer is null only if initViews has not run.
                        if (progressContainer != null) {
                            TextViewUtils.hideView(progressContainer);
                            TextViewUtils.hideView(errorContainer);
                        }
                    }
                } else {
                    // Any status other than 200 or 204 is an error and also ends first-load
                    // paging.
                    activity.setFirstLoad(false);
                    showError(InvoiceListFragment.this.getString(R.string.error_response_string));
                }
            }
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity != null && activity.isFragmentAlive(InvoiceListFragment.this)) {
                if (progressContainer != null) {
                    TextViewUtils.hideView(progressContainer);
                    TextViewUtils.setWarningMessage(errorContainer,
                            InvoiceListFragment.this.getString(R.string.message_unsuccessful_operation_alert_dialog));
                }
                // Logs the Volley error text under the activity's tag. showError then replaces the
                // warning set just above with the generic response error.
                AppLog.debug(InvoiceAttestationHomePageActivity.TAG, "Error: " + ErrorMessages.getVolleyErrorMessage(error,
                        getActivity().getApplicationContext()));
                showError(InvoiceListFragment.this.getString(R.string.error_response_string));
            }

        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Saves the scroll position so bindAdapter can restore it with setSelection when the
            // list is rebound.
            activity.setLastPosition(listView.getFirstVisiblePosition());
            Intent intent = new Intent(getActivity(), AttestationActivity.class);
            intent.putExtra("POSITION", position);
            startActivity(intent);
        }
    };

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe spinner is stopped at once; progressContainer shows progress for the
            // reload instead.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            TextViewUtils.showView(progressContainer);
            TextViewUtils.hideView(errorContainer);
            // If no category was ever loaded, invoiceId is null and loadInvoices sends nothing, so
            // the progress view stays visible.
            loadInvoices(invoiceId);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an InvoiceAttestationHomePageActivity, or the cast throws.
        activity = (InvoiceAttestationHomePageActivity) getActivity();
    }

    private void bindAdapter() {
        // The first call builds the adapter from the activity; later calls push the activity's
        // current invoices into the existing adapter. Needs setListView to have been called first.
        if (adapter == null)
            adapter = new InvoiceListAdapter(activity);
        else adapter.setInvoices(activity.getInvoices());
        listView.setAdapter(adapter);
        listView.setSelection(activity.getLastPosition());
    }

    /**
     * Returns true only if RequestHelper sent the request. A null category or activity returns
     * false and changes nothing.
     */
    protected boolean loadInvoices(String category) {
        boolean success = false;
        if (category != null && activity != null) {
            invoiceId = category;
            // Every pager page uses the same tag, so starting a load also cancels the other pages'
            // pending loads.
            RequestQueues.cancelAll(InvoiceAttestationHomePageActivity.TAG);
            JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET,
                    FLCNApplication.getInstance().getServerConfig().invoiceListByCategoryUrl(category),
                    null, errorListener, responseListener, InvoiceAttestationHomePageActivity.TAG) {
                @Override
                protected Response parseNetworkResponse(NetworkResponse response) {
                    if (response != null) {
                        responseCode = response.statusCode;
                    }
                    return super.parseNetworkResponse(response);
                }
            };

            // The response is parsed into InvoiceResponseModel with its custom Gson deserializer.
            request.setMapperClass(InvoiceResponseModel.class);
            request.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
                @Override
                public void configure(GsonBuilder gsonBuilder) {
                    gsonBuilder.registerTypeAdapter(InvoiceResponseModel.class, new InvoiceResponseModel.InvoiceResponseDeserializer());
                }
            });
            success = RequestHelper.executeIfConnected(activity, request);
            // Shows the error view without setting a message; callers such as checkCategory supply
            // it through showError.
            if (!success) {
                if (progressContainer != null) {
                    TextViewUtils.hideView(progressContainer);
                    TextViewUtils.showView(errorContainer);
                }
            }
        }
        return success;
    }

    protected void initViews(View view) {
        errorContainer = view.findViewById(R.id.error_message_container);
        progressContainer = view.findViewById(R.id.progress_bar_container);
        // The layout must contain swipeRefreshLayout, or the listener registration throws.
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(refreshListener);
        showErrorContainer();
    }

    /**
     * Puts the fragment in its loading state: progress visible, error hidden.
     */
    private void showErrorContainer() {
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(errorContainer);

    }

    /**
     * Shows the error view with its message in place of the progress view.
     */
    protected void showError(String error) {
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.showView(errorContainer);
        TextViewUtils.setWarningMessage(errorContainer, error);
    }

    protected void setListView(ListView listView) {
        this.listView = listView;
        // A null list is accepted here, but bindAdapter later needs a list.
        if (this.listView != null) {
            this.listView.setOnItemClickListener(itemClickListener);
        }
    }

}
