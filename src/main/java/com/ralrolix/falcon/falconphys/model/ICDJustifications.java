/*
 * Maps a JSON object whose "root" holds "JustificationIcdCode" entries, each pairing an order id
 * and ICD code with justification text. Root is its own Gson deserializer, so that a single object
 * and an array both come out as a list. A missing key comes out as an empty list.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ICDJustifications {

    @SerializedName("root")
    private Root root;

    public Root getRoot() {
        return root;
    }

    public static class Root implements JsonDeserializer<Root> {
        @SerializedName("JustificationIcdCode")
        private List<JustificationIcdCode> justificationIcdCodes;

        public List<JustificationIcdCode> getJustificationIcdCodes() {
            return justificationIcdCodes;
        }

        public void setJustificationIcdCodes(List<JustificationIcdCode> justificationIcdCodes) {
            this.justificationIcdCodes = justificationIcdCodes;
        }

        @Override
        public Root deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Root root;
            JsonElement justificationPart = json.getAsJsonObject().get("JustificationIcdCode");
            if (justificationPart == null) {
                // No justifications present, so return an empty list
                root = new Root();
                // An empty list rather than null lets callers iterate getJustificationIcdCodes
                // without a null check.
                root.setJustificationIcdCodes(new ArrayList<>());
            } else if (justificationPart.isJsonArray()) {
                // This is a list of justifications
                root = new Gson().fromJson(json, Root.class);
            } else {
                // This is a single justification.  Deserialize it and then add it to a list
                JustificationIcdCode justificationIcdCodes = context.deserialize(justificationPart, JustificationIcdCode.class);
                List<JustificationIcdCode> justifications = new ArrayList<>(1);
                justifications.add(justificationIcdCodes);

                // Return a new root with this as the justification
                root = new Root();
                root.setJustificationIcdCodes(justifications);
            }
            return root;
        }

        public class JustificationIcdCode {
            @SerializedName("IdOrder")
            private String idOrder;

            @SerializedName("IcdCode")
            private String icdCode;

            @SerializedName("Justification")
            private String justification;

            public String getIcdCode() {
                return icdCode;
            }

            public String getJustification() {
                return justification;
            }
        }
    }
}
