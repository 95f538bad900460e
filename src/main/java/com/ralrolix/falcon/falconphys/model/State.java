/*
 * A Serializable Gson model holding a role and a status string, both read-only after parsing.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class State implements Serializable
{

	@SerializedName("role")
	private String role;

    public String getStatus() {
        return status;
    }

    @SerializedName("status")
	private String status;

	public String getRole() {
		return role;
	}
}
