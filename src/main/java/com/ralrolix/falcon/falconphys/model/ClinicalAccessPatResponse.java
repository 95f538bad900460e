/*
 * Supplies ListResponse with the Gson type for ArrayList<ClinicalAccessPat>. The anonymous
 * TypeToken subclass keeps the element type that erasure would otherwise drop.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.reflect.TypeToken;
import com.ralrolix.falcon.falconphys.network.ListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ClinicalAccessPatResponse extends ListResponse<ClinicalAccessPat> {
    @Override
    protected Type getTypeToken() {
        return new TypeToken<ArrayList<ClinicalAccessPat>>() {
        }.getType();
    }
}
