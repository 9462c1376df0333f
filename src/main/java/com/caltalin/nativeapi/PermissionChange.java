/*
 * Carries a permission change for SOAP. The SoapObject constructor reads each named child that is
 * present, and the KvmSerializable methods expose the same five values by index for ksoap2 to
 * write out. Indices 0 to 4 map to Items, NewOwner, NewEditors, NewCreator and NewLock in both
 * getProperty and getPropertyInfo, so the two switches must change together.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PermissionChange implements KvmSerializable
{
	public VectorInt32 items;
	public int newOwner;
	public VectorInt32 newEditors;
	public int newCreator;
	public boolean newLock;
	public PermissionChange(){}
	/**
	 * A null or partial object leaves the missing fields at their defaults: null vectors, 0 and
	 * false.
	 */
	public PermissionChange(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Items"))
		{
			SoapObject itemsObj =(SoapObject) soapObject.getProperty("Items");
			items = new VectorInt32(itemsObj);
		}
		if (soapObject.hasProperty("NewOwner"))
		{
			Object value = soapObject.getProperty("NewOwner");
			// A number arrives either as SoapPrimitive text, parsed here and throwing
			// NumberFormatException on non-numeric text, or already as a Number.
			if (value!= null &&value.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive =(SoapPrimitive) value;
				newOwner = Integer.parseInt(primitive.toString());
			}
			else if (value!=null && value instanceof Number)
			{
				newOwner = ((Number) value).intValue();
			}
		}
		if (soapObject.hasProperty("NewEditors"))
		{
			SoapObject editorsObj =(SoapObject) soapObject.getProperty("NewEditors");
			newEditors = new VectorInt32(editorsObj);
		}
		if (soapObject.hasProperty("NewCreator"))
		{
			Object value = soapObject.getProperty("NewCreator");
			if (value!= null &&value.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive =(SoapPrimitive) value;
				newCreator = Integer.parseInt(primitive.toString());
			}
			else if (value!=null && value instanceof Number)
			{
				newCreator = ((Number) value).intValue();
			}
		}
		if (soapObject.hasProperty("NewLock"))
		{
			Object value = soapObject.getProperty("NewLock");
			if (value!= null &&value.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive =(SoapPrimitive) value;
				// parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
				// yield false.
				newLock = Boolean.parseBoolean(primitive.toString());
			}
			else if (value!=null && value instanceof Boolean)
			{
				newLock = (Boolean) value;
			}
		}
	}
	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
		case 0:
			return items;
		case 1:
			return newOwner;
		case 2:
			return newEditors;
		case 3:
			return newCreator;
		case 4:
			return newLock;
		}
		// Indices outside 0 to 4 give null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Items";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "NewOwner";
			break;
		case 2:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "NewEditors";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "NewCreator";
			break;
		case 4:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "NewLock";
			break;
		}
	}

	/**
	 * Ignores its arguments, so values reach the fields only through the SoapObject constructor or
	 * direct assignment.
	 */
	@Override
	public void setProperty(int arg0, Object arg1) {
	}

}
