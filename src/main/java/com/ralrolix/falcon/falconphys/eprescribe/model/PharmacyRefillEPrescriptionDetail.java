/*
 * Gson-mapped model of a pharmacy refill e-prescription detail, extending EPrescriptionDetails. It
 * carries refill data such as last fill, total dispenses, pre-authorization and prescriber
 * actions, plus the original drug details. Gson fills the fields from their annotated keys. The
 * getter for the original drug details creates an empty instance on demand, so callers always
 * receive an object.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The models which holds the response parameters for Pharmacy Refill EPrescription Detail responses
 */

public class PharmacyRefillEPrescriptionDetail extends EPrescriptionDetails implements Serializable {

   /**
    * Primitive int, so a missing "DrugSchedule" key leaves 0.
    */
   @SerializedName("DrugSchedule")
   private int drugSchedule;
   @SerializedName("TD")
   private Integer totalDispenses;
   @SerializedName("LastFilled")
   private String lastRefilled;
   @SerializedName("OriginalDrugDetails")
   private OriginalDrugDetails originalDrugDetails;
   @SerializedName("DateWrittenFromPharmacy")
   private String dateWrittenFromPharmacy;
   @SerializedName("PrescriberActions")
   private ArrayList<PrescriberActions> prescriberActions;
   @SerializedName("DName")
   private String drugName;
   /**
    * A boxed Boolean has three states: true, false, or null when the key is absent.
    */
   @SerializedName("PreAuth")
   private Boolean preAuthorization;
   /**
    * This key is lower-case "daysSupply", unlike the "DaysSupply" key in OriginalDrugDetails; Gson
    * matches keys case-sensitively.
    */
   @SerializedName("daysSupply")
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
    * When the response had no details, this creates and stores an empty instance whose objects are
    * null and whose primitive flag is false. Later calls then return that same instance, and
    * callers never receive null.
    */
   public OriginalDrugDetails getOriginalDrugDetails() {
      if (originalDrugDetails == null) {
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

   /**
    * One key/value entry from the "PrescriberActions" array; the int key defaults to 0 when it is
    * missing.
    */
   public class PrescriberActions implements Serializable {

      @SerializedName("key")
      private int key;
      @SerializedName("value")
      private String value;

      public int getKey() {
         return key;
      }
   }

   /**
    * The drug as first prescribed for this refill. Its fields are public, so they can be read or
    * written directly as well as through the getters.
    */
   public class OriginalDrugDetails implements Serializable {
      @SerializedName("Sig")
      public String drugSig;
      @SerializedName("NCITDrugDescription")
      public String NCITDrugDesc;
      /**
       * A primitive, so it reads false when the key is absent, while isDispenseAsWritten below is
       * a Boolean that stays null.
       */
      @SerializedName("IsControlledSubstance")
      public boolean IsControlledSubstance;
      @SerializedName("Quantity")
      public Double quantity;
      @SerializedName("Refills")
      public Integer refills;
      @SerializedName("IsDispenseAsWritten")
      public Boolean isDispenseAsWritten;
      @SerializedName("Form")
      public String drugForm;
      @SerializedName("DrugName")
      public String drugName;
      @SerializedName("DaysSupply")
      public Integer daysSupply;
      @SerializedName("DateWritten")
      public String dateWritten;
      @SerializedName("NotesToPharmacy")
      public String notesToPharmacy;
      /**
       * These two flags are kept as the raw strings from the JSON, not as booleans.
       */
      @SerializedName("IsEndStageRenalDisease")
      public String isEndStageRenalDisease;
      @SerializedName("IsPRN")
      public String isPRN;
      @SerializedName("TotalDispenses")
      public Integer totalDispenses;
      @SerializedName("NotesFromPharmacy")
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
