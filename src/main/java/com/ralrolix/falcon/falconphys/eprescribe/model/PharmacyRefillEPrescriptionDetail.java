package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The models which holds the response parameters for Pharmacy Refill EPrescription Detail responses
 */

public class PharmacyRefillEPrescriptionDetail extends EPrescriptionDetails implements Serializable {

   @c(a = "DrugSchedule")
   private int drugSchedule;
   /**
    * Integer, not int, so an unset total reads as null rather than 0.
    */
   @c(a = "TD")
   private Integer totalDispenses;
   @c(a = "LastFilled")
   private String lastRefilled;
   @c(a = "OriginalDrugDetails")
   private OriginalDrugDetails originalDrugDetails;
   @c(a = "DateWrittenFromPharmacy")
   private String dateWrittenFromPharmacy;
   @c(a = "PrescriberActions")
   private ArrayList<PrescriberActions> prescriberActions;
   @c(a = "DName")
   private String drugName;
   /**
    * Boolean, not boolean, so pre-authorization has three states: true, false, and null when
    * unset.
    */
   @c(a = "PreAuth")
   private Boolean preAuthorization;
   @c(a = "daysSupply")
   private String daysSupply;

   public Boolean getPreAuthorization() {
      return preAuthorization;
   }

   public String getDaysSupply() {
      return daysSupply;
   }


   public String getLastRefilled() {
      return lastRefilled;
   }

   public Integer getTotalDispenses() {
      return totalDispenses;
   }

   /**
    * Never returns null. When no details were set, it stores and returns an empty instance whose
    * fields are all null or false, and later calls return that same instance.
    */
   public OriginalDrugDetails getOriginalDrugDetails() {
      if (originalDrugDetails == null) {
         // Non-static inner class, so the new instance is tied to this detail object.
         originalDrugDetails = new OriginalDrugDetails();
      }
      return originalDrugDetails;
   }

   public String getDateWrittenFromPharmacy() {
      return dateWrittenFromPharmacy;
   }

   public ArrayList<PrescriberActions> getPrescriberActions() {
      return prescriberActions;
   }

   public String getDrugName() {
      return drugName;
   }

   public class PrescriberActions implements Serializable {

      @c(a = "key")
      private int key;
      @c(a = "value")
      private String value;

      public int getKey() {
         return key;
      }
   }

   /**
    * Fields are public and can be changed directly. IsEndStageRenalDisease and IsPRN are strings
    * here, unlike the booleans in the change request details.
    */
   public class OriginalDrugDetails implements Serializable {
      @c(a = "Sig")
      public String drugSig;
      @c(a = "NCITDrugDescription")
      public String NCITDrugDesc;
      @c(a = "IsControlledSubstance")
      public boolean IsControlledSubstance;
      @c(a = "Quantity")
      public Double quantity;
      @c(a = "Refills")
      public Integer refills;
      @c(a = "IsDispenseAsWritten")
      public Boolean isDispenseAsWritten;
      @c(a = "Form")
      public String drugForm;
      @c(a = "DrugName")
      public String drugName;
      @c(a = "DaysSupply")
      public Integer daysSupply;
      @c(a = "DateWritten")
      public String dateWritten;
      @c(a = "NotesToPharmacy")
      public String notesToPharmacy;
      @c(a = "IsEndStageRenalDisease")
      public String isEndStageRenalDisease;
      @c(a = "IsPRN")
      public String isPRN;
      @c(a = "TotalDispenses")
      public Integer totalDispenses;
      @c(a = "NotesFromPharmacy")
      public String notesFromPharmacy;

      public Integer getTotalDispenses() {
         return totalDispenses;
      }

      public boolean getIsControlledSubstance() {
         return IsControlledSubstance;
      }

      public Double getQuantity() {
         return quantity;
      }

      public Boolean getIsDispenseAsWritten() {
         return isDispenseAsWritten;
      }

      public String getDrugSig() {
         return drugSig;
      }

      public Integer getRefills() {
         return refills;
      }

      public String getDateWritten() {
         return dateWritten;
      }

      public Integer getDaysSupply() {
         return daysSupply;
      }

      public String getNotesToPharmacy() {
         return notesToPharmacy;
      }

      public String getNCITDrugDesc() {
         return NCITDrugDesc;
      }

      public String getDrugName() {
         return drugName;
      }

   }
}
