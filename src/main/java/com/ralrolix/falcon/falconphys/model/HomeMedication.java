/*
 * Holds one home medication order as Gson reads it. This includes dosing text, a full pharmacy
 * name with form and strength, NDC and pharmacy sub-objects, and numeric ids and dates. The start
 * date is stored as epoch milliseconds and is turned into display text by
 * getFormatedOrderDateStart. Except for that one method and the two setters, members only return
 * stored values.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeMedication {
    @SerializedName("dosingInstructions") private String dosingInstructions;
    @SerializedName("fullPharmNameFormAndStrength") private String fullPharmNameFormAndStrength;
    @SerializedName("clinicalNDCS") private com.ralrolix.falcon.falconphys.model.HomeMedication.ClinicalNDCS clinicalNDCS;
    @SerializedName("clinicalPharmacy") private com.ralrolix.falcon.falconphys.model.HomeMedication.ClinicalPharmacy clinicalPharmacy;

    /**
     * The dates are longs holding epoch milliseconds. A missing key leaves 0, which
     * getFormatedOrderDateStart treats as no date.
     */
    @SerializedName("dateEnd") private long dateEnd;
    @SerializedName("id") private int id;
    @SerializedName("idClinicNumber") private int idClinicNumber;
    @SerializedName("idOrderType") private int idOrderType;
    @SerializedName("idPatient") private int idPatient;
    @SerializedName("initialized") private boolean initialized;
    @SerializedName("operationType") private int operationType;
    @SerializedName("orderStartDate")  private long orderStartDate;
    @SerializedName("orderStopDate")  private long orderStopDate;
    @SerializedName("ordersId")  private int ordersId;
    @SerializedName("orderedUnits") private int orderedUnits;
    @SerializedName("secondaryId")  private int secondaryId;

    public String getfullPharmNameFormAndStrength() {
        return fullPharmNameFormAndStrength;
    }

    public void setfullPharmNameFormAndStrength(String fullPharmNameFormAndStrength) {
        this.fullPharmNameFormAndStrength = fullPharmNameFormAndStrength;
    }
    /**
     * A zero start date, whether sent as 0 or absent, returns null instead of a formatted string.
     * Any other value is formatted as MM/dd/yyyy in the device's default time zone. For example,
     * 86400000 gives "01/02/1970" in UTC, but "01/01/1970" in a zone five hours behind. A negative
     * value is still formatted, as a date before 1970.
     */
    public String getFormatedOrderDateStart() {
        if (orderStartDate == 0) return null;
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state. One
        // shared instance used from several threads could mix up results.
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        return df.format(new Date(orderStartDate));
    }

    public String getDosingInstructions() { return dosingInstructions; }

    public class ClinicalNDCS {
        @SerializedName("code") private int code;
        @SerializedName("dosageForm") private String dosageForm;
        @SerializedName("id") private int id;
        @SerializedName("initialized") private boolean initialized;
        @SerializedName("strength") private String strength;

        public int getId() {
            return id;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public String getDosageForm() {
            return dosageForm;
        }

        public String getStrength() {
            return strength;
        }

        public int getCode() {
            return code;
        }
    }

    public class ClinicalPharmacy {
        @SerializedName("id") private int id;
        @SerializedName("initialized") private boolean initialized;
        @SerializedName("pharmacyName") private String pharmacyName;

        public int getId() {
            return id;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public String getPharmacyName() {
            return pharmacyName;
        }


        /**
         * This is the only setter among the nested classes here. It replaces the pharmacy name
         * that Gson read, and it accepts null.
         */
        public void setPharmacyName(String pharmacyName) {
            this.pharmacyName = pharmacyName;
        }

    }

}
