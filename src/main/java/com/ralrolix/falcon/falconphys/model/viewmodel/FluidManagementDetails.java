/*
 * Holds six string values: fluid management, duration, and the pre weight, target, post weight and
 * idwg values, whose names mark them as kilograms. They are stored as text with no parsing, unit
 * check or arithmetic, so nothing here derives one weight from another. Each value stays null
 * until it is set.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

public class FluidManagementDetails {
    private String fluidManagement;
    private String duration;
    private String preWeightKg;
    private String targetKg;
    private String postWeightKg;
    private String idwgKg;

    public String getFluidManagement() {
        return fluidManagement;
    }

    public void setFluidManagement(String fluidManagement) {
        this.fluidManagement = fluidManagement;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPreWeightKg() {
        return preWeightKg;
    }

    public void setPreWeightKg(String preWeightKg) {
        this.preWeightKg = preWeightKg;
    }

    public String getTargetKg() {
        return targetKg;
    }

    public void setTargetKg(String targetKg) {
        this.targetKg = targetKg;
    }

    public String getPostWeightKg() {
        return postWeightKg;
    }

    public void setPostWeightKg(String postWeightKg) {
        this.postWeightKg = postWeightKg;
    }

    public String getIdwgKg() {
        return idwgKg;
    }

    public void setIdwgKg(String idwgKg) {
        this.idwgKg = idwgKg;
    }
}
