/*
 * Holds one dialysis schedule entry that Gson reads from the keys id, dow and dow_condensed, all
 * kept as Strings; only dow has a getter.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class DialysisSchedule
{
    @SerializedName("id")
    private String id;

    @SerializedName("dow")
    private String dow;

    @SerializedName("dow_condensed")
    private String dow_condensed;

    /**
     * Gets dow
     *
     * @return property value
     */
    public String getDow()
    {
        return dow;
    }
}
