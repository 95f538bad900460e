/*
 * Holds a user's answer to one attestation Question, with an optional comment and an id. It is
 * Serializable so it can be passed between screens.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;

public class AttestationResponse implements Serializable {
    /**
     * A Boolean rather than a boolean, so null is a possible third value besides true and false.
     */
    private Boolean answer;
    private String comment;
    private String id;
    private Question question;

    public Boolean getAnswer() {
        return answer;
    }

    public void setAnswer(Boolean answer) {
        this.answer = answer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
