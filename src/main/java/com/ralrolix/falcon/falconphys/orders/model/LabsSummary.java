package com.ralrolix.falcon.falconphys.orders.model;

import com.b.a.a.c;

public class LabsSummary extends OrderSummaryData {


    /**
     * Even the offering identifier is a String, so compare it as text, not as a number.
     */
    @c(a = "SourceSystemOfferingID")
    private String SourceSystemOfferingID;

    @c(a = "ServiceName")
    private String ServiceName;

    @c(a = "Frequency")
    private String Frequency;

    @c(a = "Laboratory")
    private String Laboratory;

    @c(a = "Site")
    private String Site;

    @c(a = "CultureSource")
    private String CultureSource;

    @c(a = "IdTL")
    private String IdTL;

    @c(a = "IsMicrobiology")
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
