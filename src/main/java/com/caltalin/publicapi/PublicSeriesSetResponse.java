/*
 * Builds the reply from a parsed ksoap2 element, reading Success, Series and Errors by name, each
 * only when present. The index 0 to 2 picks the same field in getProperty and getPropertyInfo, so
 * the two switches must stay in step.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Reply of GetSeries: the series (items PublicSeriesInfo). Absent elements leave the fields at
 * their Java defaults (null, false).
 */
public class PublicSeriesSetResponse implements KvmSerializable {
	public boolean success;
	public Vector<PublicSeriesInfo> series;
	public VectorErrorInfo errors;

	public PublicSeriesSetResponse(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Success")) {
			Object obj = soapObject.getProperty("Success");
			// Text goes through Boolean.parseBoolean: "true" in any letter case gives true and any
			// other text gives false; a typed Boolean is used directly.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.success = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				this.success = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("Series")) {
			SoapObject j = (SoapObject) soapObject.getProperty("Series");
			// An anonymous VectorBase turns each child element into a PublicSeriesInfo and skips
			// text children.
			this.series = new VectorBase<PublicSeriesInfo>("PublicSeriesInfo", j) {
				@Override
				protected PublicSeriesInfo complexItem(SoapObject item) {
					return new PublicSeriesInfo(item);
				}
			};
		}
		if (soapObject.hasProperty("Errors")) {
			// The cast expects an element with children; VectorErrorInfo keeps its ErrorInfo
			// children.
			SoapObject j = (SoapObject) soapObject.getProperty("Errors");
			this.errors = new VectorErrorInfo(j);
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return this.success;
		case 1:
			return this.series;
		case 2:
			return this.errors;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	/**
	 * Incoming values are ignored; only the constructor sets the fields.
	 */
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
			info.name = "Series";
			break;
		case 2:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Errors";
			break;
		}
	}
}
