/*
 * Problem notes are nested three levels deep, so the text of one note is at
 * entity.problemNotes[i].note.text. Each level is null if its key is missing.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the patient problem notes response resource.
 */
public class ProblemNotesResponse extends ApiResponse {
    @SerializedName("entity")
    private ProblemNotesData problemNotesData;

    public ProblemNotesData getProblemNotesData() {
        return problemNotesData;
    }

    /**
     * Represents the problem notes data.
     */
    public static class ProblemNotesData {
        /**
         * A primitive, so a missing "id" reads as 0 rather than null.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("problemNotes")
        private List<ProblemNoteWrapper> problemNotes;

        public int getId() {
            return id;
        }

        public List<ProblemNoteWrapper> getProblemNotes() {
            return problemNotes;
        }
    }

    /**
     * Each list element is an object whose "note" field wraps the text object.
     */
    public class ProblemNoteWrapper {
        @SerializedName("note")
        private ProblemNoteText note;

        public ProblemNoteText getNote() {
            return note;
        }
    }

    /**
     * Innermost level, holding the note's "text" string.
     */
    public class ProblemNoteText {
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }
    }
}
