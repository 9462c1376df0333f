package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request of GetBooks. The app never sends one with any field set, so it has no properties and is
 * written as an empty element.
 */
public class GetBooksRequest implements KvmSerializable {
	public GetBooksRequest() {
	}

	@Override
	public Object getProperty(int index) {
		return null;
	}

	@Override
	public int getPropertyCount() {
		// With no properties there is no valid index, so getProperty returns null and
		// getPropertyInfo leaves info unset.
		return 0;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
	}
}
