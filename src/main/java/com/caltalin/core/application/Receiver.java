/*
 * Handles a broadcast carrying a referrer query string and launches ShelfActivity with the id,
 * library and page values parsed from it.
 */
package com.caltalin.core.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltalin.core.activityshelf.ShelfActivity;

public class Receiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
	        Log.v("Broadcast", "Got intent");
	        String referrerString = intent.getStringExtra("referrer");
	        // A missing or empty referrer launches nothing.
	        if (referrerString == null)
	        	return;
	        int length = referrerString.length();
	        try
	        {
	        	if (length > 0)
	        	{
	        		Intent in = new Intent(context, ShelfActivity.class);
	        		// referrer is a query string: key=value&key=value
	        		String attr[] = referrerString.split("=|\\&");
	        		// Splitting on '=' and '&' gives alternating keys and values. Example:
	        		// "id=5&page=3" becomes [id, 5, page, 3], giving id "5" and page 2. A trailing
	        		// key with no value is skipped by the loop bound.
	        		int i = 0;
	        		while (i + 1 < attr.length)
	        		{
	        			if (attr[i].equals("utm_source"))
	        				in.putExtra("id", attr[i + 1]);
	        			// Both utm_source and id write the same extra, so the later pair wins.
	        			if (attr[i].equals("id"))
	        				in.putExtra("id", attr[i + 1]);
	        			// Page is converted from one-based to zero-based; a non-numeric value
	        			// throws, which is caught below, so no activity starts.
	        			if (attr[i].equals("library"))
	        				in.putExtra("library", attr[i + 1]);
	        			else if (attr[i].equals("page"))
	        				in.putExtra("page", Integer.parseInt(attr[i + 1]) - 1);
	        			i+=2;
	        		}
	        		// A new-task flag is required when starting an activity from a receiver
	        		// context.
	        		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		context.startActivity(in);
	        	}
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
	    }
    
}
