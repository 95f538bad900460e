/*
 * Holds one clinical study entry for a patient and clinic, with the study's name, description,
 * current period and start and end dates, read by Gson. It can travel between Android components
 * as a Parcelable. It also acts as a Gson deserializer that turns either a single JSON object or
 * an array into a ClinicalStudy array. writeToParcel and the Parcel constructor must handle the
 * nine fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.ralrolix.falcon.falconphys.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.lang.reflect.Type;

public class ClinicalStudy extends ApiResponse implements Parcelable, JsonDeserializer<ClinicalStudy[]> {
    /**
     * Android requires this static field for Parcelable. newArray lets the platform allocate typed
     * arrays.
     */
    public static final Creator<ClinicalStudy> CREATOR = new Creator<ClinicalStudy>() {
        @Override
        public ClinicalStudy createFromParcel(Parcel in) {
            return new ClinicalStudy(in);
        }

        @Override
        public ClinicalStudy[] newArray(int size) {
            return new ClinicalStudy[size];
        }
    };
    @SerializedName(value = "IdPatient")
    private int idPatient;
    @SerializedName(value = "IdClinic")
    private int idClinic;
    @SerializedName(value = "StudyName")
    private String studyName;
    @SerializedName(value = "StudyDescription")
    private String studyDescription;
    @SerializedName(value = "PatientCurrentPeriod")
    private String patientCurrentPeriod;
    @SerializedName(value = "StudyStartDate")
    private String studyStartDate;
    @SerializedName(value = "StudyEndDate")
    private String studyEndDate;
    @SerializedName(value = "CurrentPeriodStartDate")
    private String currentPeriodStartDate;
    @SerializedName(value = "CurrentPeriodEndDate")
    private String currentPeriodEndDate;

    /**
     * Public no-argument constructor, which Gson uses when it builds instances in deserialize.
     */
    public ClinicalStudy(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, two ints then seven
     * strings. Swapping any two would put values into the wrong fields.
     */
    protected ClinicalStudy(Parcel in) {
        idPatient = in.readInt();
        idClinic = in.readInt();
        studyName = in.readString();
        studyDescription = in.readString();
        patientCurrentPeriod = in.readString();
        studyStartDate = in.readString();
        studyEndDate = in.readString();
        currentPeriodStartDate = in.readString();
        currentPeriodEndDate = in.readString();
    }

    public String getStudyName() {
        return studyName;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public String getPatientCurrentPeriod() {
        return patientCurrentPeriod;
    }

    public String getStudyStartDate() {
        return studyStartDate;
    }

    public String getStudyEndDate() {
        return studyEndDate;
    }

    public String getCurrentPeriodStartDate() {
        return currentPeriodStartDate;
    }

    public String getCurrentPeriodEndDate() {
        return currentPeriodEndDate;
    }

    /**
     * An array is mapped element by element. Anything that is neither an object nor an array, such
     * as a string or number, gives an empty array. A new Gson is used instead of context, so no
     * custom adapters apply and the array branch does not call back into this method.
     */
    @Override
    public ClinicalStudy[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        ClinicalStudy[] clinicalStudies;

        if (json.isJsonObject()) { // A single object is wrapped into an array.
            clinicalStudies = new ClinicalStudy[1];
            clinicalStudies[0] = new Gson().fromJson(json, ClinicalStudy.class);
        } else {
            if (json.isJsonArray()) {
                clinicalStudies = new Gson().fromJson(json, ClinicalStudy[].class);
            } else {
                clinicalStudies = new ClinicalStudy[0];
            }
        }

        return clinicalStudies;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are allowed: Parcel.writeString records a null that readString returns as null
     * in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idPatient);
        dest.writeInt(idClinic);
        dest.writeString(studyName);
        dest.writeString(studyDescription);
        dest.writeString(patientCurrentPeriod);
        dest.writeString(studyStartDate);
        dest.writeString(studyEndDate);
        dest.writeString(currentPeriodStartDate);
        dest.writeString(currentPeriodEndDate);
    }
}
