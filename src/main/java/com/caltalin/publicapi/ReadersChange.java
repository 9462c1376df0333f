/*
 * Holds four lists that describe a change to readers. They are built from a SOAP response and
 * written back through ksoap2's KvmSerializable hooks. The SoapObject constructor fills each list
 * only when its named property is present. getPropertyCount, getPropertyInfo and getProperty
 * expose the same four fields under one shared index order, 0 Items through 3 SetReaders, which a
 * serializer walks to emit them.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ReadersChange implements KvmSerializable
{
	public VectorInt32 items; 
	public VectorReaderBaseInfo addReaders; 
	public VectorReaderBaseInfo removeReaders; 
	public VectorReaderBaseInfo setReaders; 

	public ReadersChange() { }

	/**
	 * A null source, or one missing a property, leaves that field null. Each present property is
	 * cast to SoapObject, so a primitive value there raises ClassCastException.
	 */
	public ReadersChange(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if(soapObject.hasProperty("Items"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("Items");
			 items = new VectorInt32(obj);
		}
		if(soapObject.hasProperty("AddReaders"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("AddReaders");
			 addReaders = new VectorReaderBaseInfo(obj);
		}
		if(soapObject.hasProperty("RemoveReaders"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("RemoveReaders");
			 removeReaders = new VectorReaderBaseInfo(obj);
		}
		if(soapObject.hasProperty("SetReaders"))
		{
			SoapObject obj = (SoapObject) soapObject.getProperty("SetReaders");
			 setReaders = new VectorReaderBaseInfo(obj);
		}
	}


	@Override
	public Object getProperty(int arg0) {
		Object ret = null;
		switch (arg0)
		{
		case (0):
			ret = items;
			break;
		case (1):
			ret = addReaders;
			break;
		case (2):
			ret = removeReaders;
			break;
		case (3):
			ret = setReaders;
			break;
		default:
			break;
		}
		return ret;
	}


	@Override
	public int getPropertyCount() {
		return 4;
	}


	/**
	 * Sets only type and name. An index outside 0 to 3 leaves arg2 untouched, just as getProperty
	 * then returns null.
	 */
	@Override
	public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
		switch (arg0)
		{
		case (0):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "Items";
			break;
		case (1):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "AddReaders";
			break;
		case (2):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "RemoveReaders";
			break;
		case (3):
			arg2.type = PropertyInfo.VECTOR_CLASS;
			arg2.name = "SetReaders";
			break;
		default:
			break;
		}
	}


	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}
}
