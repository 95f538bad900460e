/*
 * Holds one patient's demographic and contact details as Gson fills them from a JSON response, on
 * top of whatever ApiResponse carries. Each field is set by reflection from the key named in its
 * @SerializedName and is only read back through plain getters, so a key absent from the payload
 * leaves its String field null. The getters add no trimming, formatting or null defaults, so
 * callers must handle missing values themselves.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

public class Demographics extends ApiResponse
{
    /**
     * Filled from the key patientId; because it is an int, it reads zero rather than null when
     * that key is missing.
     */
    @SerializedName("patientId")
    private int pId;

    @SerializedName("patientHomeAddress1")
    private String pHomeAddress1;

    @SerializedName("patientHomeAddress2")
    private String pHomeAddress2;

    /**
     * The JSON key here is pFirstName itself. Gson matches the annotation value, so renaming the
     * Java field leaves parsing unchanged, while editing the annotation changes which key is read.
     */
    @SerializedName("pFirstName")
    private String pFirstName;

    @SerializedName("patientLastName")
    private String pLastName;

    @SerializedName("patientCity")
    private String pCity;

    @SerializedName("patientState")
    private String pState;

    @SerializedName("patientZip")
    private String pZipCode;

    @SerializedName("patientHomePhone")
    private String pHomePhone;

    @SerializedName("patientWorkPhone")
    private String pWorkPhone;

    @SerializedName("patientMobilePhone")
    private String pMobilePhone;

    /**
     * Nephrologist, dialysis centre details, diagnosis and modality arrive as free text and are
     * returned as received; phone and fax numbers are not split or validated.
     */
    @SerializedName("patientNephrologist")
    private String pNephrologist;

    @SerializedName("patientDialysisCenterName")
    private String pDialysisCenterName;

    @SerializedName("patientDialysisCenterPhone")
    private String pDialysisCenterPhone;

    @SerializedName("patientDialysisCenterFax")
    private String pDialysisCenterFax;

    @SerializedName("patientDiagnosis")
    private String pDiagnosis;

    @SerializedName("patientModality")
    private String pModality;

    /**
     * Primary and secondary emergency contacts are stored as two parallel sets of name plus home,
     * work and mobile phone. Each value is filled independently, so a contact may have a name
     * while all its phones are null.
     */
    @SerializedName("patientEmerContactPrimaryName")
    private String pEmerContactPrimaryName;

    @SerializedName("patientEmerContactPrimaryHomePhone")
    private String pEmerContactPrimaryHomePhone;

    @SerializedName("patientEmerContactPrimaryWorkPhone")
    private String pEmerContactPrimaryWorkPhone;

    @SerializedName("patientEmerContactPrimaryMobilePhone")
    private String pEmerContactPrimaryMobilePhone;

    @SerializedName("patientEmerContactSecondaryName")
    private String pEmerContactSecondaryName;

    @SerializedName("patientEmerContactSecondaryHomePhone")
    private String pEmerContactSecondaryHomePhone;

    /**
     * Unlike its neighbours, this field keeps the full patient prefix, so its getter is
     * getPatientEmerContactSecondaryWorkPhone rather than a getp-style name, and callers must use
     * that spelling.
     */
    @SerializedName("patientEmerContactSecondaryWorkPhone")
    private String patientEmerContactSecondaryWorkPhone;

    @SerializedName("patientEmerContactSecondaryMobilePhone")
    private String pEmerContactSecondaryMobilePhone;

    /**
     * Gets pHomeAddress1
     *
     * @return property value
     */
    public String getpHomeAddress1()
    {
        // Returns the first address line exactly as parsed. The two address lines are kept apart
        // and never joined here, so a caller building one address must combine them and skip a
        // null second line.
        return pHomeAddress1;
    }

    /**
     * Gets pHomeAddress2
     *
     * @return property value
     */
    public String getpHomeAddress2()
    {
        return pHomeAddress2;
    }

    /**
     * Gets pCity
     *
     * @return property value
     */
    public String getpCity()
    {
        return pCity;
    }

    /**
     * Gets pState
     *
     * @return property value
     */
    public String getpState()
    {
        return pState;
    }

    /**
     * Gets pZipCode
     *
     * @return property value
     */
    public String getpZipCode()
    {
        // The zip code is kept as a String, so leading zeros in the received value survive.
        return pZipCode;
    }

    /**
     * Gets pHomePhone
     *
     * @return property value
     */
    public String getpHomePhone()
    {
        // Home, work and mobile phone each come from their own key and are independent; none falls
        // back to another when null.
        return pHomePhone;
    }

    /**
     * Gets pMobilePhone
     *
     * @return property value
     */
    public String getpMobilePhone()
    {
        return pMobilePhone;
    }

    /**
     * Gets pWorkPhone
     *
     * @return property value
     */
    public String getpWorkPhone()
    {
        return pWorkPhone;
    }

    /**
     * Gets pNephrologist
     *
     * @return property value
     */
    public String getpNephrologist()
    {
        return pNephrologist;
    }

    /**
     * Gets pDialysisCenterName
     *
     * @return property value
     */
    public String getpDialysisCenterName()
    {
        return pDialysisCenterName;
    }

    /**
     * Gets pDialysisCenterPhone
     *
     * @return property value
     */
    public String getpDialysisCenterPhone()
    {
        return pDialysisCenterPhone;
    }

    /**
     * Gets pDialysisCenterFax
     *
     * @return property value
     */
    public String getpDialysisCenterFax()
    {
        return pDialysisCenterFax;
    }

    /**
     * Gets pDiagnosis
     *
     * @return property value
     */
    public String getpDiagnosis()
    {
        return pDiagnosis;
    }

    /**
     * Gets pModality
     *
     * @return property value
     */
    public String getpModality()
    {
        return pModality;
    }

    /**
     * Gets pEmerContactPrimaryName
     *
     * @return property value
     */
    public String getpEmerContactPrimaryName()
    {
        return pEmerContactPrimaryName;
    }

    /**
     * Gets pEmerContactPrimaryHomePhone
     *
     * @return property value
     */
    public String getpEmerContactPrimaryHomePhone()
    {
        return pEmerContactPrimaryHomePhone;
    }

    /**
     * Gets pEmerContactPrimaryWorkPhone
     *
     * @return property value
     */
    public String getpEmerContactPrimaryWorkPhone()
    {
        return pEmerContactPrimaryWorkPhone;
    }

    /**
     * Gets pEmerContactPrimaryMobilePhone
     *
     * @return property value
     */
    public String getpEmerContactPrimaryMobilePhone()
    {
        return pEmerContactPrimaryMobilePhone;
    }

    /**
     * Gets pEmerContactSecondaryName
     *
     * @return property value
     */
    public String getpEmerContactSecondaryName()
    {
        return pEmerContactSecondaryName;
    }

    /**
     * Gets pEmerContactSecondaryHomePhone
     *
     * @return property value
     */
    public String getpEmerContactSecondaryHomePhone()
    {
        return pEmerContactSecondaryHomePhone;
    }

    /**
     * Gets patientEmerContactSecondaryWorkPhone
     *
     * @return property value
     */
    public String getPatientEmerContactSecondaryWorkPhone()
    {
        return patientEmerContactSecondaryWorkPhone;
    }

    /**
     * Gets pEmerContactSecondaryMobilePhone
     *
     * @return property value
     */
    public String getpEmerContactSecondaryMobilePhone()
    {
        return pEmerContactSecondaryMobilePhone;
    }
}
