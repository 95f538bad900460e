/*
 * Holds one fill entry: an idTreatmentPDFills id, a fill count, a fill volume, and dextrose and
 * instruction text. The int fields start at 0 rather than null, so an unset count or volume cannot
 * be told apart from a real zero. The dextrose value is kept as a string, not as a number.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

public class OrderDextroseFill {
    private int numberFill;
    private int idTreatmentPDFills;
    private int volumeFill;
    private String dextrose;
    private String instructions;

    public int getNumberFill() {
        return numberFill;
    }

    public int getVolumeFill() {
        return volumeFill;
    }

    public String getDextrose() {
        return dextrose;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setDextrose(String dextrose) {
        this.dextrose = dextrose;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setNumberFill(int numberFill) {
        this.numberFill = numberFill;
    }

    public void setVolumeFill(int volumeFill) {
        this.volumeFill = volumeFill;
    }

    public void setIdTreatmentPDFills(int idTreatmentPDFills) {
        this.idTreatmentPDFills = idTreatmentPDFills;
    }
}
