package com.ralrolix.falcon.falconphys.network;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class ResponseDeserializer implements JsonDeserializer
{

	private final ListResponse response;

	public ResponseDeserializer(ListResponse listResponse)
	{
		this.response = listResponse;
	}

	/**
	 * Fills and returns the same ListResponse each time, so a later parse overwrites earlier
	 * results. If neither isJsonArray() nor isJsonObject() holds, it comes back unchanged.
	 */
	public ListResponse parse(JsonElement element, Type type, JsonDeserializationContext context)
	{
		if (element.isJsonArray())
		{
			response.setSuccess(true);
			response.mapResponseEntity(new Gson(), element);
		} else if (element.isJsonObject())
		{
			response.setSuccess(false);
			response.setMessage(element.getAsJsonObject().get(ListResponse.MESSAGE).getAsString());
		}
		return response;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return parse(json, typeOfT, context);
	}
}
