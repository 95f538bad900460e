package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the server response object for a single patient.
 */
public class PatientResponse extends ApiResponse {
    /**
     * Holds the single patient parsed from "entity". It is null when absent.
     */
    @SerializedName("entity")
    public Patient patient;

    public Patient getPatient() {
        return patient;
    }

}
