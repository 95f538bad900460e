package com.ralrolix.falcon.falconphys.network;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The JSON body and the body string are independent. The bytes sent come from jsonRequest, while
 * getBodyString feeds getTag() and execute.
 */
public class JsonEntityRequest extends BaseEntityRequest
{
    private JSONObject jsonBody;
    private String bodyString;

    public JsonEntityRequest(
            int method, String url, JSONObject jsonRequest, Response.ErrorListener errListener, Response.Listener listener, String bodyAsString)
    {
        super(method, url, errListener, listener);
        // A null jsonRequest sends an empty body.
        this.jsonBody = jsonRequest;
        this.bodyString = bodyAsString;
    }

    @Override
    public Object getTag()
    {
        return getBodyString();
    }

    @Override
    public JSONObject getJsonBody()
    {
        return jsonBody;
    }

    @Override public String getBodyString()
    {
        return bodyString;
    }
}
