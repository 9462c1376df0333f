/*
 * Builds the reply from a parsed ksoap2 element, reading Success, Errors and Ticket by name, each
 * only when present. The same index, 0 to 2, names each field in getProperty and getPropertyInfo,
 * so the two switches have to stay aligned.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Reply of GetReaderTicket: the reader's ticket on success. Absent elements leave the fields at
 * their Java defaults (null, false).
 */
public class ReaderTicketResponse implements KvmSerializable {
	public boolean success;
	public VectorErrorInfo errors;
	public String ticket;

	public ReaderTicketResponse(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Success")) {
			Object obj = soapObject.getProperty("Success");
			// Text goes through Boolean.parseBoolean, which is true only for "true" in any letter
			// case; a value that is already a Boolean is taken as is.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.success = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				this.success = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("Errors")) {
			// The cast expects an element with children; VectorErrorInfo keeps each ErrorInfo
			// child.
			SoapObject j = (SoapObject) soapObject.getProperty("Errors");
			this.errors = new VectorErrorInfo(j);
		}
		if (soapObject.hasProperty("Ticket")) {
			Object obj = soapObject.getProperty("Ticket");
			// The ticket is copied as text from a primitive, or taken as is when it is already a
			// String; any other value leaves null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.ticket = j.toString();
			} else if (obj != null && obj instanceof String) {
				this.ticket = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.success;
		case 1:
			return this.errors;
		case 2:
			return this.ticket;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "Success";
			break;
		case 1:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Errors";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Ticket";
			break;
		}
	}
}
