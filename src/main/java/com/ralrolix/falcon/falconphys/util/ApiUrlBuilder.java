/*
 * Builds full endpoint URLs for the app's server calls by joining a base address set by the caller
 * with path pieces read from Android string resources and with ids or filters passed in by the
 * caller. The base lives in one mutable field set through setBaseUrl, and every URL method reads
 * it when called, so setBaseUrl has to run first. The StringBuilder-based methods throw
 * NullPointerException while it is unset. Most methods put either the dispatch_url or the
 * dispatch_url_notes resource right after the base, then an endpoint piece and the argument values
 * in a fixed order. No separators, encoding or escaping are added beyond the literal slashes and
 * query text written in the code.
 */
package com.ralrolix.falcon.falconphys.util;

import android.content.Context;

import com.ralrolix.falcon.falconphys.R;

import java.util.Locale;

public class ApiUrlBuilder {
    /**
     * Used only for getString lookups, which run again on every call, so the result follows the
     * Context's current resources. The Context passed in stays referenced for as long as the
     * builder is.
     */
    private final Context context;
    /**
     * Starts as null and is replaced whole by setBaseUrl. URL strings returned earlier keep the
     * base that was current when they were built.
     */
    private String baseUrl;

    public ApiUrlBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns the raw field, which is null until setBaseUrl runs.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Gives each URL method its own buffer seeded with the base. new StringBuilder(null) throws
     * NullPointerException, which is why setBaseUrl must come before any method that goes through
     * here.
     */
    private StringBuilder newUrlBuilder() {
        return new StringBuilder(baseUrl);
    }

    /**
     * Stores the value unchecked and uses it as given. Whether it ends with a slash therefore
     * decides how it joins the resource pieces that follow.
     */
    public void setBaseUrl(String value) {
        baseUrl = value;
    }

    /**
     * Joins the base, the dispatch prefix and the login piece with nothing inserted between them:
     * a base B gives B + dispatch_url + login.
     */
    public String loginUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.login))
                .toString();
    }

    /**
     * Uses plain concatenation rather than newUrlBuilder and adds no dispatch prefix. While
     * baseUrl is still null, Java string concatenation produces text starting with "null" instead
     * of throwing.
     */
    public String logoutUrl() {
        return getBaseUrl() + context.getString(R.string.endpoint_logout);
    }

    public String changePasswordUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_change_password))
                .toString();
    }

    /**
     * Returns the base plus the dispatch prefix only, which is the common start that most other
     * URLs extend.
     */
    public String dispatchUrl() {
        return getBaseUrl() + context.getString(R.string.dispatch_url);
    }

    /**
     * Builds exactly the same string as dispatchUrl.
     */
    public String rootUrl() {
        return getBaseUrl() + context.getString(R.string.dispatch_url);
    }

    /**
     * The terms endpoints skip both dispatch prefixes, so their resource piece follows the base
     * directly.
     */
    public String termsStatusUrl() {
        return getBaseUrl() + context.getString(R.string.endpoint_terms_and_conditions_status);
    }

    public String termsAcceptUrl() {
        return getBaseUrl() + context.getString(R.string.endpoint_terms_and_conditions_accept);
    }

    /**
     * hospitalId is appended by StringBuilder.append(int) as plain decimal digits. For example, 12
     * gives base + terms text piece + 12, and a negative id keeps its minus sign.
     */
    public String termsTextUrl(int hospitalId) {
        return newUrlBuilder()
                .append(context.getString(R.string.endpoint_terms_and_conditions_text))
                .append(hospitalId)
                .toString();
    }

    /**
     * Uses the dispatch_url_notes prefix, as do the other methods that read that resource, instead
     * of dispatch_url.
     */
    public String medCheckLabelUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.endpoint_medCheckLabel))
                .toString();
    }

    public String searchUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_search))
                .toString();
    }

    /**
     * Builds the same string as loadRecordsUrl.
     */
    public String loadUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_load))
                .toString();
    }

    public String loadOrderUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_load_order))
                .toString();
    }


    public String orderDetailsUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_order_details))
                .toString();
    }

    public String saveUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_save))
                .toString();
    }

    /**
     * vistaId sits between the patient prefix and the demographics suffix with no separator added.
     * A null vistaId is appended as the four letters "null".
     */
    public String patientDemographicsUrl(String vistaId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.patient_init_string))
                .append(vistaId)
                .append(context.getString(R.string.patient_demographics_string))
                .toString();
    }

    /**
     * Same layout as patientDemographicsUrl, with the other-meds suffix after vistaId.
     */
    public String patientOtherMedsUrl(String vistaId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.patient_init_string))
                .append(vistaId)
                .append(context.getString(R.string.patient_other_meds_string))
                .toString();
    }

    /**
     * Unlike the other patient URLs, no id follows the patient prefix. The labs piece comes
     * straight after it, then facility, then the fixed labs parameter text.
     */
    public String patientLabsUrl(String facility) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.patient_init_string))
                .append(context.getString(R.string.patient_labs_string))
                .append(facility)
                .append(context.getString(R.string.patient_labs_params))
                .toString();
    }

    /**
     * labsURL is appended unchanged after the notes prefix and the labs piece, so any query text
     * it carries passes through unencoded.
     */
    public String labsApiUrl(String labsURL) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.labs_api_url))
                .append(labsURL)
                .toString();
    }

    public String problemListUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_problem_list))
                .toString();
    }

    /**
     * Same layout as patientDemographicsUrl, with the treatment access suffix after vistaId.
     */
    public String patientTreatmentAccessUrl(String vistaId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.patient_init_string))
                .append(vistaId)
                .append(context.getString(R.string.patient_treatment_access_string))
                .toString();
    }

    /**
     * vistaId ends the URL, after the notes prefix and the clinical access piece.
     */
    public String clinicalAccessPatUrl(String vistaId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.clinical_accesspat_url))
                .append(vistaId)
                .toString();
    }

    /**
     * Same prefix, id and suffix layout as the other patient methods, ending with the dialysis
     * schedule piece.
     */
    public String patientDialysisScheduleUrl(String vistaId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.patient_init_string))
                .append(vistaId)
                .append(context.getString(R.string.patient_dialysis_schedule))
                .toString();
    }

    /**
     * Builds exactly the same string as searchUrl.
     */
    public String searchRecordsUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_search))
                .toString();
    }

    public String orderSignUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_order_sign))
                .toString();
    }

    public String orderDisputeUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_order_dispute))
                .toString();
    }

    public String patientDetailsUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_patient_details))
                .toString();
    }

    public String denyPrescriptionUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_deny_prescription))
                .toString();
    }

    public String resendPrescriptionUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_resend_prescription))
                .toString();
    }

    public String ePrescribeUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_prescriberActions_ePrescribe))
                .toString();
    }

    public String addPatientUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_add_patient))
                .toString();
    }


    public String saveChargeUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_save_charge))
                .toString();
    }

    public String dischargePatientUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_discharge_patient))
                .toString();
    }

    public String submitChargeUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_submit_charge))
                .toString();
    }

    public String loadChargeUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_load_charge))
                .toString();
    }

    /**
     * username is appended raw at the end, so characters with meaning in a URL, such as & or
     * spaces, are not escaped.
     */
    public String activeHospitalUrl(String username) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_load_active_hospital))
                .append(username)
                .toString();
    }

    public String pendingPrescriptionCountUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_pending_prescription_count))
                .toString();
    }

    public String eprescribeDetailsUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_eprescribe_details))
                .toString();
    }

    public String formularyLabResultsUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_formulary_lab_results))
                .toString();
    }

    public String approveEPrescribeUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_approve_ePrescribe))
                .toString();
    }

    public String photoUploadUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.photo_upload_url))
                .toString();
    }

    public String patientSummaryNoteUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.save_patient_summary_note))
                .toString();
    }

    /**
     * Appends facility after the recent ICD piece, then the literal &practiceId= and the decimal
     * value of patientId. Facility A1 with patientId 42 ends the URL with A1&practiceId=42.
     */
    public String recentIcdUrl(String facility, int patientId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_recent_icd))
                .append(facility)
                .append("&practiceId")
                .append("=")
                .append(Integer.toString(patientId))
                .toString();
    }

    public String hccLandingUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.hcc_landing_api_url))
                .toString();
    }

    public String passwordPolicyUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_password_policy))
                .toString();

    }


    public String forgotPasswordUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.endpoint_forgot_password))
                .toString();
    }

    public String findPatientUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.find_patient_url))
                .toString();
    }

    /**
     * studyId and patientId are joined by a literal slash, so study S and patient 7 end the URL
     * with S/7.
     */
    public String clinicalStudyUrl(String studyId, String patientId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.patient_clinical_study))
                .append(studyId)
                .append("/")
                .append(patientId)
                .toString();
    }

    /**
     * clinicalID is appended unchanged after the clinical id piece.
     */
    public String clinicalIdUrl(String clinicalID) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.patient_clinical_id))
                .append(clinicalID)
                .toString();
    }

    public String clinicalStudyIndicatorUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.patient_clinical_study_indicator))
                .toString();
    }

    public String verifyPatientUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.verify_patient_url))
                .toString();
    }

    public String pendingOrdersCountUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.endpoint_pending_orders_count))
                .toString();
    }

    public String coveredPhysicianUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.covered_physician_url))
                .toString();
    }

    public String medCheckDisplayUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.med_check_display_url))
                .toString();
    }

    /**
     * filters is appended unchanged, so the caller must supply any query syntax it needs.
     */
    public String clinicEprescriptionFilterUrl(String filters) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.clinic_eprescription_filter_url))
                .append(filters)
                .toString();
    }

    public String invoiceCategoriesUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_categories))
                .toString();
    }

    /**
     * Gives the same string as invoiceCategoryListUrl for the same facility.
     */
    public String invoiceListByCategoryUrl(String facility) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_list_byCategory))
                .append(facility)
                .toString();
    }

    /**
     * attestationId goes between the invoice base piece and the attestations suffix, with no
     * separator added here.
     */
    public String invoiceAttestationUrl(String attestationId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_base_url))
                .append(attestationId)
                .append(context.getString(R.string.attestations_text))
                .toString();

    }

    /**
     * userId is written as decimal digits right after the user role piece.
     */
    public String userRoleUrl(int userId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.getUserRole_url))
                .append(userId)
                .toString();
    }

    /**
     * Same pieces in the same order as invoiceListByCategoryUrl.
     */
    public String invoiceCategoryListUrl(String facility) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_list_byCategory))
                .append(facility)
                .toString();
    }

    /**
     * The order is invoice base, asr, attestations text plus a slash, attestationId, responses
     * text, responseId. With asr X, attestation 3 and response 9 the URL ends with X +
     * attestations text + /3 + responses text + 9.
     */
    public String invoiceResponseUrl(String asr, String attestationId, String responseId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_base_url))
                .append(asr)
                .append(context.getString(R.string.attestations_text) + "/")
                .append(attestationId)
                .append(context.getString(R.string.responses_text))
                .append(responseId)
                .toString();
    }

    /**
     * Same layout as invoiceResponseUrl up to attestationId. After it comes the fixed query
     * ?actionCode=Submit instead of a responses segment.
     */
    public String invoiceSubmitUrl(String ASR, String attestationId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_base_url))
                .append(ASR)
                .append(context.getString(R.string.attestations_text) + "/")
                .append(attestationId)
                .append("?actionCode=Submit")
                .toString();
    }

    public String invoiceSendUrl(String attestationId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_base_url))
                .append(context.getString(R.string.txt_send).toLowerCase(Locale.getDefault()))
                .append(attestationId)
                .toString();
    }

    /**
     * Here attestationId plus a slash comes before the lowercased dispute text, the reverse of
     * invoiceSendUrl's order. Attestation 5 ends the URL with 5/ followed by the lowercased text.
     */
    public String invoiceDisputeUrl(String attestationId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_base_url))
                .append(attestationId + "/")
                .append(context.getString(R.string.txt_dispute).toLowerCase(Locale.getDefault()))
                .toString();
    }

    /**
     * Same layout as invoiceDisputeUrl, ending with the lowercased accept text under the default
     * locale.
     */
    public String invoiceAcceptUrl(String attestationId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.invoice_base_url))
                .append(attestationId + "/")
                .append(context.getString(R.string.txt_accept).toLowerCase(Locale.getDefault()))
                .toString();
    }

    /**
     * Reuses the user role piece, then adds userId, a slash and the settings text lowercased under
     * the default locale.
     */
    public String userSettingsUrl(String userId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.getUserRole_url))
                .append(userId + "/")
                .append(context.getString(R.string.action_settings).toLowerCase(Locale.getDefault()))
                .toString();

    }

    /**
     * Builds exactly the same string as loadUrl.
     */
    public String loadRecordsUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append(context.getString(R.string.endpoint_load))
                .toString();
    }

    /**
     * facility sits between the patients piece and the vitals piece, and patientId ends the URL as
     * decimal digits. Facility F with patient 8 ends with F + vitals piece + 8.
     */
    public String patientVitalsUrl(String facility, int patientId) {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url_notes))
                .append(context.getString(R.string.patients_rest_url))
                .append(facility)
                .append(context.getString(R.string.clinical_vitals))
                .append(patientId)
                .toString();
    }

    /**
     * The path segment here is a literal in code rather than a string resource, placed right after
     * the dispatch prefix.
     */
    public String documentDownloadUrl() {
        return newUrlBuilder()
                .append(context.getString(R.string.dispatch_url))
                .append("/download/document")
                .toString();
    }
}
