// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object the envelope can write: property i is written as an element named by
 * getPropertyInfo(i, ...).name holding getProperty(i).
 */
public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	@SuppressWarnings("rawtypes")
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
