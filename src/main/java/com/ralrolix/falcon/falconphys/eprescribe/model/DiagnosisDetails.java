/*
 * Holds a patient's primary diagnosis in two forms: a plain string, and a nested object with
 * title, ICD-10 code and start date. Each form comes from its own JSON key.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiagnosisDetails implements Serializable {

    /**
     * Structured form of the primary diagnosis. The diagnosis fragment reads its ICD-10 code, its
     * title and its start date, reformatting the date before display.
     */
    public class PrimaryDiagnosisDetails {

        @SerializedName("Title")
        private String diagnosisTitle;

        @SerializedName("ICD10")
        private String diagnosisICD10;

        @SerializedName("StartDate")
        private String diagnosisStartDate;

        public String getDiagnosisStartDate() {
            return diagnosisStartDate;
        }

        public String getDiagnosisICD10() {
            return diagnosisICD10;
        }

        public String getDiagnosisTitle() {
            return diagnosisTitle;
        }
    }

    @SerializedName("PrimaryDiagnosisDetails")
    private PrimaryDiagnosisDetails primaryDiagnosisDetails;

    /**
     * Kept apart from the nested details; the fragment shows this string even when the nested
     * object is null.
     */
    @SerializedName("PrimaryDiagnosis")
    private String primaryDiagnosis;

    public PrimaryDiagnosisDetails getPrimaryDiagnosisDetails() {
        return primaryDiagnosisDetails;
    }

    public String getPrimaryDiagnosis() {
        return primaryDiagnosis;
    }
}
