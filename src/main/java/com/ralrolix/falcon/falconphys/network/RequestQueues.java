package com.ralrolix.falcon.falconphys.network;

import android.content.Context;

import com.a.a.a.g;
import com.a.a.a.i;
import com.a.a.l;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Two shared queues created lazily. Each is built with the context of the first call that needs
 * it.
 */
public class RequestQueues
{
	private static l defaultQueue;
	private static l queueWithNoChunking;

	public static l getQueue(boolean chunking, Context context)
	{
		// true picks the default queue, false picks the one built on NoChunkHurlStack.
		return chunking ? getDefaultQueue(context) : getNoChunkQueue(context);
	}

	private static l getDefaultQueue(Context context)
	{
		if (defaultQueue == null)
		{
			synchronized (RequestQueues.class)
			{
				if (defaultQueue == null)
				{
					defaultQueue = i.a(context);
				}
			}
		}
		return defaultQueue;
	}

	private static l getNoChunkQueue(Context context)
	{
		if (queueWithNoChunking == null)
		{
			synchronized (RequestQueues.class)
			{
				if (queueWithNoChunking == null)
				{
					queueWithNoChunking = i.a(context, new NoChunkHurlStack());
				}
			}
		}
		return queueWithNoChunking;
	}

	/**
	 * Stack used only by the queue chosen when chunking is false.
	 */
	private static class NoChunkHurlStack extends g
	{
		@Override protected HttpURLConnection a(URL url) throws IOException
		{
			HttpURLConnection
					urlConnection = super.a(url);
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
			defaultQueue.a(requestTag);
		}
		if (queueWithNoChunking != null)
		{
			queueWithNoChunking.a(requestTag);
		}
	}
}
