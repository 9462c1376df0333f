/*
 * Holds a thumbnail image result: outcome flag, errors, image bytes, related book id, dimensions
 * and image format. It is decoded from a SOAP response and exposed through ksoap2's
 * KvmSerializable hooks. The constructor reads each present named property. getPropertyCount,
 * getPropertyInfo and getProperty share the index order 0 Success to 6 Format, which a serializer
 * walks by count, then name and type, then value.
 */
package com.caltalin.publicapi;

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

	public Thumbnail() { }

	/**
	 * Scalars accept either a SoapPrimitive, matched by exact class and parsed from its text, or
	 * an already typed Boolean or Number. Absent or other-typed values keep false, 0 or null.
	 * Non-numeric text for Book, Width or Height throws NumberFormatException.
	 */
	public Thumbnail(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Success"))
		{
			Object obj = soapObject.getProperty("Success");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				success = Boolean.parseBoolean(j.toString());
			}
			else if (obj != null && obj instanceof Boolean)
			{
				success = (Boolean) obj;
			}
		}
		if(soapObject.hasProperty("Errors"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("Errors");
			 errors = new VectorErrorInfo(obj);
		}
		// Unlike Errors, Data is cast to SoapPrimitive, so the bytes arrive as one text value
		// handed whole to VectorByte. A nested SoapObject here raises ClassCastException.
		if(soapObject.hasProperty("Data"))
		{
			SoapPrimitive obj = (SoapPrimitive) soapObject.getProperty("Data");
			 data = new VectorByte(obj);
		}
		if(soapObject.hasProperty("Book"))
		{
			Object obj = soapObject.getProperty("Book");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				book = Integer.parseInt(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				book = ((Number) obj).intValue();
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
		if(soapObject.hasProperty("Height"))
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
		// Format has only a text branch. fromString turns it into the enum, and getProperty sends
		// back its text form under STRING_CLASS.
		if (soapObject.hasProperty("Format"))
		{
			Object obj = soapObject.getProperty("Format");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				format = WS_Enums.ImageFormat.fromString(j.toString());
			}
		}
	}


	/**
	 * Boxed Success, Book, Width and Height are never null, while Errors, Data and Format are null
	 * when never set. An index outside 0 to 6 yields null.
	 */
	@Override
	public Object getProperty(int arg0) {
		Object ret = null;
		switch (arg0)
		{
		case (0):
			ret = success;
			break;
		case (1):
			ret = errors;
			break;
		case (2):
			// data is sent as its string form, matching STRING_CLASS at index 2.
			ret = data == null ? null : data.toString();
			break;
		case (3):
			ret = book;
			break;
		case (4):
			ret = width;
			break;
		case (5):
			ret = height;
			break;
		case (6):
			ret = format == null ? null : format.toString();
			break;
		default:
			break;
		}
		return ret;
	}


	@Override
	public int getPropertyCount() {
		return 7;
	}


	/**
	 * Each index must declare the same field that getProperty returns there. An index outside 0 to
	 * 6 leaves arg2 untouched.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0)
		{
		case (0):
			arg2.type = PropertyInfo.BOOLEAN_CLASS;
			arg2.name = "Success";
			break;
		case (1):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "Errors";
			break;
		case (2):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Data";
			break;
		case (3):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "Book";
			break;
		case (4):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "Width";
			break;
		case (5):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "Height";
			break;
		case (6):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Format";
			break;
		default:
			break;
		}
	}


	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}
}
