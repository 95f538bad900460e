/*
 * Wraps one JSONObject so callers can add analytics properties without handling JSONException; a
 * failed put is only logged and the key is left out. toJson stamps the Platform key and returns
 * the same wrapped object, not a copy.
 */
package com.ralrolix.falcon.falconphys.analytics;

import com.ralrolix.falcon.falconphys.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class EventProperties
{
    private final String TAG = EventProperties.class.getName();
    private final JSONObject properties;

    public EventProperties()
    {
        this.properties = new JSONObject();
    }

    public JSONObject toJson()
    {
        try
        {
            // Added on every call, so calling toJson twice rewrites the same value; a caller's own
            // Platform key is overwritten here.
            properties.put("Platform", "Falcon Mobile");
        }
        catch (JSONException e)
        {
            AppLog.error(TAG, e.toString(), e);
        }
        return properties;
    }

    public void put(String key, Object value)
    {
        try
        {
            // In org.json a null value removes the key and a non-finite double throws; here the
            // error is logged and the other keys still go through.
            properties.put(key, value);
        }
        catch (JSONException e)
        {
            AppLog.error(TAG, e.toString(), e);
        }
    }
}
