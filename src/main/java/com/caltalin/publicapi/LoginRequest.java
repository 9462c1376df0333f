/*
 * Packs an encoded password and a session token for a login call. The object can be read from a
 * SoapObject or written through ksoap2's index-based KvmSerializable methods. Both fields are
 * plain strings, so each one accepts either a SoapPrimitive or a String the envelope has already
 * converted.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LoginRequest implements KvmSerializable {
	public String encodedPassword;
	public String sessionToken;

	public LoginRequest() {
	}

	/**
	 * A missing element, or a value of any other type, leaves that field null. A null soapObject
	 * leaves both fields null.
	 */
	public LoginRequest(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("EncodedPassword")) {
			Object objEncodedPassword = soapObject.getProperty("EncodedPassword");
			if ((objEncodedPassword != null) && (objEncodedPassword.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objEncodedPassword;
				this.encodedPassword = primitive.toString();
			} else if ((objEncodedPassword != null) && (objEncodedPassword instanceof String)) {
				this.encodedPassword = (String) objEncodedPassword;
			}
		}
		if (soapObject.hasProperty("SessionToken")) {
			Object objSessionToken = soapObject.getProperty("SessionToken");
			if ((objSessionToken != null) && (objSessionToken.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objSessionToken;
				this.sessionToken = primitive.toString();
			} else if ((objSessionToken != null) && (objSessionToken instanceof String)) {
				this.sessionToken = (String) objSessionToken;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object property = null;
		switch (index) {
		case 0:
			// The password is sent exactly as stored, with no encoding in this class.
			property = this.encodedPassword;
			break;
		case 1:
			property = this.sessionToken;
		}
		return property;
	}

	@Override
	public int getPropertyCount() {
		// The index order, 0 for EncodedPassword and 1 for SessionToken, must stay the same as in
		// getPropertyInfo.
		return 2;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "EncodedPassword";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
		}
	}
}
