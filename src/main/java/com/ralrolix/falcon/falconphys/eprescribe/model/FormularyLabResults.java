package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;
import com.ralrolix.falcon.falconphys.constants.OrderConstants;
import com.ralrolix.falcon.falconphys.orders.OrderFormatter;

/**
 * The lab results model contain the results fetched from the server
 * and the related information
 */

public class FormularyLabResults {

    @c(a = "IdOffering_Test")
    private int testId;

    @c(a = "TestResult")
    private String testResult;

    @c(a = "TestName")
    private String testName;

    @c(a = "RangeIndicator")
    private String rangeIndicator;

    /**
     * No getter returns this raw value; it is only exposed through getResultDate.
     */
    @c(a = "DateResult")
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
     * Reformats on every call with OrderConstants.numericDateFormat rather than caching, so the
     * stored value never changes.
     */
    public String getResultDate() {
        return OrderFormatter.reformatDate(testResultDateTime, OrderConstants.numericDateFormat);
    }

}
