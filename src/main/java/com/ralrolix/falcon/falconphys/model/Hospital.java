/*
 * Pairs a hospital id with its Organization, both filled by Gson from the "id" and "organization"
 * keys. It is Java-serializable only if the Organization it holds is serializable too.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Hospital implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("organization")
    private Organization organization;

    public String getId() {
        return id;
    }


    public Organization getOrganization() {
        return organization;
    }
}
