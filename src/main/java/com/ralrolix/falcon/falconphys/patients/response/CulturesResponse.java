/*
 * The list comes from the top-level "cultures" key rather than an "entity" wrapper. The getter
 * returns null when that key is missing.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.Cultures;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the Cultures resource.
 */
public class CulturesResponse  extends ApiResponse {
    @SerializedName("cultures")
    private List<Cultures> cultures;

    public List<Cultures> getCultures() {
        return cultures;
    }
}
