/*
 * Wraps the patient details response: Gson reads the "entity" key, and getEntity returns it with
 * its concrete type.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

/**
 *  Top level model object for ePrescribe patient details.
 */
public class EPrescribePatientDetailsResponseModel extends ApiResponse {


    @SerializedName("entity")
    private EPrescribePatientDetails entity;

    @Override
    public EPrescribePatientDetails getEntity() {
        return entity;
    }
}
