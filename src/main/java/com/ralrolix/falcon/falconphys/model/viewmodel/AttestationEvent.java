/*
 * Mutable, Serializable holder for one event in an attestation's history. It records who acted
 * (adId, adName), the event and attestation ids, a comment, a date string and the attestation
 * state.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;

public class AttestationEvent implements Serializable {
    private String adId;
    private String adName;
    private int attestationEventId;
    private int attestationId;
    private String comment;
    private String date;
    /**
     * setStates stores the given AttestationState by reference, so later changes to that object
     * show through getStates.
     */
    private AttestationState states;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public int getAttestationEventId() {
        return attestationEventId;
    }

    public void setAttestationEventId(int attestationEventId) {
        this.attestationEventId = attestationEventId;
    }

    public int getAttestationId() {
        return attestationId;
    }

    public void setAttestationId(int attestationId) {
        this.attestationId = attestationId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The only way this class sets date is directly on the field, so an instance built only
     * through these setters returns null here.
     */
    public String getDate() {
        return date;
    }

    public AttestationState getStates() {
        return states;
    }

    public void setStates(AttestationState states) {
        this.states = states;
    }
}
