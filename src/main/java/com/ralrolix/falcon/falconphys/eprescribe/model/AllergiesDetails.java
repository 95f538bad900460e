/*
 * Holds one allergy entry, whose JSON "Name" value Gson places in the single read-only field.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllergiesDetails implements Serializable {

    @SerializedName("Name")
    private String allergiesNames;

    public String getAllergiesNames() {
        return allergiesNames;
    }
}
