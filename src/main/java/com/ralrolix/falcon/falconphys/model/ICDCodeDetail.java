/*
 * Holds one diagnosis term as Gson maps it from JSON. Its codes come in two forms: comma-separated
 * strings, and lists of CodeValues entries for SNOMED, ICD-10 and ICD-9. The class only stores and
 * returns what was parsed. Nothing here splits the comma-separated strings or keeps them in step
 * with the lists.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ICDCodeDetail implements Serializable {

    @SerializedName("termId")
    private long termId;

    @SerializedName("description")
    private String description;

    @SerializedName("secondaryDescription")
    private String secondaryDescription;

    @SerializedName("snomedCodeCommaSeparatedList")
    private String snomedCodeCommaSeparatedList;

    @SerializedName("icd10CodeCommaSeparatedList")
    private String icd10CodeCommaSeparatedList;

    @SerializedName("icd10CommaSeparatedSequenceList")
    private String icd10CommaSeparatedSequenceList;

    @SerializedName("icd9CommaSeparatedSequenceList")
    private String icd9CommaSeparatedSequenceList;

    @SerializedName("icd9CodeCommaSeparatedList")
    private String icd9CodeCommaSeparatedList;

    @SerializedName("snomedList")
    private List<CodeValues> snomedList;

    @SerializedName("icd10List")
    private List<CodeValues> icd10List;

    @SerializedName("icd9List")
    private List<CodeValues> icd9List;

    @SerializedName("practiceFavorite")
    private boolean practiceFavorite;

    /**
     * @return the termId
     */
    public long getTermId() {
        return termId;
    }

    public String getDescription() {
        return description;
    }

    public String getSecondaryDescription() {
        return secondaryDescription;
    }

    public String getSnomedCodeCommaSeparatedList() {
        return snomedCodeCommaSeparatedList;
    }

    public String getIcd10CodeCommaSeparatedList() {
        return icd10CodeCommaSeparatedList;
    }

    public String getIcd10CommaSeparatedSequenceList() {
        return icd10CommaSeparatedSequenceList;
    }

    public String getIcd9CommaSeparatedSequenceList() {
        return icd9CommaSeparatedSequenceList;
    }

    public String getIcd9CodeCommaSeparatedList() {
        return icd9CodeCommaSeparatedList;
    }

    /**
     * One entry of the snomedList, icd10List or icd9List arrays. As a non-static inner class, each
     * instance refers to an enclosing ICDCodeDetail.
     */
    private class CodeValues implements Serializable {
        @SerializedName("termId")
        private long termId;

        @SerializedName("conceptTypeCode")
        private String conceptTypeCode;

        @SerializedName("description")
        private String description;

        @SerializedName("sequenceNumber")
        private int sequenceNumber;

        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
