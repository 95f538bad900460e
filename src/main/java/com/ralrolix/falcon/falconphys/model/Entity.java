/*
 * Holds a name and number pair read by Gson, where the JSON key name fills resourceName. The
 * explicit empty constructor leaves both values null until they are filled.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Entity implements Serializable{
    @SerializedName("name")
    private String resourceName;
    @SerializedName("number")
    private String number;


    public Entity ()
    { }

    /**
     * Gets resourceName
     *
     * @return property value
     */
    public String getResourceName()
    {
        return resourceName;
    }

    /**
     * Gets number
     *
     * @return property value
     */
    public String getNumber()
    {
        return number;
    }
}
