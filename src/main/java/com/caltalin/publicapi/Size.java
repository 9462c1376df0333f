/*
 * Reads an image size from a parsed ksoap2 element and gives it back to ksoap2 for writing. Width
 * and Height are read by name, each only when present, and take index 0 and 1 in both getProperty
 * and getPropertyInfo.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Width and height of an image; both stay 0 when their element is missing.
 */
public class Size implements KvmSerializable {
	public int width;
	public int height;

	public Size(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Width")) {
			Object obj = soapObject.getProperty("Width");
			// Integer.parseInt needs whole-number text: "640" gives 640, while "640px" or empty
			// text throws NumberFormatException out of the constructor.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.width = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				// A typed number is truncated to an int, so a Double of 480.7 gives 480.
				this.width = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("Height")) {
			Object obj = soapObject.getProperty("Height");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.height = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				this.height = ((Number) obj).intValue();
			}
		}
	}

	/**
	 * Indices other than 0 and 1 give null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.width;
		case 1:
			return this.height;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Width";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Height";
			break;
		}
	}
}
