/*
 * Holds one comorbidity parsed by Gson, with a title, an ICD-10 code and a start date kept as raw
 * strings; all three are read-only after parsing.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComorbiditiesDetails implements Serializable {

    @SerializedName("Title")
    private String comorbiditiesTitle;

    /**
     * Bound to the JSON key "ICD10"; the code is stored exactly as received and is not checked
     * here.
     */
    @SerializedName("ICD10")
    private String comorbiditiesICD10;

    @SerializedName("StartDate")
    private String comorbiditiesStartDate;

    public String getComorbiditiesICD10() {
        return comorbiditiesICD10;
    }

    public String getComorbiditiesStartDate() {
        return comorbiditiesStartDate;
    }

    public String getComorbiditiesTitle() {
        return comorbiditiesTitle;
    }
}
