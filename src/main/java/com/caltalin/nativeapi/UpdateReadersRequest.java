/*
 * Holds a Changes vector and a session token as a ksoap2 KvmSerializable request. The SoapObject
 * constructor fills both fields by their wire names. getPropertyCount, getProperty and
 * getPropertyInfo expose the same values by index for serialization, so index 0 must mean Changes
 * and index 1 SessionToken in both switches.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateReadersRequest implements KvmSerializable
{

	public VectorReadersChange changes;
	public String sessionToken;

        public UpdateReadersRequest()
        {}

        public UpdateReadersRequest(SoapObject soapObject)
	{
		// A null argument leaves both fields null, as after the no-argument constructor.
		if (soapObject != null)
		{
			if (soapObject.hasProperty("Changes"))
			{
				// The value is cast straight to SoapObject, so a primitive value under this name
				// throws ClassCastException instead of being skipped.
				SoapObject j = (SoapObject)soapObject.getProperty("Changes");
				changes = new VectorReadersChange(j);
			}
			if (soapObject.hasProperty("SessionToken"))
			{
				Object obj = soapObject.getProperty("SessionToken");
				if ((obj != null) && (obj.getClass().equals(SoapPrimitive.class)))
				{
					SoapPrimitive j = (SoapPrimitive) obj ;
					sessionToken = j.toString();
				}
				else if ((obj != null) && (obj instanceof String))
				{
					sessionToken = (String) obj;
				}
			}
		}
	}

        @Override
	public Object getProperty(int arg0)
	{
		switch(arg0)
		{
		case 0:
			return changes;
		case 1:
			return sessionToken;
		}
		return null;
	}

        @Override
	public int getPropertyCount()
	{
		// Must equal the number of cases in getProperty and getPropertyInfo.
		return 2;
	}

        @Override
	public void setProperty(int arg0, Object arg1)
	{
	}

        @Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info)
	{
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Changes";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
			break;
		default:
			break;
		}
	}

}
