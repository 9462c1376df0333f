/*
 * Builds the reply from a parsed ksoap2 element, reading Success, Books, Total and Errors by name,
 * each only when present. getProperty and getPropertyInfo share the index order 0 to 3, which is
 * also the order ksoap2 writes the fields in, so the two switches must be changed together.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Reply of GetBooks: one page of books (items PublicBookInfo) and the total number of matches.
 * Absent elements leave the fields at their Java defaults (null, false, 0).
 */
public class PublicBookSetResponse implements KvmSerializable {
	public boolean success;
	public Vector<PublicBookInfo> books;
	public int total;
	public VectorErrorInfo errors;

	public PublicBookSetResponse(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Success")) {
			Object obj = soapObject.getProperty("Success");
			// Boolean.parseBoolean makes only "true", in any letter case, true; other text such as
			// "1" leaves false.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.success = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				this.success = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("Books")) {
			SoapObject j = (SoapObject) soapObject.getProperty("Books");
			// Each child element becomes a PublicBookInfo; VectorBase gets null for text children
			// and drops them.
			this.books = new VectorBase<PublicBookInfo>("PublicBookInfo", j) {
				@Override
				protected PublicBookInfo complexItem(SoapObject item) {
					return new PublicBookInfo(item);
				}
			};
		}
		if (soapObject.hasProperty("Total")) {
			Object obj = soapObject.getProperty("Total");
			// Integer.parseInt needs whole-number text: "25" gives 25, while "25.0" or empty text
			// throws NumberFormatException out of the constructor.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.total = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				// A typed number is cut to an int, so a Double of 25.9 gives 25.
				this.total = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("Errors")) {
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
			return this.books;
		case 2:
			return this.total;
		case 3:
			return this.errors;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 4;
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
			info.name = "Books";
			break;
		// Total is an int, so its slot is INTEGER_CLASS, unlike the two list slots.
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Total";
			break;
		case 3:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Errors";
			break;
		}
	}
}
