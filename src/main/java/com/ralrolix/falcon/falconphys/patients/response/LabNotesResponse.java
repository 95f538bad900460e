package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.LabResults;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the patient lab notes response resource.
 */
public class LabNotesResponse  extends ApiResponse {
    /**
     * Here "entity" is directly a JSON array of notes, with no wrapper object.
     */
    @SerializedName("entity")
    private List<LabResults.Test.TestMultipleResultColumns.Notes> labNotes;

    public List<LabResults.Test.TestMultipleResultColumns.Notes> getLabNotes() { return labNotes; }
}
