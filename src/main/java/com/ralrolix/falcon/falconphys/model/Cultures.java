package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson payload for one culture result, kept Serializable so it can be passed as a whole, including
 * its sensitivity list.
 */
public class Cultures implements Serializable
{

    /**
     * This inner class is not static, so each instance holds a reference to an enclosing Cultures.
     * Java serialization writes that reference too, which works only because Cultures is
     * Serializable.
     */
    public class AntibioticSensitivity implements Serializable
    {
        @SerializedName("antibioticName")
        private String antibioticName;

        /**
         * MIC value and its units come in separate fields; pair them when displaying.
         */
        @SerializedName("mic")
        private String mic;

        @SerializedName("micUnits")
        private String micUnits;

        @SerializedName("sensitivityResult")
        private String sensitivityResult;

        /**
         * Gets antibioticName
         *
         * @return property value
         */
        public String getAntibioticName()
        {
            return antibioticName;
        }

        /**
         * Gets mic
         *
         * @return property value
         */
        public String getMic()
        {
            return mic;
        }

        /**
         * Gets micUnits
         *
         * @return property value
         */
        public String getMicUnits()
        {
            return micUnits;
        }

        /**
         * Gets sensitivityResult
         *
         * @return property value
         */
        public String getSensitivityResult()
        {
            return sensitivityResult;
        }
    }

    /**
     * Colony count is kept as text and never parsed as a number.
     */
    @SerializedName("colonyCount")
    private String colonyCount;

    @SerializedName("cultureName")
    private String cultureName;

    @SerializedName("drawDate")
    private String drawDate;

    @SerializedName("organismName")
    private String organismName;

    @SerializedName("patientId")
    private int patientId;

    @SerializedName("source")
    private String source;

    @SerializedName("status")
    private String status;

    /**
     * Stays null when the payload has no antibioticSensitivities key, so callers must check before
     * iterating.
     */
    @SerializedName("antibioticSensitivities")
    private List<AntibioticSensitivity> antibioticSensitivities;

    /**
     * Gets cultureName
     *
     * @return property value
     */
    public String getCultureName()
    {
        return cultureName;
    }

    /**
     * Gets drawDate
     *
     * @return property value
     */
    public String getDrawDate()
    {
        return drawDate;
    }

    /**
     * Gets status
     *
     * @return property value
     */
    public String getStatus()
    {
        return status;
    }

    /**
     * Gets source
     *
     * @return property value
     */
    public String getSource()
    {
        return source;
    }

    /**
     * Gets organismName
     *
     * @return property value
     */
    public String getOrganismName()
    {
        return organismName;
    }

    /**
     * Gets antibioticSensitivities
     *
     * @return property value
     */
    public List<AntibioticSensitivity> getAntibioticSensitivities()
    {
        return antibioticSensitivities;
    }

    /**
     * Gets colonyCount
     *
     * @return property value
     */
    public String getColonyCount()
    {
        return colonyCount;
    }
}
