/*
 * Extends ApiResponse with two strings read from the JSON keys "HCC_DEMO_VIDEO_URL" and
 * "HCC_DEMO_EMAIL". With no setters, both are set only by deserialization and stay null when a key
 * is missing.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class LandingPageResponseModel extends ApiResponse {

    @SerializedName("HCC_DEMO_VIDEO_URL")
    private String videoUrl;

    @SerializedName("HCC_DEMO_EMAIL")
    private String videoEmail;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoEmail() {
        return videoEmail;
    }
}
