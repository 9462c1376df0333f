/*
 * Holds process-wide static state, including the current book, page, zoom and current activity. At
 * startup it turns off HTTP keep-alive, initialises analytics with the key from Settings, sets
 * tabletMode from a resource flag and starts a Discovery load from the server.
 */
package com.caltalin.core.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.caltalin.core.discovery.Discovery;
import com.caltalin.core.model.book.Book;

public class MApplication extends Application
{
	public static Book book;
	public static Book updateBook;
	private static Context context;
	public static int currentPage = -1;
	public static float wideratio;
	public static int taskGrade = 1;
	public static boolean generateMipmaps = false;
	public static int rightPage = 0;
	public static boolean tabletMode = true;
	public static boolean retainZoom = false;
	public static boolean liveRetainZoom = true;
	public static float czoom = 1.0f;
	public static float cx = 0.0f;
	public static float cy = 0.0f;
	private static Activity mCurrentActivity = null;
	public static String flurryApiKey;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Applies to HTTP connections for the whole process.
		System.setProperty("http.keepAlive", "false");
		// Must be set before Settings.getSettings is first called, because the Settings
		// constructor opens its asset through getAppContext.
		context = getApplicationContext();				
		flurryApiKey = Settings.getSettings().flurryReleaseKey;
		FlurryAgent.init(this, flurryApiKey);
		// Overwrites the field default with the resource value.
		if (context.getResources().getBoolean(R.bool.isTablet))
			tabletMode = true;
		else
			tabletMode = false;
		Discovery.getInstance().loadFromServer();		
	}
	public static Context getAppContext() 
	{
        return MApplication.context;
    }
	public static Activity getCurrentActivity()
	{
        return mCurrentActivity;
    }
	/**
	 * The reference is kept until the next call replaces it; nothing here clears it.
	 */
	public static void setCurrentActivity(Activity activity) 
	{
		mCurrentActivity = activity;
	}
}
