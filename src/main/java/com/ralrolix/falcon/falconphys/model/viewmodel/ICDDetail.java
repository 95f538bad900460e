/*
 * Describes one code entry and adapts it to SearchCodeObject, so search code can treat it like
 * other code objects. getShortDesc and getLongDesc read the primary and secondary descriptions,
 * and the matching setters write them. A value set through either name therefore reads back
 * through the other. getCode builds its result from the ICD-9 and ICD-10 strings on every call,
 * which is why setCode stores nothing.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import android.text.TextUtils;

import java.io.Serializable;

public class ICDDetail implements SearchCodeObject, Serializable {
    /**
     * These public constants are for callers; none of them is read inside this class.
     */
    public static final String SEARCH_TYPE = "ICD10";
    public static final int START_INDEX_DEFAULT = 0;
    public static final int PAGE_SIZE_DEFAULT = 62;
    private String primaryDescription;
    private String secondaryDescription;
    /**
     * Each of these fields holds its codes as one comma-separated string; nothing here splits or
     * validates them, and getCode joins them exactly as stored.
     */
    private String commaSeparatedICD9Codes;
    private String commaSeparatedICD10Codes;
    private String commaSeparatedSnomedCode;
    private boolean isExpanded;
    /**
     * The two sequence lists are stored and returned as given and play no part in getCode.
     */
    private String icd9CommaSeparatedSequenceList;
    private String icd10CommaSeparatedSequenceList;
    private long termId;

    public String getPrimaryDescription() {
        return primaryDescription;
    }

    public void setPrimaryDescription(String primaryDescription) {
        this.primaryDescription = primaryDescription;
    }

    public String getSecondaryDescription() {
        return secondaryDescription;
    }

    public void setSecondaryDescription(String secondaryDescription) {
        this.secondaryDescription = secondaryDescription;
    }

    public String getCommaSeparatedICD9Codes() {
        return commaSeparatedICD9Codes;
    }

    public void setCommaSeparatedICD9Codes(String commaSeparatedICD9Codes) {
        this.commaSeparatedICD9Codes = commaSeparatedICD9Codes;
    }

    public String getCommaSeparatedICD10Codes() {
        return commaSeparatedICD10Codes;
    }

    public void setCommaSeparatedICD10Codes(String commaSeparatedICD10Codes) {
        this.commaSeparatedICD10Codes = commaSeparatedICD10Codes;
    }

    /**
     * Part of the {@link SearchCodeObject} interface.
     *
     * @return The primary description of this code.
     */
    @Override
    public String getShortDesc() {
        return getPrimaryDescription();
    }

    @Override
    public String getLongDesc() {
        return getSecondaryDescription();
    }

    public String getCommaSeparatedSnomedCode() {
        return commaSeparatedSnomedCode;
    }

    public void setCommaSeparatedSnomedCode(String commaSeparatedSnomedCode) {
        this.commaSeparatedSnomedCode = commaSeparatedSnomedCode;
    }

    /**
     * Part of the {@link SearchCodeObject} interface.
     *
     * @return The ICD-9 or ICD-10 codes, whichever of {@link #commaSeparatedICD9Codes}/
     * {@link #commaSeparatedICD10Codes} is present, both joined by "/" if both are present, or an empty string if neither is.
     */
    @Override
    public String getCode() {
        String appropriateCode = "";
        String icd10Code = getCommaSeparatedICD10Codes();
        String icd9Code = getCommaSeparatedICD9Codes();
        boolean isICD9Present = false;
        boolean isICD10Present = false;
        // TextUtils.isEmpty treats both null and "" as empty, so a missing code and a blank code
        // take the same branch.
        if (!TextUtils.isEmpty(icd9Code)) {
            isICD9Present = true;
        }

        if (!TextUtils.isEmpty(icd10Code)) {
            isICD10Present = true;
        }

        // Examples: ICD-9 "A" with ICD-10 "B" gives "A/B"; only "B" present gives "B"; both null
        // or "" gives "". The result is never null.
        if ((!isICD9Present) && (!isICD10Present)) {
            // no code is present ; so do nothing (as already empty string assigned to variable above).
        } else if ((isICD9Present) && (isICD10Present)) {
            // both codes are present
            appropriateCode = icd9Code + "/" + icd10Code;
        } else if (isICD9Present) {
            appropriateCode = icd9Code;
        } else if (isICD10Present) {
            appropriateCode = icd10Code;
        }
        return appropriateCode;
    }

    @Override
    public void setCode(String code) {
        // The code is derived from the ICD-9/ICD-10 codes, so it is not set directly.
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public void setShortDesc(String shortDesc) {
        setPrimaryDescription(shortDesc);
    }

    @Override
    public void setLongDesc(String longDesc) {
        setSecondaryDescription(longDesc);
    }

    /**
     * The expanded flag is plain state held for the SearchCodeObject contract; it starts false,
     * and nothing else in this class reads or changes it.
     */
    @Override
    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getIcd9CommaSeparatedSequenceList() {
        return icd9CommaSeparatedSequenceList;
    }

    public void setIcd9CommaSeparatedSequenceList(String icd9CommaSeparatedSequenceList) {
        this.icd9CommaSeparatedSequenceList = icd9CommaSeparatedSequenceList;
    }

    public String getIcd10CommaSeparatedSequenceList() {
        return icd10CommaSeparatedSequenceList;
    }

    public void setIcd10CommaSeparatedSequenceList(String icd10CommaSeparatedSequenceList) {
        this.icd10CommaSeparatedSequenceList = icd10CommaSeparatedSequenceList;
    }

    public void setTermId(long termId) {
        this.termId = termId;
    }
}
