/*
 * Carries a book's thumbnail image: raw data, pixel width and height, image format, and a success
 * flag with an error list. The SoapObject constructor converts each present property into a field.
 * ksoap2 serializes the object by walking seven slots through getPropertyCount, getPropertyInfo
 * and getProperty in matching order. Both the image data and the format travel as text: they are
 * read from SoapPrimitive values and written back in their toString forms.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Thumbnail implements KvmSerializable
{

	public boolean success;
	public VectorErrorInfo errors;
	public VectorByte data;
	public int book;
	public int width;
	public int height;
	public WS_Enums.ImageFormat format;

	public Thumbnail()
	{
	}
	
	public Thumbnail(SoapObject object)
	{
		// A null object, or any missing property, leaves fields at their defaults: false, 0 or
		// null.
		if (object != null)
		{
			if (object.hasProperty("Success")) {
				Object obj = object.getProperty("Success");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					success = Boolean.parseBoolean(j.toString());
				}
				else if(obj!= null && obj instanceof Boolean)
				{
					success = (Boolean)obj;
				}			}
			if (object.hasProperty("Errors")) {
				SoapObject j = (SoapObject) object.getProperty("Errors");
				errors = new VectorErrorInfo(j);
			}
			if (object.hasProperty("Data")) {
				// Unlike the list property Errors, Data is cast to SoapPrimitive, so it must
				// arrive as a single text value, from which VectorByte is built; a nested object
				// here throws ClassCastException.
				SoapPrimitive j = (SoapPrimitive) object.getProperty("Data");
				data = new VectorByte(j);
			}
			if (object.hasProperty("Book")) {
				Object obj = object.getProperty("Book");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					book = Integer.parseInt(j.toString());
				}
				else if(obj!= null && obj instanceof Number)
				{
					book = ((Number) obj).intValue();
				}			}
			if (object.hasProperty("Width")) {
				Object obj = object.getProperty("Width");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					// Width and height are parsed independently; nothing checks them against each
					// other or against the data length, and an absent value stays 0.
					width = Integer.parseInt(j.toString());
				}
				else if(obj!= null && obj instanceof Number)
				{
					width = ((Number) obj).intValue();
				}			}
			if (object.hasProperty("Height")) {
				Object obj = object.getProperty("Height");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					height = Integer.parseInt(j.toString());
				}
				else if(obj!= null && obj instanceof Number)
				{
					height = ((Number) obj).intValue();
				}			}
			if (object.hasProperty("Format")) {
				Object obj = object.getProperty("Format");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					// Format is set only from a SoapPrimitive; in any other form it stays null,
					// and slot 6 then sends null.
					format = WS_Enums.ImageFormat.fromString(j.toString());
				}			}
		}

	}
	
	public Object getProperty(int i)
	{
		Object rv = null;
		
		switch(i)
		{
			case 0:
			{
				rv = success;
				break;
			}
			case 1:
			{
				rv = errors;
				break;
			}
			case 2:
			{
				// The byte list is sent as its string form, matching the String type declared for
				// Data in getPropertyInfo.
				rv = data == null ? null : data.toString();
				break;
			}
			case 3:
			{
				rv = book;
				break;
			}
			case 4:
			{
				rv = width;
				break;
			}
			case 5:
			{
				rv = height;
				break;
			}
			case 6:
			{
				rv = format == null ? null : format.toString();
				break;
			}
		}
		return rv;
	}
	
	public void setProperty(int dest, Object src)
	{
	}
	
	public int getPropertyCount()
	{
		// Seven slots, 0 to 6, which getProperty and getPropertyInfo both cover; an index outside
		// that range gives null or leaves info unchanged.
		return 7;
	}
	
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo info)
	{
		switch(arg0)
		{
			case 0:
			{
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "Success";
				break;
			}
			case 1:
			{
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Errors";
				break;
			}
			case 2:
			{
				info.type = String.class;
				info.name = "Data";
				break;
			}
			case 3:
			{
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Book";
				break;
			}
			case 4:
			{
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Width";
				break;
			}
			case 5:
			{
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Height";
				break;
			}
			case 6:
			{
				info.type = String.class;
				info.name = "Format";
				break;
			}
		}
	}


}
