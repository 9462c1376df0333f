package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Request of GetBooks and GetSeries: whose items (identity), which page of them (offset, count)
 * and, for books, which series (parent; null for none). Written in the order Identity, Offset,
 * Count, Parent.
 */
public class PublicItemSearchRequest implements KvmSerializable {
	public Identity identity;
	public int offset;
	public int count;
	public String parent;

	public PublicItemSearchRequest() {
	}

	@Override
	public Object getProperty(int index) {
		// These indices fix the written order. Both switches and the count of 4 must stay aligned.
		switch (index) {
		case 0:
			return this.identity;
		case 1:
			// Offset and count are always written, boxed to Integer, so an unset one is sent as 0.
			return this.offset;
		case 2:
			return this.count;
		case 3:
			return this.parent;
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
			// Identity is written as a complex element typed by its own class.
			info.type = Identity.class;
			info.name = "Identity";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Offset";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Count";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Parent";
			break;
		}
	}
}
