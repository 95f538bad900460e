package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;

/**
 * One comorbidity row with a title, an ICD10 code and a start date. The date is kept as a raw
 * String, and any field may be null.
 */
public class ComorbiditiesDetails implements Serializable {

    @c(a = "Title")
    private String comorbiditiesTitle;

    @c(a = "ICD10")
    private String comorbiditiesICD10;

    @c(a = "StartDate")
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
