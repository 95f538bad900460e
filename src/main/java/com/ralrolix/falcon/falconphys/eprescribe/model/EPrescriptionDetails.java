package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Model object for the details of an ePrescription.
 */
public class EPrescriptionDetails implements Serializable{

    @c(a = "NFP")
    private String notesFromPrescriberForRefill;

    @c(a = "IdOS")
    private String orderSourceForRefill;

    @c(a = "NotesFromPharmacy")
    private String notesForPharmacyForRefill;

    @c(a = "DSTop")
    private String endDateForRefill;

    /**
     * Kept as a String, not a boolean.
     */
    @c(a = "IsPatientUnderStudy")
    private String isPatientUnderStudy;

    /**
     * A boxed Integer, so it can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    @c(a = "IdHMWL")
    private Integer workListId;

    @c(a = "IsCS")
    private boolean isControlledSubstance;

    @c(a = "NTP")
    private String notesToPharmacy;

    /**
     * Defaults to true, unlike the other boolean flags in this class, which default to false.
     */
    @c(a = "PHCANCELSL")
    private boolean isSureScript = true;

    @c(a = "IsESRD")
    private boolean isESRD;

    @c(a = "PRNotes")
    private String prescriberNotes;

    @c(a = "ESRDReason")
    private String ESRDReason;

    // Prescriber
    @c(a = "PRName")
    private String prescriberName;

    @c(a = "NPI")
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
     * Returns a primitive int, so an unset orderType reads as 0. The field is declared further
     * down, which Java allows.
     */
    public int getOrderType() {
        return orderType;
    }

    // Drug
    @c(a = "DrugNCITDesc")
    private String drugDescription;

    /**
     * Quantity, refills and dispense-as-written are boxed and can be null. Check them before
     * unboxing.
     */
    @c(a = "DQTY")
    private Double drugQuantity;

    @c(a = "DRFL")
    private Integer drugRefills;

    @c(a = "DAW")
    private Boolean isDrugDispenseAsWritten;

    @c(a = "SIG")
    private String drugSig;

    private String drugWrittenDate;

    @c(a = "IDOS")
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
    @c(a = "PRPHN")
    private String prescriberPhoneNum;

    @c(a = "PRFAX")
    private String prescriberFaxNum;

    @c(a = "PRADDR")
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
    @c(a = "PHN")
    private String pharmacyName;

    @c(a = "PHADDR")
    private String pharmacyAddress;

    @c(a = "PHFAX")
    private String pharmacyFaxNum;

    @c(a = "PHPHN")
    private String pharmacyPhoneNum;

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
    @c(a = "EBU")
    private String enteredBy;

    @c(a = "DStart")
    private String ePrescriptionStartDate;

    @c(a = "DStop")
    private String ePrescriptionEndDate;

    /**
     * A boxed Integer that can be null. Its unit is held separately in durationUnit.
     */
    @c(a = "DUR")
    private Integer duration;

    @c(a = "DU")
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

    /**
     * This is the only place in the class that assigns formularyResults.
     */
    public void setFormularyResults(List<FormularyLabResults> formularyResults) {
        this.formularyResults = formularyResults;
    }

    public boolean isSureScript() {
        return isSureScript;
    }
}
