package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;

/**
 * Holds one allergy name, which may be null.
 */
public class AllergiesDetails implements Serializable {

    @c(a = "Name")
    private String allergiesNames;

    public String getAllergiesNames() {
        return allergiesNames;
    }
}
