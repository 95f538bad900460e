/*
 * Holds the review details of a home e-prescribe record as Gson reads them: who reviewed or
 * verified it, when and where, plus the list of active medications mapped to EPrescribeMedication
 * items.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeClinicalEprescribePatientDetails {

    private String reviewType;
    private String userNameReviewedVerified;
    private String dateReviewedVerified;
    private String facilityReviewedVerified;
    /**
     * This is the only annotated field. The long JSON key is mapped to a shorter field name, while
     * the four strings above use their own field names as keys. The list is null when the key is
     * absent.
     */
    @SerializedName("activeHomeClinicalEprescribeMedications")
    private List<EPrescribeMedication> ePrescribeMedicationList;

    public String getReviewType() {
        return reviewType;
    }

    public String getUserNameReviewedVerified() {
        return userNameReviewedVerified;
    }

    public String getDateReviewedVerified() {
        return dateReviewedVerified;
    }

    public List<EPrescribeMedication> getePrescribeMedicationList() {
        return ePrescribeMedicationList;
    }
}
