/*
 * Holds one work list entry as Gson reads it from JSON, with each field bound to a JSON key
 * through @SerializedName. Fields that have a getter but no setter, such as patient, roomNo,
 * hospital and statusDetails, are filled only by deserialization. The other fields can also be
 * changed in code through their setters.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class WorkListRecord {

    @SerializedName("id")
    private String id;

    @SerializedName("lastChangeDate")
    private String lastChangeDate;

    @SerializedName("status")
    private String status;

    @SerializedName("hospitalName")
    private String hospitalName;

    @SerializedName("statusDetails")
    private String statusDetails;

    /**
     * The JSON key is "currentSuperbillId" with a lowercase b, so changing the key to match the
     * field's casing would stop the value from loading.
     */
    @SerializedName("currentSuperbillId")
    private String currentSuperBillId;

    @SerializedName("patient")
    private Patient patient;

    /**
     * Loaded from the "patientSummaryNote" key, not from a key named after the field.
     */
    @SerializedName("patientSummaryNote")
    private String summaryNote;

    /**
     * Loaded from the "room" key, while the Java name is roomNo.
     */
    @SerializedName("room")
    private String roomNo;

    @SerializedName("hospital")
    private Hospital hospital;

    @SerializedName("statusSortOrder")
    private int statusSortOrder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastChangeDate() {
        return lastChangeDate;
    }

    public void setLastChangeDate(String lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getStatusDetails() {
        return statusDetails;
    }

    public String getCurrentSuperBillId() {
        return currentSuperBillId;
    }

    public void setCurrentSuperBillId(String currentSuperBillId) {
        this.currentSuperBillId = currentSuperBillId;
    }

    public Patient getPatient() {
        return patient;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public String getSummaryNote() {
        return summaryNote;
    }

    public void setSummaryNote(String summaryNote) {
        this.summaryNote = summaryNote;
    }

    /**
     * Keeps only the id from the nested "hospital" JSON object; as a non-static inner class, each
     * instance belongs to an enclosing WorkListRecord.
     */
    public class Hospital {
        @SerializedName("id")
        String id;

        public String getId() {
            return id;
        }
    }
}
