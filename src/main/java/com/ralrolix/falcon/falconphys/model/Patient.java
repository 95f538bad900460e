/*
 * Holds one patient's data. The id, patientID, person and encounter list come from the annotated
 * JSON keys, and most other parts have plain setters and getters. The age-and-gender label is
 * built from the Person: getAgeGender joins getAge and getGender, and both call getPerson(), so a
 * Person must be set before the label is asked for.
 */
package com.ralrolix.falcon.falconphys.model;

import com.ralrolix.falcon.falconphys.patients.response.BPVolumeFluidResponse;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

public class Patient {
    private static final String MALE = "MALE";
    private static final String FEMALE = "FEMALE";
    private List<Allergy> allergiesList;
    private BPVolumeFluidResponse bpVolumeGSon;
    private Demographics demographics;
    /**
     * The JSON key notes fills this list of Encounter objects, which is read back through
     * getEncounterList.
     */
    @SerializedName("notes")
    private List<Encounter> encounterList;
    @SerializedName("id")
    private String id;
    private List<HemoTreatmentOrderInfo> hemoTreatmentOrderInfoList;
    private List<HemoTreatmentOrder> hemoTreatmentOrderList;
    private LabResults labResults;
    @SerializedName("patientID")
    private int patientID;
    @SerializedName("person")
    private Person person;
    private List<PDTreatmentOrderInfo> pdTratmentOrderInfoList;
    private List<PDTreatmentOrder> pdTratmentOrderList;
    private List<Problem> problemsList;
    private int selectedTab;
    private TreatmentOrderAccess treatNewOrderAccessGSon;
    private TargetWeight targetWeightGSon;

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public String getId() {
        return id;
    }

    public int getPatientID() {
        return patientID;
    }

    public Person getPerson() {
        return person;
    }

    public Demographics getDemographics() {
        return demographics;
    }

    /**
     * This getter and setTreatOAccessItem read and write the same treatNewOrderAccessGSon field,
     * despite their different names.
     */
    public TreatmentOrderAccess getNewTreatOAccessItem() {
        return treatNewOrderAccessGSon;
    }

    public void setTreatOAccessItem(TreatmentOrderAccess treatOAccessGSon) {
        this.treatNewOrderAccessGSon = treatOAccessGSon;
    }

    public void setDemographics(Demographics demographics) {
        this.demographics = demographics;
    }

    public BPVolumeFluidResponse getBpVolumeGSon() {
        return bpVolumeGSon;
    }

    public void setBpVolumeGSon(BPVolumeFluidResponse bpVolumeGSon) {
        this.bpVolumeGSon = bpVolumeGSon;
    }

    public List<Allergy> getAllergiesList() {
        return allergiesList;
    }

    public void setAllergiesList(List<Allergy> allergiesList) {
        this.allergiesList = allergiesList;
    }

    public List<Problem> getProblemsList() {
        return problemsList;
    }

    public void setProblemsList(List<Problem> problemsList) {
        this.problemsList = problemsList;
    }

    public LabResults getLabResults() {
        return labResults;
    }

    public void setLabResults(LabResults labResults) {
        this.labResults = labResults;
    }

    public List<HemoTreatmentOrder> getHemoTreatmentOrderList() {
        return hemoTreatmentOrderList;
    }

    public void setHemoTreatmentOrderList(List<HemoTreatmentOrder> hemoTreatmentOrderList) {
        this.hemoTreatmentOrderList = hemoTreatmentOrderList;
    }

    public List<PDTreatmentOrder> getPdTratmentOrderList() {
        return pdTratmentOrderList;
    }

    public void setPdTratmentOrderList(List<PDTreatmentOrder> pdTratmentOrderList) {
        this.pdTratmentOrderList = pdTratmentOrderList;
    }

    public void setHemoTreatmentOrderInfoList(List<HemoTreatmentOrderInfo> hemoTreatmentOrderInfoList) {
        this.hemoTreatmentOrderInfoList = hemoTreatmentOrderInfoList;
    }

    public void setPdTratmentOrderInfoList(List<PDTreatmentOrderInfo> pdTratmentOrderInfoList) {
        this.pdTratmentOrderInfoList = pdTratmentOrderInfoList;
    }

    /**
     * Splits the birth date on slashes and reads the parts as month, day and year, so it expects
     * month-first text with three numeric parts. Other text throws a NumberFormatException or an
     * ArrayIndexOutOfBoundsException rather than giving "?". An empty date gives "?", and
     * Person.getDateOfBirth has already turned a null into an empty string.
     */
    private String getAge() {
        String age;
        String dateOfBirth = getPerson().getDateOfBirth();

        if(dateOfBirth != null && !dateOfBirth.isEmpty()){
           String[] dateSplit = dateOfBirth.split("/");
            int month = Integer.valueOf(dateSplit[0]);
            int day = Integer.valueOf(dateSplit[1]);
            int year = Integer.valueOf(dateSplit[2]);
            Calendar today = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();

            dob.set(Calendar.YEAR, year);
            // Calendar months count from 0, so month 3 in the text becomes index 2.
            dob.set(Calendar.MONTH, month-1);
            dob.set(Calendar.DAY_OF_MONTH, day);
            // Starts from the plain difference in years, and the check below takes one off before
            // the birthday. For example, a birth day of 15 against today's day 10 in the same
            // month turns a difference of 44 into 43.
            int yearsBetween = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

            // birthday not yet reached this year
            if(today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)))
                yearsBetween--;

            age = String.valueOf(yearsBetween);
        } else {
            age = "?";
        }
        return age;
    }

    /**
     * Matches the gender id ignoring case: MALE gives M and FEMALE gives F. Any other id, null
     * included, gives U, and a missing gender object gives an empty string.
     */
    private String getGender(){
        String gender = "";
        if(getPerson().getGender() != null){
            if(MALE.equalsIgnoreCase(getPerson().getGender().getId())){
                gender = "M";
            } else if(FEMALE.equalsIgnoreCase(getPerson().getGender().getId())){
                gender = "F";
            } else {
                gender = "U";
            }
        }
        return gender;
    }


    /**
     * Produces text such as "43, M", or "?, F" when the birth date is empty.
     */
    public String getAgeGender(){
        String ageGender = getAge() + ", " + getGender();
        if(",".equalsIgnoreCase(ageGender.trim())){
            ageGender = "";
        }

        return ageGender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public List<Encounter> getEncounterList() {
        return encounterList;
    }
}
