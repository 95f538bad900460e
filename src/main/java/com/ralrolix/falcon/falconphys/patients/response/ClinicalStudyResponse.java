/*
 * Gson fills the ClinicalStudy array from "entity", and it is null if that key is missing.
 * getEntity returns the same array as an Object, for generic callers.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.ClinicalStudy;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the server response object for the ClinicalStudyResponse endpoint.
 */
public class ClinicalStudyResponse extends ApiResponse {
    @SerializedName("entity")
    private ClinicalStudy[] clinicalStudies;

    public Object getEntity() {
        return getClinicalStudies();
    }

    public ClinicalStudy[] getClinicalStudies() {
        return clinicalStudies;
    }
}
