/*
 * Holds one hemodialysis treatment order as Gson reads it from JSON. Each annotated field takes
 * the value of the key named in its @SerializedName, and the inner classes receive the order's
 * access, drug service, site, sodium selection and sodium modeling sub-objects. Most clinical
 * quantities arrive and stay as text, with their units in separate sibling fields, so callers read
 * value and unit as a pair and parse any number themselves. Nothing is computed here. After
 * deserialization the outer class can change only edw and dialysisSchedule, through its two
 * setters.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills the fields directly by reflection and needs no setters. A key missing from the JSON
 * leaves a String or object field null, a boolean false and a double 0.0. A missing flag therefore
 * reads the same as an explicit false.
 */
public class HemoTreatmentOrderInfo {
    /**
     * The fully qualified nested name denotes the same inner class as a simple name would. This
     * type has the same fields as PrimaryClinicalAccessPat but is a separate class, so a value of
     * one cannot be assigned to the other.
     */
    @SerializedName("alternateClinicalAccessPat") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.AlternateClinicalAccessPat alternateClinicalAccessPat;
    @SerializedName("autoflow") private String autoflow;
    @SerializedName("bicarbDialysate") private String bicarbDialysate;
    @SerializedName("ca") private String ca;
    @SerializedName("calciumDialysate") private String calciumDialysate;
    /**
     * This reads a nested object whose own drugServiceId is held apart from the outer
     * drugServiceId field. Each one comes from its own level of the JSON, and the class does not
     * check that they match.
     */
    @SerializedName("clinicalDrugService") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.ClinicalDrugService clinicalDrugService;
    @SerializedName("clinicalSiteDef") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.ClinicalSiteDef clinicalSiteDef;
    @SerializedName("clinicalSodiumSelection") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.ClinicalSodiumSelection clinicalSodiumSelection;
    /**
     * Both UF profile and UF type are plain strings taken as given. They are not checked against
     * ufProfiling or ufInstruction, which come from separate keys.
     */
    @SerializedName("clinicalUfProfileValue") private String clinicalUfProfileValue;
    @SerializedName("clinicalUfTypeValue") private String clinicalUfTypeValue;
    @SerializedName("cvcPostHeparinInstillationArterial") private String cvcPostHeparinInstillationArterial;
    @SerializedName("cvcPostHeparinInstillationVenous") private String cvcPostHeparinInstillationVenous;
    @SerializedName("dateEnd") private String dateEnd;
    private DialysisSchedule dialysisSchedule;
    @SerializedName("dialyzer") private String dialyzer;
    @SerializedName("doctorFrequency") private String doctorFrequency;
    @SerializedName("dosingInstructions")  private String dosingInstructions;
    @SerializedName("drugServiceId") private String drugServiceId;
    @SerializedName("edw") private String edw;
    /**
     * Value and unit are split here, as with qb/qbUnit, qd/qdUnit, k/kUnit, ca/caUnit and
     * sodiumDialysate/sodiumUnit. The getters return each part unchanged, so showing a dose means
     * joining the pair, for example the value "35" followed by the text in hco3Unit.
     */
    @SerializedName("hco3") private String hco3;
    @SerializedName("hco3Unit") private String hco3Unit;
    @SerializedName("hepType") private String hepType;
    @SerializedName("hepbolus") private String hepbolus;

    /**
     * This is a primitive boolean, so an absent key and an explicit false both give false. Its
     * getter is historicalOrderInd(), named after the field with no is/get prefix.
     */
    @SerializedName("historicalOrderInd") private boolean historicalOrderInd;
    @SerializedName("idAccessPat") private String idAccessPat;
    @SerializedName("idAccessPat2") private String idAccessPat2;
    @SerializedName("idClinicNumber") private String idClinicNumber;
    @SerializedName("idOrderType") private String idOrderType;
    @SerializedName("idPatient") private String idPatient;
    /**
     * The JSON key keeps the "is" prefix because Gson matches the annotation value, not bean
     * naming rules. A key sent as "byBolus" would not fill this field and would leave it false.
     */
    @SerializedName("isByBolus") private boolean isByBolus;
    @SerializedName("isHeparinBovine") private boolean isHeparinBovine;
    @SerializedName("isPrnSodiumModelingType") private boolean isPrnSodiumModelingType;
    @SerializedName("isStandardDialysate") private boolean isStandardDialysate;
    @SerializedName("isStandardTemperature") private boolean isStandardTemperature;
    @SerializedName("koaFactor") private String koaFactor;
    @SerializedName("manufactureKoa") private String manufactureKoa;
    @SerializedName("minutesTreatment") private String minutesTreatment;

    @SerializedName("mnt") private String mnt;
    @SerializedName("mntinst") private String mntinst;
    @SerializedName("modelKoa") private String modelKoa;
    @SerializedName("modelNa") private String modelNa;
    @SerializedName("needleGaugeArterial") private String needleGaugeArterial;
    @SerializedName("needleGaugeVenous") private String needleGaugeVenous;
    @SerializedName("needleLength") private String needleLength;
    @SerializedName("needleLengthArterial") private String needleLengthArterial;
    /**
     * These two flags are read by accessors named exactly like the fields, noHeparinHourlyDose()
     * and noHeparinLoadingDose(). Both default to false when their keys are absent.
     */
    @SerializedName("noHeparinHourlyDose") private boolean noHeparinHourlyDose;
    @SerializedName("noHeparinLoadingDose") private boolean noHeparinLoadingDose;
    @SerializedName("operationType") private String operationType;
    @SerializedName("orderStartDate")  private String orderStartDate;
    @SerializedName("orderStopDate") private String orderStopDate;
    @SerializedName("ordersId")  private String ordersId;

    @SerializedName("orderedUnits") private String orderedUnits;

    @SerializedName("potassiumDialysate") private String potassiumDialysate;
    @SerializedName("primaryClinicalAccessPat") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.PrimaryClinicalAccessPat primaryClinicalAccessPat;

    @SerializedName("protocolOrderId") private String protocolOrderId;
    /**
     * Blood flow and dialysate flow are held as text, so a non-numeric value such as an empty
     * string passes through deserialization. Any parsing, and its failure, happens in the caller.
     */
    @SerializedName("qb")  private String qb;
    @SerializedName("qbUnit") private String qbUnit;
    @SerializedName("qd")  private String qd;
    @SerializedName("qdUnit") private String qdUnit;
    @SerializedName("seriesKoa") private String seriesKoa;
    @SerializedName("sodiumDialysate")  private String sodiumDialysate;
    @SerializedName("sodiumDosingInstruction")  private String sodiumDosingInstruction;
    @SerializedName("sodiumModelingType")   private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.SodiumModelingType sodiumModelingType;
    @SerializedName("sodiumUnit")  private String sodiumUnit;
    @SerializedName("standardDialysateUnit") private String standardDialysateUnit;
    @SerializedName("temperature")  private String temperature;

    @SerializedName("totalHeparinUnits")  private String totalHeparinUnits;
    @SerializedName("ufInstruction")  private String ufInstruction;
    @SerializedName("ufProfiling")  private String ufProfiling;
    /**
     * Gson reads a JSON number into this double, so 13 becomes 13.0. Its reader also accepts a
     * numeric string. An absent key leaves 0.0, which cannot be told apart from an explicit zero.
     */
    @SerializedName("ufRateMaximum") private double ufRateMaximum;
    @SerializedName("ufRateMaximumUnit")  private String ufRateMaximumUnit;
    /**
     * This follows the same double rules as ufRateMaximum. Its unit comes separately from
     * ufRatePerKgUnit.
     */
    @SerializedName("ufRatePerKg") private double ufRatePerKg;
    @SerializedName("ufRatePerKgUnit")  private String ufRatePerKgUnit;
    @SerializedName("caUnit") private String caUnit;
    @SerializedName("heparinProtocol") private String heparinProtocol;
    @SerializedName("dcDate") private String dcDate;
    @SerializedName("heparinDoseUnit") private String heparinDoseUnit;
    @SerializedName("heparinLoadUnit") private String heparinLoadUnit;
    @SerializedName("heparinProtocolString") private String heparinProtocolString;
    @SerializedName("heparinConcentration") private String heparinConcentration;
    @SerializedName("textConcentration") private String textConcentration;
    @SerializedName("kUnit") private String kUnit;


    /**
     * The potassium value and the starting and ending sodium values are plain text. They are read
     * by getK, getStartNa and getEndNa with no check that startNa and endNa both appear.
     */
    @SerializedName("k") private String k;
    @SerializedName("startNa") private String startNa;
    @SerializedName("endNa") private String endNa;
    @SerializedName("minutesTreatmentUnit") private String minutesTreatmentUnit;

    /**
     * Like the other getters, this returns the stored reference as is, with no default or copy. It
     * returns null when the key was missing from the JSON.
     */
    public String getOrdersId() {
        return ordersId;
    }

    public String getOrderStartDate() {
        return orderStartDate;
    }

    public String getDrugServiceId() {
        return drugServiceId;
    }

    public String getDoctorFrequency() { return doctorFrequency; }

    public String getDosingInstructions() { return dosingInstructions; }

    public String getMinutesTreatment() { return minutesTreatment; }

    public String getQb() { return qb; }

    public boolean isStandardDialysate() {
        return isStandardDialysate;
    }

    public String getQd() {
        return qd;
    }

    public String getBicarbDialysate() {
        return bicarbDialysate;
    }

    public String getHepbolus() {
        return hepbolus;
    }
    
    public boolean isByBolus() {
        return isByBolus;
    }

    public boolean isHeparinBovine() {
        return isHeparinBovine;
    }

    /**
     * This accessor drops the usual is/get prefix, unlike isByBolus() and isStandardDialysate().
     * Callers and any bean-based tooling must use this exact method name.
     */
    public boolean historicalOrderInd() {
        return historicalOrderInd;
    }

    public boolean noHeparinHourlyDose() {
        return noHeparinHourlyDose;
    }

    public boolean noHeparinLoadingDose() {
        return noHeparinLoadingDose;
    }

    public String getMnt() {
        return mnt;
    }

    public String getMntinst() {
        return mntinst;
    }

    public boolean isStandardTemperature() {
        return isStandardTemperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public double getUfRateMaximum() {
        return ufRateMaximum;
    }

    public String getSodiumDialysate() {
        return sodiumDialysate;
    }

    public String getModelNa() {
        return modelNa;
    }

    public String getDialyzer() {
        return dialyzer;
    }

    public String getEdw() {
        return edw;
    }

    /**
     * This is one of only two mutators in the outer class. It overwrites the deserialized text
     * with no checks, so setEdw(null) makes a later getEdw() return null.
     */
    public void setEdw(String edw) {
        this.edw = edw;
    }

    public String getCa() {
        return ca;
    }

    public String getK() {
        return k;
    }

    public String getQdUnit() {
        return qdUnit;
    }

    public String getQbUnit() {
        return qbUnit;
    }

    public String getHco3Unit() {
        return hco3Unit;
    }

    public String getSodiumUnit() {
        return sodiumUnit;
    }


    public String getTotalHeparinUnits() {
        return totalHeparinUnits;
    }

    public String getHeparinLoadUnit() {
        return heparinLoadUnit;
    }

    public String getHeparinDoseUnit() {
        return heparinDoseUnit;
    }

    public String getHeparinProtocolString() {
        return heparinProtocolString;
    }

    public String getAutoflow() {
        return autoflow;
    }

    /**
     * This returns the inner ClinicalSiteDef object built by Gson, or null when "clinicalSiteDef"
     * was absent. Callers must test for null before reading the standard values through it.
     */
    public com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.ClinicalSiteDef getClinicalSiteDef() {
        return clinicalSiteDef;
    }

    public ClinicalDrugService getClinicalDrugService() {
        return clinicalDrugService;
    }

    public DialysisSchedule getDialysisSchedule() {
        return dialysisSchedule;
    }

    /**
     * This stores the caller's object reference itself. Later changes made to that object show
     * through getDialysisSchedule on this order.
     */
    public void setDialysisSchedule(DialysisSchedule dialysisSchedule) {
        this.dialysisSchedule = dialysisSchedule;
    }

    public String getkUnit() {
        return kUnit;
    }

    public String getCaUnit() {
        return caUnit;
    }

    public String getStartNa() {
        return startNa;
    }

    public String getEndNa() {
        return endNa;
    }

    public String getSodiumDosingInstruction() {
        return sodiumDosingInstruction;
    }

    public SodiumModelingType getSodiumModelingType() {
        return sodiumModelingType;
    }

    public double getUfRatePerKg() {
        return ufRatePerKg;
    }

    public String getUfRateMaximumUnit() {
        return ufRateMaximumUnit;
    }

    public String getUfRatePerKgUnit() {
        return ufRatePerKgUnit;
    }

    public String getUfInstruction() {
        return ufInstruction;
    }

    /**
     * The PRN flag and getSodiumModelingType come from separate keys and are not cross-checked.
     * The flag can be true while the modeling type object is null.
     */
    public boolean isPrnSodiumModelingType() {
        return isPrnSodiumModelingType;
    }

    public String getClinicalUfProfileValue() {
        return clinicalUfProfileValue;
    }

    public String getClinicalUfTypeValue() {
        return clinicalUfTypeValue;
    }

    public ClinicalSodiumSelection getClinicalSodiumSelection() {
        return clinicalSodiumSelection;
    }

    public String getHeparinConcentration() {
        return heparinConcentration;
    }

    public String getTextConcentration() {
        return textConcentration;
    }

    /**
     * This is a non-static inner class whose fields are public, so they can be read directly as
     * well as through the getters. The JSON keys id, initialized and name map to longer field
     * names. A missing id gives 0 and a missing name gives null.
     */
    public class ClinicalSodiumSelection {
        @SerializedName("id") public int clinicalSodiumSelectionId;
        @SerializedName("initialized")  public boolean isInitialized;
        @SerializedName("name")   public String clinicalSodiumSelectionName;

        public int getClinicalSodiumSelectionId() {
            return clinicalSodiumSelectionId;
        }

        public boolean isInitialized() {
            return isInitialized;
        }

        public String getClinicalSodiumSelectionName() {
            return clinicalSodiumSelectionName;
        }
    }

    /**
     * This holds one access record: three nested lookup objects for site, sub and type, four dates
     * kept as unparsed strings, ids, the surgeon name and an active flag. An absent isActive key
     * reads as false.
     */
    public class AlternateClinicalAccessPat {
        @SerializedName("clinicalAccessSite") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.AlternateClinicalAccessPat.ClinicalAccessSite clinicalAccessSite;
        @SerializedName("clinicalAccessSub") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.AlternateClinicalAccessPat.ClinicalAccessSub clinicalAccessSub;
        @SerializedName("clinicalAccessType") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.AlternateClinicalAccessPat.ClinicalAccessType clinicalAccessType;
        /**
         * All four dates stay text exactly as sent. Comparing or ordering them, such as checking
         * dateStartUse against dateEndUse, needs parsing by the caller.
         */
        @SerializedName("dateEndUse") private String dateEndUse;
        @SerializedName("dateInserted") private String dateInserted;
        @SerializedName("dateRemoved") private String dateRemoved;
        @SerializedName("dateStartUse") private String dateStartUse;
        @SerializedName("idAccessPat") private String idAccessPat;
        @SerializedName("idClinicNumber") private String idClinicNumber;
        @SerializedName("idPatient") private String idPatient;
        @SerializedName("isActive") private boolean isActive;
        @SerializedName("nameSurgeon") private String nameSurgeon;

        public String getDateStartUse() {
            return dateStartUse;
        }

        public String getDateInserted() {
            return dateInserted;
        }

        public String getDateRemoved() {
            return dateRemoved;
        }

        public String getDateEndUse() {
            return dateEndUse;
        }

        public String getNameSurgeon() {
            return nameSurgeon;
        }

        public String getIdAccessPat() {
            return idAccessPat;
        }

        public String getIdPatient() {
            return idPatient;
        }

        public String getIdClinicNumber() {
            return idClinicNumber;
        }

        public boolean isActive() {
            return isActive;
        }

        public com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.AlternateClinicalAccessPat.ClinicalAccessType getClinicalAccessType() {
            return clinicalAccessType;
        }

        public com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.AlternateClinicalAccessPat.ClinicalAccessSite getClinicalAccessSite() {
            return clinicalAccessSite;
        }

        public com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.AlternateClinicalAccessPat.ClinicalAccessSub getClinicalAccessSub() {
            return clinicalAccessSub;
        }

        /**
         * This reads the key "accessSiteName", the same key used by ClinicalAccessSite. Both
         * classes therefore expose getAccessSiteName, and the sub record has no field of its own
         * called a sub name.
         */
        public class ClinicalAccessSub {

            @SerializedName("accessSiteName") private String accessSiteName;
            @SerializedName("id") private String id;
            @SerializedName("initialized") private boolean initialized;

            public String getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }

            public String getAccessSiteName() {
                return accessSiteName;
            }
        }

        /**
         * This type lookup reads accessTypeName, id and initialized. The id is a String here,
         * unlike the int id in ClinicalSodiumSelection.
         */
        public class ClinicalAccessType {
            @SerializedName("accessTypeName") private String accessTypeName;
            @SerializedName("id") private String id;
            @SerializedName("initialized") private boolean initialized;

            public String getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }

            public String getAccessTypeName() {
                return accessTypeName;
            }
        }

        public class ClinicalAccessSite {
            @SerializedName("accessSiteName") private String accessSiteName;
            @SerializedName("id") private String id;
            @SerializedName("initialized") private boolean initialized;

            public String getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }

            public String getAccessSiteName() {
                return accessSiteName;
            }
        }
    }

    /**
     * The fields, JSON keys and three nested classes repeat AlternateClinicalAccessPat exactly. A
     * change to the access JSON shape has to be made in both classes for both records to keep
     * deserializing the same way.
     */
    public class PrimaryClinicalAccessPat {
        @SerializedName("clinicalAccessSite") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.PrimaryClinicalAccessPat.ClinicalAccessSite clinicalAccessSite;
        @SerializedName("clinicalAccessSub") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.PrimaryClinicalAccessPat.ClinicalAccessSub clinicalAccessSub;
        @SerializedName("clinicalAccessType") private com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.PrimaryClinicalAccessPat.ClinicalAccessType clinicalAccessType;
        @SerializedName("dateEndUse") private String dateEndUse;
        @SerializedName("dateInserted") private String dateInserted;
        @SerializedName("dateRemoved") private String dateRemoved;
        @SerializedName("dateStartUse") private String dateStartUse;
        @SerializedName("idAccessPat") private String idAccessPat;
        @SerializedName("idClinicNumber") private String idClinicNumber;
        @SerializedName("idPatient") private String idPatient;
        @SerializedName("isActive") private boolean isActive;
        @SerializedName("nameSurgeon") private String nameSurgeon;

        public String getDateStartUse() {
            return dateStartUse;
        }

        public String getDateInserted() {
            return dateInserted;
        }

        public String getDateRemoved() {
            return dateRemoved;
        }

        public String getDateEndUse() {
            return dateEndUse;
        }

        public String getNameSurgeon() {
            return nameSurgeon;
        }

        public String getIdAccessPat() {
            return idAccessPat;
        }

        public String getIdPatient() {
            return idPatient;
        }

        public String getIdClinicNumber() {
            return idClinicNumber;
        }

        public boolean isActive() {
            return isActive;
        }

        public com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.PrimaryClinicalAccessPat.ClinicalAccessType getClinicalAccessType() {
            return clinicalAccessType;
        }

        public com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.PrimaryClinicalAccessPat.ClinicalAccessSite getClinicalAccessSite() {
            return clinicalAccessSite;
        }

        public com.ralrolix.falcon.falconphys.model.HemoTreatmentOrderInfo.PrimaryClinicalAccessPat.ClinicalAccessSub getClinicalAccessSub() {
            return clinicalAccessSub;
        }

        /**
         * This reads "accessSiteName" like its sibling in AlternateClinicalAccessPat. An absent
         * initialized key gives false.
         */
        public class ClinicalAccessSub {


            @SerializedName("accessSiteName") private String accessSiteName;
            @SerializedName("id") private String id;
            @SerializedName("initialized") private boolean initialized;

            public String getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }

            public String getAccessSiteName() {
                return accessSiteName;
            }
        }

        public class ClinicalAccessType {
            @SerializedName("accessTypeName") private String accessTypeName;
            @SerializedName("id") private String id;
            @SerializedName("initialized") private boolean initialized;

            public String getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }

            public String getAccessTypeName() {
                return accessTypeName;
            }
        }

        public class ClinicalAccessSite {
            @SerializedName("accessSiteName") private String accessSiteName;
            @SerializedName("id") private String id;
            @SerializedName("initialized") private boolean initialized;

            public String getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }

            public String getAccessSiteName() {
                return accessSiteName;
            }
        }
    }

    /**
     * The id, drugServiceId, name and units all stay strings as sent. Gson fills this only when
     * the outer JSON has a "clinicalDrugService" object, and the outer getter returns null
     * otherwise.
     */
    public class ClinicalDrugService {
        @SerializedName("drugServiceId") private String drugServiceId;
        @SerializedName("drugServiceName") private String drugServiceName;
        @SerializedName("id") private String id;
        @SerializedName("units") private String units;

        public String getId() {
            return id;
        }

        public String getDrugServiceId() {
            return drugServiceId;
        }

        public String getUnits() {
            return units;
        }

        public String getDrugServiceName() {
            return drugServiceName;
        }
    }

    /**
     * Every field here is a String, including initialized. Gson's string adapter turns a JSON true
     * or false into the text "true" or "false", so getInitialized returns text to compare, not a
     * boolean.
     */
    public class ClinicalSiteDef {

        @SerializedName("id") private String id;
        /**
         * The key is the all-lowercase "idclinicnumber", while the outer class reads
         * "idClinicNumber". Gson's key matching is case-sensitive, so each spelling must match the
         * JSON at its own level.
         */
        @SerializedName("idclinicnumber") private String idclinicnumber;
        @SerializedName("initialized") private String initialized;
        @SerializedName("standardBiCarb") private String standardBiCarb;
        @SerializedName("standardCalcium") private String standardCalcium;
        @SerializedName("standardPotassium") private String standardPotassium;
        @SerializedName("unitsweight") private String unitsweight;

        public String getId() {
            return id;
        }

        public String getInitialized() {
            return initialized;
        }

        public String getStandardCalcium() {
            return standardCalcium;
        }

        public String getStandardPotassium() {
            return standardPotassium;
        }

        public String getStandardBiCarb() {
            return standardBiCarb;
        }

        public String getUnitsweight() {
            return unitsweight;
        }
    }

    /**
     * This reads id, initialized and name. Only the name has a getter, and it returns null when
     * "name" is absent.
     */
    public class SodiumModelingType {
        @SerializedName("id") private int modelingTypeId;
        @SerializedName("initialized") private boolean isInitialized;
        @SerializedName("name") private String modelingTypeName;

        public String getModelingTypeName() {
            return modelingTypeName;
        }
    }
}
