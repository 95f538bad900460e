/*
 * Base for responses that are either a JSON array of entities or an error object with a message. A
 * deserializer sets the success flag and either fills the list through mapResponseEntity or sets
 * the message.
 */
package com.ralrolix.falcon.falconphys.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

public abstract class ListResponse<T>
{
	public static final String MESSAGE = "message";
	private List<T> responseEntities;
	private boolean isSuccess;
	private String message;

	public List<T> getResponseEntities()
	{
		return responseEntities;
	}

	public String getMessage()
	{
		return this.message;
	}

	public boolean isSuccess()
	{
		return isSuccess;
	}

	public void setSuccess(boolean success)
	{
		this.isSuccess = success;
	}

	protected void mapResponseEntity(Gson gson, JsonElement element)
	{
		// The element type comes from the subclass's getTypeToken; until this runs,
		// responseEntities stays null.
		responseEntities = gson.fromJson(element, getTypeToken());
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	protected abstract Type getTypeToken();
}
