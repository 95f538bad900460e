/*
 * Hospital response body that adds an "entity" key, read into a HospitalEntity. The getEntity
 * override narrows the return type of the ApiResponse method to HospitalEntity.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class HospitalResponseModel extends ApiResponse {
    @SerializedName("entity")
    private HospitalEntity entity;

    @Override
    public HospitalEntity getEntity() {
        return entity;
    }
}
