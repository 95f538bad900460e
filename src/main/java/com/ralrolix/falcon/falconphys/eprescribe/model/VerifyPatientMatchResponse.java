package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * VerifyPatientMatchResponse Model to verify if the request is success or error
 */
public class VerifyPatientMatchResponse implements Serializable {

   /**
    * All fields, including dateOfBirth and age, are kept as strings; nothing here parses or checks
    * them.
    */
   @SerializedName("IdPatient")
   private String patientId;
   @SerializedName("DateOfBirth")
   private String dateOfBirth;
   @SerializedName("Gender")
   private String gender;
   @SerializedName("NameMiddle")
   private String middleName;
   @SerializedName("NameFirst")
   private String firstName;
   @SerializedName("NameLast")
   private String lastName;
   @SerializedName("Age")
   private String age;
   /**
    * The message is stored alongside the patient fields; nothing in this class decides success
    * from it.
    */
   @SerializedName("message")
   private String message;

   // Clinic name is not part of the response, so setting it explicitly from the calling class
   private String clinicName;

   public String getMessage() {
      return message;
   }

   public String getDateOfBirth() {
      return dateOfBirth;
   }

   public String getAge() {
      return age;
   }

   public String getPatientId() {
      return patientId;
   }

   public String getLastName() {
      return lastName;
   }

   public String getGender() {
      return gender;
   }

   public String getFirstName() {
      return firstName;
   }

   public String getClinicName() {
      return clinicName;
   }

   /**
    * This is the only setter; every other field has only a getter.
    */
   public void setClinicName(String clinicName) {
      this.clinicName = clinicName;
   }
}
