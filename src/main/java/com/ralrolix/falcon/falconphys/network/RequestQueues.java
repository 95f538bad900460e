package com.ralrolix.falcon.falconphys.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Two shared queues created lazily. Each is built with the context of the first call that needs
 * it.
 */
public class RequestQueues
{
	private static RequestQueue defaultQueue;
	private static RequestQueue queueWithNoChunking;

	public static RequestQueue getQueue(boolean chunking, Context context)
	{
		// true picks the default queue, false picks the one built on NoChunkHurlStack.
		return chunking ? getDefaultQueue(context) : getNoChunkQueue(context);
	}

	private static RequestQueue getDefaultQueue(Context context)
	{
		if (defaultQueue == null)
		{
			synchronized (RequestQueues.class)
			{
				if (defaultQueue == null)
				{
					defaultQueue = Volley.newRequestQueue(context);
				}
			}
		}
		return defaultQueue;
	}

	private static RequestQueue getNoChunkQueue(Context context)
	{
		if (queueWithNoChunking == null)
		{
			synchronized (RequestQueues.class)
			{
				if (queueWithNoChunking == null)
				{
					queueWithNoChunking = Volley.newRequestQueue(context, new NoChunkHurlStack());
				}
			}
		}
		return queueWithNoChunking;
	}

	/**
	 * Stack used only by the queue chosen when chunking is false.
	 */
	private static class NoChunkHurlStack extends HurlStack
	{
		@Override protected HttpURLConnection createConnection(URL url) throws IOException
		{
			HttpURLConnection
					urlConnection = super.createConnection(url);
			urlConnection.setChunkedStreamingMode(0);
			return urlConnection;
		}
	}

	/**
	 * Only queues already created are touched.
	 */
	public static void cancelAll(String requestTag)
	{
		if (defaultQueue != null)
		{
			defaultQueue.cancelAll(requestTag);
		}
		if (queueWithNoChunking != null)
		{
			queueWithNoChunking.cancelAll(requestTag);
		}
	}
}
