/*
 * Adds to ApiResponse a list of CPTCodeDetails, read by Gson from the resultList key and exposed
 * as getOrderList.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.util.List;

public class CPTCodeDetailsResponseModel extends ApiResponse {

    @SerializedName(value = "resultList")
    private List<CPTCodeDetails> orderList;

    public List<CPTCodeDetails> getOrderList() {
        return orderList;
    }
}
