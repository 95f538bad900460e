/*
 * Builds a list of label and value string pairs from a top-level JSON array.
 * KeyValuePairDeserializer parses the array and fills the private setter directly. Each element is
 * an object with "label" and "value" keys.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ralrolix.falcon.falconphys.network.ApiResponse;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class KeyValuePairResponseModel extends ApiResponse {

    private ArrayList<KeyValuePair> keyValuePairs;

    public ArrayList<KeyValuePair> getKeyValuePairs() {
        return keyValuePairs;
    }

    private void setKeyValuePairs(ArrayList<KeyValuePair> keyValuePairs) {
        this.keyValuePairs = keyValuePairs;
    }

    public static class KeyValuePairDeserializer implements JsonDeserializer<KeyValuePairResponseModel> {

        @Override
        public KeyValuePairResponseModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            KeyValuePairResponseModel keyValuePairResponseModel = new KeyValuePairResponseModel();
            // Anything but an array, such as a single object, leaves keyValuePairs null, so
            // callers of getKeyValuePairs must handle null.
            if (json.isJsonArray()) {
                keyValuePairResponseModel.setKeyValuePairs((ArrayList<KeyValuePair>) new Gson().fromJson(json,
                        new TypeToken<ArrayList<KeyValuePair>>() {
                        }.getType()));
            }
            return keyValuePairResponseModel;
        }
    }

    /**
     * Non-static inner class, so each pair refers to an enclosing KeyValuePairResponseModel
     * instance.
     */
    public class KeyValuePair implements Serializable {

        @SerializedName("label")
        private String label;

        @SerializedName("value")
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
