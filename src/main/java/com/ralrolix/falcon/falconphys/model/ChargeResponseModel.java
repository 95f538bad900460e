/*
 * Narrows the superclass entity to a single Charge read by Gson from the entity key and returned
 * by the overriding getEntity.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class ChargeResponseModel extends ApiResponse {

    @Override
    public Charge getEntity() {
        return entity;
    }

    @SerializedName(value = "entity")
    private Charge entity;

}
