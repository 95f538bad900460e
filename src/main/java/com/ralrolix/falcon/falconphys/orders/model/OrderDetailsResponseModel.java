/*
 * Reads one OrderDetails from the reply's entity key and overrides getEntity so callers receive
 * that typed object directly.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.ralrolix.falcon.falconphys.model.OrderDetails;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class OrderDetailsResponseModel extends ApiResponse
{
    @SerializedName("entity")
    private OrderDetails entity;

    @Override
    public OrderDetails getEntity()
    {
        return entity;
    }
}
