/*
 * Models the response of a clinic filter request, with the user's name, role, facility and
 * prescriber ids parsed by Gson, plus the list of clinics available for filtering. Only the
 * Clinics list has a getter. The other fields are filled from their capitalized JSON keys, but no
 * method shown here reads them.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.io.Serializable;
import java.util.List;

public class ClinicsFilterResponseModel extends ApiResponse{


    @SerializedName("FirstName")
    private String FirstName;

    @SerializedName("LastName")
    private String LastName;

    @SerializedName("Id")
    private String Id;

    @SerializedName("UserName")
    private String UserName;

    @SerializedName("IdPhysician")
    private String IdPhysician;

    @SerializedName("PrimaryRole")
    private String PrimaryRole;

    @SerializedName("PrimaryRoleAbbreviation")
    private boolean PrimaryRoleAbbreviation;

    @SerializedName("PrimaryFacilityName")
    private String PrimaryFacilityName;

    @SerializedName("PrimaryFacilityNumber")
    private String PrimaryFacilityNumber;

    @SerializedName("IdPrimaryRole")
    private int IdPrimaryRole;

    @SerializedName("IdPrimaryClinic")
    private int IdPrimaryClinic;

    @SerializedName("IdPrescriber")
    private int IdPrescriber;

    @SerializedName("IsNonRalrolix")
    private boolean IsNonRalrolix;

    @SerializedName("IsVillageHealth")
    private boolean IsVillageHealth;

    /**
     * Stays null when the response has no "Clinics" key, so callers of getClinics must handle null
     * as well as an empty list.
     */
    @SerializedName("Clinics")
    private List<ClinicsEprescribeFilter> Clinics;

    public List<ClinicsEprescribeFilter> getClinics() {
        return Clinics;
    }

    /**
     * Describes one clinic by id and name, read from the lowercase JSON keys "id" and "name"
     * rather than the capitalized keys of the enclosing response.
     */
    public class ClinicsEprescribeFilter implements Serializable {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }



}
