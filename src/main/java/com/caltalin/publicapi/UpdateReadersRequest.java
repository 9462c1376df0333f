/*
 * Packs a collection of reader changes and a session token into a two-property SOAP message for
 * ksoap2. The SoapObject constructor reads both properties back by name. The serializer walks
 * indices 0 and 1 through getProperty and getPropertyInfo, so each index must name the same field
 * in both switches.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdateReadersRequest implements KvmSerializable
{
	
	/** PROPERTIES	*/
	public VectorReadersChange changes;

	public String sessionToken;

	/** CONSTRUCTORS */
	///<summary>Default constructor</summary>
	public UpdateReadersRequest()
	{
	}

	///<summary>Constructor with initialization</summary>
	public UpdateReadersRequest(SoapObject obj)
	{
		// A null source leaves both fields null, as the default constructor does.
		if(obj == null)
		{
			return;
		}
		if(obj.hasProperty("Changes"))
		{
			SoapObject j =(SoapObject)obj.getProperty("Changes");
			changes = new VectorReadersChange(j);
		}				
		if(obj.hasProperty("SessionToken"))
		{
			Object j = obj.getProperty("SessionToken");
		// Exact class match: a SoapPrimitive subclass fails this test and the String test, leaving
		// the token null.
		if(j!=null && j.getClass().equals(SoapPrimitive.class)){
			SoapPrimitive j2 =(SoapPrimitive) j;
			sessionToken = j2.toString();
		}else if (j!=null && j instanceof String){
			sessionToken = (String)j;
		}
		}				
	}

	/** OVERRIDES	*/
	@Override
	public Object getProperty(int arg0)
	{
		Object retObj = null;
		switch(arg0) {
			case 0:	retObj = changes;
					break;
			case 1:	retObj = sessionToken;
					break;
		}
		return retObj;
	}

	@Override
	public int getPropertyCount()
		{ return 2;}

	@Override
	public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info)
	{
		switch(propertyIndex) {
			case 0:	
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Changes";
				break;
			case 1:	
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "SessionToken";
				break;
		}
	}
	
	/**
	 * Empty, so values passed in through this callback are dropped; fill the fields directly or
	 * through the SoapObject constructor.
	 */
	@Override
	public void setProperty(int arg0, Object arg1)
	{
	}
}
