/*
 * Holds one active medication parsed by Gson, which fills the private fields through their
 * SerializedName keys. Only getters are exposed, so nothing in this class changes an instance
 * after parsing.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveMedicationsDetails implements Serializable {

    @SerializedName("Name")
    private String medicationName;

    @SerializedName("Frequency")
    private String medicationFrequency;

    @SerializedName("Route")
    private String medicationRoute;

    /**
     * Bound to the JSON key "SIG"; a key missing from the JSON leaves its field null.
     */
    @SerializedName("SIG")
    private String medicationSIG;

    public String getMedicationName() {
        return medicationName;
    }

    public String getMedicationFrequency() {
        return medicationFrequency;
    }

    public String getMedicationRoute() {
        return medicationRoute;
    }

    public String getMedicationSIG() {
        return medicationSIG;
    }
}
