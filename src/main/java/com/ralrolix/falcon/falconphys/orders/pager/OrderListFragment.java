/*
 * Shows one page of up to 20 orders, fetched from the server's search endpoint, and lets the user
 * sign all orders or sign or dispute a selection. onResume and pull-to-refresh call reloadOrders,
 * which posts a paged request tagged with this page's index. The success listener pushes the total
 * result count into the parent pager's adapter and then fills or refreshes the list adapter
 * through showOrders. Scroll, checkbox and layout callbacks all funnel into updateActionButtons,
 * which picks which action buttons to show from the selection mode, the selected count and whether
 * the list end is visible. While a request is pending, showLoading swaps the list for a progress
 * view whose text cycles through loading messages.
 */
package com.ralrolix.falcon.falconphys.orders.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.dialog.OptionPickerDialog;
import com.ralrolix.falcon.falconphys.dialog.OrderConfirmationDialog;
import com.ralrolix.falcon.falconphys.analytics.AnalyticsEvents;
import com.ralrolix.falcon.falconphys.analytics.MixpanelTracker;
import com.ralrolix.falcon.falconphys.model.ICDJustifications;
import com.ralrolix.falcon.falconphys.model.Order;
import com.ralrolix.falcon.falconphys.network.BaseEntityRequest;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.orders.OrderDetailsActivity;
import com.ralrolix.falcon.falconphys.orders.OrderDisputeDetailActivity;
import com.ralrolix.falcon.falconphys.orders.OrderListAdapter;
import com.ralrolix.falcon.falconphys.orders.OrdersActivity;
import com.ralrolix.falcon.falconphys.orders.model.OrderCountResponseModel;
import com.ralrolix.falcon.falconphys.orders.signing.SigningEvent;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.PullToRefreshLayout;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Android Fragment class that holds the content for one page of the order list.
 * Instances of this fragment handle the loading of the order list, preparing the list
 * for display, showing or hiding the loading view (animating between the list and
 * loading screen) and displaying the list for review and signing or disputing.
 */
public class OrderListFragment extends Fragment implements OrderConfirmationDialog.OrderConfirmedListener, OptionPickerDialog.OptionSelectedListener {
    /**
     * Also used as the prefix of the per-page request tag and as the fragment-manager tag for the
     * dialogs.
     */
    private final String logTag = OrderListFragment.class.getSimpleName();

    private LinearLayout signOrDisputeContainer;
    public int pageIndex;
    ListView orderListView;
    private Button signAllButton;
    private Button signSelectedButton;
    private Button disputeSelectedButton;
    private View errorContainer;
    private PullToRefreshLayout swipeRefreshLayout;
    private RelativeLayout ordersPageContainer;
    private RelativeLayout progressBarContainer;
    /**
     * Orders of the current page as returned by the last successful load; getSelectedOrders and
     * openOrderDetails index into it, so it must be set by showOrders before the list is clicked.
     */
    private List<Order> orders;
    private TextView errorMessageView;
    /**
     * Set by reloadOrders and consumed once by showOrders, which clears it after posting the
     * scroll.
     */
    private boolean scrollToTopOnLoad = false;
    /**
     * True once a scroll settles with the last child's bottom exactly at the visible bottom;
     * showOrders and resetOrderList set it back to false.
     */
    private boolean reachedListEnd;
    /**
     * When true, the next onScroll callback only clears this flag instead of recomputing the
     * action buttons.
     */
    private boolean skipNextScrollUpdate;
    /**
     * Ids checked before a pause or configuration change; handed to the adapter only when
     * showOrders creates it.
     */
    private List<Integer> selectedOrderIds;
    private AlertDialog activeDialog;

    /**
     * Handles updating the list fragment when the user pulls down to refresh
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            ((OrdersActivity) getActivity()).refresh();
            // The page reloads itself without scrolling to the top, and the pull spinner is
            // stopped at once because showLoading shows this fragment's own progress view.
            reloadOrders(false);
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Handles updating the list fragment when the request from the server is successful
     */
    private final Response.Listener<OrderCountResponseModel> orderCountListener = new Response.Listener<OrderCountResponseModel>() {
        @Override
        public void onResponse(OrderCountResponseModel orderCountResponseModel) {
            // Volley can deliver the response after the fragment is detached, when views and
            // getString would no longer be usable.
            if (!isActivityGone()) {
                if (orderCountResponseModel != null && orderCountResponseModel.getError() == null) {
                    // The result count is the total across all pages, not the size of this page,
                    // so it drives the pager's page count.
                    int resultCount = orderCountResponseModel.getResultCount();
                    if (resultCount > 0) {
                        orderListView.setVisibility(View.VISIBLE);
                        OrdersActivity activity = (OrdersActivity) getActivity();
                        if (activity != null && activity.ordersFragment != null && activity.ordersFragment.pagerAdapter != null) {
                            // setOrderCount recomputes the number of 20-order pages, and
                            // notifyDataSetChanged makes the ViewPager add or drop pages.
                            activity.ordersFragment.pagerAdapter.setOrderCount(resultCount);
                            activity.ordersFragment.pagerAdapter.notifyDataSetChanged();
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            showOrders(orderCountResponseModel);
                        }
                    } else {
                        orderListView.setVisibility(View.GONE);
                        // Zero results is not treated as an error: the list is hidden and a
                        // no-orders message replaces it.
                        errorMessageView.setText(OrderListFragment.this.getString(R.string.no_orders_found));
                        errorContainer.setVisibility(View.VISIBLE);
                        showLoading(false);
                    }

                } else {
                    // A response that is null or carries an error object shows a generic message;
                    // the server's message only goes to the debug log.
                    orderListView.setVisibility(View.GONE);
                    errorMessageView.setText(OrderListFragment.this.getString(R.string.no_info_string));
                    errorContainer.setVisibility(View.VISIBLE);
                    showLoading(false);
                    if (orderCountResponseModel != null && orderCountResponseModel.getError() != null && orderCountResponseModel.getError().getMessage() != null) {
                        AppLog.debug(logTag, orderCountResponseModel.getError().getMessage());
                    }
                }
            }
        }
    };

    /**
     * Handles updating the list fragment when the request from the server is not successful
     */
    private final Response.ErrorListener orderCountErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (!isActivityGone()) {
                showLoading(false);
                // The message view is looked up again from the error container before the text is
                // set.
                errorMessageView = (TextView) errorContainer.findViewById(R.id.warning_error_message);
                // The error text is built from the application context, so it does not depend on
                // the fragment still having an activity.
                String errorMessage = ErrorMessages.getErrorMessage(FLCNApplication.getInstance().getApplicationContext(), volleyError);
                errorMessageView.setText(errorMessage);
                errorContainer.setVisibility(View.VISIBLE);
                AppLog.error(logTag, "Error loading list", volleyError);
            }
        }
    };

    /**
     * Creates a new instance of the list fragment at a provided index
     *
     * @param index The index of the page to load
     * @return A new instance of this fragment wrapped around its index
     */
    static OrderListFragment newInstance(int index) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate; a fragment created without arguments falls
        // back to page 0.
        args.putInt("page_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments() != null ? getArguments().getInt("page_index") : 0;
        skipNextScrollUpdate = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.orders_list, container, false);
        ordersPageContainer = (RelativeLayout) layout.findViewById(R.id.orders_page_list_container);
        progressBarContainer = (RelativeLayout) layout.findViewById(R.id.progress_bar_container);

        swipeRefreshLayout = (PullToRefreshLayout) layout.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        errorContainer = layout.findViewById(R.id.error_message_container);
        errorMessageView = (TextView) errorContainer.findViewById(R.id.warning_error_message);
        errorContainer.setVisibility(View.GONE);

        orderListView = (ListView) ordersPageContainer.findViewById(R.id.list);

        signAllButton = (Button) ordersPageContainer.findViewById(R.id.orders_sign_all_btn);
        signOrDisputeContainer = (LinearLayout) ordersPageContainer.findViewById(R.id.orders_sign_or_dispute_selected_button_container);
        signSelectedButton = (Button) ordersPageContainer.findViewById(R.id.orders_sign_selected_btn);
        disputeSelectedButton = (Button) ordersPageContainer.findViewById(R.id.orders_dispute_selected_btn);

        // Signing all passes the whole current page to the confirmation dialog, which reports back
        // through onOrdersConfirmed.
        signAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                OrderConfirmationDialog orderConfirmationDialog = OrderConfirmationDialog.newInstance(orders, OrderListFragment.this);
                orderConfirmationDialog.show(getActivity().getFragmentManager(), logTag);
            }
        });

        signSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                List<Order> selectedOrders = getSelectedOrders();
                OrderConfirmationDialog orderConfirmationDialog = OrderConfirmationDialog.newInstance(selectedOrders, OrderListFragment.this);
                orderConfirmationDialog.show(getActivity().getFragmentManager(), logTag);
            }
        });

        disputeSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dispute button is visible only when exactly one order is selected, so the
                // first selected order is the one disputed; it is stored on the current user
                // before the reason picker opens and read later by the dispute screen.
                FLCNApplication.getInstance().getCurrentUser().setCurrentDisputeOrder(getSelectedOrders().get(0));
                // The chosen reason comes back through onOptionSelected.
                OptionPickerDialog optionPickerDialog = OptionPickerDialog.newInstance(getActivity().getApplicationContext(),
                        R.array.order_dispute_reasons_array, OrderListFragment.this);
                optionPickerDialog.setShowTitle(false);
                optionPickerDialog.show(getActivity().getFragmentManager(), logTag);
            }
        });

        // Keys read here match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("previouslySelectedOrderIDs") != null) {
                selectedOrderIds = (List<Integer>) savedInstanceState.getSerializable("previouslySelectedOrderIDs");
            }
            if (savedInstanceState.getSerializable("isListSelectionModeEnabled") != null) {
                setSelectionMode((boolean) savedInstanceState.getSerializable("isListSelectionModeEnabled"));
            }

        } else {
            if (selectedOrderIds == null) {
                selectedOrderIds = new ArrayList<>();
            }
        }

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Without an adapter (no successful load yet) only the selection-mode flag is saved, and
        // it is false in that case.
        OrderListAdapter adapter = (OrderListAdapter) orderListView.getAdapter();
        if (adapter != null) {
            outState.putSerializable("previouslySelectedOrderIDs", (Serializable) adapter.getSelectedIds());
            outState.putInt("listViewIndex", orderListView.getFirstVisiblePosition());
        }
        outState.putSerializable("isListSelectionModeEnabled", isSelectionModeEnabled());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen refetches the page and drops any selection made before.
        reloadOrders(false);
    }

    /**
     * Reloads this page of the order list to get the most up-to-date set of orders.
     *
     * @param scrollToTop A boolean that determines whether or not to scroll to the topmost list item
     *                    on load. This is useful for when the user reloads the list.
     */
    public void reloadOrders(boolean scrollToTop) {
        scrollToTopOnLoad = scrollToTop;
        // loadOrders is asynchronous, so the selection below is cleared on the adapter's old
        // contents before the new page arrives.
        loadOrders(pageIndex);
        OrderListAdapter adapter = (OrderListAdapter) orderListView.getAdapter();
        if (adapter != null) {
            adapter.clearSelections();
        }
        setSelectionMode(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        OrderListAdapter adapter = (OrderListAdapter) orderListView.getAdapter();
        if (adapter != null) {
            // Keeps the checked ids so they can be handed to a new adapter if the view is rebuilt.
            selectedOrderIds = adapter.getSelectedIds();
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same tag as loadOrders, so an in-flight request for this page is cancelled and
        // its listeners do not fire on a destroyed fragment.
        RequestQueues.cancelAll(logTag + "_pg" + pageIndex);
        super.onDestroy();
    }

    public boolean isSelectionModeEnabled() {
        // Selection mode lives in the adapter; before the first load there is no adapter and the
        // mode reads as off.
        OrderListAdapter adapter = (OrderListAdapter) orderListView.getAdapter();
        return adapter != null && adapter.isSelectable();
    }

    void setSelectionMode(boolean enabled) {
        // Switching mode either way clears the checks and redraws the rows, then recomputes the
        // buttons for the now-zero selection; without an adapter nothing happens.
        OrderListAdapter adapter = (OrderListAdapter) orderListView.getAdapter();
        if (adapter != null) {
            adapter.clearSelections();
            adapter.setSelectable(enabled);
            adapter.notifyDataSetChanged();
            updateActionButtons(adapter.getSelectedCount());
        }
    }

    /**
     * Returns orders in list order, not in the order they were checked, and an empty list when
     * there is no adapter.
     */
    private List<Order> getSelectedOrders() {
        List<Order> selectedOrders = new ArrayList<>();
        OrderListAdapter adapter = (OrderListAdapter) orderListView.getAdapter();
        if (adapter != null) {
            List<Integer> selectedIds = adapter.getSelectedIds();
            for (Order order : orders) {
                if (selectedIds.contains(order.getIdOrders())) {
                    selectedOrders.add(order);
                }
            }
        }
        return selectedOrders;
    }

    /**
     * Resets the list UI by hiding the action buttons, clearing the selected items
     * and scrolling back to the top of the list
     */
    void resetOrderList() {
        // Scrolling to the top at the end of this method fires onScroll; the flag makes that
        // callback skip the button update so the buttons hidden here stay hidden.
        skipNextScrollUpdate = true;
        reachedListEnd = false;
        signAllButton.setVisibility(View.GONE);
        signOrDisputeContainer.setVisibility(View.GONE);

        setSelectionMode(false);
        OrderListAdapter adapter = (OrderListAdapter) orderListView.getAdapter();
        if (adapter != null) {
            adapter.clearSelections();
            adapter.notifyDataSetChanged();
        }
        orderListView.setSelectionAfterHeaderView();
    }

    /**
     * The page offset is pageIndex times the page size, so page 2 requests orders 40 to 59; the
     * size 20 matches the page math in OrderListPagerAdapter.
     */
    private void loadOrders(final int pageIndex) {
        int pageSize = 20;
        OrderSearchParams params = new OrderSearchParams("",
                getString(R.string.orders_entity_type),
                getString(R.string.orders_search_name),
                pageSize,
                pageIndex * pageSize,
                false, false);
        // Both listeners are the shared fields, and the tag ties the request to this page so
        // onDestroy can cancel it.
        JsonEntityRequest orderRequest = new JsonEntityRequest(Request.Method.POST,
                FLCNApplication.getInstance().getServerConfig().searchUrl(),
                RequestJsonBuilder.getInstance().buildPagedRequest(params),
                this.orderCountErrorListener,
                this.orderCountListener,
                logTag + "_pg" + pageIndex);
        orderRequest.setMapperClass(OrderCountResponseModel.class);
        // Gson needs the custom adapter for ICDJustifications.Root to map that part of the
        // response.
        orderRequest.setMapperConfigurer(new BaseEntityRequest.MapperConfigurer() {
            @Override
            public void configure(final com.google.gson.GsonBuilder builder) {
                builder.registerTypeAdapter(ICDJustifications.Root.class, new ICDJustifications.Root());
            }
        });
        orderRequest.setTimeoutMs(50000);
        // The loading view is shown only if the request was actually queued; when offline the
        // error container is shown with whatever message it already holds.
        if (RequestHelper.executeIfConnected(getActivity(), orderRequest)) {
            showLoading(true);
            errorContainer.setVisibility(View.GONE);
        } else {
            errorContainer.setVisibility(View.VISIBLE);
        }
    }

    private void openOrderDetails(int position) {
        // The position is used directly as an index into orders, which matches the adapter's rows
        // because both come from the same list.
        Order order = orders.get(position);
        Context applicationContext = getParentFragment().getActivity().getApplicationContext();
        // The same order is stored as both the order to sign and the order to dispute, so the
        // details screen can do either.
        FLCNApplication.getInstance().getCurrentUser().setCurrentOrderToSign(order);
        FLCNApplication.getInstance().getCurrentUser().setCurrentDisputeOrder(order);
        Intent intent = new Intent(applicationContext, OrderDetailsActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("idOrderType", order.getIdOrderType());
        bundle.putString("idOrder", String.valueOf(order.getIdOrders()));
        bundle.putString("idOrderStatus", String.valueOf(order.getIdOrderStatus()));
        bundle.putString("patientName", order.getNameLast() + ", " + order.getNameFirst());
        bundle.putString("patientId", String.valueOf(order.getIdPatient()));
        bundle.putString("clinicID", String.valueOf(order.getIdClinic()));
        bundle.putString("patientDob", String.valueOf(order.getDateOfBirth()));
        bundle.putString("patientAgeGender", order.getAge() + "," + order.getGender());
        bundle.putString("dialysisCenter", order.getClinicName());
        bundle.putString("orderSystem", order.getOrderSystem());
        bundle.putBoolean("isStudyPatient", order.isStudyPatient());
        bundle.putParcelableArrayList("clinicalStudyList", (ArrayList)order.getClinicalStudies());
        // The signing timer start is forwarded from the activity's intent so time spent on the
        // details screen counts toward the same signing session.
        bundle.putLong("OrderSigningDurationStart", getActivity().getIntent().getLongExtra("OrderSigningDurationStart", 0));

        intent.putExtras(bundle);
        // Started from the activity, so the result with request code 333 is delivered to the
        // activity rather than to this fragment.
        getActivity().startActivityForResult(intent, 333);
    }

    private void showOrders(OrderCountResponseModel orderCountResponseModel) {
        // Context stays null if the parent fragment or its activity is gone; the adapter is then
        // created with a null context.
        Context context = null;
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            context = getParentFragment().getActivity().getApplicationContext();
        }
        orders = orderCountResponseModel.getOrderList();
        reachedListEnd = false;
        OrderListAdapter orderListAdapter = (OrderListAdapter) orderListView.getAdapter();
        // The adapter and its listeners are built only on the first load; later loads reuse the
        // adapter, so selection state and listeners persist across reloads.
        if (orderListAdapter == null) {
            final OrderListAdapter newAdapter  = new OrderListAdapter(context, R.layout.orders_list_row, orders, selectedOrderIds);
            orderListView.setAdapter(newAdapter);
            orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    openOrderDetails(position);
                }
            });

            swipeRefreshLayout.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Positive while the last visible row extends below the view, zero when its
                    // bottom lines up with the visible bottom; for example a last row ending at
                    // 1200 in a 1200-pixel list with no scroll gives 0 and sets reachedListEnd.
                    int difference = (view.getChildAt(view.getChildCount() - 1).getBottom() - (view.getHeight() + view.getScrollY()));
                    reachedListEnd = difference == 0;
                    updateActionButtons(newAdapter.getSelectedCount());
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // While a dialog is showing, the action buttons stay hidden instead of being
                    // recomputed on scroll.
                    if (activeDialog != null && activeDialog.isShowing()) {
                        signAllButton.setVisibility(View.GONE);
                        signOrDisputeContainer.setVisibility(View.GONE);
                    } else if (skipNextScrollUpdate) {
                        skipNextScrollUpdate = false;
                    } else {
                        updateActionButtons(newAdapter.getSelectedCount());
                    }
                }
            });

            newAdapter .setListener(new OrderListAdapter.OnOrderCheckedListener() {
                @Override
                public void onOrderChecked(Order order, boolean isChecked) {
                    updateActionButtons(newAdapter.getSelectedCount());
                }
            });

            // Posted so the update runs after the list has laid out its first rows; before that
            // isListAtBottom has no children to measure.
            orderListView.post(new Runnable() {
                @Override
                public void run() {
                    updateActionButtons(newAdapter.getSelectedCount());
                }
            });
        } else {
            // Notifications are suspended during clear and addAll so the list refreshes once, with
            // the new page, instead of twice.
            orderListAdapter.setNotifyOnChange(false);
            orderListAdapter.clear();
            orderListAdapter.addAll(orders);
            orderListAdapter.setNotifyOnChange(true);
            orderListAdapter.notifyDataSetChanged();
            if (scrollToTopOnLoad) {
                // Posted so the jump to the top happens after the new rows are laid out.
                orderListView.post(new Runnable() {
                    @Override
                    public void run() {
                        orderListView.setSelectionAfterHeaderView();
                    }
                });
                scrollToTopOnLoad = false;
            }
        }
        // Clearing focus keeps a focused row from pulling the list away from its current scroll
        // position.
        orderListView.clearFocus();
        showLoading(false);
    }

    private boolean isListAtBottom(ListView list) {
        boolean listIsAtBottom = false;
        if (list != null) {
            int count = list.getLastVisiblePosition();
            // A list with a single item counts as at the bottom; otherwise the child looked up at
            // the last visible position must end within the list's height.
            if (list.getCount() == 1 || list.getChildAt(count) != null && list.getChildAt(count).getBottom() <= list.getHeight()) {
                listIsAtBottom = true;
            }
        }
        return listIsAtBottom;
    }

    private void updateActionButtons(int selectedCount) {
        // Both containers start hidden and each branch below turns on only what its case needs.
        signOrDisputeContainer.setVisibility(View.GONE);
        signAllButton.setVisibility(View.GONE);
        if (!isSelectionModeEnabled()) {
            // Outside selection mode, Sign All appears only once the user has seen the end of the
            // list, and its label carries the list's item count, for example 20 on a full page.
            if (reachedListEnd || isListAtBottom(orderListView)) {
                String signAllText = getString(R.string.orders_sign_all_btn_text);
                signAllButton.setText(getString(R.string.bracket_separated_text, signAllText, orderListView.getCount()));
                signAllButton.setVisibility(View.VISIBLE);
                signOrDisputeContainer.setVisibility(View.GONE);
            } else {
                signAllButton.setVisibility(View.GONE);
                signOrDisputeContainer.setVisibility(View.GONE);
            }
        } else {
            signAllButton.setVisibility(View.GONE);
            String disputeText = getString(R.string.orders_dispute_selected_btntext);
            String signOrderText = getString(R.string.orders_sign_selected_btntext);
            // With zero selected nothing is shown; with exactly one, both Sign and Dispute appear;
            // with two or more, only Sign appears, so a dispute always concerns a single order.
            if (selectedCount == 0) {
                signOrDisputeContainer.setVisibility(View.GONE);
            } else if (selectedCount <= 1) {
                signSelectedButton.setVisibility(View.GONE);
                disputeSelectedButton.setText(getString(R.string.bracket_separated_text, disputeText, selectedCount));
                disputeSelectedButton.setVisibility(View.VISIBLE);
                signSelectedButton.setText(getString(R.string.bracket_separated_text, signOrderText, selectedCount));
                signSelectedButton.setVisibility(View.VISIBLE);
                signOrDisputeContainer.setVisibility(View.VISIBLE);
            } else {
                disputeSelectedButton.setVisibility(View.GONE);
                signSelectedButton.setText(getString(R.string.bracket_separated_text, signOrderText, selectedCount));
                signSelectedButton.setVisibility(View.VISIBLE);
                signOrDisputeContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Position in loadingMessages of the next message to show; kept across loading periods, so the
     * cycle resumes where it stopped.
     */
    private int loadingMessageIndex = 0;
    private int loadingMessageCount = 0;
    private List<String> loadingMessages;
    /**
     * Guards against starting a second blink loop while one is already scheduled.
     */
    private boolean blinkRunning = false;

    private boolean isActivityGone() {
        // Used before touching views or resources from asynchronous callbacks.
        return !isAdded() || getActivity() == null || getActivity().isFinishing();
    }

    private void showLoading(final boolean showLoading) {
        // Visibility is set before the 200 ms fade and again when it ends, so after the animation
        // each container's visibility matches the requested state.
        ordersPageContainer.setVisibility(showLoading ? View.GONE : View.VISIBLE);
        ordersPageContainer.animate().setDuration(200).alpha(showLoading ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ordersPageContainer.setVisibility(showLoading ? View.GONE : View.VISIBLE);
            }
        });
        progressBarContainer.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        progressBarContainer.animate().setDuration(200).alpha(showLoading ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressBarContainer.setVisibility(showLoading ? View.VISIBLE : View.GONE);
            }
        });

        // Messages are reloaded on every call, including when hiding; the blink loop stops by
        // itself once the progress view is no longer visible.
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadLoadingMessages();
        }
    }

    private void loadLoadingMessages(){
        if (getActivity() != null && !getActivity().isFinishing()) {
            List<String> placeHolderLoadingMessages = new ArrayList<String>();
            Collections.addAll(placeHolderLoadingMessages,
                    getParentFragment().getResources().getStringArray(R.array.loading_array));
            loadingMessages = placeHolderLoadingMessages;
            if (!blinkRunning) {
                blinkRunning = true;
                blinkLoadingText();
            }
        }
    }

    /**
     * The Handler binds to the calling thread's looper; it is created on the main thread, so the
     * sleep runs on a worker thread and the text update is posted back to the main thread.
     */
    private void blinkLoadingText(){
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    AppLog.error(logTag, "Error in blink", e);
                }
                handler.post(new Runnable(){
                    public void run(){
                        // The loop ends, and clears blinkRunning so a later showLoading can
                        // restart it, once the fragment is gone, its view is destroyed or loading
                        // is no longer shown.
                        if (isActivityGone() || getView() == null || progressBarContainer.getVisibility() != View.VISIBLE) {
                            blinkRunning = false;
                            return;
                        }
                        TextView progressTextView = (TextView)progressBarContainer.findViewById(R.id.progress_text_view);
                        loadingMessageCount = loadingMessages.size();
                        // Each tick shows the next message every 500 ms; after the last one, one
                        // tick only resets the index, so with three messages the text shows
                        // messages 0, 1 and 2, pauses one tick, then starts again at 0.
                        if (loadingMessageIndex < loadingMessageCount) {
                            progressTextView.setText(loadingMessages.get(loadingMessageIndex));
                            loadingMessageIndex++;
                        } else {
                            loadingMessageIndex = 0;
                        }
                        // Reschedules itself, so each tick runs on a new worker thread.
                        blinkLoadingText();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onOptionSelected(int optionIndex, String optionText) {
        // The disputed order was stored on the current user when the dispute button was pressed;
        // only the reason index travels in the extras.
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderDisputeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("disputeReason", optionIndex);
        bundle.putLong("OrderSigningDurationStart", getActivity().getIntent().getLongExtra("OrderSigningDurationStart",0));
        bundle.putString("OrderSigningActionName" ,"Dispute Selected");
        intent.putExtras(bundle);
        // Request code 444 distinguishes the dispute result from the details result (333) in the
        // activity.
        getActivity().startActivityForResult(intent, 444);
    }

    @Override
    public void onOrdersConfirmed(List<Order> confirmedOrders) {
        // A batch of exactly 20 orders, a full page, is logged as Sign All; any other size is
        // logged as Sign Selected.
        String logEventName = confirmedOrders.size() == 20 ? "Sign All" : "Sign Selected";

        // Elapsed time is measured from the session start carried in the activity's intent.
        logSigningEvent(logEventName,
        getActivity().getIntent().getLongExtra("OrderSigningDurationStart", 0) , confirmedOrders.size() );
        ((OrdersActivity) getActivity()).setSigningStart(System.currentTimeMillis());    // restarts the signing timer

        ((OrdersActivity) getActivity()).loadOrderCount();
        ((OrdersActivity) getActivity()).ordersFragment.setSelectionMode(false);
        ((OrdersActivity) getActivity()).ordersFragment.pagerAdapter.currentFragment.reloadOrders(confirmedOrders.size()==20);

    }

    private void logSigningEvent(String event, long lapsedTime, int numOrders ){
        // Elapsed milliseconds are turned into seconds, for example 12345 ms becomes 12.345, then
        // rounded to two decimals by TextViewUtils.
        double timeInSec=(System.currentTimeMillis() - lapsedTime)/1000.0;
        timeInSec=TextViewUtils.roundToDecimals(timeInSec,2);
        SigningEvent signEvent = new SigningEvent(timeInSec,event,numOrders);
        MixpanelTracker tracker = MixpanelTracker.getInstance(getActivity());
        tracker.track("Order Signing", AnalyticsEvents.signingProperties(signEvent));
    }
}
