package com.ralrolix.falcon.falconphys.orders.model;

import com.b.a.a.c;

/**
 * Model for Hemo summary entities
 */
public class HemoSummary extends OrderSummaryData {

    /**
     * No method in this class assigns a field. Every getter returns the stored value unchanged, so
     * callers must expect null from any of them.
     */
    @c(a = "ServiceName")
    private String ServiceName;

    @c(a = "Frequency")
    private String Frequency;

    @c(a = "MinutesTreatment")
    private String MinutesTreatment;

    @c(a = "Units_Weight")
    private String Units_Weight;

    @c(a = "Manufacturer")
    private String Manufacturer;

    @c(a = "Series")
    private String Series;

    @c(a = "Dialyzer")
    private String Dialyzer;

    @c(a = "KOAFactor")
    private String KOAFactor;

    @c(a = "PotassiumDialysate")
    private String PotassiumDialysate;

    @c(a = "CalciumDialysate")
    private String CalciumDialysate;

    @c(a = "BiCarbDialysate")
    private String BiCarbDialysate;

    @c(a = "SodiumDialysate")
    private String SodiumDialysate;

    @c(a = "Sodium")
    private String Sodium;

    @c(a = "Temperature")
    private String Temperature;

    @c(a = "DialysateFlowRate")
    private String DialysateFlowRate;

    @c(a = "BloodFlowRate")
    private String BloodFlowRate;

    @c(a = "UFProfiling")
    private String UFProfiling;

    /**
     * A boxed Double, so it can be null, and unboxing that null throws NullPointerException. Its
     * unit is kept separately in UFRateMaximumUnits.
     */
    @c(a = "UFRateMaximum")
    private Double UFRateMaximum;

    @c(a = "UFRateMaximumUnits")
    private String UFRateMaximumUnits;

    @c(a = "HeparinBolusLoad")
    private String HeparinBolusLoad;

    @c(a = "HeparinInfusion")
    private String HeparinInfusion;

    /**
     * MaxInfusion, like TargetDryWeight further down, is a boxed Double that may be null.
     */
    @c(a = "MaxInfusion")
    private Double MaxInfusion;

    @c(a = "HeparinStopTime")
    private String HeparinStopTime;

    @c(a = "Heparin")
    private String Heparin;

    /**
     * The only Boolean field here, and it is boxed, so it has three states: true, false and null.
     */
    @c(a = "Concurrent")
    private Boolean Concurrent;

    @c(a = "NeedleGaugeArterial")
    private String NeedleGaugeArterial;

    @c(a = "NeedleLengthArterial")
    private String NeedleLengthArterial;

    @c(a = "NeedleGaugeVenous")
    private String NeedleGaugeVenous;

    @c(a = "NeedleLengthVenous")
    private String NeedleLengthVenous;

    @c(a = "NeedleTip")
    private String NeedleTip;

    @c(a = "Notes")
    private String Notes;

    /**
     * Flag-like fields from here on are Strings, not booleans, so callers must compare their text.
     */
    @c(a = "IsNewTemplate")
    private String IsNewTemplate;

    @c(a = "ISHEPARINPROTOCOL")
    private String isHeparinProtocol;

    @c(a = "noHeparinLoadingDose")
    private String noHeparinLoadingDose;

    @c(a = "noHeparinHourlyDose")
    private String noHeparinHourlyDose;

    @c(a = "ISHISTORICAL")
    private String isHistorical;

    @c(a = "HeparinType")
    private String HeparinType;
    @c(a = "IsPatientOnSodiumProtocol")
    private String IsPatientOnSodiumProtocol;
    @c(a = "IsNaModeling")
    private String IsNaModeling;
    @c(a = "IsMachineTypeNxStage")
    private String IsMachineTypeNxStage;
    @c(a = "SubModalityType")
    private String SubModalityType;
    @c(a = "MachineType")
    private String MachineType;
    @c(a = "CartridgeType")
    private String CartridgeType;
    @c(a = "ScheduleDays")
    private String ScheduleDays;
    @c(a = "TargetDryWeight")
    private Double TargetDryWeight;
    @c(a = "IsReuse")
    private String IsReuse;
    @c(a = "IsHHD164")
    private String IsHHD164;
    @c(a = "FlowFraction")
    private String FlowFraction;
    @c(a = "TherapyVolume")
    private String TherapyVolume;
    @c(a = "LactateDialysate")
    private String LactateDialysate;
    @c(a = "SodiumModelingType")
    private String SodiumModelingType;
    @c(a = "SodiumStart")
    private String SodiumStart;
    @c(a = "SodiumEnd")
    private String SodiumEnd;
    @c(a = "InstructionsSodiumDosing")
    private String InstructionsSodiumDosing;
    @c(a = "Rate")
    private String Rate;
    @c(a = "HeparinConcentration")
    private String HeparinConcentration;
    @c(a = "HeparinArterial")
    private String HeparinArterial;
    @c(a = "HeparinVenous")
    private String HeparinVenous;
    @c(a = "PrimaryAccessType")
    private String PrimaryAccessType;
    @c(a = "PrimaryAccessSite")
    private String PrimaryAccessSite;
    @c(a = "SecondaryAccessType")
    private String SecondaryAccessType;
    @c(a = "SecondaryAccessSite")
    private String SecondaryAccessSite;
    @c(a = "UseTypeAccess1")
    private String UseTypeAccess1;
    @c(a = "UseTypeAccess2")
    private String UseTypeAccess2;
    @c(a = "InstructionsUF")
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
     * Returns the Heparin field, whose name differs from this getter's.
     */
    public String getHeparinProtocolString() {
        return Heparin;
    }

    /**
     * Despite the is- prefix, these accessors return a String, not a boolean, and may return null.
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
