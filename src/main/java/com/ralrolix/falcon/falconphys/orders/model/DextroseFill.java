/*
 * Carries one fill entry that Gson reads from JSON: a fill number, a fill volume, dextrose text
 * and instructions, exposed through read-only getters. Implementing Serializable lets instances go
 * through Java object serialization.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/*
 * Model for DextroseFill entities
 */
public class DextroseFill implements Serializable {
    @SerializedName("IdOrdersTreatmentPDFills")
    private int idTreatmentPDFills;

    @SerializedName("NumberFill")
    private int numberFill;

    @SerializedName("VolumeFill")
    private int volumeFill;

    @SerializedName("Dextrose")
    private String dextrose;

    @SerializedName("Instructions")
    private String instructions;

    //getters

    public int getNumberFill() {
        // Gson leaves an absent int key at 0, so zero here also means a missing value; the same
        // holds for getVolumeFill.
        return this.numberFill;
    }

    public int getVolumeFill() {
        return this.volumeFill;
    }

    public String getDextrose() {
        return this.dextrose;
    }

    public String getInstructions() {
        return this.instructions;
    }

}
