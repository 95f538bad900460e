/*
 * Represents one comorbidity as Gson reads it from JSON. There are no setters or constructor, so
 * fields are filled only by reflection; a missing key leaves its field null, and StartDate stays
 * as unparsed text.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload definition for comorbidities. Includes ICD10, Start date and title
 */
public class Comorbidity {
    @SerializedName("ICD10")
    private String icd10Code;

    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("Title")
    private String title;

    public String getIcd10Code() {
        return icd10Code;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }
}
