/*
 * Groups four collections read from a SOAP element: an Items vector of ints and three vectors of
 * reader entries under AddReaders, RemoveReaders and SetReaders. All four are reported to ksoap2
 * as vector-typed properties in that index order. The constructor builds each collection only when
 * its element exists, and the others stay null.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ReadersChange implements KvmSerializable {

	public VectorInt32	items;
	public VectorReaderBaseInfo	   addReaders;
	public VectorReaderBaseInfo	   removeReaders;
	public VectorReaderBaseInfo	   setReaders;

	public ReadersChange() {
	}

	public ReadersChange(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Items")) {
			// The cast requires a complex element, and a primitive value throws
			// ClassCastException.
			SoapObject child = (SoapObject)soapObject.getProperty("Items");
			items = new VectorInt32(child);
		}
		if (soapObject.hasProperty("AddReaders")) {
			SoapObject child = (SoapObject)soapObject.getProperty("AddReaders");
			addReaders = new VectorReaderBaseInfo(child);
		}
		if (soapObject.hasProperty("RemoveReaders")) {
			SoapObject child = (SoapObject)soapObject.getProperty("RemoveReaders");
			removeReaders = new VectorReaderBaseInfo(child);
		}
		if (soapObject.hasProperty("SetReaders")) {
			SoapObject child = (SoapObject)soapObject.getProperty("SetReaders");
			setReaders = new VectorReaderBaseInfo(child);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getProperty(int arg0) {
		// Returns null both for a collection that was absent from the response and for any index
		// outside 0 to 3.
		switch(arg0){
			case 0:
				return items;
			case 1:
				return addReaders;
			case 2:
				return removeReaders;
			case 3:
				return setReaders;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		// All four are declared as vectors, under the same names the constructor looks up.
		switch(index){
			case 0:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Items";
				break;
			case 1:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "AddReaders";
				break;
			case 2:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "RemoveReaders";
				break;
			case 3:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "SetReaders";
				break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int index, Object value) {
	}
}
