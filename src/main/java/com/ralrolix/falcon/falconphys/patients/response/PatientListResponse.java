/*
 * Patients are read from the top-level "resultList" key, not from "entity". The getter returns
 * null when that key is missing.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.Patient;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the patient endpoint.
 */
public class PatientListResponse extends ApiResponse {
    @SerializedName("resultList")
    private List<Patient> patients;

    public List<Patient> getPatients() {
        return patients;
    }
}
