/*
 * Gson model of one immunity record: an id, the immunity and deactivation dates kept as the raw
 * strings received, and the Disease it covers. Instances are read through getters, and the class
 * implements VaccinationImmunities.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class Immunities implements VaccinationImmunities {

    @SerializedName("deactivationDate")
    private String deactivationDate;

    /**
     * Primitive, so a missing id reads 0.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("immunityDate")
    private String immunityDate;

    @SerializedName("disease")
    private Disease disease;

    public String getDeactivationDate() {
        return deactivationDate;
    }

    public int getId() {
        return id;
    }

    public String getImmunityDate() {
        return immunityDate;
    }

    public Disease getDisease() {
        return disease;
    }

    /**
     * Nested disease data that Gson fills from the "disease" object; it is null when that key is
     * absent.
     */
    public class Disease {
        @SerializedName("description")
        private String description;

        @SerializedName("beginDate")
        private String beginDate;

        @SerializedName("endDate")
        private String endDate;

        @SerializedName("id")
        private int id;

        @SerializedName("initialized")
        private boolean initialized;

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public boolean isInitialized() {
            return initialized;
        }
    }
}
