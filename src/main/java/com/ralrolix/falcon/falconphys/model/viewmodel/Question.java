/*
 * One attestation question with a numeric id, a title, text, a description and a mandatory flag.
 * AttestationResponse points to it to record the answer.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;

public class Question implements Serializable {
    /**
     * An int id, while AttestationResponse keeps its own id as a String.
     */
    private int id;
    private String title;
    private String text;
    private String description;
    /**
     * Defaults to false until setMandatory(true) is called.
     */
    private boolean mandatory;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
