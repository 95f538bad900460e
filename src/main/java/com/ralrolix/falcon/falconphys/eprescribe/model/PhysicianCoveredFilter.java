package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

/**
 * Entity classes for covered physician filter service
 */

public class PhysicianCoveredFilter {

   /**
    * All identifiers are kept as strings, so compare them with equals rather than as numbers;
    * getters return them unchanged.
    */
   @c(a = "IdCoveredPhysician")
   private String IdCoveredPhysician;

   @c(a = "FirstName")
   private String FirstName;

   @c(a = "LastName")
   private String LastName;

   @c(a = "MiddleName")
   private String MiddleName;

   @c(a = "IdClinic")
   private String IdClinic;

   @c(a = "IdCoveredApplicationUser")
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
