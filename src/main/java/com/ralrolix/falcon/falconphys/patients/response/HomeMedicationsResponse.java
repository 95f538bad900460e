/*
 * Reads three independent lists from top-level keys, with no "entity" wrapper. Any one of them can
 * be null while the others are filled, so callers must check each list separately.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.HomeClinicalEprescribePatientDetails;
import com.ralrolix.falcon.falconphys.model.HomeMedication;
import com.ralrolix.falcon.falconphys.model.MedTreatment;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the home medications resource.
 */
public class HomeMedicationsResponse  extends ApiResponse {
    @SerializedName("homeMedications")
    private List<HomeMedication> homeMedications;

    @SerializedName("treatmentMedications")
    private List<MedTreatment> treatmentMedications;


    /**
     * The JSON key differs from the field name. Renaming the field is harmless, but changing the
     * annotation string stops the mapping.
     */
    @SerializedName("homeClinicalEprescribePatientDetails")
    private List<HomeClinicalEprescribePatientDetails> eprescribePatientDetails;

    public List<MedTreatment> getTreatmentMedications() {
        return treatmentMedications;
    }

    public List<HomeMedication> getHomeMedications() {
        return homeMedications;
    }

    public List<HomeClinicalEprescribePatientDetails> getEprescribePatientDetails() {
        return eprescribePatientDetails;
    }
}
