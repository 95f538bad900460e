package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.Allergy;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the server response object for a single allergy.
 */
public class AllergyResponse extends ApiResponse {
    /**
     * Gson fills this from the JSON "entity" field, which holds one allergy object.
     */
    @SerializedName("entity")
    private Allergy allergy;

    public Allergy getAllergy() {
        return allergy;
    }
}
