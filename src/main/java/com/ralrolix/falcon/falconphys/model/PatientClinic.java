package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

/**
 * The key IdPatient is capitalized, unlike clinicId, and Gson matches it exactly.
 */
public class PatientClinic {
    @SerializedName("clinicId")
    private int clinicId;
    @SerializedName("isEprescribeOn")
    private boolean isEPrescribeOn;
    @SerializedName("IdPatient")
    private int patientId;

    public int getClinicId() {
        return clinicId;
    }

    public int getPatientId() {
        return patientId;
    }
}
