package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;

/**
 * Model object for an ePrescription.
 */
public class EPrescription implements Serializable{

    /**
     * This id and idHomeMedication together decide equality; see equals.
     */
    @c(a = "IdHMWL")
    private int idHomeMedicationWorklist;

    @c(a = "IdHMW")
    private int idHomeMedication;

    @c(a = "PLN")
    private String patientLastName;

    @c(a = "PFN")
    private String patientFirstName;

    @c(a = "PDOB")
    private String patientDob;

    /**
     * Ints read as 0 when never set.
     */
    @c(a = "PA")
    private int patientAge;

    @c(a = "PG")
    private String patientGender;

    @c(a = "PID")
    private String patientId;

    @c(a = "CN")
    private String clinicName;

    @c(a = "DTEnter")
    private String dateWritten;

    @c(a = "DDF")
    private String drugDoseForm;

    @c(a = "DN")
    private String drugName;

    @c(a = "IdPT")
    private int prescriptionType;

    @c(a = "SST")
    private String sureScriptStatus;

    @c(a = "CID")
    private String idClinic;

    @c(a = "IdMessage")
    private String IdMessage;

    @c(a = "FID")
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
     * Two records are equal when both ids match; names, drug, clinic and status are ignored.
     * List.contains, indexOf and remove therefore match on these two ids only. A null argument, or
     * one that is not an EPrescription, gives false.
     */
    @Override
    public boolean equals(Object object) {

        boolean retValue = false;

        // Two ePrescription records are equal if "idHomeMedicationWorklist" and "idHomeMedication" both are equal
        if (object instanceof EPrescription) {
            EPrescription prescription = (EPrescription)object;
            if (this.idHomeMedicationWorklist == prescription.getIdHomeMedicationWorklist()
                    && this.idHomeMedication == prescription.getIdHomeMedication()) {
                retValue = true;
            }
        }

        return retValue;
    }

}
