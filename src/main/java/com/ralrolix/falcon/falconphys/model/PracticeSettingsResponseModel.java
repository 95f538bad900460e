/*
 * Wraps an ApiResponse whose entity key holds an object that in turn holds the practiceSetting
 * record. Callers reach the record through getPracticeSettingsEntity().getPracticeSetting() and
 * check each step for null when the payload omits a level.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class PracticeSettingsResponseModel extends ApiResponse {
    @SerializedName("entity")
    private PracticeSettingsEntity practiceSettingsEntity;

    public PracticeSettingsEntity getPracticeSettingsEntity() {
        return practiceSettingsEntity;
    }

    public class PracticeSettingsEntity{
        @SerializedName("practiceSetting")
        private PracticeSetting practiceSetting;

        public PracticeSetting getPracticeSetting() {
            return practiceSetting;
        }
    }
}
