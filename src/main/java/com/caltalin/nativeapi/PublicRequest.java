/*
 * Wraps one Identity for SOAP. The constructor reads an optional Identity child, and the
 * KvmSerializable methods expose it as the single property at index 0 under the name "Identity".
 */
package com.caltalin.nativeapi;

import com.caltalin.publicapi.Identity;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class PublicRequest implements KvmSerializable
{
	public Identity identity;
	public PublicRequest(){}
	/**
	 * A null soapObject or a missing Identity child leaves identity null.
	 */
	public PublicRequest(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Identity"))
		{
			SoapObject identityObj =(SoapObject) soapObject.getProperty("Identity");
			identity = new Identity(identityObj);
		}
	}
	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
		case 0:
			return identity;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex){
		case 0:
			info.type = Identity.class;
			info.name = "Identity";
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
	}

}
