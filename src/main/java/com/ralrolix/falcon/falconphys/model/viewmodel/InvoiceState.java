/*
 * Pairs an invoice state string with an actor string. The only constructor sets just the state, so
 * actor is null until setActor is called, and there is no no-argument constructor. The State and
 * Actor annotations use SOURCE retention and serve as named string constants. They do not restrict
 * what setState or setActor accept at run time.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InvoiceState implements Serializable{

    private String state;
    private String actor;

    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        String NEW = "NEW";
        String ACCEPTED = "ACCEPTED";
        String DISPUTED = "DISPUTED";
        String HOLD = "HOLD";
        String CANCELLED = "CANCELLED";
        String VOID = "CANCELLED";
        String MANUAL = "MANUAL";
        String SENTTOPM = "SENTTOPM";
        String SUBMITTED = "SUBMITTED";
        String RESEND = "RESEND";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Actor {
        String DC = "DC";
        String FA = "FA";
        String DVP = "DVP";
        String MD = "MD";
        String ROD = "ROD";
        String DOCAPP = "DOCAPP";
        String PM = "PM";
    }

    public InvoiceState(String state){
        this.state = state;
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
