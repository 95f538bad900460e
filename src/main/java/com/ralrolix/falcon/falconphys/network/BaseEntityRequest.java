package com.ralrolix.falcon.falconphys.network;

import android.content.Context;

import com.a.a.a.e;
import com.a.a.d;
import com.a.a.i;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;
import com.b.a.f;
import com.b.a.g;

import com.ralrolix.falcon.falconphys.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base request. The body comes from getJsonBody and the response is mapped into mapperClass.
 */
public abstract class BaseEntityRequest extends k
{
    private final m.b listener;
    private final String contentType = "application/json";
    private final int method;

    private int timeoutMs = 30000;
    private final int maxRetries = 0;

    /**
     * Defaults to ApiResponse. Setting it to null makes every response fail while parsing.
     */
    private Class<?> mapperClass = ApiResponse.class;
    private Map<String, String> defaultHeaders;
    private Map<String, String> customHeaders;

    private MapperConfigurer mapperConfigurer;

    public BaseEntityRequest(int method, String url, m.a errListener, m.b listener)
    {
        super(method, url, errListener);
        this.listener = listener;
        this.method = method;
        a(false);
    }

    protected abstract JSONObject getJsonBody();

    @Override
    protected m a(i response)
    {
        Object deserializedObject;
        if (mapperClass == null)
        {
            throw new IllegalStateException(
                    "MapperClass can not be null; set mapper class in setMapperClass method.");
        }
        String json = new String(response.b);
        // The ApiError adapter goes in first, so a MapperConfigurer can add adapters on top of it.
        g gsonBuilder = new g().a(ApiResponse.ApiError.class, new ApiResponse.ApiError());
        if (mapperConfigurer != null)
        {
            mapperConfigurer.configure(gsonBuilder);
        }
        f gson = gsonBuilder.a();
        deserializedObject = gson.a(json, mapperClass);
        // A HeaderAwareListener gets the headers during parsing, before the parsed object is
        // delivered.
        if(listener instanceof HeaderAwareListener){
            HeaderAwareListener h = (HeaderAwareListener)listener;
            h.onHeaders(response.c);
        }


        return m.a(deserializedObject, e.a(response));
    }

    @Override protected void b(Object response)
    {
        listener.a(response);
    }

    @Override public int compareTo(Object another)
    {
        return 0;
    }

    @Override
    public Map<String, String> i()
    {
        // Custom headers go in first, then defaults, so a default wins when both set the same
        // name.
        Map<String, String> headers = new HashMap<String, String>();
        if (customHeaders != null) {
            headers.putAll(customHeaders);
        }

        if (defaultHeaders != null) {
            headers.putAll(defaultHeaders);
        }

        // 1 = POST, 2 = PUT
        if (method != 1 && method != 2)
        {
            headers.put("Content-Type", contentType);
        }
        return headers;
    }

    @Override public String p()
    {
        return contentType;
    }

    @Override public byte[] q()
    {
        String json = "";
        byte[] bytes = new byte[0];
        try
        {
            // A null body yields an empty byte array.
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


    @Override public k.a s()
    {
        return k.a.IMMEDIATE;
    }

    @Override
    public Object b()
    {
        return getBodyString();
    }

    /**
     * Read only in execute, so set it before execute for it to take effect.
     */
    public void setTimeoutMs(int timeoutMs)
    {
        this.timeoutMs = timeoutMs;
    }

    /**
     * Kept by reference, not copied.
     */
    public void setHeaders(Map<String, String> headers)
    {
        this.customHeaders = headers;
    }

    public void execute(boolean chunked, Context context)
    {
        l queue = RequestQueues.getQueue(chunked, context);
        // timeoutMs and maxRetries are read at this point, not when the setters are called.
        a(new d(timeoutMs, maxRetries, 1.0f));
        queue.a(this).a((Object) getBodyString());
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
        void configure(g gsonBuilder);
    }

    /**
     * A listener that also receives the response headers before the parsed result.
     */
    public interface HeaderAwareListener<T> extends m.b<T>{
        void onHeaders(Map<String, String> headers);
    }

    public abstract String getBodyString();
}
