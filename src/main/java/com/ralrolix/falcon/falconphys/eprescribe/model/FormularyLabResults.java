/*
 * Holds one lab test result read by Gson from the server's JSON. It stores the date exactly as
 * received and reformats it only when read.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;

import java.io.Serializable;

/**
 * The lab results model contain the results fetched from the server
 * and the related information
 */

public class FormularyLabResults implements Serializable {

    /**
     * Gson parses this key as a primitive int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("IdOffering_Test")
    private int testId;

    @SerializedName("TestResult")
    private String testResult;

    @SerializedName("TestName")
    private String testName;

    @SerializedName("RangeIndicator")
    private String rangeIndicator;

    @SerializedName("DateResult")
    private String testResultDateTime;

    public String getTestResult() {
        return testResult;
    }

    public String getTestName() {
        return testName;
    }

    public String getRangeIndicator() {
        return rangeIndicator;
    }

    /**
     * Builds the display date on every call by passing the stored raw string to
     * OrderFormatter.reformatDate with OrderConstants.numericDateFormat, so the field itself keeps
     * the server's original format.
     */
    public String getResultDate() {
        return OrderFormatter.reformatDate(testResultDateTime, OrderConstants.numericDateFormat);
    }

}
