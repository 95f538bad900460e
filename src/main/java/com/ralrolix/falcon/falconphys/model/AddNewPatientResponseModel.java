/*
 * Narrows the superclass entity to an Integer read by Gson from the entity key and returned by the
 * overriding getEntity.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class AddNewPatientResponseModel extends ApiResponse {

    @Override
    public Integer getEntity() {
        return entity;
    }

    @SerializedName(value = "entity")
    private Integer entity;

}
