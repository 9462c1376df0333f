package com.caltalin.core.application;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;

/**
 * Common base of the shelf and the reader: keeps MApplication's current activity (set on create
 * and resume, cleared when that activity goes), the display width and whether the tutorial is open.
 */
public class BaseActivity extends Activity
{
	// Static so that a recreated activity shows the tutorial again when it was open.
	public static boolean showTutorial = false;
	public int width;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MApplication.setCurrentActivity(this);
		Point p = new Point();
		// Width in pixels, taken once when the activity is created.
		getWindowManager().getDefaultDisplay().getSize(p);
		width = p.x;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set again on resume, since another activity may have taken the slot while this one was
		// in the background.
		MApplication.setCurrentActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		// Cleared only when it is still this activity, so a newer activity's registration outlives
		// this destroy.
		if(MApplication.getCurrentActivity()==this)
			MApplication.setCurrentActivity(null);
		super.onDestroy();
	}
}
