/*
 * Describes one patient order as Gson maps it from JSON: patient identity, clinic, order type and
 * status, ordering physician, ICD and heparin justifications, and current and parent order
 * summaries. Most getters return the mapped field unchanged, but the date-of-birth getter
 * reformats its text for display. Equality and hashing rest only on the order id, so two orders
 * with the same id count as the same entry in sets and maps.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.orders.model.OrderSummary;
import com.ralrolix.falcon.falconphys.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class Order {
    private final static String TAG = "Order";

    @SerializedName("Age")
    private int age;

    @SerializedName("ChangedProperties")
    private List<String> changedProperties;

    @SerializedName("ClinicName")
    private String clinicName;

    @SerializedName("ClinicalStudies")
    private List<ClinicalStudy> clinicalStudies;

    @SerializedName("DateOfBirth")
    private String dateOfBirth;

    @SerializedName("DateStart")
    private String dateStart;

    @SerializedName("Gender")
    private String gender;

    @SerializedName("ICDJustifications")
    private ICDJustifications icdJustifications;

    /**
     * Heparin justifications use the same type as the ICD justifications but come from a separate
     * JSON key.
     */
    @SerializedName("ICDJustificationsHep")
    private ICDJustifications heparinJustifications;

    @SerializedName("IdClinic")
    private int idClinic;

    @SerializedName("IdFacility")
    private String idFacility;

    @SerializedName("IdOrderStatus")
    private int idOrderStatus;

    @SerializedName("IdOrderType")
    private int idOrderType;

    @SerializedName("IdOrders")
    private int idOrders;

    @SerializedName("IdPatient")
    private int idPatient;

    @SerializedName("IsStudyPatient")
    private boolean isStudyPatient;

    @SerializedName("NameFirst")
    private String nameFirst;

    @SerializedName("NameLast")
    private String nameLast;

    @SerializedName("NameMiddle")
    private String nameMiddle;

    @SerializedName("OrderDescription")
    private String orderDescription;

    @SerializedName("OrderStatus")
    private String orderStatus;

    @SerializedName("OrderSystem")
    private String orderSystem;

    @SerializedName("OrderType")
    private String orderType;

    @SerializedName("OrderingPhysicianFirstName")
    private String orderingPhysicianFirstName;

    @SerializedName("OrderingPhysicianId")
    private String orderingPhysicianId;

    @SerializedName("OrderingPhysicianLastName")
    private String orderingPhysicianLastName;

    @SerializedName("OrderSummary")
    private OrderSummary ordersSummary;

    /**
     * Expose matters to Gson only when Gson is built to exclude fields without it. SerializedName
     * sets the JSON key either way.
     */
    @Expose
    @SerializedName("ParentOrderSummary")
    private OrderSummary parentOrderSummary;

    @SerializedName("ServiceOfferingName")
    private String servicesOfferingName;

    @SerializedName("SourceSystemId")
    private String sourceSystemId;

    public boolean isStudyPatient() {
        return isStudyPatient;
    }

    public int getIdPatient() {
        return idPatient;
    }

    /**
     * Parses the stored text as year-month-day, a literal T, then hours, minutes and seconds. It
     * formats the result as the abbreviated month name, the day without padding, a comma and the
     * four-digit year, using the default locale and time zone. On a parse failure the error is
     * logged and the raw text is returned unchanged, and null stays null.
     */
    public String getDateOfBirth() {
        String formattedDate = dateOfBirth;
        if (dateOfBirth != null) {
            // New formatters are made on each call, so no SimpleDateFormat, which keeps mutable
            // state, is shared between threads. parse ignores text after the seconds, such as
            // fractions, while text shorter than the pattern throws ParseException.
            SimpleDateFormat inSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat outSdf = new SimpleDateFormat("MMM d, yyyy");
            try {
                formattedDate = outSdf.format(inSdf.parse(dateOfBirth));
            } catch (ParseException e) {
                AppLog.error(TAG, "ParseException", e);
            }
        }
        return formattedDate;
    }

    public String getNameFirst() {
        return nameFirst;
    }

    public String getNameLast() {
        return nameLast;
    }

    public String getGender() {
        return gender;
    }

    public int getIdOrders() {
        return idOrders;
    }

    public int getIdClinic() {
        return idClinic;
    }

    public String getClinicName() {
        return clinicName;
    }

    public int getIdOrderType() {
        return idOrderType;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSourceSystemId() {
        return sourceSystemId;
    }

    public int getIdOrderStatus() {
        return idOrderStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderSystem() {
        return orderSystem;
    }

    public int getAge() {
        return age;
    }

    public ICDJustifications getIcdJustifications() {
        return icdJustifications;
    }

    public OrderSummary getOrdersSummary() {
        return ordersSummary;
    }

    public List<String> getChangedProperties() {
        return changedProperties;
    }

    public List<ClinicalStudy> getClinicalStudies() {
        return clinicalStudies;
    }

    @Override
    public boolean equals(Object object) {
        // Orders are equal when their idOrders match, whatever their other fields. instanceof also
        // makes a null argument unequal.
        return object instanceof Order && idOrders == ((Order) object).getIdOrders();
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal orders always hash alike, as equals requires.
        return idOrders;
    }

    public ICDJustifications getHeparinJustifications() {
        return heparinJustifications;
    }

}
