package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;
import java.util.ArrayList;

public class Hospital implements Serializable {
    private String id;
    private String name;
    private ArrayList<Patient> patients;

    public Hospital() {
    }

    public Hospital(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Patient> getPatients() {
        return patients;
    }

    public void setPatients(ArrayList<Patient> patients) {
        this.patients = patients;
    }
}
