/*
 * Adds to ApiResponse a list of ActiveHospital records, read by Gson from the entity key.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.util.ArrayList;

public class ActiveHospitalResponseModel extends ApiResponse {
    @SerializedName(value = "entity")
    private ArrayList<ActiveHospital> activeHospitals;

    /**
     * Returns null when the response had no entity key.
     */
    public ArrayList<ActiveHospital> getActiveHospitals() {
        return activeHospitals;
    }
}
