/*
 * Maps a server reply whose orders arrive under the JSON key resultList into a list of Order, on
 * top of what ApiResponse itself parses.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.ralrolix.falcon.falconphys.model.Order;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderCountResponseModel extends ApiResponse
{
    /**
     * Null, not an empty list, when the reply has no resultList key.
     */
    @SerializedName("resultList")
    private List<Order> orderList;

    public List<Order> getOrderList()
    {
        return orderList;
    }
}
