/*
 * Collects one charge's data: two ids, status and status details, visit, admit and last modified
 * dates, room, notes, the CPT and ICD code lists, associated charges and the hospital. Dates are
 * kept as strings. Lists are stored as given, so a list returned by a getter is the same object
 * this charge holds. The isExpanded flag starts false and changes only through setIsExpanded.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class Charge implements Serializable {
    /**
     * id and chargeId are separate fields with separate setters; nothing here keeps them equal, so
     * callers must pick the one they need.
     */
    private String id;
    private String status;
    private String statusDetails;
    private String dateOfVisit;
    private String roomNo;
    private String summaryNote;
    private String lastModifiedDate;
    private String notesToBiller;
    private String chargeId;
    private String admitDate;

    private ArrayList<CPTDetails> CPTcodes;
    private ArrayList<ICDDetail> ICDcodes;
    private ArrayList<AssociatedCharges> associatedChargesArrayList;
    /**
     * Set to false explicitly, which is also the default for a boolean field, so a new charge
     * starts not expanded.
     */
    private boolean isExpanded = false;
    private Hospital hospital;

    public String getRoomNo() {
        return roomNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * The getter and setter keep the field's CPTcodes casing while the parameter is named
     * cptCodes; a null list is stored as it is.
     */
    public ArrayList<CPTDetails> getCPTcodes() {
        return CPTcodes;
    }

    public void setCPTcodes(ArrayList<CPTDetails> cptCodes) {
        this.CPTcodes = cptCodes;
    }

    public ArrayList<ICDDetail> getICDcodes() {
        return ICDcodes;
    }

    public void setICDcodes(ArrayList<ICDDetail> icdCodes) {
        this.ICDcodes = icdCodes;
    }


    public String getNotesToBiller() {
        return notesToBiller;
    }

    public void setRoomNo(String roomNo) { this.roomNo = roomNo; }

    public void setNotesToBiller(String notesToBiller) {
        this.notesToBiller = notesToBiller;
    }

    
    public String getDateOfVisit() {
        return dateOfVisit;
    }

    public void setDateOfVisit(String dateOfVisit) {
        this.dateOfVisit = dateOfVisit;
    }
    
    public String getStatusDetails() {
        return statusDetails;
    }

    public void setStatusDetails(String statusDetails) {
        this.statusDetails = statusDetails;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public String getSummaryNote() {
        return summaryNote;
    }

    public void setSummaryNote(String summaryNote) {
        this.summaryNote = summaryNote;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * The name breaks the isExpanded/setExpanded bean pair, so code that finds setters by that
     * naming pattern will not see this one.
     */
    public void setIsExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public ArrayList<AssociatedCharges> getAssociatedChargesArrayList() {
        return associatedChargesArrayList;
    }

    public void setAssociatedChargesArrayList(ArrayList<AssociatedCharges> associatedChargesArrayList) {
        this.associatedChargesArrayList = associatedChargesArrayList;
    }

    /**
     * The admit date is held as text next to dateOfVisit; nothing here compares or orders the two
     * dates.
     */
    public String getAdmitDate() {
        return admitDate;
    }

    public void setAdmitDate(String admitDate) {
        this.admitDate = admitDate;
    }
}
