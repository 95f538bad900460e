/*
 * Holds one CPT code record that Gson fills from JSON by the SerializedName keys. It is
 * Serializable so a whole record can travel in an Intent or Bundle. That only works because the
 * nested Type is Serializable too.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A CPT code as the server sends it, in charges and in code searches.
 */
public class CPTCodeDetails implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * Filled from the JSON key "identifier" and returned by getCPDCode.
     */
    @SerializedName("identifier")
    private String cpdCode;
    @SerializedName("description")
    private String description;
    @SerializedName("shortDescription")
    private String shortDescription;
    @SerializedName("favorite")
    private boolean favorite;
    @SerializedName("type")
    private Type type;

    public String getId() {
        return id;
    }

    public String getCPDCode() {
        return cpdCode;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * A missing "favorite" key leaves this false, the primitive default.
     */
    public boolean getFavorite() {
        return favorite;
    }

    public Type getType() {
        return type;
    }

    public static class Type implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("description")
        private String description;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }
}
