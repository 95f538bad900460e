/*
 * Holds one practice settings record bound from JSON. Only practiceLevelType is readable, and id
 * and initialized stay inside as Strings.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class PracticeSetting {
    @SerializedName("id")
    private String id;
    @SerializedName("initialized")
    private String initialized;
    @SerializedName("practiceLevelType")
    private String practiceLevelType;

    public String getPracticeLevelType() {
        return practiceLevelType;
    }
}
