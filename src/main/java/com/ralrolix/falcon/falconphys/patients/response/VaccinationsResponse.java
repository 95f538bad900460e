/*
 * Gson maps "entity" onto VaccinationsEntity, which holds two separate lists, "vaccinations" and
 * "immunities". Callers reach them through getVaccinationsData(). The entity and each list are
 * null when their keys are missing.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.Immunities;
import com.ralrolix.falcon.falconphys.model.Vaccinations;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the patient vaccinations response resource.
 */
public class VaccinationsResponse  extends ApiResponse {
    @SerializedName("entity")
    private VaccinationsEntity vaccinationsData;

    public VaccinationsEntity getVaccinationsData() {
        return vaccinationsData;
    }

    public class VaccinationsEntity {
        @SerializedName("vaccinations")
        private List<Vaccinations> vaccinations;
        @SerializedName("immunities")
        private List<Immunities> immunities;

        public List<Vaccinations> getVaccinations() {
            return vaccinations;
        }
        public List<Immunities> getImmunities() {
            return immunities;
        }
    }
}
