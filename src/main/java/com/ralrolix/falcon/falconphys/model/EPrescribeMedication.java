/*
 * Represents one medication from an e-prescribing source. It is built with the empty constructor,
 * its name can be set afterwards, and the start date is the only value reformatted before display.
 */
package com.ralrolix.falcon.falconphys.model;

import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EPrescribeMedication {
	/*One sample Medication from Prescriber*/
	private final String TAG = "EPrescribeMedication";
	private String name;
	private String medicationId;
	private String route;
	private String sig;
	private String frequency;
	private String lastFillDate;
	private String startDate;
	
	public EPrescribeMedication() {
	}

	public String getName() {
		return name;
	}
	
	public void setName(String n){
		this.name = n;
	}

	public String getRoute() {
		return route;
	}

	public String getSig() {
		return sig;
	}
	
	/**
	 * Parses startDate with MM/dd/yyyy and formats it back with the same pattern, so a
	 * single-digit month or day comes back zero-padded. Blank input, or a parse failure (which is
	 * logged), yields an empty string.
	 */
	public String getFormattedDateStart() {
		String formattedDate = "";
		if(!TextViewUtils.isBlank(startDate)){
			SimpleDateFormat toEHRFormat = new SimpleDateFormat("MM/dd/yyyy");
			Date date;
			try {
				date = toEHRFormat.parse(startDate);
				formattedDate = toEHRFormat.format(date);
			} catch (ParseException e) {
				AppLog.error(TAG, "Failed to parse date", e);
			}
		}
		return formattedDate;
	}
	
	
}
