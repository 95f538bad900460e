package com.ralrolix.falcon.falconphys.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Two shared queues created lazily. Each is built with the context of the first call that needs
 * it.
 */
public class RequestQueues
{
	private static RequestQueue defaultQueue;
	private static RequestQueue queueWithChunking;

	public static RequestQueue getQueue(boolean chunking, Context context)
	{
		// true picks the one built on ChunkedHurlStack, which streams bodies chunked; false picks the default queue.
		return chunking ? getChunkedQueue(context) : getDefaultQueue(context);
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

	private static RequestQueue getChunkedQueue(Context context)
	{
		if (queueWithChunking == null)
		{
			synchronized (RequestQueues.class)
			{
				if (queueWithChunking == null)
				{
					queueWithChunking = Volley.newRequestQueue(context, new ChunkedHurlStack());
				}
			}
		}
		return queueWithChunking;
	}

	/**
	 * Stack used only by the queue chosen when chunking is true.
	 */
	private static class ChunkedHurlStack extends HurlStack
	{
		// Only requests that send a body stream it: a JVM's HttpURLConnection (the test host's)
		// fails a GET or HEAD in streaming mode, where Android's ignores the mode.
		private final ThreadLocal<Boolean> sendsBody = new ThreadLocal<Boolean>();

		@Override public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
				throws IOException, AuthFailureError
		{
			sendsBody.set(request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT);
			return super.performRequest(request, additionalHeaders);
		}

		@Override protected HttpURLConnection createConnection(URL url) throws IOException
		{
			HttpURLConnection
					urlConnection = super.createConnection(url);
			if (sendsBody.get())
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
		if (queueWithChunking != null)
		{
			queueWithChunking.cancelAll(requestTag);
		}
	}
}
