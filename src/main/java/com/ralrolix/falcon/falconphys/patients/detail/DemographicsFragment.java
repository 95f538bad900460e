/*
 * Loads the current patient's demographics and fills four sections of a detail screen: home
 * address and phones, dialysis center, and primary and secondary emergency contacts. onCreateView
 * shows the progress view and, when the network is up, loadDemographics queues a GET request
 * tagged with logTag. onDestroy cancels requests under that same tag. On success the result is
 * stored on the Patient object held by the application, and bindViews reads it back from there, so
 * the bind methods depend on setDemographics having run first. Failures log the message, write a
 * warning into the error container and reveal the info container.
 */
package com.ralrolix.falcon.falconphys.patients.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.Demographics;
import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.ralrolix.falcon.falconphys.network.JsonEntityRequest;
import com.ralrolix.falcon.falconphys.network.RequestHelper;
import com.ralrolix.falcon.falconphys.network.RequestQueues;
import com.ralrolix.falcon.falconphys.network.ResponseHandler;
import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.ErrorMessages;
import com.ralrolix.falcon.falconphys.util.NetworkUtils;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

public class DemographicsFragment extends Fragment {
    /**
     * Serves as the log tag and as the tag given to each request, which lets onDestroy cancel
     * requests by it.
     */
    private final String logTag = DemographicsFragment.class.getSimpleName();
    private View progressContainer;
    private View errorContainer;

    private View demoInfoContainer;
    /**
     * This is the application's current patient object; onSuccess writes the demographics into it.
     */
    private Patient patient;
    private FLCNApplication app;

    /**
     * bindViews first sets each section field from findViewById, and the matching bind method then
     * replaces it with what updateVisibleChildren returns for that section.
     */
    private View primaryContactView;
    private View secondaryContactView;
    private View dialysisCenterView;
    /**
     * This is the root view from onCreateView, which onSuccess passes to bindViews.
     */
    private View demographicsView;
    private View demographicsLayout;
    private final ResponseHandler<Demographics> demographicsListener = new ResponseHandler<Demographics>() {
        @Override
        public void onSuccess(Demographics result) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }

            // Must run before bindViews, because each bind method reads patient.getDemographics()
            // rather than the result parameter.
            patient.setDemographics(result);

            bindViews(demographicsView);
        }

        @Override
        public void onError(ApiResponse.ApiError error) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            // A null message becomes empty, so one isBlank check catches null and blank messages
            // and substitutes the unsuccessful-operation text.
            String message = TextViewUtils.nullToEmpty(error.getMessage());
            AppLog.info(logTag, "Error: " + message);
            if (TextViewUtils.isBlank(message)) {
                message = getResources().getString(R.string.message_unsuccessful_operation_alert_dialog);
            }
            TextViewUtils.setWarningMessage(errorContainer, message);
            // The info container is shown even on failure, and the progress view is hidden.
            TextViewUtils.showView(demoInfoContainer);
            TextViewUtils.hideView(progressContainer);
        }
    };
    /**
     * For transport failures the user sees the Volley-derived message itself rather than a fixed
     * string.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // the fragment may no longer be attached when the response arrives
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                String message = ErrorMessages.getVolleyErrorMessage(error, getActivity().getApplicationContext());
                AppLog.info(logTag, "Error: " + message);
                TextViewUtils.showView(demoInfoContainer);
                TextViewUtils.hideView(progressContainer);
                TextViewUtils.setWarningMessage(errorContainer, message);
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {
        app = FLCNApplication.getInstance();
        // Read once. Later callbacks use this same Patient reference even if the application's
        // current patient changes afterwards.
        patient = app.getCurrentPatient();

        demographicsView = inflater.inflate(R.layout.patient_ps_demographics_fragment, container, false);

        demoInfoContainer = demographicsView.findViewById(R.id.demo_info_container);

        progressContainer = demographicsView.findViewById(R.id.progress_container);

        errorContainer = demographicsView.findViewById(R.id.error_message_container);

        // Starts in the loading state, with only the progress view visible until a callback or the
        // offline branch changes it.
        TextViewUtils.showView(progressContainer);
        TextViewUtils.hideView(demoInfoContainer);
        TextViewUtils.hideView(errorContainer);

        // When offline, a dialog is shown through the activity's fragment manager, and the error
        // container is shown without any message being written into it here.
        if (!NetworkUtils.isNetworkAvailable()) {
            NetworkUtils.showNoNetworkDialog(getActivity().getApplicationContext(),
                    getActivity().getFragmentManager());
            TextViewUtils.hideView(demoInfoContainer);
            TextViewUtils.hideView(progressContainer);
            TextViewUtils.showView(errorContainer);
        } else {
            // getId() is passed on unchanged. patientDemographicsUrl builds the whole URL from it.
            loadDemographics(patient.getId());
        }

        return demographicsView;
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests under logTag, the same tag loadDemographics gives its request,
        // before super.onDestroy runs.
        RequestQueues.cancelAll(logTag);
        super.onDestroy();
    }

    private void loadDemographics(String patientId) {
        // The URL comes from the server config's patientDemographicsUrl, and the reply is mapped
        // directly into Demographics with no wrapper response.
        JsonEntityRequest demographicsRequest = new JsonEntityRequest(Request.Method.GET, app.getServerConfig()
                .patientDemographicsUrl(patientId), null, errorListener, demographicsListener, logTag);

        demographicsRequest.setMapperClass(Demographics.class);
        RequestHelper.executeIfConnected(getActivity(), demographicsRequest);
    }

    /**
     * Switches to the content state first and then binds each section in order. Each section is
     * looked up on the fragment's root view.
     */
    private void bindViews(View view) {

        TextViewUtils.showView(demoInfoContainer);
        TextViewUtils.hideView(progressContainer);
        TextViewUtils.hideView(errorContainer);

        demographicsLayout = view.findViewById(R.id.demographics_layout);
        bindHomeSection(demographicsLayout);

        dialysisCenterView = view.findViewById(R.id.dialysis_center_layout);
        bindDialysisCenterSection(dialysisCenterView);

        primaryContactView = view.findViewById(R.id.primary_contact_layout);
        bindPrimaryContactSection(primaryContactView);

        secondaryContactView = view.findViewById(R.id.secondary_contact_layout);
        bindSecondaryContactSection(secondaryContactView);

    }

    private void bindHomeSection(View view) {
        TextView addressTextView = (TextView) view.findViewById(R.id.demo_address);
        TextView addressTextValueView = (TextView) view.findViewById(R.id.demo_address_text);


        final Demographics demographics = patient.getDemographics();
        // The five address parts are joined into one string. An empty join becomes null before
        // setTextPairIfPresent, so the address is passed as absent rather than as an empty value.
        final String address = TextViewUtils.joinAddress(demographics.getpHomeAddress1(), demographics.getpHomeAddress2(),
                demographics.getpCity(), demographics.getpState(), demographics.getpZipCode());
        TextViewUtils.setTextPairIfPresent(addressTextView, addressTextValueView, address.isEmpty() ? null : address);

        TextView homePhoneTextView = (TextView) view.findViewById(R.id.demo_home_phone);
        TextView homePhoneTextValueView = (TextView) view.findViewById(R.id.demo_home_phone_text);
        // Phone numbers go through setPhoneLinkText, whereas the fax number below is formatted and
        // set as a plain text pair.
        TextViewUtils.setPhoneLinkText(homePhoneTextView, homePhoneTextValueView, patient.getDemographics().getpHomePhone());

        TextView workPhoneTextView = (TextView) view.findViewById(R.id.demo_work_phone);
        TextView workPhoneTextValueView = (TextView) view.findViewById(R.id.demo_work_phone_text);
        TextViewUtils.setPhoneLinkText(workPhoneTextView, workPhoneTextValueView, patient.getDemographics().getpWorkPhone());

        TextView demoMobilePhoneTextView = (TextView) view.findViewById(R.id.demo_mobile_phone);
        TextView demoMobilePhoneTextValueView = (TextView) view.findViewById(R.id.demo_mobile_phone_text);
        TextViewUtils.setPhoneLinkText(demoMobilePhoneTextView, demoMobilePhoneTextValueView, patient.getDemographics()
                .getpMobilePhone());

        // Called after every row in this section is set, so it sees their final state. Its result
        // replaces the demographicsLayout field.
        demographicsLayout = TextViewUtils.updateVisibleChildren((ViewGroup) view);
    }

    private void bindDialysisCenterSection(View view) {
        TextView pphysiicianTextView = (TextView) view.findViewById(R.id.dialycenter_pprovider);
        TextView pphysiicianValueTextView = (TextView) view.findViewById(R.id.dialycenter_pprovider_text);

        // The nephrologist value fills the row whose ids name a provider.
        TextViewUtils.setTextPairIfPresent(pphysiicianTextView, pphysiicianValueTextView, patient.getDemographics()
                .getpNephrologist());

        TextView dialycentreTextView = (TextView) view.findViewById(R.id.dialycenter_name);
        TextView dialycentreTextValueView = (TextView) view.findViewById(R.id.dialycenter_name_text);

        TextViewUtils.setTextPairIfPresent(dialycentreTextView, dialycentreTextValueView, patient.getDemographics()
                .getpDialysisCenterName());

        TextView dialysisPhoneTextView = (TextView) view.findViewById(R.id.dialycenter_phone);
        TextView dialysisPhoneTextValueView = (TextView) view.findViewById(R.id.dialycenter_phone_text);

        TextViewUtils.setPhoneLinkText(dialysisPhoneTextView, dialysisPhoneTextValueView, patient.getDemographics()
                .getpDialysisCenterPhone());

        TextView dialycenterFaxTextView = (TextView) view.findViewById(R.id.dialycenter_fax);
        TextView dialycenterFaxTextValueView = (TextView) view.findViewById(R.id.dialycenter_fax_text);

        // The fax is passed through formatPhoneNumber and then shown like the other text pairs,
        // without a phone link.
        String formattedFax = TextViewUtils.formatPhoneNumber(patient.getDemographics().getpDialysisCenterFax());
        TextViewUtils.setTextPairIfPresent(dialycenterFaxTextView, dialycenterFaxTextValueView, formattedFax);

        TextView dialycenterDiagnosisTextView = (TextView) view.findViewById(R.id.dialycenter_diagnosis);
        TextView dialycenterDiagnosisTextValueView = (TextView) view.findViewById(R.id.dialycenter_diagnosis_text);

        TextViewUtils.setTextPairIfPresent(dialycenterDiagnosisTextView,
                dialycenterDiagnosisTextValueView, patient.getDemographics().getpDiagnosis());

        TextView dialycenterModalityTextView = (TextView) view.findViewById(R.id.dialycenter_modality);
        TextView dialycenterModalityTextValueView =
                (TextView) view.findViewById(R.id.dialycenter_modality_text);

        TextViewUtils.setTextPairIfPresent(dialycenterModalityTextView,
                dialycenterModalityTextValueView, patient.getDemographics().getpModality());

        // As in the home section, this runs last so it sees every row of the dialysis-center
        // section.
        dialysisCenterView = TextViewUtils.updateVisibleChildren((ViewGroup) view);
    }

    /**
     * Binds the primary contact's name and three phones from the Demographics object stored on the
     * patient.
     */
    private void bindPrimaryContactSection(View view) {
        TextView pcNameTextView = (TextView) view.findViewById(R.id.pc_name);
        TextView pcNameTextValueView = (TextView) view.findViewById(R.id.pc_name_text);

        TextViewUtils.setTextPairIfPresent(pcNameTextView, pcNameTextValueView,
                patient.getDemographics().getpEmerContactPrimaryName());

        TextView pcHomePhoneTextView = (TextView) view.findViewById(R.id.pc_home_phone);
        TextView pcHomePhoneTextValueView = (TextView) view.findViewById(R.id.pc_home_phone_text);

        TextViewUtils.setPhoneLinkText(pcHomePhoneTextView, pcHomePhoneTextValueView, patient.getDemographics()
                .getpEmerContactPrimaryHomePhone());

        TextView pcWorkPhoneTextView = (TextView) view.findViewById(R.id.pc_work_phone);
        TextView pcWorkPhoneTextValueView = (TextView) view.findViewById(R.id.pc_work_phone_text);

        TextViewUtils.setPhoneLinkText(pcWorkPhoneTextView, pcWorkPhoneTextValueView, patient.getDemographics()
                .getpEmerContactPrimaryWorkPhone());

        TextView pcMobilePhoneTextView = (TextView) view.findViewById(R.id.pc_mobile_phone);
        TextView pcMobilePhoneTextValueView = (TextView) view.findViewById(R.id.pc_mobile_phone_text);

        TextViewUtils.setPhoneLinkText(pcMobilePhoneTextView, pcMobilePhoneTextValueView, patient.getDemographics()
                .getpEmerContactPrimaryMobilePhone());

        primaryContactView = TextViewUtils.updateVisibleChildren((ViewGroup) view);
    }

    /**
     * Does the same as bindPrimaryContactSection for the secondary contact's fields. The
     * work-phone getter is named differently from its siblings and is used as it stands.
     */
    private void bindSecondaryContactSection(View view) {
        TextView scNameTextView = (TextView) view.findViewById(R.id.sc_name);
        TextView scNameTextValueView = (TextView) view.findViewById(R.id.sc_name_text);

        TextViewUtils.setTextPairIfPresent(scNameTextView, scNameTextValueView,
                patient.getDemographics().getpEmerContactSecondaryName());

        TextView scHomePhoneTextView = (TextView) view.findViewById(R.id.sc_home_phone);
        TextView scHomePhoneTextValueView = (TextView) view.findViewById(R.id.sc_home_phone_text);

        TextViewUtils.setPhoneLinkText(scHomePhoneTextView, scHomePhoneTextValueView, patient.getDemographics()
                .getpEmerContactSecondaryHomePhone());

        TextView scWorkPhoneTextView = (TextView) view.findViewById(R.id.sc_work_phone);
        TextView scWorkPhoneTextValueView = (TextView) view.findViewById(R.id.sc_work_phone_text);

        TextViewUtils.setPhoneLinkText(scWorkPhoneTextView, scWorkPhoneTextValueView, patient.getDemographics()
                .getPatientEmerContactSecondaryWorkPhone());

        TextView scMobilePhoneTextView = (TextView) view.findViewById(R.id.sc_mobile_phone);
        TextView scMobilePhoneTextValueView = (TextView) view.findViewById(R.id.sc_mobile_phone_text);

        TextViewUtils.setPhoneLinkText(scMobilePhoneTextView, scMobilePhoneTextValueView, patient.getDemographics()
                .getpEmerContactSecondaryMobilePhone());

        secondaryContactView = TextViewUtils.updateVisibleChildren((ViewGroup) view);
    }

}
