/*
 * Gson model of one patient record whose JSON keys are PascalCase, read through getters for
 * identity, clinic and demographic fields.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class MatchPatientEntity {

    @SerializedName("IdPatient")
    private Integer idPatient;

    @SerializedName("HomeTelephone")
    private String homeTelephone;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("MiddleName")
    private String middleName;

    @SerializedName("LastName")
    private String lastName;

    /**
     * Age and DateOfBirth are both kept as the strings received; nothing here derives one from the
     * other or parses the date.
     */
    @SerializedName("Age")
    private String age;

    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    @SerializedName("ClinicName")
    private String clinicName;

    @SerializedName("Gender")
    private String gender;

    /**
     * The clinic id is a string here, unlike the numeric patient id.
     */
    @SerializedName("IdClinic")
    private String idClinic;

    @SerializedName("HomeAddress")
    private String homeAddress;

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getAge() {
        return age;
    }

    public Integer getIdPatient() {
        return idPatient;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getIdClinic() {
        return idClinic;
    }

    public String getGender() {
        return gender;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

}
