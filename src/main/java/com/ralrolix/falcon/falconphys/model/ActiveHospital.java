/*
 * Carries one hospital's id and name, read by Gson from the hospitalId and hospitalName keys, plus
 * a local selection flag.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class ActiveHospital {

    @SerializedName(value = "hospitalId")
    private String id;

    @SerializedName(value = "hospitalName")
    private String hospitalName;

    /**
     * Defaults to false and changes only through setIsItemSelected.
     */
    private boolean isItemSelected;

    public String getId() {
        return id;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public boolean isItemSelected() {
        return isItemSelected;
    }

    public void setIsItemSelected(boolean itemSelected) {
        isItemSelected = itemSelected;
    }

}
