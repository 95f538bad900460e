package com.ralrolix.falcon.falconphys.orders.model;

import com.b.a.a.c;

import java.io.Serializable;

/*
 * Model for DextroseFill entities
 */
public class DextroseFill implements Serializable {
    /**
     * The numeric fields are primitive ints, so an unset count or volume reads as 0 and cannot be
     * told from a real 0. The class is Serializable so instances can travel in a Bundle or Intent
     * extra.
     */
    @c(a = "IdOrdersTreatmentPDFills")
    private int idTreatmentPDFills;

    @c(a = "NumberFill")
    private int numberFill;

    @c(a = "VolumeFill")
    private int volumeFill;

    @c(a = "Dextrose")
    private String dextrose;

    @c(a = "Instructions")
    private String instructions;

    //getters

    public int getNumberFill() {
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
