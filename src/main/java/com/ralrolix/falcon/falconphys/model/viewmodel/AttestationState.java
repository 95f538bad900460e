/*
 * Pairs a state string with an actor string for an attestation; both start null because there is
 * no constructor that sets them. The nested State and Actor annotations hold named string values
 * as constants. Because they have SOURCE retention, they are dropped after compilation, so
 * setState and setActor accept any string at run time.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AttestationState implements Serializable{

    private String state;
    private String actor;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        String NEW = "NEW";
        String INPROGRESS = "INPROGRESS";
        String SUBMITTED = "SUBMITTED";
        String COMPLETED = "COMPLETED";
        String APPROVED = "APPROVED";
        String DISPUTED = "DISPUTED";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Actor {
        String DC = "DC";
        String DVP = "DVP";
        String ROD = "ROD";
        String MD = "MD";
        String FA = "FA";
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }
}
