// Stand-in for the Flurry analytics SDK: the served versions lack these methods and the real one reports to a remote service.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Accepts the app's analytics calls and only logs them (when logging is enabled); nothing is sent.
 */
public class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static boolean logEnabled = false;
	
	public static void init(Context context, String apiKey) {
		log("init");
	}
	
	public static void onStartSession(Context context, String apiKey) {
		log("session started");
	}
	
	public static void onEndSession(Context context) {
		log("session ended");
	}
	
	public static void logEvent(String eventId, Map<String, String> parameters) {
		log("event " + eventId + " " + parameters);
	}
	
	public static void onError(String errorId, String message, Throwable exception) {
		log("error " + errorId + ": " + message + (exception != null ? " (" + exception + ")" : ""));
	}
	
	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}
	
	private static void log(String message) {
		if (logEnabled) Log.v(TAG, message);
	}
}
