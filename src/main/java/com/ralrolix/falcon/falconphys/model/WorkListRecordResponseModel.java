/*
 * Extends ApiResponse with the "resultList" array, read as a list of WorkListRecord; the list
 * stays null when the key is missing from the response.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.util.List;

public class WorkListRecordResponseModel extends ApiResponse {

    @SerializedName("resultList")
    private List<WorkListRecord> orderList;

    public List<WorkListRecord> getOrderList() {
        return orderList;
    }

}
