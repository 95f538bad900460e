/*
 * Wraps an API response whose "entity" array Gson maps to a list of ICDCodeDetail;
 * getIcdCodeDetailList returns null when that key is absent.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.util.List;

public class ICDCodeDetailRecentResponseModel extends ApiResponse {

    @SerializedName("entity")
    private List<ICDCodeDetail> icdCodeDetailList;

    public List<ICDCodeDetail> getIcdCodeDetailList() {
        return icdCodeDetailList;
    }
}
