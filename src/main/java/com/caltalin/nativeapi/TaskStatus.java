/*
 * Holds one task's type, completion value and error flag, read from a ksoap2 SoapObject and handed
 * back to the serializer as three indexed slots. The constructor fills whichever of Type,
 * Completion and IsError are present. getPropertyCount, getProperty and getPropertyInfo share the
 * slot order 0 to 2.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class TaskStatus implements KvmSerializable
{

	public String type;
	public double completion;
	public boolean isError;

	public TaskStatus()
	{
	}
	
	public TaskStatus(SoapObject object)
	{
		if (object != null)
		{
			if (object.hasProperty("Type")) {
				Object obj = object.getProperty("Type");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					type = j.toString();
				}
				else if(obj!= null && obj instanceof String)
				{
					type = (String)obj;
				}			}
			if (object.hasProperty("Completion")) {
				Object obj = object.getProperty("Completion");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					// Double.parseDouble accepts decimal or exponent text, so "0.75" and "7.5E-1"
					// both give 0.75; non-numeric text throws NumberFormatException.
					completion = Double.parseDouble(j.toString());
				}
				else if(obj!= null && obj instanceof Number)
				{
					completion = ((Number) obj).doubleValue();
				}			}
			if (object.hasProperty("IsError")) {
				Object obj = object.getProperty("IsError");
				if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive j =(SoapPrimitive) obj;

					isError = Boolean.parseBoolean(j.toString());
				}
				else if(obj!= null && obj instanceof Boolean)
				{
					isError = (Boolean)obj;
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
				rv = type;
				break;
			}
			case 1:
			{
				rv = completion;
				break;
			}
			case 2:
			{
				rv = isError;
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
		return 3;
	}
	
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo info)
	{
		switch(arg0)
		{
			case 0:
			{
				info.type = String.class;
				info.name = "Type";
				break;
			}
			case 1:
			{
				// Declared as Double.class rather than a PropertyInfo constant; getProperty
				// returns the autoboxed double for this slot.
				info.type = Double.class;
				info.name = "Completion";
				break;
			}
			case 2:
			{
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "IsError";
				break;
			}
		}
	}


}
