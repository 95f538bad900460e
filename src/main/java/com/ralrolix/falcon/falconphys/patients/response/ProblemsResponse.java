/*
 * Gson maps "entity" onto ProblemsEntity, whose "problems" array becomes the list. Callers read
 * getProblemsData().getProblems(), and either level can be null.
 */
package com.ralrolix.falcon.falconphys.patients.response;

import com.ralrolix.falcon.falconphys.model.Problem;
import com.ralrolix.falcon.falconphys.network.ApiResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents the server response object for the patient problems response resource.
 */
public class ProblemsResponse extends ApiResponse {
    @SerializedName("entity")
    private ProblemsEntity problemsData;

    public ProblemsEntity getProblemsData() { return problemsData; }

    public class ProblemsEntity {
        @SerializedName("problems")
        private List<Problem> problems;
        public List<Problem> getProblems() { return problems; }
    }
}
