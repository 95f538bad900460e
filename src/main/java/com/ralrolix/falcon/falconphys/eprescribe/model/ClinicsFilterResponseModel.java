package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Of these fields, only Clinics has a getter here. The rest are not read through this class.
 */
public class ClinicsFilterResponseModel extends ApiResponse{


    @c(a = "FirstName")
    private String FirstName;

    @c(a = "LastName")
    private String LastName;

    @c(a = "Id")
    private String Id;

    @c(a = "UserName")
    private String UserName;

    @c(a = "IdPhysician")
    private String IdPhysician;

    @c(a = "PrimaryRole")
    private String PrimaryRole;

    @c(a = "PrimaryRoleAbbreviation")
    private boolean PrimaryRoleAbbreviation;

    @c(a = "PrimaryFacilityName")
    private String PrimaryFacilityName;

    @c(a = "PrimaryFacilityNumber")
    private String PrimaryFacilityNumber;

    @c(a = "IdPrimaryRole")
    private int IdPrimaryRole;

    @c(a = "IdPrimaryClinic")
    private int IdPrimaryClinic;

    @c(a = "IdPrescriber")
    private int IdPrescriber;

    @c(a = "IsNonRalrolix")
    private boolean IsNonRalrolix;

    @c(a = "IsVillageHealth")
    private boolean IsVillageHealth;

    @c(a = "Clinics")
    private List<ClinicsEprescribeFilter> Clinics;

    /**
     * Returns the list as held, which is null if it was never set.
     */
    public List<ClinicsEprescribeFilter> getClinics() {
        return Clinics;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * ClinicsFilterResponseModel.
     */
    public class ClinicsEprescribeFilter implements Serializable {

        @c(a = "id")
        private int id;

        @c(a = "name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }



}
