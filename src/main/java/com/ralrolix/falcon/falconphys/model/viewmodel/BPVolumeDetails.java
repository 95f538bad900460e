/*
 * Holds six readings as plain strings: the pre, lowest, post sitting and post standing BP values,
 * the dialysate temperature and a blood pressure value. Nothing is parsed or checked here, so any
 * text, including an empty string, is accepted. Each value stays null until its setter is called,
 * and callers that need numbers must parse them themselves.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

public class BPVolumeDetails {

    private String preBP;
    private String lowestBP;
    private String postBPSitting;
    private String postBPStanding;
    private String dialysateTemp;
    private String bloodPressure;

    public String getBloodPressure() {
        return bloodPressure;
    }

    public void setBloodPressure(String bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    public String getPreBP() {
        return preBP;
    }

    public void setPreBP(String preBP) {
        this.preBP = preBP;
    }

    public String getLowestBP() {
        return lowestBP;
    }

    public void setLowestBP(String lowestBP) {
        this.lowestBP = lowestBP;
    }

    public String getPostBPSitting() {
        return postBPSitting;
    }

    public void setPostBPSitting(String postBPSitting) {
        this.postBPSitting = postBPSitting;
    }

    public String getPostBPStanding() {
        return postBPStanding;
    }

    public void setPostBPStanding(String postBPStanding) {
        this.postBPStanding = postBPStanding;
    }

    public String getDialysateTemp() {
        return dialysateTemp;
    }

    public void setDialysateTemp(String dialysateTemp) {
        this.dialysateTemp = dialysateTemp;
    }
}
