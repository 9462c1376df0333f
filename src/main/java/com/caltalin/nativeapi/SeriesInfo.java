/*
 * Maps a series record between a ksoap2 SoapObject and plain public fields. The SoapObject
 * constructor reads each named property it finds into a field. Text primitives become int,
 * boolean, string or enum values, and nested lists go to the matching Vector types. For output,
 * ksoap2's serializer asks getPropertyCount for the number of slots, then getPropertyInfo for each
 * slot's element name and type and getProperty for its value, so those three methods must keep the
 * same index order.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SeriesInfo implements KvmSerializable
{

	/**
	 * Set only when the Sharing property arrives as a SoapPrimitive; any other form leaves it
	 * null, and getProperty then sends null for slot 0.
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
	 * Both dates are kept as the raw text received, with no parsing or validation.
	 */
	public String modificationDate;
	public String creationDate;
	public VectorTaskStatus tasks;
	public VectorReaderBaseInfo readers;
	public boolean success;
	public int modifier;
	public VectorErrorInfo errors;
	public int defaultDisplayId;

	public SeriesInfo()
	{
	}
	
	/**
	 * A null object, or any property the response lacks, leaves the field at its Java default: 0
	 * for ints, false for booleans and null for references, so a missing Id reads as 0.
	 */
	public SeriesInfo(SoapObject object)
	{
		if (object != null)
		{
			if (object.hasProperty("Sharing")) {
				Object obj = object.getProperty("Sharing");
				// The class is compared exactly rather than with instanceof, so only a plain
				// SoapPrimitive takes the text path; any other non-null value is ignored for this
				// property.
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					sharing = WS_Enums.SeriesSharing.fromString(j.toString());
				}			}
			if (object.hasProperty("Id")) {
				Object obj = object.getProperty("Id");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					// Integer.parseInt throws NumberFormatException on text that isn't a whole
					// decimal number, such as "12.5" or "abc", and that exception escapes the
					// constructor.
					id = Integer.parseInt(j.toString());
				}
				else if(obj!= null && obj instanceof Number)
				{
					// Already-typed numbers are narrowed with intValue, so a Long of 4294967297
					// would become 1.
					id = ((Number) obj).intValue();
				}			}
			if (object.hasProperty("UrlId")) {
				Object obj = object.getProperty("UrlId");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					urlId = j.toString();
				}
				else if(obj!= null && obj instanceof String)
				{
					urlId = (String)obj;
				}			}
			if (object.hasProperty("UrlName")) {
				Object obj = object.getProperty("UrlName");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					urlName = j.toString();
				}
				else if(obj!= null && obj instanceof String)
				{
					urlName = (String)obj;
				}			}
			if (object.hasProperty("Name")) {
				Object obj = object.getProperty("Name");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					name = j.toString();
				}
				else if(obj!= null && obj instanceof String)
				{
					name = (String)obj;
				}			}
			if (object.hasProperty("Editors")) {
				// The value is cast straight to SoapObject, so this property must hold a nested
				// object or null; a primitive here throws ClassCastException. The list itself is
				// built by VectorInt32.
				SoapObject j = (SoapObject) object.getProperty("Editors");
				editors = new VectorInt32(j);
			}
			if (object.hasProperty("Books")) {
				SoapObject j = (SoapObject) object.getProperty("Books");
				books = new VectorInt32(j);
			}
			if (object.hasProperty("Owner")) {
				Object obj = object.getProperty("Owner");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					owner = Integer.parseInt(j.toString());
				}
				else if(obj!= null && obj instanceof Number)
				{
					owner = ((Number) obj).intValue();
				}			}
			if (object.hasProperty("ModificationDate")) {
				Object obj = object.getProperty("ModificationDate");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					modificationDate = j.toString();
				}
				else if(obj!= null && obj instanceof String)
				{
					modificationDate = (String)obj;
				}			}
			if (object.hasProperty("CreationDate")) {
				Object obj = object.getProperty("CreationDate");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					creationDate = j.toString();
				}
				else if(obj!= null && obj instanceof String)
				{
					creationDate = (String)obj;
				}			}
			if (object.hasProperty("Tasks")) {
				SoapObject j = (SoapObject) object.getProperty("Tasks");
				tasks = new VectorTaskStatus(j);
			}
			if (object.hasProperty("Readers")) {
				SoapObject j = (SoapObject) object.getProperty("Readers");
				readers = new VectorReaderBaseInfo(j);
			}
			if (object.hasProperty("Success")) {
				Object obj = object.getProperty("Success");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					// Boolean.parseBoolean yields true only for "true" in any letter case, so "1"
					// or "true " with a trailing space gives false.
					success = Boolean.parseBoolean(j.toString());
				}
				else if(obj!= null && obj instanceof Boolean)
				{
					success = (Boolean)obj;
				}			}
			if (object.hasProperty("Modifier")) {
				Object obj = object.getProperty("Modifier");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					modifier = Integer.parseInt(j.toString());
				}
				else if(obj!= null && obj instanceof Number)
				{
					modifier = ((Number) obj).intValue();
				}			}
			if (object.hasProperty("Errors")) {
				SoapObject j = (SoapObject) object.getProperty("Errors");
				errors = new VectorErrorInfo(j);
			}
			if (object.hasProperty("DefaultDisplayId")) {
				Object obj = object.getProperty("DefaultDisplayId");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					defaultDisplayId = Integer.parseInt(j.toString());
				}
				else if(obj!= null && obj instanceof Number)
				{
					defaultDisplayId = ((Number) obj).intValue();
				}			}
		}

	}
	
	/**
	 * Slot order here must match getPropertyInfo; an index outside 0 to 15 returns null. Int and
	 * boolean fields are returned autoboxed.
	 */
	public Object getProperty(int i)
	{
		Object rv = null;
		
		switch(i)
		{
			case 0:
			{
				// The enum goes out as its toString text, matching the String type declared for
				// slot 0.
				rv = sharing == null ? null : sharing.toString();
				break;
			}
			case 1:
			{
				rv = id;
				break;
			}
			case 2:
			{
				rv = urlId;
				break;
			}
			case 3:
			{
				rv = urlName;
				break;
			}
			case 4:
			{
				rv = name;
				break;
			}
			case 5:
			{
				rv = editors;
				break;
			}
			case 6:
			{
				rv = books;
				break;
			}
			case 7:
			{
				rv = owner;
				break;
			}
			case 8:
			{
				rv = modificationDate;
				break;
			}
			case 9:
			{
				rv = creationDate;
				break;
			}
			case 10:
			{
				rv = tasks;
				break;
			}
			case 11:
			{
				rv = readers;
				break;
			}
			case 12:
			{
				rv = success;
				break;
			}
			case 13:
			{
				rv = modifier;
				break;
			}
			case 14:
			{
				rv = errors;
				break;
			}
			case 15:
			{
				rv = defaultDisplayId;
				break;
			}
		}
		return rv;
	}
	
	public void setProperty(int dest, Object src)
	{
	}
	
	/**
	 * Must equal the number of cases in getProperty and getPropertyInfo; a larger count would give
	 * the serializer slots with a null value and no name.
	 */
	public int getPropertyCount()
	{
		return 16;
	}
	
	/**
	 * Sets only the name and type for the slot; the Hashtable argument is not read, and an unknown
	 * index leaves info unchanged.
	 */
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo info)
	{
		switch(arg0)
		{
			case 0:
			{
				info.type = String.class;
				info.name = "Sharing";
				break;
			}
			case 1:
			{
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Id";
				break;
			}
			case 2:
			{
				info.type = String.class;
				info.name = "UrlId";
				break;
			}
			case 3:
			{
				info.type = String.class;
				info.name = "UrlName";
				break;
			}
			case 4:
			{
				info.type = String.class;
				info.name = "Name";
				break;
			}
			case 5:
			{
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Editors";
				break;
			}
			case 6:
			{
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Books";
				break;
			}
			case 7:
			{
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Owner";
				break;
			}
			case 8:
			{
				info.type = String.class;
				info.name = "ModificationDate";
				break;
			}
			case 9:
			{
				info.type = String.class;
				info.name = "CreationDate";
				break;
			}
			case 10:
			{
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Tasks";
				break;
			}
			case 11:
			{
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Readers";
				break;
			}
			case 12:
			{
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "Success";
				break;
			}
			case 13:
			{
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Modifier";
				break;
			}
			case 14:
			{
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Errors";
				break;
			}
			case 15:
			{
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "DefaultDisplayId";
				break;
			}
		}
	}
	


}
