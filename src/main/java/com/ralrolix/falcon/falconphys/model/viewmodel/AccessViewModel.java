/*
 * Plain mutable holder for one access record's display values: flowsheet note, placement date,
 * site, surgeon, type and status. Nothing here checks or converts values, so callers fill it
 * through setters and read the same values back. It is Serializable so a whole instance can go
 * into an Intent extra or a Bundle.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;

public class AccessViewModel implements Serializable {
    private String flowsheetNote;
    /**
     * Stays 0 until setIdStatus is called, since an int field cannot be null. It is kept apart
     * from the text status field; no code here links the two.
     */
    private int idStatus;
    private String placementDate;
    private String site;
    private String surgeon;
    private String type;
    private String status;

    public String getFlowsheetNote() {
        return flowsheetNote;
    }

    public void setFlowsheetNote(String flowsheetNote) {
        this.flowsheetNote = flowsheetNote;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public String getPlacementDate() {
        return placementDate;
    }

    public void setPlacementDate(String placementDate) {
        this.placementDate = placementDate;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSurgeon() {
        return surgeon;
    }

    public void setSurgeon(String surgeon) {
        this.surgeon = surgeon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
