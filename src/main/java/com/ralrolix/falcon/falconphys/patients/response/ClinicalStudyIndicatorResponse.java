/*
 * Gson fills the array from the "entity" key, and it stays null when that key is absent. getEntity
 * returns the same array typed as Object, for code that handles responses generically.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.ClinicalStudyIndicator;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the server response object for clinical study indicators.
 */
public class ClinicalStudyIndicatorResponse extends ApiResponse {
    @SerializedName("entity")
    private ClinicalStudyIndicator[] clinicalStudyIndicators;

    public Object getEntity() {
        return getClinicalStudyIndicators();
    }

    public ClinicalStudyIndicator[] getClinicalStudyIndicators() {
        return clinicalStudyIndicators;
    }
}
