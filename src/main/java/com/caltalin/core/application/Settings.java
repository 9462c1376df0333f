/*
 * Builds a lazily created singleton from the JSON asset settings/settings.js. Each recognised key
 * overrides its field default, and absent keys leave the default in place.
 */
package com.caltalin.core.application;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class Settings 
{
	/**
	 * Defaults to false, so analytics events are skipped unless the file enables them.
	 */
	public boolean flurryStatisticEnabled = false;
	public String flurryReleaseKey = "";
	public String flurryTestKey = "";
	public boolean mustChangeProfile = true;
	public boolean getBannerInfoFromXml = false;
	public String bannerTitle = "";
	public String bannerUrl = "";
	public String userId = "";
	public boolean singleCategory = false;
	public String categoryId = "";
	public boolean showMiscCategory = false;
	public String serverUrl = "";
	private static Settings _settings;
	/**
	 * Requires MApplication's context to be set. Any failure, such as a missing asset, bad JSON or
	 * a wrong value type, is caught; fields read before the failure keep their new values and the
	 * rest stay at defaults.
	 */
	private Settings()
	{
		try
		{
			InputStream istr = MApplication.getAppContext().getAssets().open("settings/settings.js");
			BufferedReader streamReader = new BufferedReader(new InputStreamReader(istr, "UTF-8")); 
	        StringBuilder b = new StringBuilder(); 
	        String inputStr; 
	        // Lines are joined without their line breaks before parsing.
	        while ((inputStr = streamReader.readLine()) != null) 
	            b.append(inputStr); 
	        streamReader.close();
	        JSONObject o = new JSONObject(b.toString());
	        // The has() check keeps the default when a key is absent, whereas a present key of the
	        // wrong type throws and ends parsing.
	        if (o.has("flurry_statistic_enabled"))
	        	flurryStatisticEnabled = o.getBoolean("flurry_statistic_enabled");
	        if (o.has("must_change_profile"))
	        	mustChangeProfile = o.getBoolean("must_change_profile");
	        if (o.has("get_banner_info_from_xml"))
	        	getBannerInfoFromXml = o.getBoolean("get_banner_info_from_xml");
	        if (o.has("single_category"))
	        	singleCategory = o.getBoolean("single_category");
	        if (o.has("show_misc_category"))
	        	showMiscCategory = o.getBoolean("show_misc_category");
	        if (o.has("flurry_release_key"))
	        	flurryReleaseKey = o.getString("flurry_release_key");
	        if (o.has("flurry_test_key"))
	        	flurryTestKey = o.getString("flurry_test_key");
	        if (o.has("banner_title"))
	        	bannerTitle = o.getString("banner_title");
	        if (o.has("banner_url"))
	        	bannerUrl = o.getString("banner_url");
	        if (o.has("user_id"))
	        	userId = o.getString("user_id");
	        if (o.has("category_id"))
	        	categoryId = o.getString("category_id");
	        if (o.has("server_url"))
	        	serverUrl = o.getString("server_url");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.v("Settings","Configured");
	}
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static Settings getSettings()
	{
		if (_settings == null)
			_settings = new Settings();
		return _settings;
	}
}
