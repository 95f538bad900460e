/*
 * Describes one access record for a patient as read by Gson. Its site, type and sub-type come as
 * nested objects, each holding an id, an initialized value and a name. All scalar values,
 * including isActive and the initialized values, are Strings, so they arrive as text and are null
 * when the key is missing. Getters cover the site, the type, the surgeon name, the insertion date,
 * the flowsheet note and the status id.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class ClinicalAccessPat 
{
	@SerializedName(value = "idAccessPat")
	private String idAccessPat;
	
	@SerializedName(value = "dateInserted")
	private String dateInserted;
	
	@SerializedName(value = "flowsheetNote")
	private String flowsheetNote;	
	
	@SerializedName(value = "idAccessStatus")
	private String idAccessStatus;
	
	@SerializedName(value = "clinicalAccessSite")
    private ClinicalAccessSite clinicalAccessSite;
	
	@SerializedName(value = "clinicalAccessType")
    private ClinicalAccessType clinicalAccessType;

	@SerializedName(value = "clinicalAccessSub")
	private ClinicalAccessSub clinicalAccessSub;
	
 	@SerializedName(value = "dateStartUse")
	private String dateStartUse;
 	
 	@SerializedName(value = "dateEndUse")
	private String dateEndUse;
 	
 	@SerializedName(value = "idPatient")
	private String idPatient;
 	
 	@SerializedName(value = "nameSurgeon")
	private String nameSurgeon;
 	
	@SerializedName(value = "dateRemoved")
	private String dateRemoved;
	
	@SerializedName(value = "extendedNote")
	private String extendedNote;
	
	/**
	 * Held as a String, so checking it needs a string comparison rather than a boolean test.
	 */
	@SerializedName(value = "isActive")
	private String isActive;
	
	@SerializedName(value = "idClinicNumber")
	private String idClinicNumber;
	
	/**
	 * Nested under clinicalAccessType; accessTypeName carries the type's name alongside its id.
	 */
	public class ClinicalAccessType
	{
		@SerializedName(value = "initialized")
		private String initialized;		
		
		@SerializedName(value = "id")
		private String id;

		@SerializedName(value = "accessTypeName")
		private String accessTypeName;

		public String getInitialized() {
			return initialized;
		}

		public String getId() {
			return id;
		}

		public String getAccessTypeName() {
			return accessTypeName;
		}

		

	}
	
	/**
	 * Nested under clinicalAccessSite, with the same id and initialized pair plus accessSiteName.
	 */
	public class ClinicalAccessSite
	{
		@SerializedName(value = "initialized")
		private String initialized;	
		
		@SerializedName(value = "id")
		private String id;

		@SerializedName(value = "accessSiteName")
		private String accessSiteName;

		public String getId() {
			return id;
		}

		public String getInitialized() {
			return initialized;
		}

		public String getAccessSiteName() {
			return accessSiteName;
		}

	}
	
	/**
	 * Private, so code outside ClinicalAccessPat cannot name this type.
	 */
	private class ClinicalAccessSub
	{
		@SerializedName(value = "initialized")
		private String initialized;	
		
		@SerializedName(value = "id")
		private String id;

		@SerializedName(value = "accessSubName")
		private String accessSubName;

	}

	public ClinicalAccessSite getClinicalAccessSite() {
		return clinicalAccessSite;
	}

	public ClinicalAccessType getClinicalAccessType() {
		return clinicalAccessType;
	}

	public String getNameSurgeon() {
		return nameSurgeon;
	}
	
	public String getDateInserted()
	{
		return dateInserted;
	}

	public String getFlowsheetNote() {
		return flowsheetNote;
	}	
 	
	public String getIdAccessStatus() {
		return idAccessStatus;
	}
	
}
