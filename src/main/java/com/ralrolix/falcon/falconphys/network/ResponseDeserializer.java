package com.ralrolix.falcon.falconphys.network;

import com.b.a.f;
import com.b.a.j;
import com.b.a.k;
import com.b.a.l;

import java.lang.reflect.Type;

public class ResponseDeserializer implements k
{

	private final ListResponse response;

	public ResponseDeserializer(ListResponse listResponse)
	{
		this.response = listResponse;
	}

	/**
	 * Fills and returns the same ListResponse each time, so a later parse overwrites earlier
	 * results. If neither g() nor h() holds, it comes back unchanged.
	 */
	public ListResponse parse(l element, Type type, j context)
	{
		if (element.g())
		{
			response.setSuccess(true);
			response.mapResponseEntity(new f(), element);
		} else if (element.h())
		{
			response.setSuccess(false);
			response.setMessage(element.k().a(ListResponse.MESSAGE).b());
		}
		return response;
	}

	@Override
	public Object deserialize(l json, Type typeOfT, j context) {
		return parse(json, typeOfT, context);
	}
}
