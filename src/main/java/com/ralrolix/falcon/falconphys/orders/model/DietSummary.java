package com.ralrolix.falcon.falconphys.orders.model;

import com.b.a.a.c;

public class DietSummary extends OrderSummaryData {

    /**
     * All nutrient values are text, and none has its own unit field.
     */
    @c(a = "IdOrdersParent")
    private String IdOrdersParent;

    @c(a = "Protein")
    private String Protein;

    @c(a = "Sodium")
    private String Sodium;

    @c(a = "Potassium")
    private String Potassium;

    @c(a = "Phosphorus")
    private String Phosphorus;

    @c(a = "Calories")
    private String Calories;

    @c(a = "Fluid")
    private String Fluid;

    @c(a = "DiabeticStatus")
    private String DiabeticStatus;

    /**
     * A boxed Boolean, so the getter can return null, and unboxing that null throws
     * NullPointerException.
     */
    @c(a = "IsCarbControlled")
    private Boolean IsCarbControlled;

    @c(a = "Instructions")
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
