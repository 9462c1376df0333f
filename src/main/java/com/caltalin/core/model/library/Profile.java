/*
 * Data for a library user; the name and misc category have defaults.
 */
package com.caltalin.core.model.library;

public class Profile
{
	public String userId;

	public String name = "Untitled";

	public String url;
	
	public String miscCategory = "All categories";
	
	
	
	

	public Profile()
	{
	}
}
