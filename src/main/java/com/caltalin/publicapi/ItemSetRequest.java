/*
 * Carries a paged item-set query to and from a ksoap2 SOAP envelope: scope, explicit ids, parts to
 * return, offset, count, a modified-since stamp and a session token. The SoapObject constructor
 * reads each wire element by its name. getPropertyCount, getProperty and getPropertyInfo expose
 * the same seven fields by index for serialization. Index i in getProperty and index i in
 * getPropertyInfo must describe the same field, so reordering one switch without the other sends
 * values under the wrong element names.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ItemSetRequest implements KvmSerializable {
	public WS_Enums.ObjectScope scope;
	public VectorInt32 explicitIds;
	public WS_Enums.DataParts partsToReturn;
	/**
	 * offset and count stay 0 when their element is missing or is neither a SoapPrimitive nor a
	 * Number.
	 */
	public int offset;
	public int count;
	/**
	 * modifiedSince is kept as the raw text from the wire, and no date parsing happens in this
	 * class.
	 */
	public String modifiedSince;
	public String sessionToken;

	public ItemSetRequest() {
	}

	/**
	 * Fields whose element is absent keep their Java defaults, null for objects and 0 for the
	 * ints. A null soapObject gives the same all-default object as the no-argument constructor.
	 */
	public ItemSetRequest(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Scope")) {
			Object objScope = soapObject.getProperty("Scope");
			// The exact-class test skips SoapPrimitive subclasses and nested SoapObjects, so scope
			// stays null in those cases.
			if ((objScope != null) && (objScope.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objScope;
				this.scope = WS_Enums.ObjectScope.fromString(primitive.toString());
			}
		}
		if (soapObject.hasProperty("ExplicitIds")) {
			// The cast throws ClassCastException if ExplicitIds arrives as anything other than a
			// SoapObject.
			SoapObject idsObject = (SoapObject) soapObject.getProperty("ExplicitIds");
			this.explicitIds = new VectorInt32(idsObject);
		}
		if (soapObject.hasProperty("PartsToReturn")) {
			Object objPartsToReturn = soapObject.getProperty("PartsToReturn");
			if ((objPartsToReturn != null) && (objPartsToReturn.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objPartsToReturn;
				this.partsToReturn = WS_Enums.DataParts.fromString(primitive.toString());
			}
		}
		if (soapObject.hasProperty("Offset")) {
			Object objOffset = soapObject.getProperty("Offset");
			if ((objOffset != null) && (objOffset.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objOffset;
				// Integer.parseInt throws NumberFormatException for text such as "12.0", and that
				// aborts the whole constructor.
				this.offset = Integer.parseInt(primitive.toString());
			} else if ((objOffset != null) && (objOffset instanceof Number)) {
				// This branch takes values the envelope already converted, so an Integer 20
				// becomes offset 20. A Long outside int range is cut down by intValue().
				this.offset = ((Number) objOffset).intValue();
			}
		}
		if (soapObject.hasProperty("Count")) {
			Object objCount = soapObject.getProperty("Count");
			if ((objCount != null) && (objCount.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objCount;
				this.count = Integer.parseInt(primitive.toString());
			} else if ((objCount != null) && (objCount instanceof Number)) {
				this.count = ((Number) objCount).intValue();
			}
		}
		if (soapObject.hasProperty("ModifiedSince")) {
			Object objModifiedSince = soapObject.getProperty("ModifiedSince");
			if ((objModifiedSince != null) && (objModifiedSince.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objModifiedSince;
				this.modifiedSince = primitive.toString();
			} else if ((objModifiedSince != null) && (objModifiedSince instanceof String)) {
				this.modifiedSince = (String) objModifiedSince;
			}
		}
		if (soapObject.hasProperty("SessionToken")) {
			Object objSessionToken = soapObject.getProperty("SessionToken");
			if ((objSessionToken != null) && (objSessionToken.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objSessionToken;
				this.sessionToken = primitive.toString();
			} else if ((objSessionToken != null) && (objSessionToken instanceof String)) {
				this.sessionToken = (String) objSessionToken;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object property = null;
		switch (index) {
		case 0:
			// Enums are sent as their toString() text, and a null enum is sent as null rather than
			// a default.
			property = this.scope == null ? null : this.scope.toString();
			break;
		case 1:
			property = this.explicitIds;
			break;
		case 2:
			property = this.partsToReturn == null ? null : this.partsToReturn.toString();
			break;
		case 3:
			// Both ints are boxed, so an unset offset or count is sent as 0 and never left out.
			property = Integer.valueOf(this.offset);
			break;
		case 4:
			property = Integer.valueOf(this.count);
			break;
		case 5:
			property = this.modifiedSince;
			break;
		case 6:
			// Any index outside 0 to 6 falls through and returns null.
			property = this.sessionToken;
		}
		return property;
	}

	@Override
	public int getPropertyCount() {
		// This must equal the number of cases in getProperty and getPropertyInfo, because ksoap2
		// walks the indices from 0 to count minus 1.
		return 7;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Element names here are the wire names. They must match the names read back in the
		// SoapObject constructor, for example "PartsToReturn" for partsToReturn.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Scope";
			break;
		case 1:
			// VECTOR_CLASS matches the VectorInt32 that getProperty returns for index 1.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "ExplicitIds";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PartsToReturn";
			break;
		case 3:
			// Offset and Count are declared as integers, matching the boxed Integer values from
			// getProperty.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Offset";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Count";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ModifiedSince";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
		}
	}
}
