/*
 * Gson-filled holder for an organization's "name". It is Serializable so other Serializable models
 * can carry it.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The organization behind a hospital: its name.
 */
public class Organization implements Serializable {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
