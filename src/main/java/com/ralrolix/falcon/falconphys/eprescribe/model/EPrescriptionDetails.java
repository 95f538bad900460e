/*
 * Holds the full detail of one ePrescription, parsed by Gson from a JSON object whose short keys
 * map to prescriber, drug, pharmacy, refill and order fields. Several numeric and flag fields are
 * boxed types, so a missing key reads as null, while the primitive fields fall back to 0 or false.
 * Values are exposed through getters, and the only setter, setFormularyResults, lets a caller
 * attach formulary results to the object.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Model object for the details of an ePrescription.
 */
public class EPrescriptionDetails implements Serializable{

    @SerializedName("NFP")
    private String notesFromPrescriberForRefill;

    /**
     * "IdOS" and the later "IDOS" are different JSON keys, because key matching is case-sensitive:
     * this one fills a String, and the other fills the int orderType.
     */
    @SerializedName("IdOS")
    private String orderSourceForRefill;

    @SerializedName("NotesFromPharmacy")
    private String notesForPharmacyForRefill;

    @SerializedName("DSTop")
    private String endDateForRefill;

    @SerializedName("IsPatientUnderStudy")
    private String isPatientUnderStudy;

    /**
     * Boxed, so a response without "IdHMWL" gives null from getWorkListId; unboxing that null into
     * an int throws NullPointerException.
     */
    @SerializedName("IdHMWL")
    private Integer workListId;

    @SerializedName("IsCS")
    private boolean isControlledSubstance;

    @SerializedName("NTP")
    private String notesToPharmacy;

    /**
     * Starts as true. Gson builds instances through the implicit no-argument constructor, so the
     * value stays true unless the JSON supplies "PHCANCELSL" as false.
     */
    @SerializedName("PHCANCELSL")
    private boolean isSureScript = true;

    @SerializedName("IsESRD")
    private boolean isESRD;

    @SerializedName("PRNotes")
    private String prescriberNotes;

    @SerializedName("ESRDReason")
    private String ESRDReason;

    // Prescriber
    @SerializedName("PRName")
    private String prescriberName;

    @SerializedName("NPI")
    private String prescriberId;

    public String getPrescriberNotes() {
        return prescriberNotes;
    }

    public String getIsPatientUnderStudy() {
        return isPatientUnderStudy;
    }

    public String getEndDateForRefill() {
        return endDateForRefill;
    }

    public String getNotesFromPrescriberForRefill() {
        return notesFromPrescriberForRefill;
    }

    public String getOrderSourceForRefill() {
        return orderSourceForRefill;
    }

    public String getNotesForPharmacyForRefill() {
        return notesForPharmacyForRefill;
    }

    /**
     * Returns the int read from the key "IDOS", which is declared further down with the drug
     * fields; it is 0 when the key is absent.
     */
    public int getOrderType() {
        return orderType;
    }

    // Drug
    @SerializedName("DrugNCITDesc")
    private String drugDescription;

    /**
     * Quantity, refills and dispense-as-written are boxed, so each is null rather than 0 or false
     * when the response omits it, and callers must check before unboxing.
     */
    @SerializedName("DQTY")
    private Double drugQuantity;

    @SerializedName("DRFL")
    private Integer drugRefills;

    @SerializedName("DAW")
    private Boolean isDrugDispenseAsWritten;

    @SerializedName("SIG")
    private String drugSig;

    /**
     * Without a SerializedName annotation, Gson matches this field by its own name,
     * "drugWrittenDate".
     */
    private String drugWrittenDate;

    @SerializedName("IDOS")
    private int orderType;

    public String getDrugSig() {
        return drugSig;
    }


    public Double getDrugQuantity() {
        return drugQuantity;
    }


    public Integer getDrugRefills() {
        return drugRefills;
    }


    /**
     * Returns a Boolean that may be null, so a plain if test on the result throws when the key was
     * missing.
     */
    public Boolean isDrugDispenseAsWritten() {
        return isDrugDispenseAsWritten;
    }


    public String getPrescriberName() {
        return prescriberName;
    }

    public String getPrescriberId() {
        return prescriberId;
    }

    public String getDrugDescription() {
        return drugDescription;
    }

    // Contact details
    @SerializedName("PRPHN")
    private String prescriberPhoneNum;

    @SerializedName("PRFAX")
    private String prescriberFaxNum;

    @SerializedName("PRADDR")
    private String prescriberAddress;

    public String getPrescriberPhoneNum() {
        return prescriberPhoneNum;
    }


    public String getPrescriberFaxNum() {
        return prescriberFaxNum;
    }


    public boolean getIsControlledSubstance() {
        return isControlledSubstance;
    }


    public String getPrescriberAddress() {
        return prescriberAddress;
    }

    // Pharmacy Details
    @SerializedName("PHN")
    private String pharmacyName;

    @SerializedName("PHADDR")
    private String pharmacyAddress;

    @SerializedName("PHFAX")
    private String pharmacyFaxNum;

    @SerializedName("PHPHN")
    private String pharmacyPhoneNum;

    /**
     * Has no annotation and is assigned through setFormularyResults rather than by a short server
     * key.
     */
    private List<FormularyLabResults> formularyResults;


    public String getPharmacyName() {
        return pharmacyName;
    }


    public String getPharmacyPhoneNum() {
        return pharmacyPhoneNum;
    }

    public String getPharmacyFaxNum() {
        return pharmacyFaxNum;
    }


    // Order Details
    @SerializedName("EBU")
    private String enteredBy;

    @SerializedName("DStart")
    private String ePrescriptionStartDate;

    @SerializedName("DStop")
    private String ePrescriptionEndDate;

    /**
     * Duration is a bare number whose meaning depends on durationUnit; the two are returned
     * separately and are not combined here.
     */
    @SerializedName("DUR")
    private Integer duration;

    @SerializedName("DU")
    private String durationUnit;

    public String getEnteredBy() {
        return enteredBy;
    }


    public String getePrescriptionStartDate() {
        return ePrescriptionStartDate;
    }


    public String getePrescriptionEndDate() {
        return ePrescriptionEndDate;
    }


    public Integer getDuration() {
        return duration;
    }


    public String getDurationUnit() {
        return durationUnit;
    }

    public Integer getWorkListId() {
        return workListId;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getNotesToPharmacy() {
        return notesToPharmacy;
    }

    public void setFormularyResults(List<FormularyLabResults> formularyResults) {
        this.formularyResults = formularyResults;
    }

    public boolean isSureScript() {
        return isSureScript;
    }
}
