/*
 * Gives ksoap2 one string, the id, to write: getPropertyCount reports one property, and index 0
 * yields the value from getProperty and the Id name with string type from getPropertyInfo. Other
 * indices give null or leave info untouched.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request of GetBook: the id of the book, written as Id.
 */
public class GetBookRequest implements KvmSerializable {
	public String id;

	public GetBookRequest() {
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.id;
		}
		return null;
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
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Id";
			break;
		}
	}
}
