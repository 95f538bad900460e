/*
 * Wraps an API response whose "resultList" array Gson maps to ICDCodeDetail entries, exposed under
 * the name orderList, which is null when the key is absent.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.util.List;

public class ICDCodeDetailResponseModel extends ApiResponse {

    @SerializedName("resultList")
    private List<ICDCodeDetail> orderList;

    public List<ICDCodeDetail> getOrderList() {
        return orderList;
    }
}
