package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the server response object for the patient document endpoint.
 */
public class DocumentResponse extends ApiResponse {

    /**
     * The document content arrives as one string under "documentData".
     */
    @SerializedName("documentData")
    private String document;

    public String getDocument() {
        return document;
    }
}
