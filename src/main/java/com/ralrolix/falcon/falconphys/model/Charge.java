/*
 * Holds one charge as read by Gson. It carries patient identity, provider and hospital, service
 * and admit dates, room, worklist, notes to the biller and a summary note. It also holds the CPT
 * codes and problems attached to the charge, and other charges linked to it as AssociatedCharges.
 * No setters exist, so values stay as deserialized.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Charge {

    @SerializedName(value = "patientLastName")
    private String patientLastName;
    @SerializedName(value = "patientFirstName")
    private String patientFirstName;
    @SerializedName(value = "patientDateOfBirth")
    private String patientDateOfBirth;
    @SerializedName(value = "practiceId")
    private String practiceId;
    @SerializedName(value = "providerId")
    private String providerId;
    @SerializedName(value = "hospitalId")
    private String hospitalId;
    @SerializedName(value = "hospitalName")
    private String hospitalName;
    @SerializedName(value = "dateOfService")
    private String dateOfService;
    @SerializedName(value = "room")
    private String roomNo;
    @SerializedName(value = "worklistId")
    private String worklistId;
    /**
     * Ids are kept as Strings, including chargeId, which AssociatedCharges also carries for each
     * linked charge.
     */
    @SerializedName(value = "chargeId")
    private String chargeId;
    @SerializedName(value = "selectedPatientId")
    private String selectedPatientId;
    @SerializedName(value = "notesToBiller")
    private String notesToBiller;
    /**
     * Null rather than empty when the key is missing, as with cpts and problems.
     */
    @SerializedName(value = "associatedCharges")
    private ArrayList<AssociatedCharges> associatedCharges;
    @SerializedName(value = "patientSummaryNote")
    private String summaryNote;
    @SerializedName(value = "admitDate")
    private String admitDate;

    /**
     * Codes arrive as CPTCodeDetails, the same type CPTCodeDetailsResponseModel lists from
     * resultList.
     */
    @SerializedName(value = "cpts")
    private ArrayList<CPTCodeDetails> cpts;

    /**
     * Problems are ICDCodeDetail entries read from the problems key.
     */
    @SerializedName(value = "problems")
    private ArrayList<ICDCodeDetail> problems;

    public String getSelectedPatientId() {
        return selectedPatientId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDateOfService() {
        return dateOfService;
    }

    public String getNotesToBiller() {
        return notesToBiller;
    }

    public ArrayList<CPTCodeDetails> getCpts() {
        return cpts;
    }

    public ArrayList<ICDCodeDetail> getProblems() {
        return problems;
    }

    public String getWorklistId() {
        return worklistId;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getSummaryNote() {
        return summaryNote;
    }

    public String getChargeId() {
        return chargeId;
    }

    public ArrayList<AssociatedCharges> getAssociatedCharges() {
        return associatedCharges;
    }

    public String getAdmitDate() {
        return admitDate;
    }

    /**
     * A linked charge: its id, the physician on it, and two date strings keyed chargeDateOfService
     * and chargeDateInternal.
     */
    public class AssociatedCharges {

        @SerializedName(value = "chargeDateOfService")
        private String chargeDateOfService;
        @SerializedName(value = "chargeDateInternal")
        private String chargeDateInternal;
        @SerializedName(value = "physicianName")
        private String physicianName;
        @SerializedName(value = "chargeId")
        private String chargeId;

        public String getChargeId() {
            return chargeId;
        }

        public String getPhysicianName() {
            return physicianName;
        }

        public String getChargeDateOfService() {
            return chargeDateOfService;
        }

        public String getChargeDateInternal() {
            return chargeDateInternal;
        }
    }
}
