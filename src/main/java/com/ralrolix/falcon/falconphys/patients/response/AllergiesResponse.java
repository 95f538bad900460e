/*
 * Gson maps the object under "entity" onto AllergiesEntity, and its "allergies" array becomes the
 * list. Callers read getAllergyData().getAllergies(), and either level is null when its key is
 * absent.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.Allergy;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the patient allergies response resource.
 */
public class AllergiesResponse extends ApiResponse {
    @SerializedName("entity")
    private AllergiesEntity allergyData;

    public AllergiesEntity getAllergyData() {
        return allergyData;
    }

    public class AllergiesEntity {
        @SerializedName("allergies")
        private List<Allergy> allergies;

        public List<Allergy> getAllergies() {
            return allergies;
        }
    }
}
