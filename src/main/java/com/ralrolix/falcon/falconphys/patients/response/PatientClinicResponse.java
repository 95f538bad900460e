/*
 * Gson fills the PatientClinic from "entity". getEntity returns that same object typed as Object,
 * for generic callers, and both getters give null when the key is absent.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.PatientClinic;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the server response object for a patient's clinic.
 */
public class PatientClinicResponse extends ApiResponse {
    @SerializedName("entity")
    private PatientClinic patientClinic;

    public Object getEntity() {
        return getPatientClinic();
    }

    public PatientClinic getPatientClinic() { return this.patientClinic; }
}
