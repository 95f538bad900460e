/*
 * Describes the common response envelope: processed and result counts plus an optional error.
 * ApiError is both the error model and the Gson deserializer that BaseEntityRequest registers for
 * it, so the error may arrive as a bare string or as an object.
 */
package com.ralrolix.falcon.falconphys.network;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import com.ralrolix.falcon.falconphys.util.AppLog;

import java.lang.reflect.Type;

public class ApiResponse
{
	public static class ApiError implements JsonDeserializer
	{
		@SerializedName("message") private String message;
		@SerializedName("code") private String code;

		public void setMessage(String message)
		{
			this.message = message;
		}

		public String getMessage()
		{

			return message;
		}

		public String getCode()
		{
			return code;
		}

		@Override
		public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
		{
			return parseError(json, type, context);
		}

		/**
		 * A primitive such as "error":"Timeout" becomes an ApiError with only the message set and
		 * a null code; any other element is mapped field by field.
		 */
		public ApiError parseError(JsonElement element, Type type, JsonDeserializationContext context)
		{
			ApiError error;
			if (element instanceof JsonPrimitive)
			{
				error = new ApiError();
				try
				{
					error.setMessage(element.getAsString());
				}
				catch (UnsupportedOperationException e)
				{
					AppLog.error("ErrorModel", "UnsupportedOperationException", e);
				}
			}
			else
			{
				// A plain Gson is used, not the calling context, so this adapter isn't applied
				// again to the same element.
				error = new Gson().fromJson(element, ApiError.class);
			}
			return error;
		}
	}

	@SerializedName("processedCount") private int processedCount;
	@SerializedName("resultCount") private int resultCount;
	@SerializedName("error") private ApiError error;

	public int getProcessedCount()
	{
		return processedCount;
	}

	public ApiError getError()
	{
		return error;
	}

	public int getResultCount()
	{
		return this.resultCount;
	}

	/**
	 * Returns null here; the response carries no entity unless another type provides one.
	 */
	public Object getEntity()
	{
		return null;
	}
}
