/*
 * Carries one series record: its sharing mode, identifiers, names, editors, books, owner, dates,
 * tasks, readers, outcome flag and errors. It is read from a SOAP response and written back
 * through ksoap2's KvmSerializable hooks. The SoapObject constructor decodes each named property
 * that is present, parsing text for scalars and handing nested objects to the vector types' own
 * constructors. getPropertyCount, getPropertyInfo and getProperty share one index order, from 0
 * Sharing to 15 DefaultDisplayId. A serializer asks for the count, then reads the name, type and
 * value at each index, so the three methods must change together.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SeriesInfo implements KvmSerializable
{
	/**
	 * Decoded from text by WS_Enums.SeriesSharing.fromString and sent back as its toString form.
	 */
	public WS_Enums.SeriesSharing sharing; 
	public int id; 
	public String urlId; 
	public String urlName; 
	public String name; 
	public VectorInt32 editors; 
	public VectorInt32 books; 
	public int owner; 
	/**
	 * Both dates are kept as the raw text received, with no parsing or format check.
	 */
	public String modificationDate;
	public String creationDate;
	public VectorTaskStatus tasks; 
	public VectorReaderBaseInfo readers; 
	public boolean success; 
	public int modifier; 
	public VectorErrorInfo errors; 
	public int defaultDisplayId; 

	public SeriesInfo() { }

	/**
	 * Each scalar accepts either a SoapPrimitive or an already typed Number, String or Boolean.
	 * The SoapPrimitive is matched by exact class, so subclasses fall through. Any other value, or
	 * an absent property, keeps the field's default of 0, false or null. Text that is not an
	 * integer, such as "12a" for Id, makes Integer.parseInt throw NumberFormatException and aborts
	 * construction.
	 */
	public SeriesInfo(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Sharing"))
		{
			Object obj = soapObject.getProperty("Sharing");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// Sharing has no typed-object branch, so a non-primitive value leaves sharing
				// null.
				sharing = WS_Enums.SeriesSharing.fromString(j.toString());
			}
		}
		if(soapObject.hasProperty("Id"))
		{
			Object obj = soapObject.getProperty("Id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				id = Integer.parseInt(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				id = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("UrlId"))
		{
			Object obj = soapObject.getProperty("UrlId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				urlId = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				urlId = (String) obj;
			}
		}
		if (soapObject.hasProperty("UrlName"))
		{
			Object obj = soapObject.getProperty("UrlName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				urlName = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				urlName = (String) obj;
			}
		}
		if (soapObject.hasProperty("Name"))
		{
			Object obj = soapObject.getProperty("Name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				name = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				name = (String) obj;
			}
		}
		// List properties are cast straight to SoapObject, so a primitive value at Editors, Books,
		// Tasks, Readers or Errors raises ClassCastException.
		if(soapObject.hasProperty("Editors"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("Editors");
			 editors = new VectorInt32(obj);
		}
		if(soapObject.hasProperty("Books"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("Books");
			 books = new VectorInt32(obj);
		}
		if(soapObject.hasProperty("Owner"))
		{
			Object obj = soapObject.getProperty("Owner");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				owner = Integer.parseInt(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				owner = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("ModificationDate"))
		{
			Object obj = soapObject.getProperty("ModificationDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				modificationDate = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				modificationDate = (String) obj;
			}
		}
		if (soapObject.hasProperty("CreationDate"))
		{
			Object obj = soapObject.getProperty("CreationDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				creationDate = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				creationDate = (String) obj;
			}
		}
		if(soapObject.hasProperty("Tasks"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("Tasks");
			 tasks = new VectorTaskStatus(obj);
		}
		if(soapObject.hasProperty("Readers"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("Readers");
			 readers = new VectorReaderBaseInfo(obj);
		}
		if(soapObject.hasProperty("Success"))
		{
			Object obj = soapObject.getProperty("Success");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes"
				// yields false.
				success = Boolean.parseBoolean(j.toString());
			}
			else if (obj != null && obj instanceof Boolean)
			{
				success = (Boolean) obj;
			}
		}
		if(soapObject.hasProperty("Modifier"))
		{
			Object obj = soapObject.getProperty("Modifier");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				modifier = Integer.parseInt(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				modifier = ((Number) obj).intValue();
			}
		}
		if(soapObject.hasProperty("Errors"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("Errors");
			 errors = new VectorErrorInfo(obj);
		}
		if(soapObject.hasProperty("DefaultDisplayId"))
		{
			Object obj = soapObject.getProperty("DefaultDisplayId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				defaultDisplayId = Integer.parseInt(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				defaultDisplayId = ((Number) obj).intValue();
			}
		}
	}


	/**
	 * Int and boolean fields come back boxed, so indexes 1, 7, 12, 13 and 15 never yield null,
	 * while the others can. An index above 15 or below 0 yields null.
	 */
	@Override
	public Object getProperty(int arg0) {
		Object ret = null;
		switch (arg0)
		{
		case (0):
			// Sending the text form keeps the value in step with the STRING_CLASS type declared
			// for index 0.
			ret = sharing == null ? null : sharing.toString();
			break;
		case (1):
			ret = id;
			break;
		case (2):
			ret = urlId;
			break;
		case (3):
			ret = urlName;
			break;
		case (4):
			ret = name;
			break;
		case (5):
			ret = editors;
			break;
		case (6):
			ret = books;
			break;
		case (7):
			ret = owner;
			break;
		case (8):
			ret = modificationDate;
			break;
		case (9):
			ret = creationDate;
			break;
		case (10):
			ret = tasks;
			break;
		case (11):
			ret = readers;
			break;
		case (12):
			ret = success;
			break;
		case (13):
			ret = modifier;
			break;
		case (14):
			ret = errors;
			break;
		case (15):
			ret = defaultDisplayId;
			break;
		default:
			break;
		}
		return ret;
	}


	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo. A larger count would
		// ask for indexes that return null and leave arg2 blank.
		return 16;
	}


	/**
	 * Fills only type and name. Each index must name the same field that getProperty returns at
	 * that index, or values are written under the wrong element.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0)
		{
		case (0):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Sharing";
			break;
		case (1):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "Id";
			break;
		case (2):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "UrlId";
			break;
		case (3):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "UrlName";
			break;
		case (4):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Name";
			break;
		case (5):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "Editors";
			break;
		case (6):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "Books";
			break;
		case (7):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "Owner";
			break;
		case (8):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "ModificationDate";
			break;
		case (9):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "CreationDate";
			break;
		case (10):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "Tasks";
			break;
		case (11):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "Readers";
			break;
		case (12):
			arg2.type = PropertyInfo.BOOLEAN_CLASS;
			arg2.name = "Success";
			break;
		case (13):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "Modifier";
			break;
		case (14):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "Errors";
			break;
		case (15):
			arg2.type = PropertyInfo.INTEGER_CLASS;
			arg2.name = "DefaultDisplayId";
			break;
		default:
			break;
		}
	}


	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}
}
