/*
 * Wraps the login API response, mapping its "result" object to the FLCNUser that getFlcnUser
 * returns, or null when absent.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class LoginResponseModel extends ApiResponse {

    @SerializedName("result")
    private FLCNUser flcnUser;

    public FLCNUser getFlcnUser() {
        return flcnUser;
    }
}
