/*
 * Wraps the ePrescription details response, returning the parsed "entity" object with its concrete
 * type.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

/**
 * Model for the ePrescription details response.
 */
public class EPrescriptionDetailsResponseModel extends ApiResponse {

    @SerializedName("entity")
    private EPrescriptionDetails entity;

    @Override
    public EPrescriptionDetails getEntity() {
        return entity;
    }
}
