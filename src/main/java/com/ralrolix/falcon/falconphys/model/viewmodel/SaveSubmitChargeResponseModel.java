/*
 * Extends ApiResponse with the "entity" object read from the JSON response.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.model.SaveSubmitChargeResponseEntity;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class SaveSubmitChargeResponseModel extends ApiResponse {

    @SerializedName("entity")
    private SaveSubmitChargeResponseEntity entity;

    /**
     * Overrides getEntity with the narrower SaveSubmitChargeResponseEntity return type, so callers
     * of this class get the entity without a cast.
     */
    @Override
    public SaveSubmitChargeResponseEntity getEntity() {
        return entity;
    }
}
