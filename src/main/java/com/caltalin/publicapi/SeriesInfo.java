package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Indexes 0 to 15 are shared by getProperty and getPropertyInfo, so adding or reordering a field
 * means changing both switches and getPropertyCount together.
 */
public class SeriesInfo implements KvmSerializable
{
	public WS_Enums.SeriesSharing sharing; 
	public int id; 
	public String urlId; 
	public String urlName; 
	public String name; 
	public VectorInt32 editors; 
	public VectorInt32 books; 
	public int owner; 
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
	 * Every element is optional; a missing or null element leaves the field at its default (null,
	 * 0 or false). A null argument returns at once with all defaults.
	 */
	public SeriesInfo(SoapObject MyObj)
	{
		if (MyObj == null)
			return;
		if (MyObj.hasProperty("Sharing"))
		{
			Object z = MyObj.getProperty("Sharing");
			// Only an exact SoapPrimitive is accepted, so a subclass or a raw string leaves
			// sharing null.
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("Sharing");
				sharing = WS_Enums.SeriesSharing.fromString(j.toString());
			}
		}
		if(MyObj.hasProperty("Id"))
		{
			Object z = MyObj.getProperty("Id");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("Id");
				// Integer.parseInt throws NumberFormatException on text that is not a whole
				// number, for example "12.0".
				id = Integer.parseInt(j.toString());
			}
			else if (z != null && z instanceof java.lang.Number)
			{
				id = ((Number) z).intValue();
			}
		}
		if (MyObj.hasProperty("UrlId"))
		{
			Object z = MyObj.getProperty("UrlId");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("UrlId");
				urlId = j.toString();
			}
			else if (z != null && z instanceof String)
			{
				urlId = (String) z;
			}
		}
		if (MyObj.hasProperty("UrlName"))
		{
			Object z = MyObj.getProperty("UrlName");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("UrlName");
				urlName = j.toString();
			}
			else if (z != null && z instanceof String)
			{
				urlName = (String) z;
			}
		}
		if (MyObj.hasProperty("Name"))
		{
			Object z = MyObj.getProperty("Name");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("Name");
				name = j.toString();
			}
			else if (z != null && z instanceof String)
			{
				name = (String) z;
			}
		}
		if(MyObj.hasProperty("Editors"))
		{
			// List elements are cast straight to SoapObject with no null check, unlike the scalar
			// fields above.
			SoapObject obj = (SoapObject) MyObj.getProperty("Editors");
			 editors = new VectorInt32(obj);
		}
		if(MyObj.hasProperty("Books"))
		{
			SoapObject obj = (SoapObject) MyObj.getProperty("Books");
			 books = new VectorInt32(obj);
		}
		if(MyObj.hasProperty("Owner"))
		{
			Object z = MyObj.getProperty("Owner");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("Owner");
				owner = Integer.parseInt(j.toString());
			}
			else if (z != null && z instanceof java.lang.Number)
			{
				owner = ((Number) z).intValue();
			}
		}
		if (MyObj.hasProperty("ModificationDate"))
		{
			Object z = MyObj.getProperty("ModificationDate");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("ModificationDate");
				modificationDate = j.toString();
			}
			else if (z != null && z instanceof String)
			{
				modificationDate = (String) z;
			}
		}
		if (MyObj.hasProperty("CreationDate"))
		{
			Object z = MyObj.getProperty("CreationDate");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("CreationDate");
				creationDate = j.toString();
			}
			else if (z != null && z instanceof String)
			{
				creationDate = (String) z;
			}
		}
		if(MyObj.hasProperty("Tasks"))
		{
			SoapObject obj = (SoapObject) MyObj.getProperty("Tasks");
			 tasks = new VectorTaskStatus(obj);
		}
		if(MyObj.hasProperty("Readers"))
		{
			SoapObject obj = (SoapObject) MyObj.getProperty("Readers");
			 readers = new VectorReaderBaseInfo(obj);
		}
		if(MyObj.hasProperty("Success"))
		{
			Object z = MyObj.getProperty("Success");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("Success");
				// Boolean.parseBoolean gives true only for "true" in any case, so "1" reads as
				// false.
				success = Boolean.parseBoolean(j.toString());
			}
			else if (z != null && z instanceof Boolean)
			{
				success = (Boolean) z;
			}
		}
		if(MyObj.hasProperty("Modifier"))
		{
			Object z = MyObj.getProperty("Modifier");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("Modifier");
				modifier = Integer.parseInt(j.toString());
			}
			else if (z != null && z instanceof java.lang.Number)
			{
				modifier = ((Number) z).intValue();
			}
		}
		if(MyObj.hasProperty("Errors"))
		{
			SoapObject obj = (SoapObject) MyObj.getProperty("Errors");
			 errors = new VectorErrorInfo(obj);
		}
		if(MyObj.hasProperty("DefaultDisplayId"))
		{
			Object z = MyObj.getProperty("DefaultDisplayId");
			if (z != null && z.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) MyObj.getProperty("DefaultDisplayId");
				defaultDisplayId = Integer.parseInt(j.toString());
			}
			else if (z != null && z instanceof java.lang.Number)
			{
				defaultDisplayId = ((Number) z).intValue();
			}
		}
	}


	@Override
	public Object getProperty(int arg0) {
		Object ret = null;
		switch (arg0)
		{
		case (0):
			ret = sharing == null ? null : sharing.toString();
			break;
		case (1):
			// Primitive fields are boxed here, so 0 and false are sent even when the element never
			// arrived.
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
		return 16;
	}


	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0)
		{
		case (0):
			// Sharing is declared as a string to match the toString value returned at index 0.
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


	/**
	 * Ignored; fields are filled only by the SoapObject constructor or by direct assignment.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}
}
