/*
 * Holds a full treatment order summary that Gson reads from JSON: schedule, dialyzer, dialysate
 * composition, flow rates, ultrafiltration, heparin dosing, needles, sodium modeling and access
 * details. Almost every value, including the Is-prefixed fields, stays the raw string the server
 * sent, so callers parse or compare the text themselves. Only the Double and Boolean fields are
 * typed, and they are null rather than zero or false when a key is absent. Getters return fields
 * unchanged, and some getter names do not match the field they read, so check the body before
 * relying on a name.
 */
package com.ralrolix.falcon.falconphys.orders.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for Hemo summary entities
 */
public class HemoSummary extends OrderSummaryData {

    @SerializedName("ServiceName")
    private String ServiceName;

    @SerializedName("Frequency")
    private String Frequency;

    /**
     * Treatment length arrives as a string, not a number; callers must parse it and handle null or
     * non-numeric text.
     */
    @SerializedName("MinutesTreatment")
    private String MinutesTreatment;

    /**
     * Same JSON key that EDWSummary uses for its weight unit.
     */
    @SerializedName("Units_Weight")
    private String Units_Weight;

    @SerializedName("Manufacturer")
    private String Manufacturer;

    @SerializedName("Series")
    private String Series;

    @SerializedName("Dialyzer")
    private String Dialyzer;

    @SerializedName("KOAFactor")
    private String KOAFactor;

    /**
     * Dialysate potassium, calcium, bicarbonate and sodium are kept as separate strings, exactly
     * as sent, with no unit or range check.
     */
    @SerializedName("PotassiumDialysate")
    private String PotassiumDialysate;

    @SerializedName("CalciumDialysate")
    private String CalciumDialysate;

    @SerializedName("BiCarbDialysate")
    private String BiCarbDialysate;

    @SerializedName("SodiumDialysate")
    private String SodiumDialysate;

    @SerializedName("Sodium")
    private String Sodium;

    @SerializedName("Temperature")
    private String Temperature;

    @SerializedName("DialysateFlowRate")
    private String DialysateFlowRate;

    /**
     * Flow rates are strings, so any numeric comparison needs parsing first.
     */
    @SerializedName("BloodFlowRate")
    private String BloodFlowRate;

    @SerializedName("UFProfiling")
    private String UFProfiling;

    /**
     * Boxed Double paired with the separate UFRateMaximumUnits string; it is null when the key is
     * missing, so unboxing without a check would throw.
     */
    @SerializedName("UFRateMaximum")
    private Double UFRateMaximum;

    @SerializedName("UFRateMaximumUnits")
    private String UFRateMaximumUnits;

    @SerializedName("HeparinBolusLoad")
    private String HeparinBolusLoad;

    @SerializedName("HeparinInfusion")
    private String HeparinInfusion;

    /**
     * Numeric limit kept as a nullable Double, unlike the string-typed heparin bolus and infusion
     * values above it.
     */
    @SerializedName("MaxInfusion")
    private Double MaxInfusion;

    @SerializedName("HeparinStopTime")
    private String HeparinStopTime;

    /**
     * Read through getHeparinProtocolString, not through isHeparinProtocol, which returns the
     * separate ISHEPARINPROTOCOL key.
     */
    @SerializedName("Heparin")
    private String Heparin;

    /**
     * Three-state Boolean: true, false, or null when absent.
     */
    @SerializedName("Concurrent")
    private Boolean Concurrent;

    /**
     * Arterial and venous needles each have their own gauge and length strings.
     */
    @SerializedName("NeedleGaugeArterial")
    private String NeedleGaugeArterial;

    @SerializedName("NeedleLengthArterial")
    private String NeedleLengthArterial;

    @SerializedName("NeedleGaugeVenous")
    private String NeedleGaugeVenous;

    @SerializedName("NeedleLengthVenous")
    private String NeedleLengthVenous;

    @SerializedName("NeedleTip")
    private String NeedleTip;

    @SerializedName("Notes")
    private String Notes;

    @SerializedName("IsNewTemplate")
    private String IsNewTemplate;

    /**
     * Gson matches serialized names case-sensitively, so the payload must spell this key in upper
     * case for the field to be filled; the same applies to ISHISTORICAL below.
     */
    @SerializedName("ISHEPARINPROTOCOL")
    private String isHeparinProtocol;

    /**
     * These two keys are lower camel case, unlike the rest, and must match the payload exactly.
     */
    @SerializedName("noHeparinLoadingDose")
    private String noHeparinLoadingDose;

    @SerializedName("noHeparinHourlyDose")
    private String noHeparinHourlyDose;

    @SerializedName("ISHISTORICAL")
    private String isHistorical;

    @SerializedName("HeparinType")
    private String HeparinType;
    @SerializedName("IsPatientOnSodiumProtocol")
    private String IsPatientOnSodiumProtocol;
    @SerializedName("IsNaModeling")
    private String IsNaModeling;
    @SerializedName("IsMachineTypeNxStage")
    private String IsMachineTypeNxStage;
    @SerializedName("SubModalityType")
    private String SubModalityType;
    @SerializedName("MachineType")
    private String MachineType;
    @SerializedName("CartridgeType")
    private String CartridgeType;
    @SerializedName("ScheduleDays")
    private String ScheduleDays;
    /**
     * Nullable Double; getTargetDryWeight returns null rather than 0 when the key is absent.
     */
    @SerializedName("TargetDryWeight")
    private Double TargetDryWeight;
    @SerializedName("IsReuse")
    private String IsReuse;
    @SerializedName("IsHHD164")
    private String IsHHD164;
    @SerializedName("FlowFraction")
    private String FlowFraction;
    @SerializedName("TherapyVolume")
    private String TherapyVolume;
    @SerializedName("LactateDialysate")
    private String LactateDialysate;
    /**
     * Sodium modeling type, start and end are separate strings, and nothing here checks that start
     * and end are present together or are numeric.
     */
    @SerializedName("SodiumModelingType")
    private String SodiumModelingType;
    @SerializedName("SodiumStart")
    private String SodiumStart;
    @SerializedName("SodiumEnd")
    private String SodiumEnd;
    @SerializedName("InstructionsSodiumDosing")
    private String InstructionsSodiumDosing;
    /**
     * Rate and the heparin concentration, arterial and venous values are plain strings, read
     * through the one-line getters at the end.
     */
    @SerializedName("Rate")
    private String Rate;
    @SerializedName("HeparinConcentration")
    private String HeparinConcentration;
    @SerializedName("HeparinArterial")
    private String HeparinArterial;
    @SerializedName("HeparinVenous")
    private String HeparinVenous;
    /**
     * Primary and secondary access each carry a type string and a site string, and either may be
     * null when the order lists no such access.
     */
    @SerializedName("PrimaryAccessType")
    private String PrimaryAccessType;
    @SerializedName("PrimaryAccessSite")
    private String PrimaryAccessSite;
    @SerializedName("SecondaryAccessType")
    private String SecondaryAccessType;
    @SerializedName("SecondaryAccessSite")
    private String SecondaryAccessSite;
    @SerializedName("UseTypeAccess1")
    private String UseTypeAccess1;
    @SerializedName("UseTypeAccess2")
    private String UseTypeAccess2;
    @SerializedName("InstructionsUF")
    private String InstructionsUF;


    //getters

    public String getServiceName() {
        return ServiceName;
    }

    public String getFrequency() {
        return Frequency;
    }

    public String getScheduleDays() {
        return ScheduleDays;
    }

    public String getMinutesTreatment() {
        return MinutesTreatment;
    }

    public String getUnits_Weight() {
        return Units_Weight;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public String getSeries() {
        return Series;
    }

    public String getDialyzer() {
        return Dialyzer;
    }

    public String getKOAFactor() {
        return KOAFactor;
    }


    public String getPotassiumDialysate() {
        return PotassiumDialysate;
    }

    public String getCalciumDialysate() {
        return CalciumDialysate;
    }

    public String getBiCarbDialysate() {
        return BiCarbDialysate;
    }

    public String getSodiumDialysate() {
        return SodiumDialysate;
    }

    public String getSodium() {
        return Sodium;
    }

    public String getTemperature() {
        return Temperature;
    }

    public String getDialysateFlowRate() {
        return DialysateFlowRate;
    }

    public String getBloodFlowRate() {
        return BloodFlowRate;
    }

    public String getUFProfiling() {
        return UFProfiling;
    }

    public Double getUFRateMaximum() {
        return UFRateMaximum;
    }

    public String getUFRateMaximumUnits() {
        return UFRateMaximumUnits;
    }

    public String getHeparinBolusLoad() {
        return HeparinBolusLoad;
    }

    public String getHeparinInfusion() {
        return HeparinInfusion;
    }

    public Double getMaxInfusion() {
        return MaxInfusion;
    }

    public String getHeparinStopTime() {
        return HeparinStopTime;
    }

    /**
     * Returns the value of the Heparin key, not the ISHEPARINPROTOCOL flag; use isHeparinProtocol
     * for that flag.
     */
    public String getHeparinProtocolString() {
        return Heparin;
    }

    /**
     * Despite the is- prefix this returns the raw String from the JSON, not a boolean, so callers
     * must compare its text and allow for null; the same holds for the three is- methods below.
     */
    public String isHistorical() {
        return isHistorical;
    }

     public String isHeparinProtocol() {
        return isHeparinProtocol;
    }

    public String isNoHeparinLoadingDose() {
        return noHeparinLoadingDose;
    }

    public String isNoHeparinHourlyDose() {
        return noHeparinHourlyDose;
    }

    /**
     * Returns the boxed Boolean directly, so an absent key yields null.
     */
    public Boolean getConcurrent() {
        return Concurrent;
    }

    public String getNeedleGaugeArterial() {
        return NeedleGaugeArterial;
    }

    public String getNeedleLengthArterial() {
        return NeedleLengthArterial;
    }

    public String getNeedleGaugeVenous() {
        return NeedleGaugeVenous;
    }

    public String getNeedleLengthVenous() {
        return NeedleLengthVenous;
    }

    public String getNeedleTip() {
        return NeedleTip;
    }

    public String getNotes() {
        return Notes;
    }

    /**
     * The one-line getters below follow the same pattern: each returns the raw JSON string, or
     * null when the key was absent.
     */
    public String getHeparinType() { return HeparinType; }

    public String getIsPatientOnSodiumProtocol() { return IsPatientOnSodiumProtocol; }

    public String getIsNaModeling() { return IsNaModeling; }

    public String getIsMachineTypeNxStage() { return IsMachineTypeNxStage; }

    public String getSubModalityType() { return SubModalityType; }

    public String getMachineType() { return MachineType; }

    public String getCartridgeType() { return CartridgeType; }

    public Double getTargetDryWeight() { return TargetDryWeight; }

    public String getFlowFraction() { return FlowFraction; }

    public String getTherapyVolume() { return TherapyVolume; }

    public String getLactateDialysate() { return LactateDialysate; }

    public String getSodiumModelingType() { return SodiumModelingType; }
    public String getSodiumStart() { return SodiumStart; }
    public String getSodiumEnd() { return SodiumEnd; }
    public String getInstructionsSodiumDosing() { return InstructionsSodiumDosing; }

    public String getRate() { return Rate; }
    public String getHeparinConcentration() { return HeparinConcentration; }
    public String getHeparinArterial() { return HeparinArterial; }
    public String getHeparinVenous() { return HeparinVenous; }

    public String getPrimaryAccessType() { return PrimaryAccessType; }
    public String getPrimaryAccessSite() { return PrimaryAccessSite; }
    public String getSecondaryAccessType() { return SecondaryAccessType; }
    public String getSecondaryAccessSite() { return SecondaryAccessSite; }
    public String getUseTypeAccess1() { return UseTypeAccess1; }
    public String getUseTypeAccess2() { return UseTypeAccess2; }
    public String getInstructionsUF() { return InstructionsUF; }
}
