/*
 * Gson maps the reply's "data" object into Data, and the link is read as getData().getLink(). If
 * the reply has no "data" member, getData() returns null.
 */
package com.ralrolix.falcon.falconphys.login.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

/**
 * The forgot-password reply: the link where the user resets the password.
 */
public class ForgotPasswordResponseModel extends ApiResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("link")
        private String link;

        public String getLink() {
            return link;
        }
    }
}
