/*
 * Holds one process-wide Mixpanel client and the time it was created. identifyUser ties later
 * events and profile updates to a display name. track adds a Session Length to any event whose
 * properties carry a Duration. reset drops the singleton, so the next getInstance starts a new
 * clock.
 */
package com.ralrolix.falcon.falconphys.analytics;

import android.content.Context;

import com.ralrolix.falcon.falconphys.util.AppLog;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelTracker
{

	private static MixpanelTracker instance;
	private static final String TAG = MixpanelTracker.class.getName();

	private MixpanelAPI mixpanel;
	/**
	 * The time, in milliseconds, at which this tracker was created; it is the zero point for every
	 * Session Length.
	 */
	private long startTime;

	private MixpanelTracker(Context context)
	{
		init(context);
	}

	public static MixpanelTracker getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new MixpanelTracker(context);
		}
		return instance;
	}

	private void init(Context context)
	{
		this.startTime = System.currentTimeMillis();
		this.mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
	}

	/**
	 * Identifies both the event stream and the people profile by the same display name, then
	 * writes userObj, such as the output of userProperties, onto that profile.
	 */
	public void identifyUser(JSONObject userObj, String displayName)
	{
		mixpanel.identify(displayName);
        mixpanel.getPeople().identify(displayName);
		mixpanel.getPeople().set(userObj);
	}

	public void track(String eventName, JSONObject props)
	{
		try
		{
            if(props.has("Duration")) {
                // Duration is read as seconds. For example, 100 s after start with a Duration of
                // 12.5, the value is 87.5. If Duration isn't numeric, getDouble throws and the
                // event is never sent.
                props.put("Session Length", TextViewUtils.roundToDecimals((System.currentTimeMillis() - startTime) / 1000.0 - props.getDouble("Duration"), 2));
            }
			mixpanel.track(eventName, props);
		}
		catch (JSONException e)
		{
			AppLog.error(TAG, e.toString(), e);
		}
	}

	public static void reset()
	{
		if(instance != null)
		{
			// Clears Mixpanel's stored identity before the instance is dropped, so the next user
			// starts unidentified and with a new startTime.
			instance.mixpanel.reset();
			instance = null;
		}
	}

}
