/*
 * Reads a reader entry's display name, integer id and expiry text from a SOAP element, then offers
 * the same three fields to ksoap2 as indexed properties. The constructor takes each element only
 * when present, converting a SoapPrimitive from its text or accepting an already-typed String or
 * Number. getProperty and getPropertyInfo share the index order 0 DisplayName, 1 Id, 2 ExpiresOn.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ReaderBaseInfo implements KvmSerializable {

	public String	displayName;
	public int	   id;
	/**
	 * Kept as the raw text of the response and not parsed into a date.
	 */
	public String	expiresOn;

	public ReaderBaseInfo() {
	}

	public ReaderBaseInfo(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("DisplayName")) {
			Object obj = soapObject.getProperty("DisplayName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				displayName = primitive.toString();
		    }
		    else if (obj != null && obj instanceof java.lang.String){
		    	displayName = (String) obj;
		    }
		}
		if (soapObject.hasProperty("Id")) {
			Object obj = soapObject.getProperty("Id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				// Integer.parseInt throws NumberFormatException for out-of-range text such as
				// "3000000000". A Number input, by contrast, is narrowed by intValue without any
				// error.
				id = Integer.parseInt(primitive.toString());
		    }
		    else if (obj != null && obj instanceof java.lang.Number){
		    	id = ((Number) obj).intValue();
		    }
		}
		if (soapObject.hasProperty("ExpiresOn")) {
			Object obj = soapObject.getProperty("ExpiresOn");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				expiresOn = primitive.toString();
		    }
		    else if (obj != null && obj instanceof java.lang.String){
		    	expiresOn = (String) obj;
		    }
		}
	}

	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
			case 0:
				return displayName;
			case 1:
				// The int is boxed to Integer, matching the INTEGER_CLASS type declared for index
				// 1.
				return id;
			case 2:
				return expiresOn;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		// Any index other than 0 to 2 leaves info unchanged, and the Hashtable argument is
		// ignored.
		switch(index){
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "DisplayName";
				break;
			case 1:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "Id";
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "ExpiresOn";
				break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int index, Object value) {
	}
}
