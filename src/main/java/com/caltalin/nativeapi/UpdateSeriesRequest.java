/*
 * Carries a series update (number, name, URL name, sharing mode, default display and session
 * token) together with boolean set* flags, as a ksoap2 KvmSerializable request. The SoapObject
 * constructor reads each of the nine values by its wire name. It keeps a field at its Java default
 * when the name is absent or the value is neither a SoapPrimitive nor the plain Java type.
 * getPropertyCount, getProperty and getPropertyInfo describe the same nine values by indices 0 to
 * 8 for serialization. An added field therefore needs a matching case in both switches and a new
 * count.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateSeriesRequest implements KvmSerializable
{

	/**
	 * Primitive fields such as this one are boxed by getProperty, so they are serialized as 0 or
	 * false when never assigned, never as null.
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

        public UpdateSeriesRequest()
        {}

        public UpdateSeriesRequest(SoapObject soapObject)
	{
		if (soapObject != null)
		{
			if (soapObject.hasProperty("Series"))
			{
				Object obj = soapObject.getProperty("Series");
				// The class is compared exactly. A SoapPrimitive is parsed from its text, so text
				// such as "abc" throws NumberFormatException out of the constructor. A boxed
				// Number is truncated by intValue, so 3.9 becomes 3.
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					series = Integer.parseInt(j.toString());
				}
				else if ((obj != null) && obj instanceof Number)
				{
					series = ((Number) obj).intValue();
				}
			}
			if (soapObject.hasProperty("Name"))
			{
				Object obj = soapObject.getProperty("Name");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					name = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					name = (String) obj;
				}
			}
			if (soapObject.hasProperty("SetName"))
			{
				Object obj = soapObject.getProperty("SetName");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					// Boolean.parseBoolean gives true only for "true" in any letter case, so
					// "True" gives true but "1" or "yes" gives false.
					setName = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setName = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("UrlName"))
			{
				Object obj = soapObject.getProperty("UrlName");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					urlName = j.toString();
				}
				else if ((obj != null) && obj instanceof String)
				{
					urlName = (String) obj;
				}
			}
			if (soapObject.hasProperty("SetUrlName"))
			{
				Object obj = soapObject.getProperty("SetUrlName");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setUrlName = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setUrlName = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("Sharing"))
			{
				Object obj = soapObject.getProperty("Sharing");
				// Only a SoapPrimitive is converted, through WS_Enums.SeriesSharing.fromString;
				// any other value, including a plain String, leaves sharing null.
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj;
					sharing = WS_Enums.SeriesSharing.fromString(j.toString());
				}
			}
			if (soapObject.hasProperty("SetDefaultDisplay"))
			{
				Object obj = soapObject.getProperty("SetDefaultDisplay");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					setDefaultDisplay = Boolean.parseBoolean(j.toString());
				}
				else if ((obj != null) && obj instanceof Boolean)
				{
					setDefaultDisplay = (boolean) obj;
				}
			}
			if (soapObject.hasProperty("DefaultDisplay"))
			{
				Object obj = soapObject.getProperty("DefaultDisplay");
				if ((obj != null) && obj.getClass().equals(SoapPrimitive.class))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					// Same parsing as Series: non-numeric text throws NumberFormatException, and a
					// missing property leaves 0.
					defaultDisplay = Integer.parseInt(j.toString());
				}
				else if ((obj != null) && obj instanceof Number)
				{
					defaultDisplay = ((Number) obj).intValue();
				}
			}
			if (soapObject.hasProperty("SessionToken"))
			{
				Object obj = soapObject.getProperty("SessionToken");
				if ((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					sessionToken = j.toString();
				}
				else if ((obj != null) && (obj instanceof String))
				{
					sessionToken = (String) obj;
				}
			}
		}
	}

        @Override
	public Object getProperty(int arg0)
	{
		switch(arg0)
		{
		case 0:
			return series;
		case 1:
			return name;
		case 2:
			return setName;
		case 3:
			return urlName;
		case 4:
			return setUrlName;
		case 5:
			// The enum is sent as its string form to agree with the STRING_CLASS type declared for
			// index 5; a null sharing stays null.
			return sharing == null ? null : sharing.toString();
		case 6:
			return setDefaultDisplay;
		case 7:
			return defaultDisplay;
		case 8:
			return sessionToken;
		}
		// Indices outside 0 to 8 yield null.
		return null;
	}

        @Override
	public int getPropertyCount()
	{
		// The serializer asks for each index below this count, so it must equal the cases in both
		// switches.
		return 9;
	}

        @Override
	public void setProperty(int arg0, Object arg1)	{
	}

        /**
         * Sets the wire name and ksoap2 type for each index. The Hashtable argument is unused, and
         * an unknown index leaves info as passed in.
         */
        @Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info)
	{
		switch(index)
		{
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
		default:
			break;
		}
	}

}
