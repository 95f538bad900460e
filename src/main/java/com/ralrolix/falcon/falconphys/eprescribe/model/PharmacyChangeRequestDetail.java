package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The models which holds the response parameters for Pharmacy Change Request Detail responses
 */

public class PharmacyChangeRequestDetail extends EPrescriptionDetails implements Serializable {

    /**
     * The change request type is a raw string; nothing here checks it against a set of allowed
     * types.
     */
    @c(a = "CRT")
    private String changeRequestType;
    @c(a = "OriginalDrugDetails")
    private OriginalDrugDetails originalDrugDetails;
    @c(a = "DAlternatives")
    private ArrayList<DAlternatives> dAlternatives;

    /**
     * Returns the stored list itself, so changes made through it change this detail; it is null if
     * no alternatives were set.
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
     * Every field here is a string, including flags, counts and quantity, so numeric or yes/no
     * checks need parsing by the caller. As a non-static inner class, each instance holds a
     * reference to its enclosing detail.
     */
    public class DAlternatives implements Serializable {
        @c(a = "Quantity")
        private String quantity;

        public String getQuantity() {
            return quantity;
        }

        @c(a = "IsInvalid")
        private String isInvalid;
        @c(a = "NotesFromPharmacy")
        private String notesFromPharmacy;
        @c(a = "IdMedicationDispensable")
        private String idMedicationDispensable;
        @c(a = "DrugSchedule")
        private String drugSchedule;
        @c(a = "DaysSupply")
        private String daysSupply;
        @c(a = "InvalidReason")
        private String invalidReason;
        @c(a = "IsCS")
        private String isCS;
        @c(a = "DName")
        private String dName;

        public String getdName() {
            return dName;
        }

        @c(a = "Refills")
        private String refills;

        public String getRefills() {
            return refills;
        }

        @c(a = "IdAlternative")
        private String idAlternative;

        public String getIdAlternative() {
            return idAlternative;
        }

        @c(a = "DrugNCITDesc")
        private String drugNCITDesc;
        @c(a = "SIG")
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
     * This is not the same type as the OriginalDrugDetails nested in
     * PharmacyRefillEPrescriptionDetail, and field types differ. For example, IsPRN is a boolean
     * here and a string there.
     */
    public class OriginalDrugDetails implements Serializable {
        @c(a = "Sig")
        public String sig;
        @c(a = "NotesFromPharmacy")
        private String notesFromPharmacy;
        /**
         * Primitive booleans read false when unset, so a missing flag can't be told apart from
         * false. The boxed Quantity, Refills, DaysSupply and TotalDispenses stay null instead.
         */
        @c(a = "IsControlledSubstance")
        private boolean isControlledSubstance;
        @c(a = "Quantity")
        private Double quantity;
        @c(a = "Refills")
        private Integer refills;
        @c(a = "IsPRN")
        private boolean isPRN;
        @c(a = "IsDispenseAsWritten")
        private boolean isDispenseAsWritten;
        @c(a = "Form")
        private String form;
        @c(a = "DrugName")
        private String drugName;
        @c(a = "DaysSupply")
        private Integer daysSupply;
        @c(a = "NCITDrugDescription")
        private String NCITDrugDescription;
        @c(a = "DateWritten")
        private String dateWritten;
        @c(a = "NotesToPharmacy")
        private String notesToPharmacy;
        @c(a = "IsEndStageRenalDisease")
        private boolean isEndStageRenalDisease;
        @c(a = "TotalDispenses")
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
