/*
 * Describes a permission update for a set of items: a new owner id, new editor ids, a new creator
 * id and a lock flag, mapped to and from SOAP elements. The SoapObject constructor reads each
 * element by name. getProperty and getPropertyInfo expose the same five fields by index, and the
 * two switches must list them in the same order. The item and editor id lists are VectorInt32
 * values handed to ksoap2 as vectors.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PermissionChange implements KvmSerializable {
	public VectorInt32 items;
	/**
	 * When their elements are absent, newOwner and newCreator default to 0 and newLock defaults to
	 * false. So a missing element looks the same as an explicit 0 or false.
	 */
	public int newOwner;
	public VectorInt32 newEditors;
	public int newCreator;
	public boolean newLock;

	public PermissionChange() {
	}

	public PermissionChange(SoapObject soapObject) {
		if (soapObject == null) {
			return;
		}
		if (soapObject.hasProperty("Items")) {
			// Items and NewEditors are cast straight to SoapObject, so any other value type throws
			// ClassCastException.
			SoapObject itemsObject = (SoapObject) soapObject.getProperty("Items");
			this.items = new VectorInt32(itemsObject);
		}
		if (soapObject.hasProperty("NewOwner")) {
			Object objNewOwner = soapObject.getProperty("NewOwner");
			if ((objNewOwner != null) && (objNewOwner.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objNewOwner;
				// Non-integer text such as "7a" makes parseInt throw, and that ends the
				// constructor.
				this.newOwner = Integer.parseInt(primitive.toString());
			} else if ((objNewOwner != null) && (objNewOwner instanceof Number)) {
				this.newOwner = ((Number) objNewOwner).intValue();
			}
		}
		if (soapObject.hasProperty("NewEditors")) {
			SoapObject editorsObject = (SoapObject) soapObject.getProperty("NewEditors");
			this.newEditors = new VectorInt32(editorsObject);
		}
		if (soapObject.hasProperty("NewCreator")) {
			Object objNewCreator = soapObject.getProperty("NewCreator");
			if ((objNewCreator != null) && (objNewCreator.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objNewCreator;
				this.newCreator = Integer.parseInt(primitive.toString());
			} else if ((objNewCreator != null) && (objNewCreator instanceof Number)) {
				this.newCreator = ((Number) objNewCreator).intValue();
			}
		}
		if (soapObject.hasProperty("NewLock")) {
			Object objNewLock = soapObject.getProperty("NewLock");
			if ((objNewLock != null) && (objNewLock.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objNewLock;
				// Boolean.parseBoolean returns true only for "true" in any letter case. "1" or any
				// other text gives false and does not throw.
				this.newLock = Boolean.parseBoolean(primitive.toString());
			} else if ((objNewLock != null) && (objNewLock instanceof Boolean)) {
				this.newLock = ((Boolean) objNewLock).booleanValue();
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object property = null;
		switch (index) {
		case 0:
			property = this.items;
			break;
		case 1:
			property = Integer.valueOf(this.newOwner);
			break;
		case 2:
			property = this.newEditors;
			break;
		case 3:
			property = Integer.valueOf(this.newCreator);
			break;
		case 4:
			// The lock flag is always sent, even when false, because the boolean is boxed and
			// never null.
			property = Boolean.valueOf(this.newLock);
		}
		return property;
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			// Both id lists are declared VECTOR_CLASS, matching the VectorInt32 objects that
			// getProperty returns at indices 0 and 2.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Items";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "NewOwner";
			break;
		case 2:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "NewEditors";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "NewCreator";
			break;
		case 4:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "NewLock";
		}
	}
}
