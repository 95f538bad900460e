package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload for a patient's study flag; only the flag has a getter.
 */
public class ClinicalStudyIndicator {

    /**
     * refers to the clinic Id
     */
    @SerializedName("IdClinic")
    private int clinicId;

    /**
     * refers to the PatientId
     */
    @SerializedName("IdPatient")
    private int patientId;

    /**
     * A missing key leaves this false, so an absent value reads as not under study.
     */
    @SerializedName("IsPatientUnderStudy")
    private boolean isPatientUnderStudy;

    /**
     * Gets isPatientUnderStudy
     *
     * @return property value
     */
    public boolean isPatientUnderStudy() {
        return isPatientUnderStudy;
    }
}
