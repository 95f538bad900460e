/*
 * Gson model for one entry in the covered-physician filter list, holding the physician's IDs and
 * names as strings. It is the element type that PhysicianCoveredFilterResponseModel parses.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

/**
 * Entity classes for covered physician filter service
 */

public class PhysicianCoveredFilter {

   /**
    * The field names equal their JSON keys, so the annotations keep the mapping intact if the
    * fields are renamed.
    */
   @SerializedName("IdCoveredPhysician")
   private String IdCoveredPhysician;

   @SerializedName("FirstName")
   private String FirstName;

   @SerializedName("LastName")
   private String LastName;

   @SerializedName("MiddleName")
   private String MiddleName;

   @SerializedName("IdClinic")
   private String IdClinic;

   @SerializedName("IdCoveredApplicationUser")
   private String IdCoveredApplicationUser;


   public String getIdCoveredPhysician() {
      return IdCoveredPhysician;
   }

   public String getIdCoveredApplicationUser() {
      return IdCoveredApplicationUser;
   }

   public String getFirstName() {
      return FirstName;
   }

   public String getLastName() {
      return LastName;
   }
}
