/*
 * A Gson-parsed reply with three fields, of which only practiceManagerEmail has a getter.
 */
package com.ralrolix.falcon.falconphys.model;

import com.google.gson.annotations.SerializedName;

public class ShareInvoiceEmailAddressResponse
{

	@SerializedName("isAutoSendEmail")
	private boolean isAutoSendEmail;

	@SerializedName("adUserId")
	private String adUserId;

	@SerializedName("practiceManagerEmail")
	private String practiceManagerEmail;

	public String getPracticeManagerEmail()
	{
		return practiceManagerEmail;
	}

}
