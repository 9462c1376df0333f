/*
 * Wraps a single Identity for requests to the web service through ksoap2. The SoapObject
 * constructor builds an Identity from the nested Identity property. Index 0 in getProperty and
 * getPropertyInfo is the only serialized property, and any other index returns null or leaves info
 * unchanged.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Полный запрос для обращения к веб-сервису
 */
public class PublicRequest implements KvmSerializable {
	public PublicRequest() {}
	public PublicRequest(SoapObject soapObject) {
		if (soapObject != null) {
			if (soapObject.hasProperty("Identity")) {
				// The Identity value must be a nested SoapObject, or the cast throws
				// ClassCastException.
				SoapObject identityObject = (SoapObject)soapObject.getProperty("Identity");
				this.identity = new Identity(identityObject);
			}
		}
	}
	/**
	 * Информация о пользователе
	 */
	public Identity identity;
	
	@Override
	public Object getProperty(int index) {
		Object result = null;
		switch (index) {
			case 0:
				result = this.identity;
				break;
		}
		return result;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		switch (index) {
			case 0:
				info.type = Identity.class;
				info.name = "Identity";
				break;
		}
	}
}
