/*
 * Builds the reply from a parsed ksoap2 element and hands its fields back for writing. The
 * constructor reads Success, Books and Errors by name, each only when present. getProperty and
 * getPropertyInfo use the same index, 0 to 2, for each field, so the two switches must change
 * together.
 */
package com.caltalin.nativeapi;

import com.caltalin.publicapi.VectorBase;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Reply of GetBook and GetBooks: the books (items Book). Absent elements leave the fields at
 * their Java defaults (null, false).
 */
public class BooksResponse implements KvmSerializable {
	public boolean success;
	public Vector<Book> books;
	public VectorErrorInfo errors;

	public BooksResponse(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Success")) {
			Object obj = soapObject.getProperty("Success");
			// An exact SoapPrimitive holds text, and Boolean.parseBoolean gives true only for
			// "true" in any letter case, so "1" leaves false.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.success = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				this.success = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("Books")) {
			SoapObject j = (SoapObject) soapObject.getProperty("Books");
			// Each child element of Books becomes a Book; VectorBase gets null for text children
			// and skips them.
			this.books = new VectorBase<Book>("Book", j) {
				@Override
				protected Book complexItem(SoapObject item) {
					return new Book(item);
				}
			};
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
			return this.errors;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	/**
	 * Values are ignored, so ksoap2 cannot fill this object; only the constructor sets it.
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
			info.name = "Books";
			break;
		case 2:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Errors";
			break;
		}
	}
}
