package com.ralrolix.falcon.falconphys.network;

import com.b.a.a.c;
import com.b.a.f;
import com.b.a.j;
import com.b.a.k;
import com.b.a.l;
import com.b.a.q;

import com.ralrolix.falcon.falconphys.util.AppLog;

import java.lang.reflect.Type;

/**
 * Common response fields. getEntity returns null at this level.
 */
public class ApiResponse
{
	public static class ApiError implements k
	{
		@c(a = "message") private String message;
		@c(a = "code") private String code;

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
		public Object deserialize(l json, Type type, j context)
		{
			return parseError(json, type, context);
		}

		/**
		 * A q element becomes the message of a new ApiError. Any other element is mapped field by
		 * field.
		 */
		public ApiError parseError(l element, Type type, j context)
		{
			ApiError error;
			if (element instanceof q)
			{
				error = new ApiError();
				try
				{
					error.setMessage(element.b());
				}
				catch (UnsupportedOperationException e)
				{
					// The error is still returned with a null message, so getError stays non-null.
					AppLog.error("ErrorModel", "UnsupportedOperationException", e);
				}
			}
			else
			{
				error = new f().a(element, ApiError.class);
			}
			return error;
		}
	}

	@c(a = "processedCount") private int processedCount;
	@c(a = "resultCount") private int resultCount;
	/**
	 * A non-null error makes ResponseHandler call onError instead of onSuccess.
	 */
	@c(a = "error") private ApiError error;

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

	public Object getEntity()
	{
		return null;
	}
}
