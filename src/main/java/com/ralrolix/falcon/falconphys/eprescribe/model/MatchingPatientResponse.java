package com.ralrolix.falcon.falconphys.eprescribe.model;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.ralrolix.falcon.falconphys.model.MatchPatientEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * This model has patient list result objects since the service returns two different types of results,
 * one when the patients are successfully received from the server and the other
 * when the patients are not found.
 * The success is decided by the json returned ie if the json returned is list of patients then it is a successful
 * or else it is failure, the reason for this response is inside "message" field of the response and is set to message.
 */

public class MatchingPatientResponse {

    /**
     * Name of the field read for the failure reason in the deserializer.
     */
    private static final String MESSAGE = "message";

    private boolean isSuccess;

    private List<MatchPatientEntity> matchPatientEntities;

    private String message;

    public static class MatchingPatientDeserializer implements JsonDeserializer<MatchingPatientResponse> {

        /**
         * If neither branch applies, the response keeps isSuccess false and both the list and the
         * message null. That matches a failure's flag but carries no reason.
         */
        @Override
        public MatchingPatientResponse deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
            MatchingPatientResponse response = new MatchingPatientResponse();
            if (jsonElement.isJsonArray()) {
                Gson gson = new Gson();
                List<MatchPatientEntity> list = gson.fromJson(jsonElement,
                        new TypeToken<ArrayList<MatchPatientEntity>>() {
                        }.getType());
                // The message stays null on success.
                response.setSuccess(true);
                response.setMatchPatientEntities(list);
            } else if (jsonElement.isJsonObject()) {
                response.setSuccess(false);
                response.setMessage(jsonElement.getAsJsonObject().get(MESSAGE).getAsString());
            }
            return response;
        }
    }

    public List<MatchPatientEntity> getMatchPatientEntities() {
        return matchPatientEntities;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Setters are private, so only the nested deserializer can fill a response; other code can
     * only read it.
     */
    private void setSuccess(boolean success) {
        isSuccess = success;
    }

    private void setMatchPatientEntities(List<MatchPatientEntity> matchPatientEntities) {
        this.matchPatientEntities = matchPatientEntities;
    }

    private void setMessage(String message) {
        this.message = message;
    }

}
