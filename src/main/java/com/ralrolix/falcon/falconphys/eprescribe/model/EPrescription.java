/*
 * Represents one ePrescription row from a list response, with patient, clinic, drug and status
 * fields filled by Gson from short JSON keys. Patient and clinic fields have setters, so they can
 * be overwritten after parsing, while drug and status fields are read-only. Equality depends only
 * on the two integer id fields, so list operations built on equals, such as contains or indexOf,
 * match records by those ids alone.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model object for an ePrescription.
 */
public class EPrescription implements Serializable{

    /**
     * First half of the identity compared in equals. An int field is 0 when its key is absent, so
     * two records that both lack ids compare equal.
     */
    @SerializedName("IdHMWL")
    private int idHomeMedicationWorklist;

    /**
     * Second half of the identity pair; both ids must match for equals to return true.
     */
    @SerializedName("IdHMW")
    private int idHomeMedication;

    @SerializedName("PLN")
    private String patientLastName;

    @SerializedName("PFN")
    private String patientFirstName;

    @SerializedName("PDOB")
    private String patientDob;

    /**
     * Age arrives as its own int and is not derived from the date-of-birth string in this class.
     */
    @SerializedName("PA")
    private int patientAge;

    @SerializedName("PG")
    private String patientGender;

    @SerializedName("PID")
    private String patientId;

    @SerializedName("CN")
    private String clinicName;

    /**
     * Kept as the raw string from the server; this class does no date parsing.
     */
    @SerializedName("DTEnter")
    private String dateWritten;

    @SerializedName("DDF")
    private String drugDoseForm;

    @SerializedName("DN")
    private String drugName;

    /**
     * Numeric type code from the JSON key "IdPT", returned unchanged by getPrescriptionType.
     */
    @SerializedName("IdPT")
    private int prescriptionType;

    @SerializedName("SST")
    private String sureScriptStatus;

    @SerializedName("CID")
    private String idClinic;

    @SerializedName("IdMessage")
    private String IdMessage;

    /**
     * The JSON key "FID" fills the field exposed through getPatientMatching and
     * setPatientMatching.
     */
    @SerializedName("FID")
    private String patientMatching;

    public String getIdClinic() {
        return idClinic;
    }

    public int getPrescriptionType() {
        return prescriptionType;
    }

    public String getDateWritten() {
        return dateWritten;
    }

    public String getDrugDoseForm() {
        return drugDoseForm;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientDob() {
        return patientDob;
    }

    public String getPatientFirstName() {
        return patientFirstName;
    }

    public void setPatientFirstName(String patientFirstName) {
        this.patientFirstName = patientFirstName;
    }

    public String getPatientLastName() {
        return patientLastName;
    }

    public void setPatientLastName(String patientLastName) {
        this.patientLastName = patientLastName;
    }

    public String getPatientID() {
        return patientId ;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getIdMessage() {
        return IdMessage;
    }

    public int getIdHomeMedication() {
        return idHomeMedication;
    }

    public int getIdHomeMedicationWorklist() {
        return idHomeMedicationWorklist;
    }

    public String getSureScriptStatus() {
        return sureScriptStatus;
    }

    public String getPatientMatching() {
        return patientMatching;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public void setIdClinic(String idClinic) {
        this.idClinic = idClinic;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientDob(String patientDob) {
        this.patientDob = patientDob;
    }

    public void setPatientMatching(String patientMatching) {
        this.patientMatching = patientMatching;
    }

    /**
     * Returns true only when the other object is an EPrescription with the same worklist id and
     * the same home medication id. Null, or any other type, fails the instanceof test and gives
     * false.
     */
    @Override
    public boolean equals(Object object) {

        boolean retValue = false;

        // Two ePrescription records are equal if "idHomeMedicationWorklist" and "idHomeMedication" both are equal
        if (object instanceof EPrescription) {
            EPrescription prescription = (EPrescription)object;
            // Example: a record with worklist id 12 and medication id 40 equals another with 12
            // and 40 even if names, drugs or status differ, but not one with 12 and 41.
            if (this.idHomeMedicationWorklist == prescription.getIdHomeMedicationWorklist()
                    && this.idHomeMedication == prescription.getIdHomeMedication()) {
                retValue = true;
            }
        }

        return retValue;
    }

}
