package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;

public class DiagnosisDetails implements Serializable {

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * DiagnosisDetails.
     */
    public class PrimaryDiagnosisDetails {

        @c(a = "Title")
        private String diagnosisTitle;

        @c(a = "ICD10")
        private String diagnosisICD10;

        @c(a = "StartDate")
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

    /**
     * May be null. DiagnosisComorbiditiesFragment checks it before reading the ICD10 code, title
     * or start date.
     */
    @c(a = "PrimaryDiagnosisDetails")
    private PrimaryDiagnosisDetails primaryDiagnosisDetails;

    @c(a = "PrimaryDiagnosis")
    private String primaryDiagnosis;

    public PrimaryDiagnosisDetails getPrimaryDiagnosisDetails() {
        return primaryDiagnosisDetails;
    }

    public String getPrimaryDiagnosis() {
        return primaryDiagnosis;
    }
}
