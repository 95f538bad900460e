/*
 * Holds one order as read from JSON by Gson. Each field is bound to a JSON key through
 * @SerializedName, and the class exposes only read accessors, so values arrive through
 * deserialization and are only read after that. Most values, dates, rates, counts and yes/no flags
 * among them, are kept as the text the sender supplied, and a few are typed as Double, Integer,
 * int or boolean. An order can carry a nested parent order of the same type, plus lists of the
 * inner justification-code type and of DextroseFill entries. getParentOrderDetails hands back an
 * empty instance in place of a missing parent, so chained reads do not hit null.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.orders.model.DextroseFill;

import java.util.List;

/**
 * There is no explicit constructor, so the implicit public no-argument one is used both by Gson
 * and by getParentOrderDetails. That is why the initializer on isHistorical takes effect for
 * parsed and empty instances alike.
 */
public class OrderDetails {
    /**
     * The annotation, not the Java field name, decides which JSON key fills a field, and Gson
     * matches keys case-sensitively. A field can be renamed freely, but the annotation string must
     * match the sender's key exactly. A key that is absent leaves a reference field null.
     */
    @SerializedName("Access")
    private String Access;

    @SerializedName("Additional")
    private String Additional;


    @SerializedName("Administrations")
    private String Administrations;

    @SerializedName("AutoFlowRate")
    private String AutoFlowRate;

    @SerializedName("BloodFlowRate")
    private String BloodFlowRate;

    /**
     * Keys typed Double here are null when the key is absent or null in JSON. A value that cannot
     * be read as a number makes Gson fail the whole parse, not just this field.
     */
    @SerializedName("Bicarb")
    private Double Bicarb;

    /**
     * Arrives as a plain string array and stays null when the key is missing. getChangedProperties
     * explains how it is handed out.
     */
    @SerializedName("ChangedProperties")
    private String[] ChangedProperties;

    @SerializedName("CultureSource")
    private String CultureSource;

    @SerializedName("Concurrent")
    private String Concurrent;

    /**
     * DateDC, DateEnd and DateStart are kept as text exactly as received. No parsing, time-zone
     * handling or ordering check between start and end happens in this class.
     */
    @SerializedName("DateDC")
    private String DateDC;

    @SerializedName("DateEnd")
    private String DateEnd;

    @SerializedName("DateStart")
    private String DateStart;

    /**
     * Filled from its own key, independent of Ca further down. Both are Double, and nothing in
     * this class reconciles them if they differ.
     */
    @SerializedName("Calcium")
    private Double Calcium;

    @SerializedName("Calories")
    private String Calories;

    @SerializedName("CodedByFirstName")
    private String CodedByFirstName;

    @SerializedName("CodedByLastName")
    private String CodedByLastName;

    @SerializedName("CodedByMiddleName")
    private String CodedByMiddleName;

    @SerializedName("CodedByRole")
    private String CodedByRole;

    @SerializedName("CodedDate")
    private String CodedDate;

    /**
     * Read separately from Calcium above, and only its raw value is exposed through getCa.
     */
    @SerializedName("Ca")
    private Double Ca;

    @SerializedName("DiabeticStatus")
    private String DiabeticStatus;

    @SerializedName("DialysateFlowRate")
    private String DialysateFlowRate;

    @SerializedName("DwellTime")
    private String DwellTime;

    /**
     * The single Dextrose number is independent of the DextroseFills list and of
     * InstructionsDextrose. Each comes from its own key, and none is derived from another.
     */
    @SerializedName("Dextrose")
    private Double Dextrose;

    @SerializedName("Dose")
    private String Dose;

    @SerializedName("Doses")
    private String Doses;

    @SerializedName("DrainTime")
    private String DrainTime;

    @SerializedName("Duration")
    private String Duration;

    @SerializedName("DurationUnits")
    private String DurationUnits;

    @SerializedName("EnteredBy")
    private String EnteredBy;

    @SerializedName("EnteredByRole")
    private String EnteredByRole;

    @SerializedName("EnteredByFirstName")
    private String EnteredByFirstName;

    @SerializedName("EnteredByLastName")
    private String EnteredByLastName;

    @SerializedName("EnteredByMiddleName")
    private String EnteredByMiddleName;

    @SerializedName("EnteredDate")
    private String EnteredDate;

    @SerializedName("Fluid")
    private String Fluid;

    @SerializedName("Frequency")
    private String Frequency;

    @SerializedName("FrequencyName")
    private String FrequencyName;

    @SerializedName("FillTime")
    private String FillTime;

    @SerializedName("FillsPerCycle")
    private String FillsPerCycle;

    @SerializedName("FaxPharmacy")
    private String FaxPharmacy;

    @SerializedName("HeparinArterial")
    private String HeparinArterial;

    @SerializedName("HeparinBolusLoad")
    private String HeparinBolusLoad;

    @SerializedName("HeparinVenus")
    private String HeparinVenus;

    @SerializedName("HeparinType")
    private String HeparinType;

    @SerializedName("HourlyDose")
    private String HourlyDose;

    @SerializedName("IdOrderType")
    private String IdOrderType;

    @SerializedName("Instructions")
    private String Instructions;

    /**
     * Flag-like keys such as IsCarbControlled, IsMicrobiology, IsTidal and IsViremiaDetected are
     * String, not boolean. Callers get whatever text was sent, null when the key is missing, and
     * must interpret it themselves.
     */
    @SerializedName("IsCarbControlled")
    private String IsCarbControlled;

    @SerializedName("KOAFactor")
    private String KOAFactor;

    /**
     * Potassium is text, while the separate key K below is a Double. They are distinct keys with
     * distinct types, and no code here converts or links them.
     */
    @SerializedName("Potassium")
    private String Potassium;

    @SerializedName("K")
    private Double K;

    @SerializedName("InstructionsDextrose")
    private String InstructionsDextrose;

    @SerializedName("IsMicrobiology")
    private String IsMicrobiology;

    @SerializedName("IsTidal")
    private String IsTidal;

    @SerializedName("IdealWeightUnit")
    private String IdealWeightUnit;

    @SerializedName("IsViremiaDetected")
    private String IsViremiaDetected;

    @SerializedName("MsgViremiaDetected")
    private String MsgViremiaDetected;

    @SerializedName("MedName")
    private String MedName;

    @SerializedName("MinutesTreatment")
    private String MinutesTreatment;

    /**
     * MaxUFRate, MaxUFRatePerKg and MaxUFRateUnits come from three separate keys. No unit
     * conversion or per-kilogram calculation is done here, so each value is exactly what the
     * sender supplied.
     */
    @SerializedName("MaxUFRate")
    private Double MaxUFRate;


    @SerializedName("MaxInfusion")
    private Double MaxInfusion;

    @SerializedName("Name")
    private String Name;

    @SerializedName("NamePhysician")
    private String NamePhysician;

    @SerializedName("NameExtender")
    private String NameExtender;

    @SerializedName("NameFrequency")
    private String NameFrequency;

    @SerializedName("NamePharmacy")
    private String NamePharmacy;

    @SerializedName("NeedleGaugeArterial")
    private String NeedleGaugeArterial;

    @SerializedName("NeedleGaugeVenous")
    private String NeedleGaugeVenous;

    @SerializedName("NeedleLengthArterial")
    private String NeedleLengthArterial;

    @SerializedName("NeedleLengthVenous")
    private String NeedleLengthVenous;

    @SerializedName("NeedleTip")
    private String NeedleTip;

    @SerializedName("NumberRefills")
    private String NumberRefills;

    @SerializedName("NotedByRole")
    private String NotedByRole;

    @SerializedName("NotedByFirstName")
    private String NotedByFirstName;

    @SerializedName("NotedByLastName")
    private String NotedByLastName;

    @SerializedName("NotedByMiddleName")
    private String NotedByMiddleName;

    @SerializedName("NotedDate")
    private String NotedDate;

    @SerializedName("Notes")
    private String Notes;

    @SerializedName("NotesToPharmacy")
    private String NotesToPharmacy;

    @SerializedName("OrderType")
    private String OrderType;

    @SerializedName("OrderTypeName")
    private String OrderTypeName;

    @SerializedName("LaboratoryName")
    private String LaboratoryName;

    @SerializedName("OrderStatus")
    private String OrderStatus;

    @SerializedName("OrderSource")
    private String OrderSource;

    @SerializedName("Protein")
    private String Protein;

    /**
     * Same type as the enclosing class, so Gson parses the nested object recursively with these
     * same key mappings, and that object may itself hold a further parent. The raw null is never
     * returned to callers (see getParentOrderDetails).
     */
    @SerializedName("ParentOrderDetails")
    private OrderDetails ParentOrderDetails;

    @SerializedName("PctTidal")
    private String PctTidal;

    @SerializedName("Phosphorus")
    private String Phosphorus;

    @SerializedName("PDType")
    private String PDType;

    @SerializedName("PrescriberName")
    private String PrescriberName;

    @SerializedName("ProtocolName")
    private String ProtocolName;

    @SerializedName("PrimaryAccessType")
    private String PrimaryAccessType;

    @SerializedName("PrimaryAccessSite")
    private String PrimaryAccessSite;

    @SerializedName("QuantityOrdered")
    private String QuantityOrdered;

    @SerializedName("Route")
    private String Route;

    @SerializedName("SourceSystemProtocolID")
    private String SourceSystemProtocolID;

    @SerializedName("Study")
    private String Study;

    /**
     * SodiumModeling text, sodiumModelingType text and the isPRNSodiumModeling boolean are three
     * independent keys. Nothing here checks that they agree with each other.
     */
    @SerializedName("SodiumModeling")
    private String SodiumModeling;

    @SerializedName("Sodium")
    private String Sodium;

    @SerializedName("ScheduleDays")
    private String ScheduleDays;

    @SerializedName("ServiceName")
    private String ServiceName;

    @SerializedName("SignedByRole")
    private String SignedByRole;

    @SerializedName("SignedByFirstName")
    private String SignedByFirstName;

    @SerializedName("SignedByLastName")
    private String SignedByLastName;

    @SerializedName("SignedByMiddleName")
    private String SignedByMiddleName;

    @SerializedName("SignedDate")
    private String SignedDate;

    @SerializedName("SecondaryAccessType")
    private String SecondaryAccessType;

    @SerializedName("SecondaryAccessSite")
    private String SecondaryAccessSite;

    @SerializedName("Site")
    private String Site;

    @SerializedName("Stop")
    private String Stop;

    @SerializedName("Weeks")
    private String Weeks;

    @SerializedName("Temperature")
    private String Temperature;

    /**
     * The weight number and its unit string arrive separately. Reading one without the other gives
     * a value whose unit is unknown.
     */
    @SerializedName("TargetDryWeight")
    private Double TargetDryWeight;

    @SerializedName("TargetDryWeightUnit")
    private String TargetDryWeightUnit;

    @SerializedName("TelephonePharmacy")
    private String TelephonePharmacy;

    @SerializedName("Treatment")
    private String Treatment;

    @SerializedName("TotalFills")
    private String TotalFills;

    @SerializedName("TotalFillin24hours")
    private String TotalFillin24hours;

    @SerializedName("Vendor")
    private String Vendor;

    @SerializedName("UnitsPerDose")
    private Double UnitsPerDose;

    @SerializedName("UseTypeAccess1")
    private String UseTypeAccess1;

    @SerializedName("UseTypeAccess2")
    private String UseTypeAccess2;

    @SerializedName("UFProfiling")
    private String UFProfiling;

    @SerializedName("Units")
    private String Units;

    /**
     * The Java name does not match the key. This field is filled from DateTimeEnteredGMT and read
     * through getWrittenDate, while EnteredDate is a separate key.
     */
    @SerializedName("DateTimeEnteredGMT")
    private String WrittenDate;

    @SerializedName("VolumePerCycle")
    private String VolumePerCycle;

    /**
     * Primitive booleans default to false when the key is missing. For these fields, "absent" and
     * "explicitly false" therefore look the same to callers.
     */
    @SerializedName("IsPatientOnSodiumProtocol")
    private boolean isPatientOnSodiumProtocol;

    @SerializedName("IsPRNSodiumModeling")
    private boolean isPRNSodiumModeling;

    /**
     * Primitive int. A missing key or a JSON null leaves it at 0, because Gson does not assign
     * null to a primitive field. So 0 can mean either "not sent" or a real 0.
     */
    @SerializedName("IdSodiumSelection")
    private int idSodiumSelection;

    /**
     * Boxed Integer, unlike idSodiumSelection, so sodiumStart and sodiumEnd can be null. Assigning
     * either to an int without a null check throws NullPointerException.
     */
    @SerializedName("SodiumStart")
    private Integer sodiumStart;

    @SerializedName("SodiumEnd")
    private Integer sodiumEnd;

    @SerializedName("InstructionsSodiumDosing")
    private String instructionsSodiumDosing;

    @SerializedName("InstructionsUF")
    private String instructionsUF;

    @SerializedName("SodiumModelingType")
    private String sodiumModelingType;

    /**
     * Same rule as idSodiumSelection: an int that reads 0 when the key is missing or null.
     */
    @SerializedName("IdUFType")
    private int idUFType;

    @SerializedName("MaxUFRatePerKg")
    private Double MaxUFRatePerKg;

    @SerializedName("MaxUFRateUnits")
    private String MaxUFRateUnits;

    /**
     * The Java name starts lower-case, but the key read is FlowFraction. The same applies to
     * TherapyVolume, CartridgeType and MachineType below.
     */
    @SerializedName("FlowFraction")
    private String flowFraction;

    @SerializedName("TherapyVolume")
    private String therapyVolume;

    @SerializedName("CartridgeType")
    private String cartridgeType;

    @SerializedName("MachineType")
    private String machineType;

    /**
     * Taken from its own boolean key and false when that key is absent. It is not worked out from
     * machineType.
     */
    @SerializedName("IsMachineTypeNxStage")
    private boolean isMachineTypeNxStage;

    /**
     * Filled from the key SubModalityType and exposed as getSubmodality.
     */
    @SerializedName("SubModalityType")
    private String submodality;

    @SerializedName("VialType")
    private String VialType;

    /**
     * Integer counterpart to the PDType text field. It reads 0 when absent, and the two are never
     * cross-checked.
     */
    @SerializedName("IdPDType")
    private int idPDType;

    public String getDateDC() {
        return DateDC;
    }



    public String getOrderStatus() {
        return OrderStatus;
    }

    public String getSourceSystemOrderId() {
        return SourceSystemOrderId;
    }

    /**
     * Declared after its getter, which is fine: declaration order matters neither to Java field
     * access nor to Gson's key binding.
     */
    @SerializedName("SourceSystemOrderId")
    private String SourceSystemOrderId;

    /**
     * A separate key from SourceSystemOrderId. The two identifiers are stored and returned
     * independently.
     */
    @SerializedName("SourceSystemOfferId")
    private String SourceSystemOfferId;


    /**
     * The initializer runs in the no-argument constructor that Gson calls, so the value stays true
     * unless the JSON explicitly sends false under the lower-case key isHistorical. It is
     * independent of historicalOrderInd below; nothing here derives one from the other.
     */
    @SerializedName("isHistorical")
    private boolean isHistorical = true;

    @SerializedName("historicalOrderInd")
    private boolean historicalOrderInd;

    @SerializedName("Cycle")
    private String Cycle;

    @SerializedName("LastFill")
    private String LastFill;

    @SerializedName("LactateDialysate")
    private String lactateDialysate;

    public String getDateStart() {
        return DateStart;
    }

    public String getDateEnd() {
        return DateEnd;
    }

    public String getSourceSystemOfferId() {
        return SourceSystemOfferId;
    }



    public String getMedName() {
        return MedName;
    }

    public String getNameFrequency() {
        return NameFrequency;
    }

    public String getLaboratoryName() {
        return LaboratoryName;
    }

    public String getUnits() {
        return Units;
    }


    public Double getUnitsPerDose() {
        return UnitsPerDose;
    }

    public String getRoute() {
        return Route;
    }

    public String getStudy() {
        return Study;
    }

    public String getAdministrations() {
        return Administrations;
    }

    public String getDose() {
        return Dose;
    }

    public String getDoses() {
        return Doses;
    }

    public String getFrequency() {
        return Frequency;
    }

    public String getNamePhysician() {
        return NamePhysician;
    }

    public String getOrderSource() {
        return OrderSource;
    }

    public String getNameExtender() {
        return NameExtender;
    }


    public String getEnteredBy() {
        return EnteredBy;
    }

    public String getEnteredByRole() {
        return EnteredByRole;
    }

    public String getEnteredByFirstName() {
        return EnteredByFirstName;
    }

    public String getEnteredByMiddleName() {
        return EnteredByMiddleName;
    }

    public String getEnteredByLastName() {
        return EnteredByLastName;
    }

    public String getEnteredDate() {
        return EnteredDate;
    }

    public String getNotedByRole() {
        return NotedByRole;
    }

    public String getNotedByFirstName() {
        return NotedByFirstName;
    }

    public String getNotedByMiddleName() {
        return NotedByMiddleName;
    }

    public String getNotedByLastName() {
        return NotedByLastName;
    }

    public String getNotedDate() {
        return NotedDate;
    }

    public String getCodedByRole() {
        return CodedByRole;
    }

    public String getCodedByFirstName() {
        return CodedByFirstName;
    }

    public String getCodedByMiddleName() {
        return CodedByMiddleName;
    }

    public String getCodedByLastName() {
        return CodedByLastName;
    }

    public String getCodedDate() {
        return CodedDate;
    }

    public String getSignedByRole() {
        return SignedByRole;
    }

    public String getSignedByFirstName() {
        return SignedByFirstName;
    }

    public String getSignedByMiddleName() {
        return SignedByMiddleName;
    }

    public String getSignedByLastName() {
        return SignedByLastName;
    }

    public String getSignedDate() {
        return SignedDate;
    }

    public String getCultureSource() {
        return CultureSource;
    }

    public String getSite() {
        return Site;
    }

    public String getProtein() {
        return Protein;
    }

    public String getSodium() {
        return Sodium;
    }

    public String getPotassium() {
        return Potassium;
    }

    public String getPhosphorus() {
        return Phosphorus;
    }

    public String getCalories() {
        return Calories;
    }

    public String getIsCarbControlled() {
        return IsCarbControlled;
    }

    public String getFluid() {
        return Fluid;
    }

    public String getDiabeticStatus() {
        return DiabeticStatus;
    }

    public String getAdditional() {
        return Additional;
    }

    public Double getTargetDryWeight() {
        return TargetDryWeight;
    }

    public String getTargetDryWeightUnit() {
        return TargetDryWeightUnit;
    }


    public String getFrequencyName() {
        return FrequencyName;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public String getScheduleDays() {
        return ScheduleDays;
    }

    public String getDialyzerModel() {
        return DialyzerModel;
    }
    @SerializedName("DialyzerModel")
    private String DialyzerModel;

    public String getDialyzerManufacturer() {
        return DialyzerManufacturer;
    }
    @SerializedName("DialyzerManufacturer")
    private String DialyzerManufacturer;

    public String getDialyzerSeries() {
        return DialyzerSeries;
    }
    @SerializedName("DialyzerSeries")
    private String DialyzerSeries;

    public String getMinutesTreatment() { return MinutesTreatment; }

    public String getNumberRefills() {
        return NumberRefills;
    }

    public String getQuantityOrdered() {
        return QuantityOrdered;
    }

    public String getTelephonePharmacy() {
        return TelephonePharmacy;
    }

    public String getNamePharmacy() {
        return NamePharmacy;
    }

    public String getFaxPharmacy() { return FaxPharmacy; }

    public String getDispenseAsWritten() {
        return DispenseAsWritten;
    }
    /**
     * Read from the key IsDispenseAsWritten and kept as text, so the getter name drops the Is
     * prefix.
     */
    @SerializedName("IsDispenseAsWritten")
    private String DispenseAsWritten;

    public String getNotesToPharmacy() {
        return NotesToPharmacy;
    }
    /**
     * Filled from HeparinConcentration and exposed through getHeparinConcentration further down.
     */
    @SerializedName("HeparinConcentration")
    private String heparinConcentration;

    public String getPrescriberName() {
        return PrescriberName;
    }

    public String getDuration() {
        return Duration;
    }

    public String getDurationUnits() {
        return DurationUnits;
    }


    public String getWrittenDate() {
        return WrittenDate;
    }

    public String getInstructions() {
        return Instructions;
    }

    public String getKOAFactor() {
        return KOAFactor;
    }

    public Double getK() {
        return K;
    }


    public Double getCa() {
        return Ca;
    }

    public Double getBicarb() {
        return Bicarb;
    }

    public String getSodiumModeling() {
        return SodiumModeling;
    }

    public  String getTemperature() {
        return Temperature;
    }

    public String getAutoFlowRate() {
        return AutoFlowRate;
    }

    public String getDialysateFlowRate() {
        return DialysateFlowRate;
    }

    public String getBloodFlowRate() {
        return BloodFlowRate;
    }

    public Double getMaxUFRate() {
        return MaxUFRate;
    }

    public String getUFProfiling() {
        return UFProfiling;
    }


    public String getHeparinBolusLoad() {
        return HeparinBolusLoad;
    }

    public String getHourlyDose() {
        return HourlyDose;
    }

    public String getStop() {
        return Stop;
    }

    public Double getMaxInfusion() {
        return MaxInfusion;
    }

    public String getHeparinType() {
        return HeparinType;
    }

    public String getHeparinArterial() {
        return HeparinArterial;
    }

    public String getHeparinVenus() {
        return HeparinVenus;
    }

    public String getPrimaryAccessType() {
        return PrimaryAccessType;
    }

    public String getPrimaryAccessSite() {
        return PrimaryAccessSite;
    }

    public String getConcurrent() {
        return Concurrent;
    }

    public String getUseTypeAccess1() {
        return UseTypeAccess1;
    }

    public String getSecondaryAccessType() {
        return SecondaryAccessType;
    }

    public String getSecondaryAccessSite() {
        return SecondaryAccessSite;
    }

    public String getUseTypeAccess2() {
        return UseTypeAccess2;
    }

    public String getNeedleLengthArterial() {
        return NeedleLengthArterial;
    }

    public String getNeedleGaugeArterial() {
        return NeedleGaugeArterial;
    }

    public String getNeedleLengthVenous() {
        return NeedleLengthVenous;
    }

    public String getNeedleGaugeVenous() {
        return NeedleGaugeVenous;
    }

    public String getNeedleTip() {
        return NeedleTip;
    }

    public String getNotes() {
        return Notes;
    }

    public String getTreatment() {
        return Treatment;
    }

    public String getPDType() {
        return PDType;
    }

    public String getVendor() {
        return Vendor;
    }

    public String getAccess() {
        return Access;
    }

    /**
     * The weight value arrives apart from IdealWeightUnit, and callers need both to interpret it.
     */
    public Double getIdealWeight() {
        return IdealWeight;
    }

    @SerializedName("IdealWeight")
    private Double IdealWeight;

    public Double getCalcium() {
        return Calcium;
    }

    public Double getMagnesium() {
        return Magnesium;
    }

    @SerializedName("Magnesium")
    private Double Magnesium;

    public Double getDextrose() {
        return Dextrose;
    }

    public String getLastFill() {
        return LastFill;
    }

    public String getCycle() {
        return Cycle;
    }

    public String getTotalFills() {
        return TotalFills;
    }

    public String getFillsPerCycle() {
        return FillsPerCycle;
    }

    public String getDwellTime() {
        return DwellTime;
    }

    public String getFillTime() {
        return FillTime;
    }

    public String getDrainTime() {
        return DrainTime;
    }

    /**
     * The key is spelled with a lower-case c. A sender using AdditionalCycles would leave this
     * field null.
     */
    @SerializedName("Additionalcycles")
    private String Additionalcycles;

    public String getAdditionalcycles() {
        return Additionalcycles;
    }

    public String getVolumePerCycle() {
        return VolumePerCycle;
    }

    public String getTotalFillin24hours() {
        return TotalFillin24hours;
    }

    public String getWeeks() {
        return Weeks;
    }

    public String getProtocolName() {
        return ProtocolName;
    }

    public String getPctTidal() {
        return PctTidal;
    }

    public String getInstructionsDextrose() {
        return InstructionsDextrose;
    }

    public String getOrderTypeName() {
        return OrderTypeName;
    }

    public String getIsTidal() {
        return IsTidal;
    }

    public String getIsMicrobiology() {
        return IsMicrobiology;
    }

    /**
     * Returns the array field itself, not a copy, so changes a caller makes to its elements are
     * seen by every later reader of this object. It returns null when the key was missing.
     */
    public String[] getChangedProperties() {
        return ChangedProperties;
    }

    /**
     * Creates a new empty OrderDetails on every call when there is no parent. For example,
     * getParentOrderDetails().getMedName() on an order with no parent returns null instead of
     * throwing, and isHistorical() on that placeholder returns true because of the field
     * initializer. A missing parent therefore cannot be told apart from a parent sent as an empty
     * object, and two calls return different instances.
     */
    public OrderDetails getParentOrderDetails() {
        return ParentOrderDetails == null ? new OrderDetails() : ParentOrderDetails;
    }

    public String getIdealWeightUnit() {
        return IdealWeightUnit;
    }

    public String getIsViremiaDetected() {
        return IsViremiaDetected;
    }

    public String getMsgViremiaDetected() {
        return MsgViremiaDetected;
    }

    @SerializedName("IsNonProtHcv")
    private String IsNonProtHcv;

    public String getIsNonProtHcv() {
        return IsNonProtHcv;
    }

    @SerializedName("MsgNonProtHcv")
    private String MsgNonProtHcv;

    public String getMsgNonProtHcv() {
        return MsgNonProtHcv;
    }

    /**
     * Null, not an empty list, when the key is absent. Callers must guard before iterating, and
     * the list is returned as stored.
     */
    @SerializedName("JustificationIcdCodes")
    private List<JustificationIcdCode> JustificationIcdCodes;

    public List<JustificationIcdCode> getJustificationIcdCodes() {
        return JustificationIcdCodes;
    }

    /**
     * Filled from the key DextroseFills with elements of the DextroseFill type from the orders
     * model package. It is null when that key is absent.
     */
    @SerializedName("DextroseFills")
    private List<DextroseFill> dextroseFillsList;

    public List<DextroseFill> getDextroseFillsList() {
        return dextroseFillsList;
    }

    /**
     * Primitive boolean under the key IsNewCAPD, so it is false when the key is missing.
     */
    @SerializedName("IsNewCAPD")
    private boolean isNewCAPD;

    public boolean isNewCAPD() {
        return isNewCAPD;
    }

    public int getIdPDType() {
        return idPDType;
    }

    public Double getMaxUFRatePerKg() {
        return MaxUFRatePerKg;
    }

    public String getMaxUFRateUnits() {
        return MaxUFRateUnits;
    }

    public int getIdSodiumSelection() {
        return idSodiumSelection;
    }

    public boolean isPRNSodiumModeling() {
        return isPRNSodiumModeling;
    }

    public Integer getSodiumStart() {
        return sodiumStart;
    }

    public Integer getSodiumEnd() {
        return sodiumEnd;
    }

    public String getInstructionsSodiumDosing() {
        return instructionsSodiumDosing;
    }

    public String getInstructionsUF() {
        return instructionsUF;
    }

    public int getIdUFType() {
        return idUFType;
    }

    public String getSodiumModelingType() {
        return sodiumModelingType;
    }

    public boolean isPatientOnSodiumProtocol() {
        return isPatientOnSodiumProtocol;
    }


    public String getVialType() {
        return VialType;
    }

    public String getSubmodality() {
        return submodality;
    }
    public String getMachineType() {
        return machineType;
    }

    public String getCartridgeType() {
        return cartridgeType;
    }

    public String getFlowFraction() { return flowFraction; }

    public String getTherapyVolume() { return therapyVolume; }

    public boolean isMachineTypeNxStage() {
        return isMachineTypeNxStage;
    }

    public String getHeparinConcentration() {
        return heparinConcentration;
    }

    @SerializedName("TextShortDisplay")
    private String textShortDisplay;

    /**
     * The method name differs from the key: this returns the text sent as TextShortDisplay, and no
     * other field feeds it.
     */
    public String getHeparinProtocolString() {
        return textShortDisplay;
    }

    public String getName() {
        return Name;
    }

    public boolean isHistorical() {
        return isHistorical;
    }

    /**
     * Pairs an IcdCode with its Justification text, and the class is reused by both the
     * JustificationIcdCodes and ICDJustificationsHep lists. It is a non-static inner class, so
     * Java code that builds one directly needs an enclosing instance, as in order.new
     * JustificationIcdCode().
     */
    public class JustificationIcdCode {
        @SerializedName("IcdCode")
        private String icdCode;

        @SerializedName("Justification")
        private String justification;

        @SerializedName("IdOrder")
        private String idOrder;

        public String getIcdCode() {
            return icdCode;
        }

        public String getJustification() {
            return justification;
        }

    }

    /**
     * Lower-case key and a primitive default of false. It is read apart from the HeparinBolusLoad
     * text, and nothing here makes the two consistent.
     */
    @SerializedName("noHeparinLoadingDose")
    private boolean noHeparinLoadingDose;

    public boolean isNoHeparinLoadingDose() {
        return noHeparinLoadingDose;
    }

    /**
     * Same pattern as noHeparinLoadingDose, independent of the HourlyDose text field.
     */
    @SerializedName("noHeparinHourlyDose")
    private boolean noHeparinHourlyDose;

    public boolean isNoHeparinHourlyDose() {
        return noHeparinHourlyDose;
    }

    /**
     * Lower-case key read as text, stored apart from every other heparin field in this class.
     */
    @SerializedName("hepbolus")
    private String hepbolus;
    public String getHepbolus() {
        return hepbolus;
    }

    @SerializedName("mnt")
    private String mnt;
    public String getMnt() {
        return mnt;
    }

    @SerializedName("mntinst")
    private String mntinst;
    public String getMntinst() {
        return mntinst;
    }

    public String getLactateDialysate() {
     return lactateDialysate;
 }

    /**
     * Uses the same justification type as JustificationIcdCodes but a different key, so the two
     * lists fill independently. This one is null when ICDJustificationsHep is absent.
     */
    @SerializedName("ICDJustificationsHep")
    private List<JustificationIcdCode> heparinJustifications;
    public List<JustificationIcdCode> getHeparinJustifications() {
        return heparinJustifications;
    }
}
