/*
 * Holds a diet order summary that Gson reads from JSON. The nutrient limits (protein, sodium,
 * potassium, phosphorus, calories, fluid), the diabetic status and the instructions stay as the
 * raw strings the server sent, so any parsing or unit handling falls to callers. Each getter
 * returns its field unchanged.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class DietSummary extends OrderSummaryData {

    @SerializedName("IdOrdersParent")
    private String IdOrdersParent;

    @SerializedName("Protein")
    private String Protein;

    @SerializedName("Sodium")
    private String Sodium;

    @SerializedName("Potassium")
    private String Potassium;

    @SerializedName("Phosphorus")
    private String Phosphorus;

    @SerializedName("Calories")
    private String Calories;

    @SerializedName("Fluid")
    private String Fluid;

    @SerializedName("DiabeticStatus")
    private String DiabeticStatus;

    /**
     * Boxed Boolean with three states: true, false, or null when the key is absent or JSON null,
     * so callers must check for null before unboxing.
     */
    @SerializedName("IsCarbControlled")
    private Boolean IsCarbControlled;

    @SerializedName("Instructions")
    private String Instructions;


    public String getProtein() {
        return Protein;
    }

    public String getSodium() {
        return Sodium;
    }

    public String getPotassium() {
        return Potassium;
    }

    public String getInstructions() {
        return Instructions;
    }

    public String getPhosphorus() {
        return Phosphorus;
    }

    public String getCalories() {
        return Calories;
    }

    public String getFluid() {
        return Fluid;
    }

    public Boolean getIsCarbControlled() {
        return IsCarbControlled;
    }

    public String getDiabeticStatus() {
        return DiabeticStatus;
    }
}
