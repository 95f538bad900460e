/*
 * View-side holder for one CPT code. It keeps flat strings for the code, id, long and short
 * descriptions, and the type id and type description, plus two flags. Every field is set through
 * setters, and nothing here derives or checks values. It is Serializable so lists of these can go
 * through Intents.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;

public class CPTDetails implements Serializable {
    /**
     * Starts false. It is a display flag, written through setExpanded and read through isExpanded,
     * and it has no bearing on the other fields.
     */
    private boolean isExpanded;
    private String code;
    private String id;
    private String longDesc;
    private String shortDesc;
    private String typeDesc;
    private String typeId;
    private boolean isFavorite;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
