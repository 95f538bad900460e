/*
 * Holds a Gson-parsed dialysis order response made of a prescription and a schedule, and flattens
 * it for callers. Most getters read one field of
 * dialysisIntegrationPrescription.clinicalHemoOrder, and the Standard* getters go one level deeper
 * into its clinicalSiteDef. getDow reads dialysisSchedule. All values stay as the JSON strings,
 * with units in separate fields reached by paired getters such as getQb and getQb_units.
 */
package com.ralrolix.falcon.falconphys.model;

import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

public class TreatmentOrderAccess extends ApiResponse {

    /**
     * This is the root of every getter except getDow and the two raw accessors at the end. Gson
     * leaves it null when the key is absent, and those getters then throw NullPointerException, so
     * callers need it and its clinicalHemoOrder present.
     */
    @SerializedName("dialysisIntegrationPrescription")
    private DialysisIntegrationPrescription dialysisIntegrationPrescription;

    /**
     * Read only by getDow and getDialysisSchedule.
     */
    @SerializedName("dialysisSchedule")
    private DialysisSchedule dialysisSchedule;

    /**
     * This works because Java lets an outer class read the private fields of its nested classes.
     * Getter names need not match JSON names: doctorFrequency is returned here as Tx_frequency.
     */
    public String getTx_frequency() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.doctorFrequency;
    }

    public String getOrderStartDate() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.orderStartDate;
    }

    /**
     * Returns minutesTreatment; its unit comes separately from getTx_time_units, so a display has
     * to join the two.
     */
    public String getTx_time() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.minutesTreatment;
    }

    public String getTx_time_units() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.minutesTreatmentUnit;
    }

    public String getQd() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.qd;
    }

    public String getQd_units() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.qdUnit;
    }

    /**
     * Reads sodiumDialysate; modelNa is a different field, returned by getModelNa.
     */
    public String getSodium() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.sodiumDialysate;
    }

    public String getSodiumUnit() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.sodiumUnit;
    }

    public String getTemperature() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.temperature;
    }

    /**
     * Reads qb, and getQb_units reads qbUnit; getQd and getQd_units follow the same value-and-unit
     * pairing.
     */
    public String getQb() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.qb;
    }

    public String getQb_units() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.qbUnit;
    }

    public String getDialyzer() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.dialyzer;
    }

    /**
     * getMnt and getMntinst read mnt and mntinst straight from the same order object.
     */
    public String getMnt() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.mnt;
    }

    public String getMntinst() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.mntinst;
    }

    /**
     * Reads hco3, not bicarbDialysate; calciumDialysate and potassiumDialysate likewise have no
     * getter here.
     */
    public String getBicarb() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.hco3;
    }

    /**
     * This dereferences one level further, so clinicalSiteDef must also be present. It pairs with
     * getBicarb, just as getStandardCa pairs with getCa and getStandardK with getK.
     */
    public String getStandardBicarb()
    {
        return dialysisIntegrationPrescription.clinicalHemoOrder.clinicalSiteDef.standardBiCarb;
    }
    /**
     * Reads ca, not calciumDialysate, and its unit comes from getCaUnit.
     */
    public String getCa() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.ca;
    }

    public String getStandardCa()
    {
        return dialysisIntegrationPrescription.clinicalHemoOrder.clinicalSiteDef.standardCalcium;
    }
    public String getK() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.k;
    }

    public String getStandardK()
    {
        return dialysisIntegrationPrescription.clinicalHemoOrder.clinicalSiteDef.standardPotassium;
    }

    public String getDosingInstructions() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.dosingInstructions;
    }

    public String getUfRateMaximum() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.ufRateMaximum;
    }

    /**
     * Reads hepbolus; getIsByBolus and getTotalHeparinUnits read sibling fields of the same order.
     */
    public String getHeparin_bolus() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.hepbolus;
    }

    /**
     * The value is kept as a String, not a boolean, so callers compare the text the server sent;
     * the same holds for getIsByBolus.
     */
    public String getIsStandardDialysate() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.isStandardDialysate;
    }

    public String getBicarbUnit() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.hco3Unit;
    }

    public String getCaUnit() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.caUnit;
    }

    public String getKUnit() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.kUnit;
    }

    public String getIsByBolus() {
        return dialysisIntegrationPrescription.clinicalHemoOrder.isByBolus;
    }

    /**
     * Unlike the other flat getters it goes through dialysisSchedule, so it needs only that object
     * and not the prescription.
     */
    public String getDow() {
        return dialysisSchedule.dow;
    }

    public String getTotalHeparinUnits(){return dialysisIntegrationPrescription.clinicalHemoOrder.totalHeparinUnits;}

    public String getModelNa(){return dialysisIntegrationPrescription.clinicalHemoOrder.modelNa;}

    /**
     * Raw accessor for fields with no flat getter, such as the primary and alternate
     * ClinicalAccessPat objects reached through getClinicalHemoOrder.
     */
    public DialysisIntegrationPrescription getDialysisIntegrationPrescription() {
        return dialysisIntegrationPrescription;
    }

    public DialysisSchedule getDialysisSchedule() {
        return dialysisSchedule;
    }

    /**
     * Only dow is exposed, through the outer getDow, while dow_condensed and id stay inside the
     * object.
     */
    public class DialysisSchedule {

        @SerializedName("dow")
        private String dow;

        @SerializedName("dow_condensed")
        private String dow_condensed;

        @SerializedName("id")
        private String id;
    }

    /**
     * Groups two orders from the same response, and only clinicalHemoOrder has a getter.
     */
    public class DialysisIntegrationPrescription {

        @SerializedName("clinicalHemoOrder")
        private ClinicalHemoOrder clinicalHemoOrder;

        @SerializedName("edwOrder")
        private EdwOrder edwOrder;

        public ClinicalHemoOrder getClinicalHemoOrder() {
            return clinicalHemoOrder;
        }

        /**
         * Shares field names such as dosingInstructions and doctorFrequency with
         * ClinicalHemoOrder. The outer getters of those names read the ClinicalHemoOrder copies,
         * not these.
         */
        public class EdwOrder {

            @SerializedName("dosingInstructions")
            private String dosingInstructions;

            @SerializedName("doctorFrequency")
            private String doctorFrequency;

            @SerializedName("idClinicNumber")
            private String idClinicNumber;

            @SerializedName("operationType")
            private String operationType;

            @SerializedName("dcDate")
            private String dcDate;

            @SerializedName("idPatient")
            private String idPatient;

            @SerializedName("idOrderType")
            private String idOrderType;

            @SerializedName("orderStopDate")
            private String orderStopDate;

            @SerializedName("protocolOrderId")
            private String protocolOrderId;

            @SerializedName("orderedUnits")
            private String orderedUnits;

            @SerializedName("drugServiceId")
            private String drugServiceId;

            @SerializedName("orderStartDate")
            private String orderStartDate;

            @SerializedName("ordersId")
            private String ordersId;

            @SerializedName("dateEnd")
            private String dateEnd;
        }

        /**
         * Holds the order values the outer getters read, all as Strings even when numeric. It also
         * holds three nested objects: clinicalSiteDef and the primary and alternate
         * ClinicalAccessPat.
         */
        public class ClinicalHemoOrder {

            @SerializedName("dcDate")
            private String dcDate;

            @SerializedName("isByBolus")
            private String isByBolus;

            @SerializedName("qb")
            private String qb;

            @SerializedName("qbUnit")
            private String qbUnit;

            @SerializedName("koaFactor")
            private String koaFactor;

            @SerializedName("calciumDialysate")
            private String calciumDialysate;

            @SerializedName("hco3Unit")
            private String hco3Unit;

            @SerializedName("orderStopDate")
            private String orderStopDate;

            @SerializedName("potassiumDialysate")
            private String potassiumDialysate;

            @SerializedName("isHeparinBovine")
            private String isHeparinBovine;

            @SerializedName("manufactureKoa")
            private String manufactureKoa;

            @SerializedName("orderedUnits")
            private String orderedUnits;

            @SerializedName("protocolOrderId")
            private String protocolOrderId;

            @SerializedName("qd")
            private String qd;

            @SerializedName("cvcPostHeparinInstillationVenous")
            private String cvcPostHeparinInstillationVenous;

            @SerializedName("operationType")
            private String operationType;

            @SerializedName("mntinst")
            private String mntinst;

            @SerializedName("standardDialysateUnit")
            private String standardDialysateUnit;

            @SerializedName("dosingInstructions")
            private String dosingInstructions;

            /**
             * Source of the three Standard* getters. Gson leaves it null when the key is absent,
             * and those getters then throw.
             */
            @SerializedName("clinicalSiteDef")
            private ClinicalSiteDef clinicalSiteDef;

            @SerializedName("doctorFrequency")
            private String doctorFrequency;

            @SerializedName("qdUnit")
            private String qdUnit;

            @SerializedName("mnt")
            private String mnt;
            @SerializedName("dialyzer")
            private String dialyzer;

            @SerializedName("needleGaugeVenous")
            private String needleGaugeVenous;

            @SerializedName("idClinicNumber")
            private String idClinicNumber;

            @SerializedName("hepbolus")
            private String hepbolus;

            @SerializedName("kUnit")
            private String kUnit;

            @SerializedName("sodiumUnit")
            private String sodiumUnit;

            @SerializedName("alternateClinicalAccessPat")
            private ClinicalAccessPat alternateClinicalAccessPat;

            @SerializedName("minutesTreatmentUnit")
            private String minutesTreatmentUnit;

            @SerializedName("hco3")
            private String hco3;

            @SerializedName("modelKoa")
            private String modelKoa;

            @SerializedName("ufRateMaximum")
            private String ufRateMaximum;

            @SerializedName("idAccessPat")
            private String idAccessPat;

            @SerializedName("seriesKoa")
            private String seriesKoa;

            @SerializedName("drugServiceId")
            private String drugServiceId;

            @SerializedName("cvcPostHeparinInstillationArterial")
            private String cvcPostHeparinInstillationArterial;

            @SerializedName("modelNa")
            private String modelNa;

            @SerializedName("idAccessPat2")
            private String idAccessPat2;

            @SerializedName("isStandardDialysate")
            private String isStandardDialysate;

            @SerializedName("needleLengthArterial")
            private String needleLengthArterial;

            @SerializedName("edw")
            private String edw;

            @SerializedName("primaryClinicalAccessPat")
            private ClinicalAccessPat primaryClinicalAccessPat;

            @SerializedName("hepType")
            private String hepType;

            @SerializedName("needleGaugeArterial")
            private String needleGaugeArterial;

            @SerializedName("k")
            private String k;

            @SerializedName("ca")
            private String ca;

            @SerializedName("idPatient")
            private String idPatient;

            @SerializedName("dateEnd")
            private String dateEnd;

            @SerializedName("bicarbDialysate")
            private String bicarbDialysate;

            @SerializedName("needleLength")
            private String needleLength;

            @SerializedName("ordersId")
            private String ordersId;

            @SerializedName("sodiumDialysate")
            private String sodiumDialysate;

            @SerializedName("caUnit")
            private String caUnit;

            @SerializedName("minutesTreatment")
            private String minutesTreatment;

            @SerializedName("idOrderType")
            private String idOrderType;

            @SerializedName("temperature")
            private String temperature;

            @SerializedName("totalHeparinUnits")
            private String totalHeparinUnits;

            @SerializedName("orderStartDate")
            private String orderStartDate;

            /**
             * These three getters give callers the nested objects that the outer class does not
             * flatten.
             */
            public ClinicalAccessPat getPrimaryClinicalAccessPat() {
                return primaryClinicalAccessPat;
            }

            public ClinicalSiteDef getClinicalSiteDef() {
                return clinicalSiteDef;
            }

            public ClinicalAccessPat getAlternateClinicalAccessPat() {
                return alternateClinicalAccessPat;
            }

            /**
             * Of these fields the outer class reads only standardBiCarb, standardCalcium and
             * standardPotassium.
             */
            public class ClinicalSiteDef {

                @SerializedName("standardBiCarb")
                private String standardBiCarb;

                @SerializedName("idclinicnumber")
                private String idclinicnumber;

                @SerializedName("standardCalcium")
                private String standardCalcium;

                @SerializedName("unitsweight")
                private String unitsweight;

                @SerializedName("initialized")
                private String initialized;

                @SerializedName("standardPotassium")
                private String standardPotassium;

                @SerializedName("id")
                private String id;
            }
        }
    }
}
