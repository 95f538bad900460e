/*
 * Base Volley request whose subclasses supply the JSON body and a body string. execute sends the
 * request: it picks a queue from RequestQueues, sets a retry policy and tags the request with the
 * body string. On reply, parseNetworkResponse maps the bytes with Gson into mapperClass, hands the
 * headers to a HeaderAwareListener and queues the result for deliverResponse. Setters must run
 * before execute, because the timeout is read there and the mapper settings are read during
 * parsing.
 */
package com.ralrolix.falcon.falconphys.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.ralrolix.falcon.falconphys.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseEntityRequest extends Request
{
    private final Response.Listener listener;
    private final String contentType = "application/json";
    private final int method;

    private int timeoutMs = 30000;
    /**
     * Zero retries means a single attempt: with the default 30000 ms timeout, one try that waits
     * up to 30 seconds.
     */
    private final int maxRetries = 0;

    private Class<?> mapperClass = ApiResponse.class;
    private Map<String, String> defaultHeaders;
    private Map<String, String> customHeaders;

    private MapperConfigurer mapperConfigurer;

    public BaseEntityRequest(int method, String url, Response.ErrorListener errListener, Response.Listener listener)
    {
        super(method, url, errListener);
        this.listener = listener;
        this.method = method;
        setShouldCache(false);
    }

    protected abstract JSONObject getJsonBody();

    @Override
    protected Response parseNetworkResponse(NetworkResponse response)
    {
        Object deserializedObject;
        if (mapperClass == null)
        {
            throw new IllegalStateException(
                    "MapperClass can not be null; set mapper class in setMapperClass method.");
        }
        // The bytes are decoded with the platform default charset, not the charset the response
        // headers declare.
        String json = new String(response.data);
        // The ApiError adapter is always registered first, so a configurer can add adapters but
        // the error field still accepts both string and object forms.
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(ApiResponse.ApiError.class, new ApiResponse.ApiError());
        if (mapperConfigurer != null)
        {
            mapperConfigurer.configure(gsonBuilder);
        }
        Gson gson = gsonBuilder.create();
        deserializedObject = gson.fromJson(json, mapperClass);
        if(listener instanceof HeaderAwareListener){
            HeaderAwareListener h = (HeaderAwareListener)listener;
            // Runs on Volley's network thread, before the listener's onResponse is delivered, so
            // the headers arrive ahead of the parsed body.
            h.onHeaders(response.headers);
        }


        return Response.success(deserializedObject, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override protected void deliverResponse(Object response)
    {
        listener.onResponse(response);
    }

    @Override public int compareTo(Object another)
    {
        // Every request compares equal, so the queue does not order these requests among
        // themselves.
        return 0;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        Map<String, String> headers = new HashMap<String, String>();
        if (customHeaders != null) {
            headers.putAll(customHeaders);
        }

        if (defaultHeaders != null) {
            // Defaults are added after the custom headers, so a default wins when both use the
            // same key.
            headers.putAll(defaultHeaders);
        }

        // 1 = POST, 2 = PUT
        if (method != 1 && method != 2)
        {
            headers.put("Content-Type", contentType);
        }
        return headers;
    }

    @Override public String getBodyContentType()
    {
        return contentType;
    }

    @Override public byte[] getBody()
    {
        // A null JSON body gives an empty string, so zero bytes are sent rather than the text
        // null.
        String json = "";
        byte[] bytes = new byte[0];
        try
        {
            if (getJsonBody() != null)
            {
                json = getJsonBody().toString();
            }
            bytes = json.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException ex)
        {
            AppLog.warn("FLCNEntityMapperRequest",
                        String.format("Unsupported Encoding while trying to get the bytes of %s using %s", json, "utf-8"));
        }
        return bytes;
    }


    @Override public Request.Priority getPriority()
    {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public Object getTag()
    {
        // The tag is always the body string. Volley's cancelAll(tag) compares tags by reference,
        // so cancelling needs the same String object.
        return getBodyString();
    }

    public void setTimeoutMs(int timeoutMs)
    {
        this.timeoutMs = timeoutMs;
    }

    public void setHeaders(Map<String, String> headers)
    {
        this.customHeaders = headers;
    }

    public void execute(boolean chunked, Context context)
    {
        RequestQueue queue = RequestQueues.getQueue(chunked, context);
        // The third argument is the backoff multiplier, which has no effect when no retries are
        // made.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0f));
        queue.add(this).setTag((Object) getBodyString());
    }

    public void setMapperClass(Class<?> mapperClass)
    {
        this.mapperClass = mapperClass;
    }

    public void setMapperConfigurer(MapperConfigurer configurer)
    {
        this.mapperConfigurer = configurer;
    }

    /**
     * The method can be used where ever a custom deserializer is required
     * @param gsonBuilder object to add the deserializer type adapter.
     */
    public interface MapperConfigurer
    {
        void configure(GsonBuilder gsonBuilder);
    }

    public interface HeaderAwareListener<T> extends Response.Listener<T>{
        void onHeaders(Map<String, String> headers);
    }

    public abstract String getBodyString();
}
