/*
 * Gson-mapped model of a pharmacy change request detail, extending the shared EPrescriptionDetails
 * fields. It adds a change request type, the drug as originally prescribed, and a list of
 * alternative drugs offered in its place. The two nested classes receive the nested JSON under the
 * "OriginalDrugDetails" and "DAlternatives" keys. Getters hand back the stored objects directly.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The models which holds the response parameters for Pharmacy Change Request Detail responses
 */

public class PharmacyChangeRequestDetail extends EPrescriptionDetails implements Serializable {

    /**
     * Kept as a raw string, so callers compare the server's value themselves.
     */
    @SerializedName("CRT")
    private String changeRequestType;
    @SerializedName("OriginalDrugDetails")
    private OriginalDrugDetails originalDrugDetails;
    /**
     * Stays null when the key is absent, so callers must handle null as well as an empty list.
     */
    @SerializedName("DAlternatives")
    private ArrayList<DAlternatives> dAlternatives;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes are seen by every
     * other holder of this model.
     */
    public ArrayList<DAlternatives> getdAlternatives() {
        return dAlternatives;
    }

    public OriginalDrugDetails getOriginalDrugDetails() {
        return originalDrugDetails;
    }

    public String getChangeRequestType() {
        return changeRequestType;
    }

    /**
     * One alternative drug. All of its fields are strings, including numeric ones such as
     * Quantity, Refills and DaysSupply, so a value like "30" is passed on unparsed. As an inner
     * class, it also writes its enclosing instance when Java serialization is used.
     */
    public class DAlternatives implements Serializable {
        @SerializedName("Quantity")
        private String quantity;

        public String getQuantity() {
            return quantity;
        }

        /**
         * These flags are strings rather than booleans, so a caller must interpret the text the
         * server sends.
         */
        @SerializedName("IsInvalid")
        private String isInvalid;
        @SerializedName("NotesFromPharmacy")
        private String notesFromPharmacy;
        @SerializedName("IdMedicationDispensable")
        private String idMedicationDispensable;
        @SerializedName("DrugSchedule")
        private String drugSchedule;
        @SerializedName("DaysSupply")
        private String daysSupply;
        @SerializedName("InvalidReason")
        private String invalidReason;
        @SerializedName("IsCS")
        private String isCS;
        @SerializedName("DName")
        private String dName;

        public String getdName() {
            return dName;
        }

        @SerializedName("Refills")
        private String refills;

        public String getRefills() {
            return refills;
        }

        @SerializedName("IdAlternative")
        private String idAlternative;

        public String getIdAlternative() {
            return idAlternative;
        }

        @SerializedName("DrugNCITDesc")
        private String drugNCITDesc;
        /**
         * Uses the JSON key "SIG", while OriginalDrugDetails reads "Sig"; Gson matches keys
         * case-sensitively, so the two are separate keys.
         */
        @SerializedName("SIG")
        private String SIG;

        public String getDaysSupply() {
            return daysSupply;
        }

        public String getDrugNCITDesc() {
            return drugNCITDesc;
        }

        public String getSIG() {
            return SIG;
        }
    }

    /**
     * The drug as first prescribed. Unlike DAlternatives, its numbers and flags are typed, so Gson
     * converts them while parsing.
     */
    public class OriginalDrugDetails implements Serializable {
        @SerializedName("Sig")
        public String sig;
        @SerializedName("NotesFromPharmacy")
        private String notesFromPharmacy;
        /**
         * Primitive booleans default to false when their key is missing, so an absent flag reads
         * as false.
         */
        @SerializedName("IsControlledSubstance")
        private boolean isControlledSubstance;
        /**
         * Boxed Double and Integer fields stay null when their key is missing; unboxing them, for
         * example into an int, throws NullPointerException.
         */
        @SerializedName("Quantity")
        private Double quantity;
        @SerializedName("Refills")
        private Integer refills;
        @SerializedName("IsPRN")
        private boolean isPRN;
        @SerializedName("IsDispenseAsWritten")
        private boolean isDispenseAsWritten;
        @SerializedName("Form")
        private String form;
        @SerializedName("DrugName")
        private String drugName;
        @SerializedName("DaysSupply")
        private Integer daysSupply;
        @SerializedName("NCITDrugDescription")
        private String NCITDrugDescription;
        @SerializedName("DateWritten")
        private String dateWritten;
        @SerializedName("NotesToPharmacy")
        private String notesToPharmacy;
        @SerializedName("IsEndStageRenalDisease")
        private boolean isEndStageRenalDisease;
        @SerializedName("TotalDispenses")
        private Integer totalDispenses;

        public String getNotesFromPharmacy() {
            return notesFromPharmacy;
        }

        public boolean isControlledSubstance() {
            return isControlledSubstance;
        }

        public Double getQuantity() {
            return quantity;
        }

        public boolean isDispenseAsWritten() {
            return isDispenseAsWritten;
        }

        public String getSig() {
            return sig;
        }

        public Integer getRefills() {
            return refills;
        }

        public boolean isPRN() {
            return isPRN;
        }

        public boolean isEndStageRenalDisease() {
            return isEndStageRenalDisease;
        }

        public String getDateWritten() {
            return dateWritten;
        }

        public String getForm() {
            return form;
        }

        public String getDrugName() {
            return drugName;
        }

        public Integer getDaysSupply() {
            return daysSupply;
        }

        public String getNCITDrugDescription() {
            return NCITDrugDescription;
        }

        public String getNotesToPharmacy() {
            return notesToPharmacy;
        }

        public Integer getTotalDispenses() {
            return totalDispenses;
        }

    }

}
