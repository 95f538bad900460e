/*
 * Holds the "entity" part of the hospital response: a list of Hospital objects plus its own id and
 * organization, all filled by Gson. It is Serializable, so each Hospital and Organization it holds
 * must be serializable for that to succeed.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HospitalEntity implements Serializable {
    @SerializedName("hospitals")
    private List<Hospital> hospitals;

    public String getId() {
        return id;
    }

    /**
     * A field declared after the getter that reads it is valid Java. Gson fills it from "id"
     * whatever its position in the class.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("organization")
    private Organization organization;

    public List<Hospital> getHospitals() {
        return hospitals;
    }
}
