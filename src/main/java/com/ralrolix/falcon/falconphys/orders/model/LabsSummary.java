/*
 * Holds a lab order summary that Gson reads from JSON: service name, frequency, laboratory, site,
 * culture source and a source-system offering ID. Each getter returns its string unchanged.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class LabsSummary extends OrderSummaryData {


    /**
     * The offering ID is a string, so leading zeros or non-numeric IDs pass through unchanged.
     */
    @SerializedName("SourceSystemOfferingID")
    private String SourceSystemOfferingID;

    @SerializedName("ServiceName")
    private String ServiceName;

    @SerializedName("Frequency")
    private String Frequency;

    @SerializedName("Laboratory")
    private String Laboratory;

    @SerializedName("Site")
    private String Site;

    /**
     * Null when the payload has no CultureSource key.
     */
    @SerializedName("CultureSource")
    private String CultureSource;

    @SerializedName("IdTL")
    private String IdTL;

    @SerializedName("IsMicrobiology")
    private String IsMicrobiology;


    public String getSourceSystemOfferingID() {
        return SourceSystemOfferingID;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public String getFrequency() {
        return Frequency;
    }

    public String getLaboratory() {
        return Laboratory;
    }

    public String getSite() {
        return Site;
    }

    public String getCultureSource() {
        return CultureSource;
    }
}
