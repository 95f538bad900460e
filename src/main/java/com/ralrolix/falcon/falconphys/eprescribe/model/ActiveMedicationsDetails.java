package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;

/**
 * One active medication row. The fields have getters only, each getter returns its field as is,
 * and any of them may be null.
 */
public class ActiveMedicationsDetails implements Serializable {

    @c(a = "Name")
    private String medicationName;

    @c(a = "Frequency")
    private String medicationFrequency;

    @c(a = "Route")
    private String medicationRoute;

    @c(a = "SIG")
    private String medicationSIG;

    public String getMedicationName() {
        return medicationName;
    }

    public String getMedicationFrequency() {
        return medicationFrequency;
    }

    public String getMedicationRoute() {
        return medicationRoute;
    }

    public String getMedicationSIG() {
        return medicationSIG;
    }
}
