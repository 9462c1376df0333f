/*
 * Builds a SOAP request that changes a series. Name, URL name and default display values each
 * travel beside a boolean flag sent as its own property, along with a sharing enum and a session
 * token. Parsing runs through the SoapObject constructor, which looks up each property by name and
 * converts it. Serializing runs through the index-based KvmSerializable methods, where indices 0
 * to 8 must mean the same field in getProperty and getPropertyInfo and match the count of 9.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateSeriesRequest implements KvmSerializable
{
	/**
	 * A primitive, so it stays 0 when the source lacks it and is still sent, boxed, at index 0.
	 */
	public int series;

	public String name;

	public boolean setName;

	public String urlName;

	public boolean setUrlName;

	public WS_Enums.SeriesSharing sharing;

	public boolean setDefaultDisplay;

	public int defaultDisplay;

	public String sessionToken;

	/** CONSTRUCTORS */
	///<summary>Default constructor</summary>
	public UpdateSeriesRequest()
	{
	}

	///<summary>Constructor with initialization</summary>
	public UpdateSeriesRequest(SoapObject obj)
	{
		if(obj == null)
		{
			// A null source leaves every field at its default: strings and sharing null, flags
			// false, numbers 0.
			return;
		}		
		if(obj.hasProperty("Series"))
		{
			Object j = obj.getProperty("Series");
			// Text goes through Integer.parseInt, so "42" gives 42 while "42.0" or empty text
			// throws NumberFormatException out of the constructor. Any other Number, such as a
			// Long, is narrowed by intValue.
			if(j!=null && j.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j2 =(SoapPrimitive) j;
				series = Integer.parseInt(j2.toString());
			}else if (j!=null && j instanceof Number){
				series = ((Number) j).intValue();
			}
		}
		if(obj.hasProperty("Name"))
		{
			Object j = obj.getProperty("Name");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			name = j2.toString();
		}else if (j!=null && j instanceof String){
			name = (String)j;
		}
		}				
		if(obj.hasProperty("SetName"))
		{
			Object j = obj.getProperty("SetName");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			// Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" sets the
			// flag but "1" or "yes" leave it false.
			setName = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setName = (Boolean)j;
		}
		}				
		if(obj.hasProperty("UrlName"))
		{
			Object j = obj.getProperty("UrlName");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			urlName = j2.toString();
		}else if (j!=null && j instanceof String){
			urlName = (String)j;
		}
		}				
		if(obj.hasProperty("SetUrlName"))
		{
			Object j = obj.getProperty("SetUrlName");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setUrlName = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setUrlName = (Boolean)j;
		}
		}				
		if(obj.hasProperty("Sharing"))
		{
			Object j = obj.getProperty("Sharing");
			// Only a SoapPrimitive is converted, through WS_Enums.SeriesSharing.fromString; any
			// other value leaves sharing null.
			if(j!=null && j.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j2 =(SoapPrimitive) j;
				sharing = WS_Enums.SeriesSharing.fromString(j2.toString());
			}			
		}		
		if(obj.hasProperty("SetDefaultDisplay"))
		{
			Object j = obj.getProperty("SetDefaultDisplay");
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			setDefaultDisplay = Boolean.parseBoolean(j2.toString());
		}else if (j!=null && j instanceof Boolean){
			setDefaultDisplay = (Boolean)j;
		}
		}				
		if(obj.hasProperty("DefaultDisplay"))
		{
			Object j = obj.getProperty("DefaultDisplay");
			if(j!=null && j.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j2 =(SoapPrimitive) j;
				defaultDisplay = Integer.parseInt(j2.toString());
			}else if (j!=null && j instanceof Number){
				defaultDisplay = ((Number) j).intValue();
			}
		}
		if(obj.hasProperty("SessionToken"))
		{
			Object j = obj.getProperty("SessionToken");
			if(j!=null && j.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j2 =(SoapPrimitive) j;
				sessionToken = j2.toString();
			}else if (j!=null && j instanceof String){
				sessionToken = (String)j;
			}
		}				
	}

	/** OVERRIDES */
	@Override
	public Object getProperty(int arg0)
	{
		// Indices outside 0 to 8 fall through the switch and return null.
		Object retObj = null;
		switch(arg0) {
			case 0:	retObj = series;
					break;		
			case 1:	retObj = name;
					break;					
			case 2:	retObj = setName;
					break;					
			case 3:	retObj = urlName;
					break;					
			case 4:	retObj = setUrlName;
					break;					
			// The enum goes out as its toString text, matching the STRING_CLASS type given at
			// index 5; a null sharing is sent as null.
			case 5:	retObj = sharing == null ? null : sharing.toString();
					break;				
			case 6:	retObj = setDefaultDisplay;
					break;					
			case 7:	retObj = defaultDisplay;
					break;					
			case 8:	retObj = sessionToken;
					break;					
		}
		return retObj;
	}

	/**
	 * Must equal the number of cases in both switches, since the serializer asks for every index
	 * below this count.
	 */
	@Override
	public int getPropertyCount()
		{ return 9;}

	@Override
	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info)
	{
		// An index outside 0 to 8 leaves info unchanged.
		switch(propertyIndex) {
			case 0:	
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Series";
				break;
			case 1:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Name";
				break;
			case 2:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetName";
				break;
			case 3:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UrlName";
				break;
			case 4:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetUrlName";
				break;
			case 5:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Sharing";
				break;
			case 6:	
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "SetDefaultDisplay";
				break;
			case 7:	
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "DefaultDisplay";
				break;
			case 8:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "SessionToken";
				break;
		}
	}
	
	/**
	 * Empty, so values passed in through this callback are dropped; fill the fields directly or
	 * through the SoapObject constructor.
	 */
	@Override
	public void setProperty(int arg0, Object arg1)
	{
	}
}
