/*
 * Loads and shows the treatment order details of the application's current patient. onCreateView
 * first sends a GET for the patient's dialysis schedule; once scheduleListener has stored it, one
 * POST per order fetches that order's info, so the schedule is known before any info response
 * needs it. Each info response is appended to orderInfos, handed to the current patient, sorted by
 * start date and shown in a sticky-header list, while the progress, error and list views are
 * switched to match. Every request carries the fragment's tag so onDestroy can cancel them, and
 * every callback ignores results once the fragment is detached.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.DialysisSchedule;
import com.ralrolix.falcon.falconphys.model.HemoTreatmentOrder;
import com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo;
import com.ralrolix.falcon.falconphys.network.ApiResponse.ApiError;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.patients.adapter.HemoTreatmentStickyAdapter;
import com.ralrolix.falcon.falconphys.patients.response.DialysisScheduleResponse;
import com.ralrolix.falcon.falconphys.patients.response.HemoTreatmentOrderInfoResponse;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.OrderSearchParams;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HemoTreatmentOrderInfoFragment extends Fragment {

    /**
     * The hosting activity, taken in onCreate and used to build the list adapter.
     */
    private Context context;
    /**
     * The same tag marks log lines and every request sent here, so the cancel in onDestroy() reaches all
     * of them.
     */
    private final String tag = HemoTreatmentOrderInfoFragment.class
            .getSimpleName();
    private FLCNApplication app;
    private View progressContainer;
    private View errorMessageContainer;
    private View orderInfoContainer;
    private View rootView;

    /**
     * Read from the current patient in onCreate; scheduleListener compares its size with
     * orderInfos to decide whether info requests are still needed.
     */
    private List<HemoTreatmentOrder> hemoTreatmentOrders;
    /**
     * Starts empty in onCreate and grows by one per successful info response; only onCreate resets
     * it, so it survives a recreated view.
     */
    private List<HemoTreatmentOrderInfo> orderInfos;
    /**
     * Stays null until the schedule GET succeeds; info responses arriving afterwards attach it.
     */
    private  DialysisSchedule dialysisSchedule;

    private final Listener orderInfoListener = new ResponseHandler<HemoTreatmentOrderInfoResponse>() {
        @Override
        public void onSuccess(HemoTreatmentOrderInfoResponse response) {
            // The response is dropped unless getActivity() is non-null and not finishing and isAdded() is true;
            // every listener here repeats this guard before touching views.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            HemoTreatmentOrderInfo orderInfo = response.getHemoTreatmentOrderInfo();
            for(HemoTreatmentOrder orderContainer : hemoTreatmentOrders){
                // Copies EDW from the order whose id equals the info's orders id, compared as int
                // values; with no match the EDW stays as the response gave it.
                if(Integer.valueOf(orderContainer.getOrderId()).intValue() == Integer.valueOf(orderInfo.getOrdersId()).intValue()){
                    orderInfo.setEdw(orderContainer.getEdw());
                }
                // For drug service id 106 the info gets the loaded schedule, or a new empty
                // DialysisSchedule when none was loaded, so it is always given a non-null schedule
                // here.
                if(Integer.valueOf(orderInfo.getDrugServiceId()) == 106){
                    if(dialysisSchedule != null){
                        orderInfo.setDialysisSchedule(dialysisSchedule);
                    }else{
                        orderInfo.setDialysisSchedule(new DialysisSchedule());
                    }
                }
            }
            // Each success redraws the whole list, so with three orders it shows one, then two,
            // then three infos as responses arrive in whatever order they come.
            orderInfos.add(orderInfo);
            saveAndShowOrderInfos();
        }

        @Override
        public void onError(ApiError error) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            String errorMessage = TextViewUtils.nullToEmpty(error.getMessage());
            AppLog.info(tag, "Error: " + errorMessage);
            // A blank server message falls back to the generic unsuccessful-operation string.
            if (TextViewUtils.isBlank(errorMessage)) {
                errorMessage = getResources().getString(
                        R.string.message_unsuccessful_operation_alert_dialog);
            }

            TextViewUtils.setWarningMessage(errorMessageContainer,errorMessage);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.hideView(orderInfoContainer);
        }
    };

    /**
     * Handles transport failures of the info POSTs; one failed order hides the list behind the
     * warning until a later successful response redraws it.
     */
    private final ErrorListener errorListener = new ErrorListener(){
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            String error = ErrorMessages.getVolleyErrorMessage(volleyError, getActivity()
                    .getApplicationContext());
            AppLog.info(tag, "Error: " + error);
            TextViewUtils.hideView(orderInfoContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.setWarningMessage(errorMessageContainer, error);
        }
    };

    private final Listener scheduleListener = new ResponseHandler<DialysisScheduleResponse>() {
                @Override
                public void onSuccess(DialysisScheduleResponse response) {
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }
                    dialysisSchedule =
                            response.getDialysisSchedule();
                    // Request info for orders still missing it, otherwise show what was loaded
                    if (hemoTreatmentOrders.isEmpty()) {
                        TextViewUtils.hideView(progressContainer);
                        TextViewUtils.setWarningMessage(errorMessageContainer, getString(R.string.no_info_string));
                    }
                    for(HemoTreatmentOrder orderContainer : hemoTreatmentOrders){
                        // Volley delivers responses on the main thread, so orderInfos cannot grow
                        // during this loop: with 3 orders and 0 infos all 3 are fetched, and once
                        // the infos cover every order each pass only redraws.
                        if(hemoTreatmentOrders.size() > orderInfos.size()){
                            fetchOrderInfo(orderContainer);
                            continue;
                        }
                        saveAndShowOrderInfos();
                    }

                }

                @Override
                public void onError(ApiError error) {
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }
                    String errorMessage = TextViewUtils.nullToEmpty(error.getMessage());
                    AppLog.info(tag, "Error: " + errorMessage);
                    if (TextViewUtils.isBlank(errorMessage)) {
                        errorMessage = getResources().getString(
                                R.string.message_unsuccessful_operation_alert_dialog);
                    }

                    TextViewUtils.setWarningMessage(errorMessageContainer,errorMessage);
                    TextViewUtils.hideView(progressContainer);
                    TextViewUtils.hideView(orderInfoContainer);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        app = FLCNApplication.getInstance();

        hemoTreatmentOrders = app.getCurrentPatient().getHemoTreatmentOrderList();
        orderInfos = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        app = FLCNApplication.getInstance();

        rootView = inflater.inflate(
                R.layout.patient_ps_hemo_treatment_fragment,
                container, false);
        orderInfoContainer = rootView.findViewById(R.id.hemo_treat_order_info_container);
        progressContainer = rootView.findViewById(R.id.progress_container);
        errorMessageContainer = rootView.findViewById(R.id.error_message_container);
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(errorMessageContainer);
        TextViewUtils.hideView(orderInfoContainer);

        // Offline, the schedule request is never built and the connectivity warning replaces the
        // spinner.
        if (!NetworkUtils.isConnected()) {
            TextViewUtils.hideView(orderInfoContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.setWarningMessage(errorMessageContainer, getResources().getString(
                    R.string.error_connectivity_issue));

            return rootView;
        }

            // The schedule GET has its own error listener, which leaves the info container visible
            // next to the warning instead of hiding it.
            JsonEntityRequest request = new JsonEntityRequest(Request.Method.GET,
                    app.getServerConfig().patientDialysisScheduleUrl(app.getCurrentPatient().getId()),
                    null,
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        String error = ErrorMessages.getVolleyErrorMessage(volleyError,
                                getActivity().getApplicationContext());
                        AppLog.info(tag, "Error: " + error);
                        TextViewUtils.showView(orderInfoContainer);
                            TextViewUtils.hideView(progressContainer);

                            TextViewUtils.setWarningMessage(errorMessageContainer, error);

                    }
                },
                scheduleListener,
                tag
            );
            request.setMapperClass(DialysisScheduleResponse.class);
            // Info requests are only sent from scheduleListener, so nothing beyond this GET runs
            // until it succeeds.
            RequestHelper.executeIfConnected(getActivity(), request);

        return rootView;
    }


    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy() stops queued requests from calling back; responses
        // already delivered are still caught by the isAdded() guards.
        RequestQueues.cancelAll(tag);
        super.onDestroy();
    }

    private void fetchOrderInfo(HemoTreatmentOrder orderContainer) {
        // Order id and clinic id come from the order, and the entity type comes from a string
        // resource; buildEntityKeyRequest reads them as entity id, total count and first name.
        OrderSearchParams searchParams
                = new OrderSearchParams(orderContainer.getOrderId(), getString(R.string.hemo_treat_entity_type), orderContainer.getClinicId());
        searchParams.setEntityId(orderContainer.getOrderId());
        // The total count carries the clinic id parsed as an integer.
        searchParams.setTotalCount(Integer.valueOf(orderContainer.getClinicId()));

        // Transport failures go to errorListener and parsed responses to orderInfoListener; the
        // shared tag lets onDestroy cancel this request.
        JsonEntityRequest request =
                new JsonEntityRequest(Request.Method.POST, app.getServerConfig().loadUrl(),
                        RequestJsonBuilder.getInstance().buildEntityKeyRequest(searchParams),
                        errorListener,orderInfoListener, tag);

        request.setMapperClass(HemoTreatmentOrderInfoResponse.class);
        RequestHelper.executeIfConnected(getActivity(), request);
    }

    private void showOrderInfos(View rootView) {
        final StickyListHeadersListView list =
                (StickyListHeadersListView) orderInfoContainer.findViewById(R.id.hemo_tratment_order_info_list);


        // Sorts orderInfos in place, newest start date first, before it is bound.
        Collections.sort(orderInfos, orderStartDateComparator);

        // A new adapter is built on every redraw over the freshly sorted list.
        list.setAdapter(new HemoTreatmentStickyAdapter(context, orderInfos));

        TextViewUtils.showView(orderInfoContainer);
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.hideView(errorMessageContainer);
    }


    private void saveAndShowOrderInfos() {
        // Hands the accumulated list to the current patient before redrawing, so the patient holds
        // whatever has loaded so far.
        app.getCurrentPatient().setHemoTreatmentOrderInfoList(orderInfos);
        showOrderInfos(rootView);
    }

    private final Comparator<HemoTreatmentOrderInfo> orderStartDateComparator = new Comparator<HemoTreatmentOrderInfo>() {

        @Override
        public int compare(HemoTreatmentOrderInfo leftObject,HemoTreatmentOrderInfo rightObject) {
            return compareByOrderStartDate(leftObject, rightObject);
        }

        // A missing start date counts as "0" and so sorts last; comparing right to left makes the
        // order descending: left "100" and right "200" give 1, placing 200 first. If either object
        // is null the pair compares as equal.
        public int compareByOrderStartDate(HemoTreatmentOrderInfo leftObject, HemoTreatmentOrderInfo rightObject) {
            int comparisonResult = 0;

            if (leftObject != null && rightObject != null) {
                String leftOrderStartDate = leftObject.getOrderStartDate() == null ? "0" :
                        leftObject.getOrderStartDate();

                String rightOrderStartDate = rightObject.getOrderStartDate() == null ? "0" :
                        rightObject.getOrderStartDate();

                comparisonResult = Long.valueOf(rightOrderStartDate).compareTo(
                        Long.valueOf(leftOrderStartDate));
            }
            return comparisonResult;
        }
    };
}
