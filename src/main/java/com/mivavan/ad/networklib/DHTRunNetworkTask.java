/*
 * Downloads the text at the first given url on a background thread and hands it to onPostExecute
 * on the main thread only when the server answers 200 and the body parses as a JSON array.
 * onPostExecute then saves it through MistUtils and stamps an expiry one day ahead. Every other
 * outcome yields null and leaves the saved cache and expiry as they were.
 */
package com.mivavan.ad.networklib;

import android.content.Context;
import android.os.AsyncTask;

import com.mivavan.ad.MistUtils;
import com.mivavan.util.PrefUtils;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ad library's app list (a JSON array of {pkg, iurl, burl, ocurl, active}) and caches
 * it with MistUtils; the cache is then fresh for a day (pref_expiration_time_key).
 */
public class DHTRunNetworkTask extends AsyncTask<String, Void, String> {
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, held as a long to match
	 * System.currentTimeMillis().
	 */
	private static final long CACHE_TIME = 24 * 60 * 60 * 1000L;
	private final Context context;

	public DHTRunNetworkTask(Context context) {
		// Keeps the application context, so the task holds no reference to the caller's activity.
		this.context = context.getApplicationContext();
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection conn = null;
		try {
			// Only urls[0] is read; calling with no url throws, and the catch turns that into
			// null.
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder sb = new StringBuilder();
			// Lines are joined without their line breaks, which JSON text does not need.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				sb.append(line);
			}
			reader.close();
			String json = sb.toString();
			// The array is parsed only as a check: a body that is not a JSON array throws, and the
			// catch makes it null, so malformed text never reaches the cache.
			new JSONArray(json);
			return json;
		} catch (Throwable e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String json) {
		// Null stands for any failure, so a failed fetch neither overwrites the cache nor pushes
		// the expiry forward.
		if (json != null) {
			MistUtils.saveJsonCache(context, json);
			PrefUtils.setLong(context, "pref_expiration_time_key", System.currentTimeMillis() + CACHE_TIME);
		}
	}
}
