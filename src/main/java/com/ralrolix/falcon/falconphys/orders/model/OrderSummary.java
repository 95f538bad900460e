/*
 * Groups one summary object per order kind, each filled by Gson from its own JSON key such as
 * LabOrder, MedOrder or PDOrder. The summary types whose code is shown here, such as
 * MedicationsSummary and PDTreatmentOrderSummary, extend OrderSummaryData. A kind absent from the
 * payload leaves its field null, so callers must check each getter's result before using it.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

public class OrderSummary
{

    /**
     * Gson matches on the annotation string, not the Java field name, so renaming a field keeps
     * parsing working while changing the string stops that field from being filled.
     */
    @SerializedName("LabOrder")
    private LabsSummary LabOrder;
    @SerializedName("PRNOrder")
    private PRNSummary prnOrder;
    @SerializedName("NonBillableOrder")
    private NonBillableSummary nonBillableOrder;
    @SerializedName("MedOrder")
    private MedicationsSummary medOrder;
    @SerializedName("HemoOrder")
    private HemoSummary hemoOrder;
    @SerializedName("HomeMedOrder")
    private HomeMedSummary homeMedOrder;
    @SerializedName("PDOrder")
    private PDTreatmentOrderSummary pdOrder;
    @SerializedName("AncillaryOrder")
    private AncillarySummary ancillaryOrder;
    @SerializedName("DietOrder")
    private DietSummary dietOrder;
    @SerializedName("EDWOrder")
    private EDWSummary edwOrder;
    @SerializedName("ProtocolOrder")
    private ProtocolSummary protocolOrder;

    public LabsSummary getLabOrder()
    {
        return LabOrder;
    }

    public PRNSummary getPrnOrder()
    {
        return prnOrder;
    }

    public NonBillableSummary getNonBillableOrder()
    {
        return nonBillableOrder;
    }

    public MedicationsSummary getMedOrder()
    {
        return medOrder;
    }

    public HemoSummary getHemoOrder()
    {
        return hemoOrder;
    }

    public HomeMedSummary getHomeMedOrder()
    {
        return homeMedOrder;
    }

    public PDTreatmentOrderSummary getPdOrder()
    {
        return pdOrder;
    }

    public AncillarySummary getAncillaryOrder()
    {
        return ancillaryOrder;
    }

    public DietSummary getDietOrder()
    {
        return dietOrder;
    }

    public EDWSummary getEdwOrder()
    {
        return edwOrder;
    }

    public ProtocolSummary getProtocolOrder()
    {
        return protocolOrder;
    }
}
