/*
 * Wraps an ApiResponse whose entity key holds the Policies object with the password rules.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class PasswordPolicyResponseModel extends ApiResponse{
    @SerializedName("entity")
    private Policies entity;

    /**
     * Returns the entity typed as Policies, through a covariant override of the base method.
     */
    @Override
    public Policies getEntity() {
        return entity;
    }
}
