/*
 * Gson model of one medication order. It holds ids for patient, clinic, drug, route and frequency,
 * the dosing amounts, order dates as epoch values, and nested route, drug service and order
 * frequency objects. Getters expose a subset, and getFormatedOrderDateStart turns the start date
 * into display text. The drug service can be replaced through its setter, and its name changed
 * through the nested setter.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MedTreatment {

    @SerializedName("id")
    private int id;

    @SerializedName("ordersId")
    private int ordersId;

    @SerializedName("idPatient")
    private int idPatient;

    @SerializedName("idClinicNumber")
    private int idClinicNumber;

    @SerializedName("secondaryId")
    private int secondaryId;

    @SerializedName("drugServiceId")
    private int drugServiceId;

    @SerializedName("routeId")
    private int routeId;

    @SerializedName("frequencyOrderId")
    private int frequencyOrderId;

    /**
     * Double, so fractional units are kept; it reads 0.0 when absent.
     */
    @SerializedName("orderedUnits")
    private double orderedUnits;

    /**
     * Epoch values held as long. A missing key leaves 0, which getFormatedOrderDateStart treats as
     * no date.
     */
    @SerializedName("orderStartDate")
    private long orderStartDate;

    @SerializedName("orderStopDate")
    private long orderStopDate;

    @SerializedName("idOrderType")
    private int idOrderType;

    @SerializedName("dateEnd")
    private long dateEnd;

    /**
     * Integer, unlike the other numeric fields, so an order without numberDoses gives null from
     * getNumberOfDoses rather than 0.
     */
    @SerializedName("numberDoses")
    private Integer numberDoses;

    @SerializedName("operationType")
    private int operationType;

    @SerializedName("doctorFrequency")
    private String doctorFrequency;

    @SerializedName("clinicalRoute")
    private ClinicalRoute clinicalRoute;

    @SerializedName("clinicalDrugService")
    private ClinicalDrugService clinicalDrugService;

    @SerializedName("clinicalOrderFrequency")
    private ClinicalOrderFrequency clinicalOrderFrequency;

    @SerializedName("initialized")
    private boolean initialized;

    public String getFormatedOrderDateStart() {
        // Returns null for 0 instead of formatting the epoch origin. Any other value is read as
        // milliseconds and shown as MM/dd/yyyy, with a four-digit year in the default time zone,
        // using a fresh SimpleDateFormat per call.
        return orderStartDate == 0 ? null :
                new SimpleDateFormat("MM/dd/yyyy").format(new Date(orderStartDate));
    }

    public String getDoctorFrequency() {
        return doctorFrequency;
    }

    public double getOrderedUnits() {
        return orderedUnits;
    }

    public Integer getNumberOfDoses() {
        return numberDoses;
    }

    public ClinicalRoute getClinicalRoute() {
        return clinicalRoute;
    }

    public ClinicalDrugService getClinicalDrugService() {
        return clinicalDrugService;
    }

    /**
     * Replaces the nested drug service object, so this order no longer refers to the old one.
     */
    public void setClinicalDrugService(ClinicalDrugService clinicalDrugService) {
        this.clinicalDrugService = clinicalDrugService;
    }

    /**
     * Route details nested under clinicalRoute. As a non-static inner class, each instance refers
     * to an enclosing MedTreatment.
     */
    public class ClinicalRoute {
        @SerializedName("id")
        private int id;

        @SerializedName("routeName")
        private String routeName;

        @SerializedName("initialized")
        private boolean initialized;

        public int getId() {
            return id;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public String getRouteName() {
            return routeName;
        }
    }

    public class ClinicalDrugService {
        @SerializedName("id")
        private int id;

        @SerializedName("drugServiceName")
        private String drugServiceName;

        @SerializedName("units")
        private String units;

        @SerializedName("initialized")
        private boolean initialized;

        public String getUnits() {
            return units;
        }

        public String getDrugServiceName() {
            return drugServiceName;
        }

        /**
         * Changes the drug name in place, so every holder of this ClinicalDrugService sees the new
         * value.
         */
        public void setDrugServiceName(String drugServiceName) {
            this.drugServiceName = drugServiceName;
        }
    }

    /**
     * Frequency details nested under clinicalOrderFrequency. Its frequencyOrderId is kept apart
     * from the order's own frequencyOrderId, and nothing here compares the two.
     */
    public class ClinicalOrderFrequency {

        @SerializedName("id")
        private int id;

        @SerializedName("frequencyOrderName")
        private String frequencyOrderName;

        @SerializedName("frequencyOrderId")
        private int frequencyOrderId;

        @SerializedName("initialized")
        private boolean initialized;

        public int getId() {
            return id;
        }

        public boolean isInitialized() {
            return initialized;
        }
    }

}
