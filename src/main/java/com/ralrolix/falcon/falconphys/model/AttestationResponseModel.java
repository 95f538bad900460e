/*
 * Represents one answer within an attestation: a nullable Boolean answer, an optional comment, a
 * response id and the question it answers. The question's text and title can be replaced after
 * deserialization.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class AttestationResponseModel {

    /**
     * Boxed Boolean, so a missing or null answer key stays null instead of defaulting to false.
     */
    @SerializedName(value = "answer")
    private Boolean answer;

    @SerializedName(value = "comment")
    private String comment;

    /**
     * The response id is kept as text rather than a number.
     */
    @SerializedName(value = "attestationResponseId")
    private String attestationResponseId;

    @SerializedName(value = "question")
    private QuestionsModel question;

    public Boolean getAnswer() {
        return answer;
    }
    public String getComment() {
        return comment;
    }

    public String getAttestationResponseId() {
        return attestationResponseId;
    }

    public QuestionsModel getQuestion() {
        return question;
    }

    /**
     * Question details read from the question key. The mandatory key maps to isMandatory, and only
     * text and title have setters.
     */
    public class QuestionsModel {
        @SerializedName(value = "questionId")
        private int questionId;

        @SerializedName(value = "text")
        private String text;

        @SerializedName(value = "description")
        private String description;

        @SerializedName(value = "mandatory")
        private boolean isMandatory;

        @SerializedName(value = "title")
        private String title;

        public String getDescription() {
            return description;
        }

        public int getQuestionId() {
            return questionId;
        }

        public boolean isMandatory() {
            return isMandatory;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
