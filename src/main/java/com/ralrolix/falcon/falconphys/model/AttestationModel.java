/*
 * Holds an attestation as read by Gson: its ids, the answered questions as
 * AttestationResponseModel entries, the current state, and the list of events recorded against it.
 * Each event carries its own state in the same CurrentState shape as the top-level currentState
 * key, so status and role read the same way in both places.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttestationModel {

    /**
     * The message key lands here. The int ids default to 0 and the lists stay null when their keys
     * are absent.
     */
    @SerializedName(value = "message")
    private String errorMessage;
    @SerializedName(value = "attestationId")
    private int attestationId;
    @SerializedName(value = "attestationTemplateId")
    private int attestationTemplateId;

    @SerializedName(value = "attestations")
    private ArrayList<AttestationResponseModel> attestations;

    @SerializedName(value = "currentState")
    private CurrentState currentStates;

    @SerializedName(value = "attestationEvents")
    private ArrayList<AttestationEvent> attestationEvents;

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getAttestationId() {
        return attestationId;
    }

    public ArrayList<AttestationResponseModel> getAttestations() {
        return attestations;
    }

    public CurrentState getCurrentStates() {
        return currentStates;
    }

    public int getAttestationTemplateId() {
        return attestationTemplateId;
    }

    public ArrayList<AttestationEvent> getAttestationEvents() {
        return attestationEvents;
    }

    /**
     * One entry from attestationEvents, recording who acted by adId and adName, when, with what
     * comment, and the state object sent with it.
     */
    public class AttestationEvent {

        @SerializedName(value = "attestationEventId")
        private int attestationEventId;
        @SerializedName(value = "attestationId")
        private int attestationId;
        @SerializedName(value = "adId")
        private String adId;
        @SerializedName(value = "adName")
        private String adName;
        @SerializedName(value = "date")
        private String date;
        @SerializedName(value = "comment")
        private String comment;
        @SerializedName(value = "state")
        private CurrentState state;

        public int getAttestationEventId() {
            return attestationEventId;
        }

        public int getAttestationId() {
            return attestationId;
        }

        public String getAdId() {
            return adId;
        }

        public String getAdName() {
            return adName;
        }

        public String getComment() {
            return comment;
        }

        public CurrentState getState() {
            return state;
        }
    }

    /**
     * Pairs a status string with a role string. It is used both for the current state and for each
     * event's state.
     */
    public class CurrentState {

        @SerializedName(value = "status")
        private String status;
        @SerializedName(value = "role")
        private String role;

        public String getStatus() {
            return status;
        }

        public String getRole() {
            return role;
        }
    }

}
