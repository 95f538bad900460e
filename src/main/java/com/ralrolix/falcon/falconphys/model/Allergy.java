/*
 * Models one allergy record read by Gson, with nested types for its type, sensitivity, reactions,
 * notes and drug. The getPatientSummary methods turn these nested values into display strings: a
 * category label from the drug type and allergy type, the sensitivity description, reactions
 * joined one per line, and the note texts run together. Sensitivity, reactions and notes have only
 * private getters, so other classes reach them through those summary strings.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Allergy {

    @SerializedName(value = "id")
    private int allergyId;
    @SerializedName(value = "description")
    private String allergyDescription;
    @SerializedName(value = "source")
    private String source;
    @SerializedName(value = "onsetDate")
    private String onSetDate;
    @SerializedName(value = "active")
    private boolean active;
    @SerializedName(value = "type")
    private AllergyType allergyType;
    @SerializedName(value = "sensitivity")
    private AllergySensitivity allergySensitivity;
    @SerializedName(value = "reactions")
    private List<AllergyReaction> allergyReactions;
    @SerializedName(value = "notes")
    private List<Notes> notes;
    @SerializedName(value = "drug")
    private Drug drug;
    @SerializedName(value = "initialized")
    private boolean initialized;

    public int getAllergyId() {
        return allergyId;
    }

    public String getAllergyDescription() {
        return allergyDescription;
    }

    public void setAllergyDescription(String allergyDescription) {
        this.allergyDescription = allergyDescription;
    }

    public String getSource() {
        return source;
    }

    public String getOnSetDate() {
        return onSetDate;
    }

    public boolean isActive() {
        return active;
    }

    public AllergyType getAllergyType() {
        return allergyType;
    }

    private AllergySensitivity getAllergySensitivity() {
        return allergySensitivity;
    }

    private List<AllergyReaction> getAllergyReactions() {
        return allergyReactions;
    }

    private List<Notes> getNotes() {
        return notes;
    }

    /**
     * Checks the drug type first. A missing drug or drug type gives Other. A drug type id of
     * ALLERGYCLS, ignoring case, gives DAC. Otherwise an allergy type id of INGREDIENT gives
     * Ingredient, and anything else gives Medication. For example, a drug type id of allergycls
     * returns DAC without looking at allergyType.
     */
    public String getPatientSummaryAllergyType() {
        if (drug == null || drug.getType() == null) {
            return "Other";
        }

        if("ALLERGYCLS".equalsIgnoreCase(drug.getType().getAllergyId())) {
            return "DAC";
        } else if ("INGREDIENT".equalsIgnoreCase(allergyType.getId())) {
            return "Ingredient";
        }

        return "Medication";
    }

    /**
     * Returns an empty string rather than null when no sensitivity was sent.
     */
    public String getPatientSummarySeverity() {
        if (getAllergySensitivity() != null) {
            return getAllergySensitivity().getDescription();
        } else {
            return "";
        }
    }

    /**
     * Builds one line per reaction description, so reactions Rash and Hives give Rash, a line
     * break, then Hives. An absent or empty reaction list yields an empty string.
     */
    public String getPatientSummaryReaction() {
        StringBuffer stringBuffer = new StringBuffer();
        if (getAllergyReactions() != null && getAllergyReactions().size() > 0) {
            for (AllergyReaction reactions : getAllergyReactions()) {
                stringBuffer.append(reactions.getDescription() + "\n");
            }
            // drop the trailing line break
            int startIndex = stringBuffer.lastIndexOf("\n");
            // The appended break is one character, so deleting from startIndex to startIndex plus
            // one removes only it. Breaks inside a description stay, because lastIndexOf finds the
            // break appended last.
            int endIndex = startIndex + 1;

            stringBuffer.delete(startIndex, endIndex);
        } else {
            stringBuffer.append("");
        }
        return stringBuffer.toString();
    }

    /**
     * Joins every note's text in list order with no separator, then turns each carriage return
     * into a line break. A carriage return followed by a line feed therefore becomes two line
     * breaks.
     */
    public String getPatientSummaryNotes() {
        StringBuffer stringBuffer = new StringBuffer();

        if (getNotes() != null && getNotes().size() > 0) {
            for (Notes note : getNotes()) {
                stringBuffer.append(note.getNote().getText());
            }
        } else {
            stringBuffer.append("");
        }
        return stringBuffer.toString().replaceAll("\r","\n");
    }

    /**
     * Read from the type key; its id is compared against INGREDIENT in
     * getPatientSummaryAllergyType.
     */
    public class AllergyType {
        @SerializedName(value = "id")
        private String id;
        @SerializedName(value = "description")
        private String description;
        @SerializedName(value = "initialized")
        private boolean initialized;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public boolean isInitialized() {
            return initialized;
        }
    }

    /**
     * Each reaction adds its description as one line of getPatientSummaryReaction.
     */
    public class AllergyReaction {
        @SerializedName(value = "id")
        private int id;
        @SerializedName(value = "description")
        private String description;

        public String getDescription() {
            return description;
        }
    }

    /**
     * Read from the sensitivity key; only its description is used, by getPatientSummarySeverity.
     */
    public class AllergySensitivity {
        @SerializedName(value = "id")
        private String id;
        @SerializedName(value = "description")
        private String description;
        @SerializedName(value = "initialized")
        private boolean initialized;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public boolean isInitialized() {
            return initialized;
        }
    }

    /**
     * Read from the drug key; its nested Type decides whether the category is DAC or one of the
     * others.
     */
    public class Drug {
        @SerializedName(value = "id")
        private int drugId;
        @SerializedName(value = "type")
        private Type type;

        public int getDrugId() {
            return drugId;
        }

        public Type getType() {
            return type;
        }

        public class Type {
            @SerializedName(value = "id")
            private String allergyId;
            @SerializedName(value = "description")
            private String description;

            public String getAllergyId() {
                return allergyId;
            }

            public String getDescription() {
                return description;
            }
        }
    }

    /**
     * Wraps an inner Note whose text getPatientSummaryNotes joins.
     */
    public class Notes {
        @SerializedName(value = "id")
        private String id;
        @SerializedName(value = "note")
        private Note note;

        public Note getNote() {
            return note;
        }

        public class Note {
            @SerializedName(value = "id")
            private String id;
            @SerializedName(value = "text")
            private String text;

            public String getId() {
                return id;
            }

            public String getText() {
                return text;
            }
        }
    }
}
