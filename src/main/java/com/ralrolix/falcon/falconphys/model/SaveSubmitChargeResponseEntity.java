/*
 * Holds a charge response that Gson maps from JSON. Getters exist only for id, patient, hospital
 * and status. The other fields, such as statusSortOrder and currentSuperbillId, are parsed and
 * kept on the object without an accessor.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class SaveSubmitChargeResponseEntity {

	@SerializedName("lastChangeDate")
	private String lastChangeDate;

	@SerializedName("statusDetails")
	private String statusDetails;

	@SerializedName("status")
	private String status;

	@SerializedName("statusSortOrder")
	private int statusSortOrder;

	@SerializedName("hospitalName")
	private String hospitalName;

	@SerializedName("room")
	private String room;

	@SerializedName("currentSuperbillId")
	private String currentSuperbillId;

	@SerializedName("id")
	private int id;

	/**
	 * Patient and Hospital are filled from nested JSON objects, and Gson leaves either one null
	 * when its key is absent.
	 */
	@SerializedName("patient")
	private Patient patient;

	@SerializedName("hospital")
	private Hospital hospital;

	/**
	 * get Id
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * getpatient
	 * @return patient
	 */
	public Patient getPatient() {
		return patient;
	}

	/**
	 * get hospital
	 * @return hospital
	 */
	public Hospital getHospital() {
		return hospital;
	}

	/**
	 * getstatus
	 * @return status
	 */
	public String getStatus() {
		return status;
	}
}
