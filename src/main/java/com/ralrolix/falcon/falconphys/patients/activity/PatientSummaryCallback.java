/*
 * Single-method callback through which a caller asks the implementer to refresh.
 */
package com.ralrolix.falcon.falconphys.patients.activity;

public interface PatientSummaryCallback {
    void refresh();
}
