/*
 * Holds one session record of blood pressures, weights, pulses, access and machine readings, read
 * by Gson from the keys named in each annotation. Identity rests on id alone: equals and hashCode
 * both use only id, so hash-based sets and maps treat records with the same id as one.
 * Serializable lets the whole object go through Java serialization. toString prints only id, blood
 * flow rate, dialysate temperature, service date, duration and edw.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BPVolumeFluidRestModel implements Serializable {

    @SerializedName(value = "id")
    private int id;

    /**
     * This flag and idwgHighFlag, postWeightLowFlag and postWeightHighFlag are read as sent;
     * nothing in this class computes them.
     */
    @SerializedName(value = "bloodPressureHighFlag")
    private boolean bloodPressureHighFlag;

    /**
     * Blood pressure readings are ints, so a missing key reads as 0 rather than null, and a 0
     * cannot be told apart from an unsent reading.
     */
    @SerializedName(value = "bpSystolicSittingPre")
    private int bpSystolicSittingPre;

    @SerializedName(value = "bpDiastolicSittingPre")
    private int bpDiastolicSittingPre;

    @SerializedName(value = "bpSystolicSittingPost")
    private int bpSystolicSittingPost;

    @SerializedName(value = "bpDiastolicSittingPost")
    private int bpDiastolicSittingPost;

    @SerializedName(value = "bpSystolicStandingPre")
    private int bpSystolicStandingPre;

    @SerializedName(value = "bpDiastolicStandingPre")
    private int bpDiastolicStandingPre;

    @SerializedName(value = "bpSystolicStandingPost")
    private int bpSystolicStandingPost;

    @SerializedName(value = "bpDiastolicStandingPost")
    private int bpDiastolicStandingPost;

    @SerializedName(value = "bpSystolicLowest")
    private int bpSystolicLowest;

    @SerializedName(value = "bpDiastolicLowest")
    private int bpDiastolicLowest;

    /**
     * The JSON key is dateserviceString, spelled with a lower-case service, unlike the field name.
     */
    @SerializedName(value = "dateserviceString")
    private String dateService;

    @SerializedName(value = "duration")
    private String duration;

    @SerializedName(value = "bloodFlowRate")
    private int bloodFlowRate;

    /**
     * Weights, temperatures, pulses, pressures and volumes are held as text and are null when
     * absent.
     */
    @SerializedName(value = "weightPre")
    private String preWeight;

    @SerializedName(value = "weightPost")
    private String postWeight;

    @SerializedName(value = "weightTargetDry")
    private String edw;

    @SerializedName(value = "idwg")
    private String idwg;

    @SerializedName(value = "idwgHighFlag")
    private boolean idwgHighFlag;

    @SerializedName(value = "postWeightLowFlag")
    private boolean postWeightLowFlag;

    @SerializedName(value = "postWeightHighFlag")
    private boolean postWeightHighFlag;

    @SerializedName(value = "temperatureMachine")
    private String dialysateTemp;

    @SerializedName(value = "volumeRemovedTotal")
    private String volumeRemovedTotal;

    @SerializedName(value = "primaryAccess")
    private String primaryAccess;

    @SerializedName(value = "secondaryAccess")
    private String secondaryAccess;

    @SerializedName(value = "venousPressure")
    private String venousPressure;

    @SerializedName(value = "pulsePre")
    private String prePulse;

    @SerializedName(value = "pulsePost")
    private String postPulse;

    public int getId() {
        return id;
    }

    public int getBloodFlowRate() {
        return bloodFlowRate;
    }

    public boolean isBloodPressureHighFlag() {
        return bloodPressureHighFlag;
    }

    public String getDialysateTemp() {
        return dialysateTemp;
    }

    public String getDateService() {
        return dateService;
    }

    public String getDuration() {
        return duration;
    }

    public String getEdw() {
        return edw;
    }

    public String getIdwg() {
        return idwg;
    }

    public String getPrePulse() {
        return prePulse;
    }

    public int getBpSystolicStandingPost() {
        return bpSystolicStandingPost;
    }

    public int getBpDiastolicStandingPost() {
        return bpDiastolicStandingPost;
    }

    public String getSecondaryAccess() {
        return secondaryAccess;
    }

    public String getPrimaryAccess() {
        return primaryAccess;
    }

    public int getBpSystolicStandingPre() {
        return bpSystolicStandingPre;
    }

    public int getBpDiastolicStandingPre() {
        return bpDiastolicStandingPre;
    }

    public int getBpDiastolicSittingPost() {
        return bpDiastolicSittingPost;
    }

    public int getBpSystolicSittingPost() {
        return bpSystolicSittingPost;
    }

    public String getPostPulse() {
        return postPulse;
    }

    public String getPreWeight() {
        return preWeight;
    }

    public int getBpSystolicLowest() {
        return bpSystolicLowest;
    }

    public int getBpDiastolicLowest() {
        return bpDiastolicLowest;
    }

    public String getPostWeight() {
        return postWeight;
    }

    public String getVenousPressure() {
        return venousPressure;
    }

    public String getVolumeRemovedTotal() {
        return volumeRemovedTotal;
    }

    public int getBpSystolicSittingPre() {
        return bpSystolicSittingPre;
    }

    public int getBpDiastolicSittingPre() {
        return bpDiastolicSittingPre;
    }

    public boolean isIdwgHighFlag() {
        return idwgHighFlag;
    }

    public boolean isPostWeightLowFlag() {
        return postWeightLowFlag;
    }

    public boolean isPostWeightHighFlag() {
        return postWeightHighFlag;
    }

    /**
     * Compares only id. Two records with id 7 but different weights are equal, and a subclass
     * instance never equals this class because getClass must match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        BPVolumeFluidRestModel that = (BPVolumeFluidRestModel) obj;

        return (id == that.id);
    }

    /**
     * Returns id itself, for example 7 for id 7, which agrees with equals because equal objects
     * share an id.
     */
    @Override
    public int hashCode() {
        int result = id;
        return result;
    }

    /**
     * Text fields are wrapped in single quotes, but dialysateTemp is not, so it prints as
     * dialysateTemp=null when absent.
     */
    @Override
    public String toString() {
        return "BPVolumeFluidRestModel{" +
                "id=" + id +
                ", bloodFlowRate=" + bloodFlowRate +
                ", dialysateTemp=" + dialysateTemp +
                ", dateService='" + dateService + '\''
                + ", duration='" + duration + '\''
                + ", edw='" + edw + '\''
                + '}';
    }
}
