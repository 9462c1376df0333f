/*
 * Holds a thumbnail picture's height, width and URL text, read from a SOAP response and exposed to
 * ksoap2 serialization at indexes 0 Height, 1 Width and 2 Url.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ThumbnailPictureInfo implements KvmSerializable
{
	public int height;
	public int width;
	public String url;

	public ThumbnailPictureInfo() { }

	/**
	 * Height and Width take either SoapPrimitive text through Integer.parseInt or any Number
	 * through intValue. For example, "120" gives 120, while "120px" throws NumberFormatException.
	 * A missing or other-typed value keeps 0. Url stays null unless it arrives as a SoapPrimitive
	 * or String.
	 */
	public ThumbnailPictureInfo(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Height"))
		{
			Object obj = soapObject.getProperty("Height");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				height = Integer.parseInt(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				height = ((Number) obj).intValue();
			}
		}
		if(soapObject.hasProperty("Width"))
		{
			Object obj = soapObject.getProperty("Width");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				width = Integer.parseInt(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				width = ((Number) obj).intValue();
			}
		}
		if(soapObject.hasProperty("Url"))
		{
			Object obj = soapObject.getProperty("Url");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				url = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				url = (String) obj;
			}
		}
	}




	/**
	 * Height and width are returned boxed and are never null. Url can be null, and an index
	 * outside 0 to 2 returns null.
	 */
	@Override
	public Object getProperty(int arg0) {
		Object ret = null;
		switch (arg0)
		{
		case (0):
			ret = height;
			break;
		case (1):
			ret = width;
			break;
		case (2):
			ret = url;
			break;
		default:
			break;
		}
		return ret;
	}


	@Override
	public int getPropertyCount() {
		return 3;
	}


	/**
	 * The type and name at each index must match the field that getProperty gives at that index.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0)
		{
		case (0):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "Height";
			break;
		case (1):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "Width";
			break;
		case (2):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Url";
			break;
		default:
			break;
		}
	}


	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}
}
