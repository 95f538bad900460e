/*
 * Wraps a list response of ePrescriptions, which Gson reads from the "resultList" key.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.util.List;

/**
 * Top level model for EPrescriptionResponse.
 */
public class EPrescriptionResponseModel extends ApiResponse {

    /**
     * Null when the response has no "resultList" key, so callers must handle null before
     * iterating.
     */
    @SerializedName("resultList")
    private List<EPrescription> ePrescriptionList;

    public List<EPrescription> getePrescriptionList() {
        return ePrescriptionList;
    }


}
