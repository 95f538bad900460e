/*
 * Groups a patient's diagnosis, comorbidities, active medications and allergies parsed from one
 * JSON object. The summary fragments read it through their host activity to fill their views.
 */
package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EPrescribePatientDetails implements Serializable {

    @SerializedName("Diagnosis")
    private DiagnosisDetails diagnosisDetails;

    /**
     * Each list stays null when its key is missing from the JSON, so readers check for null before
     * use, as both fragments do.
     */
    @SerializedName("Comorbidities")
    private List<ComorbiditiesDetails> comorbiditiesDetailsList;

    @SerializedName("ActiveMedications")
    private List<ActiveMedicationsDetails> activeMedicationsDetailsList;

    @SerializedName("Allergies")
    private List<AllergiesDetails> allergiesDetailsList;

    public DiagnosisDetails getDiagnosisDetails() {
        return diagnosisDetails;
    }

    public List<ComorbiditiesDetails> getComorbiditiesDetailsList() {
        return comorbiditiesDetailsList;
    }

    public List<ActiveMedicationsDetails> getActiveMedicationsDetailsList() {
        return activeMedicationsDetailsList;
    }

    public List<AllergiesDetails> getAllergiesDetailsList() {
        return allergiesDetailsList;
    }
}
