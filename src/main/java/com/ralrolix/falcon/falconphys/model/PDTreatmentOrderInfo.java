/*
 * Maps one detailed order record from JSON through Gson, with nested objects for the access, the
 * fill entries, the type, the drug service and the site settings, each bound by the keys in the
 * annotations. Most numeric values are kept as Strings, so readers get them back as text and must
 * parse them themselves. The nested types are inner classes that only carry data. Every getter
 * returns its field as stored, and nothing in the file validates or converts values.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PDTreatmentOrderInfo {
    @SerializedName("changeDateTime")
    private String changeDateTime;
    @SerializedName("clinicalDrugService")
    private ClinicalDrugService clinicalDrugService;
    @SerializedName("clinicalPDType")
    private ClinicalPDType clinicalPDType;
    @SerializedName("clinicalSiteDef")
    private ClinicalSiteDef clinicalSiteDef;
    @SerializedName("dateEnd")
    private String dateEnd;
    @SerializedName("dcDate")
    private String dcDate;
    /**
     * The JSON key is clinicalPDFills while the field and getter say dextroseFillsList. The
     * elements are DextroseFillsDetail, not the DextroseFill type that PDTreatmentOrder uses, and
     * a missing key leaves the list null.
     */
    @SerializedName("clinicalPDFills")
    private ArrayList<DextroseFillsDetail> dextroseFillsList;
    @SerializedName("doctorFrequency")
    private String doctorFrequency;
    @SerializedName("dosingInstructions")
    private String dosingInstructions;
    @SerializedName("drugServiceId")
    private String drugServiceId;
    @SerializedName("idAccessPat")
    private String idAccessPat;
    @SerializedName("idClinicNumber")
    private String idClinicNumber;
    @SerializedName("idOrderType")
    private String idOrderType;
    @SerializedName("idPatient")
    private String idPatient;
    @SerializedName("instructionsDextrose")
    private String instructionsDextrose;
    /**
     * This flag and the next two are primitive booleans, so an absent key leaves them false, and a
     * caller cannot tell a missing value from false.
     */
    @SerializedName("isCycles")
    private boolean isCycles;
    @SerializedName("isNewCAPD")
    private boolean isNewCAPD;
    @SerializedName("isNight")
    private boolean isNight;
    /**
     * Held as a String rather than a boolean, so a JSON true or false reaches it as the text true
     * or false.
     */
    @SerializedName("isReplicate")
    private String isReplicate;
    /**
     * A boxed Boolean, unlike the primitive flags around it, so getIsTidal returns null when the
     * key is missing, and unboxing that result straight into a boolean throws a
     * NullPointerException.
     */
    @SerializedName("isTidal")
    private Boolean isTidal;
    /**
     * The minute, count, percentage and volume fields from here on are Strings. Gson stores a JSON
     * number in them as its text, so a caller parses the value before doing arithmetic and handles
     * null or empty text first.
     */
    @SerializedName("minutesCycleTime")
    private String minutesCycleTime;
    @SerializedName("minutesDrainTime")
    private String minutesDrainTime;
    @SerializedName("minutesDwellTime")
    private String minutesDwellTime;
    @SerializedName("minutesFillTime")
    private String minutesFillTime;
    @SerializedName("numberCycles")
    private String numberCycles;
    @SerializedName("numberFills")
    private String numberFills;
    @SerializedName("operationType")
    private String operationType;
    @SerializedName("orderStartDate")
    private String orderStartDate;
    @SerializedName("orderStopDate")
    private String orderStopDate;
    @SerializedName("orderedUnits")
    private String orderedUnits;
    @SerializedName("ordersId")
    private String ordersId;
    @SerializedName("pctCalcium")
    private String pctCalcium;
    @SerializedName("pctDextrose")
    private String pctDextrose;
    @SerializedName("pctMagnesium")
    private String pctMagnesium;
    /**
     * The access object nests three more objects, and a missing key at any level leaves that
     * reference null. Chained calls such as
     * getPrimaryClinicalAccessPat().getClinicalAccessType().getAccessTypeName() therefore need a
     * null check at each step.
     */
    @SerializedName("primaryClinicalAccessPat")
    private PrimaryClinicalAccessPat primaryClinicalAccessPat;
    @SerializedName("protocolOrderId")
    private String protocolOrderId;
    @SerializedName("tidalPercent")
    private String tidalPercent;
    @SerializedName("volumeFill")
    private String volumeFill;
    @SerializedName("volumeFillCycles")
    private String volumeFillCycles;
    @SerializedName("volumeFillLast")
    private String volumeFillLast;
    @SerializedName("weightWet")
    private String weightWet;

    public boolean isNewCAPD() {
        return isNewCAPD;
    }

    public ClinicalPDType getClinicalPDType() {
        return clinicalPDType;
    }

    public String getOrderStartDate() {
        return orderStartDate;
    }

    public String getDoctorFrequency() {
        return doctorFrequency;
    }

    public String getOrdersId() {
        return ordersId;
    }

    public String getDosingInstructions() {
        return dosingInstructions;
    }

    public ClinicalSiteDef getClinicalSiteDef() {
        return clinicalSiteDef;
    }

    public ClinicalDrugService getClinicalDrugService() {
        return clinicalDrugService;
    }

    public String getPctCalcium() {
        return pctCalcium;
    }

    public String getPctMagnesium() {
        return pctMagnesium;
    }

    public String getPctDextrose() {
        return pctDextrose;
    }

    public String getInstructionsDextrose() {
        return instructionsDextrose;
    }

    public String getNumberFills() {
        return numberFills;
    }

    public String getVolumeFill() {
        return volumeFill;
    }

    public String getMinutesDrainTime() {
        return minutesDrainTime;
    }

    public String getMinutesFillTime() {
        return minutesFillTime;
    }

    public String getMinutesDwellTime() {
        return minutesDwellTime;
    }

    public String getVolumeFillLast() {
        return volumeFillLast;
    }

    public boolean isNight() {
        return isNight;
    }

    public String getNumberCycles() {
        return numberCycles;
    }

    public String getVolumeFillCycles() {
        return volumeFillCycles;
    }

    public Boolean getIsTidal() {
        return isTidal;
    }

    public String getTidalPercent() {
        return tidalPercent;
    }

    public PrimaryClinicalAccessPat getPrimaryClinicalAccessPat() {
        return primaryClinicalAccessPat;
    }

    public ArrayList<DextroseFillsDetail> getDextroseFillsList() {
        return dextroseFillsList;
    }

    /**
     * The patient's primary access record. Only the patient id, the active flag, the access type
     * and the access site are readable; the sub-object, the dates, the clinic number and
     * nameSurgeon are bound from JSON but stay inside.
     */
    public class PrimaryClinicalAccessPat {
        @SerializedName("clinicalAccessSite")
        private ClinicalAccessSite clinicalAccessSite;
        @SerializedName("clinicalAccessSub")
        private ClinicalAccessSub clinicalAccessSub;
        @SerializedName("clinicalAccessType")
        private ClinicalAccessType clinicalAccessType;
        @SerializedName("dateEndUse")
        private String dateEndUse;
        @SerializedName("dateInserted")
        private String dateInserted;
        @SerializedName("dateRemoved")
        private String dateRemoved;
        @SerializedName("dateStartUse")
        private String dateStartUse;
        @SerializedName("idAccessPat")
        private String idAccessPat;
        @SerializedName("idClinicNumber")
        private String idClinicNumber;
        @SerializedName("idPatient")
        private String idPatient;
        @SerializedName("isActive")
        private boolean isActive;
        @SerializedName("nameSurgeon")
        private String nameSurgeon;

        public String getIdPatient() {
            return idPatient;
        }

        public boolean isActive() {
            return isActive;
        }

        public ClinicalAccessType getClinicalAccessType() {
            return clinicalAccessType;
        }

        public ClinicalAccessSite getClinicalAccessSite() {
            return clinicalAccessSite;
        }

        /**
         * The access type, carried as a String id and a display name plus the flag read from the
         * initialized key.
         */
        public class ClinicalAccessType {
            @SerializedName("accessTypeName")
            private String accessTypeName;
            @SerializedName("id")
            private String id;
            @SerializedName("initialized")
            private boolean initialized;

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

        /**
         * Same shape as the access type but with a site name. The id is a String, so ids are
         * compared with equals, not ==.
         */
        public class ClinicalAccessSite {
            @SerializedName("accessSiteName")
            private String accessSiteName;
            @SerializedName("id")
            private String id;
            @SerializedName("initialized")
            private boolean initialized;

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
         * Binds the same accessSiteName key as the site class, but only its id and initialized
         * flag are readable.
         */
        public class ClinicalAccessSub {
            @SerializedName("accessSiteName")
            private String accessSiteName;
            @SerializedName("id")
            private String id;
            @SerializedName("initialized")
            private boolean initialized;

            public String getId() {
                return id;
            }

            public boolean isInitialized() {
                return initialized;
            }
        }
    }

    /**
     * One fill entry of the order. Unlike the String numbers on the outer class, its counts and
     * volume are ints, so an absent key reads as 0, and a JSON value that is not a number makes
     * Gson throw while parsing.
     */
    public class DextroseFillsDetail implements Serializable {
        @SerializedName("dextrose")
        private String dextrose;
        @SerializedName("id")
        private String id;
        @SerializedName("idClinicNumber")
        private String idClinicNumber;
        @SerializedName("idOrdersPD")
        private String idOrdersPD;
        /**
         * The key begins with an uppercase I, and since Gson matches keys exactly, a payload
         * spelling it idTreatmentPDFills would leave this field 0.
         */
        @SerializedName("IdTreatmentPDFills")
        private int idTreatmentPDFills;
        @SerializedName("initialized")
        private String initialized;
        /**
         * Bound to instructionDextrose in the singular, while the outer class reads its own
         * instructions from instructionsDextrose.
         */
        @SerializedName("instructionDextrose")
        private String instructions;
        @SerializedName("numberFill")
        private int numberFill;
        @SerializedName("operationType")
        private String operationType;
        @SerializedName("volumeFill")
        private int volumeFill;

        public int getIdTreatmentPDFills() {
            return idTreatmentPDFills;
        }

        public int getNumberFill() {
            return numberFill;
        }

        public int getVolumeFill() {
            return volumeFill;
        }

        public String getDextrose() {
            return dextrose;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    /**
     * A type reference whose id is an int, unlike the String ids on the neighbouring classes; only
     * the id and the initialized flag are readable, while namePDType stays inside.
     */
    public class ClinicalPDType {
        @SerializedName("id")
        private int id;
        @SerializedName("initialized")
        private boolean initialized;
        @SerializedName("namePDType")
        private String namePDType;

        public int getId() {
            return id;
        }

        public boolean getInitialized() {
            return initialized;
        }
    }

    /**
     * The drug service reference. Its id, units and name are readable, and all of them are
     * Strings.
     */
    public class ClinicalDrugService {
        @SerializedName("drugServiceId")
        private String drugServiceId;
        @SerializedName("drugServiceName")
        private String drugServiceName;
        @SerializedName("id")
        private String id;
        @SerializedName("units")
        private String units;

        public String getId() {
            return id;
        }

        public String getUnits() {
            return units;
        }

        public String getDrugServiceName() {
            return drugServiceName;
        }
    }

    /**
     * Site settings that keep every value as a String, the initialized flag included. Only the id,
     * the initialized text and unitsweight are readable, and the lowercase keys idclinicnumber and
     * unitsweight must match the JSON exactly.
     */
    public class ClinicalSiteDef {
        @SerializedName("id")
        private String id;
        @SerializedName("idclinicnumber")
        private String idclinicnumber;
        @SerializedName("initialized")
        private String initialized;
        @SerializedName("standardBiCarb")
        private String standardBiCarb;
        @SerializedName("standardCalcium")
        private String standardCalcium;
        @SerializedName("standardPotassium")
        private String standardPotassium;
        @SerializedName("unitsweight")
        private String unitsweight;

        public String getId() {
            return id;
        }

        public String getInitialized() {
            return initialized;
        }

        public String getUnitsweight() {
            return unitsweight;
        }
    }
}
