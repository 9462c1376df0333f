/*
 * Holds the service addresses in a lazily created singleton. Defaults come from the settings'
 * server address; loadFromServer reads server + "discovery" as JSON on a background task and
 * replaces all four addresses. The replacement and the getters lock the same instance, so a getter
 * never reads while the assignment is in progress.
 */
package com.caltalin.core.discovery;

import android.util.Log;

import com.caltalin.core.application.Settings;
import com.caltalin.core.tools.MyAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Addresses of the web services. They derive from the settings' server address until
 * loadFromServer() gets the addresses the server announces; on failure the derived ones stay.
 */
public class Discovery {

	private static Discovery _discovery;

	private final String server;
	private String publicAPI;
	private String nativeClientAPI;
	private String siteURL;
	private String pageServerURL;

	private Discovery() {
		String address = Settings.getSettings().serverUrl;
		// A server address without a trailing slash gets one, so the appended paths join
		// correctly.
		server = address.endsWith("/") ? address : address + "/";
		publicAPI = server + "Services/PublicAPI.asmx";
		nativeClientAPI = server + "Services/NativeClientAPI.asmx";
		siteURL = server + "site/";
		pageServerURL = server + "pages/";
	}

	public static synchronized Discovery getInstance() {
		if (_discovery == null)
			_discovery = new Discovery();
		return _discovery;
	}

	public void loadFromServer() {
		new MyAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(server + "discovery").openConnection();
					connection.setConnectTimeout(5 * 1000);
					connection.setReadTimeout(5 * 1000);
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					StringBuilder b = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null)
						b.append(line);
					reader.close();
					JSONObject o = new JSONObject(b.toString());
					// Site and PageServer get a trailing slash, like the server address. The two
					// API addresses are stored as given.
					String site = withSlash(o.getString("Site"));
					String pageServer = withSlash(o.getString("PageServer"));
					// This locks the same monitor as the synchronized getters.
					synchronized (Discovery.this) {
						publicAPI = o.getString("PublicAPI");
						nativeClientAPI = o.getString("NativeClientAPI");
						siteURL = site;
						pageServerURL = pageServer;
					}
				} catch (Exception e) {
					Log.v("Discovery", "Keeping the default addresses: " + e);
				}
				return null;
			}
		}.asyncExecute();
	}

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}

	public synchronized String getPublicAPI() {
		return publicAPI;
	}

	public synchronized String getNativeClientAPI() {
		return nativeClientAPI;
	}

	public synchronized String getSiteURL() {
		return siteURL;
	}

	public synchronized String getPageServerURL() {
		return pageServerURL;
	}
}
