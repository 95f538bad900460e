/*
 * Groups an attestation's id, its current AttestationState, a list of AttestationResponse entries,
 * a list of AttestationEvent entries, a modified flag and a template id. It implements
 * Serializable. Lists are stored and returned as given, not copied, so changes made through a list
 * returned by a getter show up in this object.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class Attestation implements Serializable{
    private String id;
    private AttestationState state;
    private ArrayList<AttestationResponse> attestations;
    /**
     * Starts false and changes only through setModified; nothing here sets it when other fields
     * change.
     */
    private boolean isModified;
    private ArrayList<AttestationEvent> events;
    private int templateId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AttestationState getState() {
        return state;
    }

    public void setState(AttestationState state) {
        this.state = state;
    }

    public ArrayList<AttestationResponse> getAttestations() {
        return attestations;
    }

    public void setAttestations(ArrayList<AttestationResponse> attestations) {
        this.attestations = attestations;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    /**
     * getEvent and setEvent read and write the events list, despite their singular names.
     */
    public ArrayList<AttestationEvent> getEvent() {
        return events;
    }

    public void setEvent(ArrayList<AttestationEvent> event) {
        this.events = event;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
