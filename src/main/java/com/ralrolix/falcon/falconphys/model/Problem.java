/*
 * Models a patient problem that Gson parses from JSON, with its diagnosis concept and a list of
 * ICD code mappings. After parsing, callers run extractCommaSeperatedICDCodes to turn the mappings
 * into one display string per code type. They call setProblemDetail to copy in the first note from
 * a separate notes response. The code and note getters only reflect those calls, so the calls must
 * run first.
 */
package com.ralrolix.falcon.falconphys.model;

import com.ralrolix.falcon.falconphys.patients.response.ProblemNotesResponse;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Problem
{

	@SerializedName("id") private int id;
	@SerializedName("active") private boolean active;
	@SerializedName("noKnown") private boolean noKnow;
	@SerializedName("onsetDate")private String onSetDate;
	@SerializedName("rank") private int rank;
	@SerializedName("diagnosisConcept") private DiagnosisConcept diagnosisConcept;
	/**
	 * Each entry wraps at most one ICD code object, and only extractCommaSeperatedICDCodes reads
	 * the list.
	 */
	@SerializedName("problemMaps") private List<ProblemType> problemType;
	/**
	 * The methods below fill these after parsing; they do not come from the annotated keys above.
	 */
	private String icd9Codes;
	private String icd10Codes;
	private String notes;

	public int getId()
	{
		return id;
	}

	public boolean isActive()
	{
		return active;
	}
	public boolean isNoKnow(){return noKnow;}

	public String getOnSetDate() { return onSetDate; }

	public int getRank() { return rank; }

	public DiagnosisConcept getDiagnosisConcept()
	{
		return diagnosisConcept;
	}

	public String getIcd10Codes() {
		return icd10Codes;
	}

	public String getIcd9Codes() {
		return icd9Codes;
	}

	public String getNotes() {
		return notes;
	}

	public void setDiagnosisConcept(DiagnosisConcept diagnosisConcept) {
		this.diagnosisConcept = diagnosisConcept;
	}

	public void setProblemDetail(final ProblemNotesResponse.ProblemNotesData data)
	{
		extractProblemNotes(data);
	}

	/**
	 * Sorts problemType entries by type code, ignoring case: "I10" goes to icd10Codes and "I9" to
	 * icd9Codes. Entries with no ICD object or any other type are skipped. Example: A (I10), B
	 * (i9), C (I10) give "A, C" and "B". A null list leaves both fields as empty strings.
	 */
	public void extractCommaSeperatedICDCodes()
	{
		StringBuilder icd10Codes = new StringBuilder();
		StringBuilder icd9Codes = new StringBuilder();
		if(problemType!=null)
		{
			this.icd10Codes="";
			this.icd9Codes="";
			for (ProblemType type : problemType)
			{
				if (type.getIcdCode() != null && "I10".equalsIgnoreCase(type.getIcdCode().getTypeCode()))
				{
					icd10Codes.append(type.getIcdCode().getCode());
					icd10Codes.append(", ");
				} else if (type.getIcdCode() != null && "I9".equalsIgnoreCase(type.getIcdCode().getTypeCode()))
				{
					icd9Codes.append(type.getIcdCode().getCode());
					icd9Codes.append(", ");
				}
			}
		}
		this.icd10Codes=icd10Codes.toString();
		this.icd9Codes = icd9Codes.toString();

		// Every append adds ", " after its code, so a non-empty result always ends in that
		// separator and the last two characters are cut.
		if(!TextViewUtils.isBlank(this.icd10Codes) && this.icd10Codes.endsWith(", "))
		{
			this.icd10Codes = this.icd10Codes.substring(0, this.icd10Codes.length() - 2);
		}
		if(!TextViewUtils.isBlank(this.icd9Codes) && this.icd9Codes.endsWith(", "))
		{
			this.icd9Codes = this.icd9Codes.substring(0, this.icd9Codes.length() - 2);
		}
	}

	/**
	 * Keeps only the first note's text and checks every link of the chain for null. An empty or
	 * missing list leaves notes with its earlier value.
	 */
	private void extractProblemNotes(final ProblemNotesResponse.ProblemNotesData problemDetail)
	{
		if(problemDetail!=null && problemDetail.getProblemNotes()!=null && problemDetail.getProblemNotes().size()>=1 && problemDetail.getProblemNotes().get(0)!=null && problemDetail.getProblemNotes().get(0).getNote()!=null)
		{
			notes=problemDetail.getProblemNotes().get(0).getNote().getText();
		}
	}

	public class DiagnosisConcept
	{
		@SerializedName("id") private int id;
		@SerializedName("termName") private String termName;

		public String getTermName()
		{
			return termName;
		}
		public void setTermName(String name)
		{
			this.termName = name;
		}
	}

	private class ProblemType
	{
		@SerializedName("icd") private ICDCode icdCode;

		ICDCode getIcdCode()
		{
			return icdCode;
		}
	}

	private class ICDCode
	{
		@SerializedName("typeCode") private String typeCode;
		@SerializedName("code") private String code;

		String getTypeCode()
		{
			return typeCode;
		}

		public String getCode()
		{
			return code;
		}
	}
}
