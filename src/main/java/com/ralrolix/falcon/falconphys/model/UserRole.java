/*
 * Adds a role string and a name to the base ApiResponse. Gson sets both from the role and name
 * keys, and they are read-only afterwards.
 */
package com.ralrolix.falcon.falconphys.model;

import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class UserRole extends ApiResponse {

    @SerializedName("role")
    private String role;

    @SerializedName("name")
    private String name;

    public String getRole() {
        return role;
    }

    public String getName() {
        return name;
    }
}
