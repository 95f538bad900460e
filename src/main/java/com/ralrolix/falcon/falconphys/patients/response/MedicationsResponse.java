/*
 * Gson maps "entity" onto MedicationsEntity, and its "medications" array becomes the list. Callers
 * chain getMedicationData().getMedications(), and either level can be null if its key is missing.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.Medication;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the patient medications response resource.
 */
public class MedicationsResponse  extends ApiResponse {
    @SerializedName("entity")
    private MedicationsEntity medicationData;

    public MedicationsEntity getMedicationData() {
        return medicationData;
    }

    public class MedicationsEntity {
        @SerializedName("medications")
        private List<Medication> medications;

        public List<Medication> getMedications() {
            return medications;
        }
    }
}
