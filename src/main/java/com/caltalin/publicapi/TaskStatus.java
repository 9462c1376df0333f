/*
 * Holds a task's type text, completion value and error flag, decoded from a SOAP response and
 * exposed to ksoap2 serialization at indexes 0 Type, 1 Completion and 2 IsError.
 */
package com.caltalin.publicapi;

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

	public TaskStatus() { }

	/**
	 * Completion accepts text such as "0.75" through Double.parseDouble, or any Number through
	 * doubleValue. Text that is not a number throws NumberFormatException, and a missing or
	 * other-typed value leaves 0.0.
	 */
	public TaskStatus(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Type"))
		{
			Object obj = soapObject.getProperty("Type");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				type = j.toString();
			}
			else if (obj != null && obj instanceof String)
			{
				type = (String) obj;
			}
		}
		if (soapObject.hasProperty("Completion"))
		{
			Object obj = soapObject.getProperty("Completion");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				completion = Double.parseDouble(j.toString());
			}
			else if (obj != null && obj instanceof Number)
			{
				completion = ((Number) obj).doubleValue();
			}
		}
		if(soapObject.hasProperty("IsError"))
		{
			Object obj = soapObject.getProperty("IsError");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				SoapPrimitive j =(SoapPrimitive) obj;
				// Only "true", ignoring letter case, sets isError; any other text leaves it false.
				isError = Boolean.parseBoolean(j.toString());
			}
			else if (obj != null && obj instanceof Boolean)
			{
				isError = (Boolean) obj;
			}
		}
	}


	@Override
	public Object getProperty(int arg0) {
		Object ret = null;
		switch (arg0)
		{
		case (0):
			ret = type;
			break;
		case (1):
			ret = completion;
			break;
		case (2):
			ret = isError;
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
	 * An index outside 0 to 2 leaves arg2 untouched.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0)
		{
		case (0):
			arg2.type = PropertyInfo.STRING_CLASS;
			arg2.name = "Type";
			break;
		case (1):
			// Double.class matches the boxed Double that getProperty returns at index 1, since
			// completion is autoboxed.
			arg2.type = Double.class ;
			arg2.name = "Completion";
			break;
		case (2):
			arg2.type = PropertyInfo.BOOLEAN_CLASS;
			arg2.name = "IsError";
			break;
		default:
			break;
		}
	}


	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}
}
