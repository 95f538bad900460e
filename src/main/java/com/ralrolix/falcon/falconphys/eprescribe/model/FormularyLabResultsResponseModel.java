package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.util.List;

/**
 * This holds the response model for the LabResults received from the server
 */

public class FormularyLabResultsResponseModel extends ApiResponse {

    @SerializedName("entity")
    private List<FormularyLabResults> entity;

    /**
     * Narrows the type to List<FormularyLabResults> and hands back the stored list itself, not a
     * copy.
     */
    @Override
    public List<FormularyLabResults> getEntity() {
        return entity;
    }

}
