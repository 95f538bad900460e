/*
 * Gson-mapped model of a formulary exception detail response. It adds facility contact fields,
 * prescriber comments and an intolerance value to what EPrescriptionDetails already carries. Gson
 * fills each field from the JSON key in its @SerializedName, and read-only getters expose the
 * values.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The models which holds the response parameters for Formulary Exception Detail responses
 */

public class FormularyExceptionDetail extends EPrescriptionDetails implements Serializable {

    /**
     * The annotation values must match the server's keys exactly and case-sensitively, so a Java
     * field can be renamed freely, but a changed key leaves the field null.
     */
    @SerializedName("CFAX")
    private String facilityFax;
    @SerializedName("CADDR")
    private String facilityAddress;
    @SerializedName("FExCLN")
    private String facilityLastName;
    @SerializedName("FExCFN")
    private String facilityFirstName;
    @SerializedName("CPH")
    private String facilityPhone;
    @SerializedName("PRCMTS")
    private String prescriberComments;
    @SerializedName("PRINT")
    private String intolerance;

    private List<FormularyLabResults> formularyLabResults;

    public String getFacilityFax() {
        return facilityFax;
    }

    public String getFacilityAddress() {
        return facilityAddress;
    }

    public String getFacilityLastName() {
        return facilityLastName;
    }

    public String getFacilityFirstName() {
        return facilityFirstName;
    }

    public String getFacilityPhone() {
        return facilityPhone;
    }

    public String getPrescriberComments() {
        return prescriberComments;
    }

    public String getIntolerance() {
        return intolerance;
    }
}
