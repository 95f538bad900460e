/*
 * Gson maps the single object under "entity" onto a DialysisSchedule. The getter returns it as
 * stored, or null when "entity" is absent.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.DialysisSchedule;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the server response object for a dialysis schedule
 */
public class DialysisScheduleResponse extends ApiResponse {
    @SerializedName("entity")
    private DialysisSchedule dialysisSchedule;

    public DialysisSchedule getDialysisSchedule() {
        return dialysisSchedule;
    }
}
