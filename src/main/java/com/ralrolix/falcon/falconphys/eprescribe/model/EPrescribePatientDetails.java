package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.b.a.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Any part may be null. The fragments show nothing for a null diagnosis, treat null comorbidities
 * and allergies as empty, and skip medications.
 */
public class EPrescribePatientDetails implements Serializable {

    @c(a = "Diagnosis")
    private DiagnosisDetails diagnosisDetails;

    @c(a = "Comorbidities")
    private List<ComorbiditiesDetails> comorbiditiesDetailsList;

    @c(a = "ActiveMedications")
    private List<ActiveMedicationsDetails> activeMedicationsDetailsList;

    @c(a = "Allergies")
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
