/*
 * Maps a series' public data between a ksoap2 SoapObject and public fields, and back out for
 * serialization. The constructor reads each property only when it is present. It accepts either a
 * SoapPrimitive or an already typed value, parses Success as a boolean and BookCount as an int,
 * and converts Sharing through WS_Enums.SeriesSharing.fromString. getPropertyCount,
 * getPropertyInfo and getProperty share indexes 0 to 6 in one order. Absent properties keep the
 * defaults null, false or 0.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Structure containing public part of series information
 */
public class PublicSeriesInfo implements KvmSerializable {
	public PublicSeriesInfo() {}
	public PublicSeriesInfo(SoapObject soapObject) {
		if (soapObject != null) {
			if (soapObject.hasProperty("Sharing")) {
				Object fieldValue = soapObject.getProperty("Sharing");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					// Only a SoapPrimitive is converted here. Any other value leaves sharing null.
					this.sharing = WS_Enums.SeriesSharing.fromString(primitive.toString());
				}
			}
			if (soapObject.hasProperty("UrlId")) {
				Object fieldValue = soapObject.getProperty("UrlId");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.urlId = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.urlId = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("UrlName")) {
				Object fieldValue = soapObject.getProperty("UrlName");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.urlName = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.urlName = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("Name")) {
				Object fieldValue = soapObject.getProperty("Name");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					this.name = primitive.toString();
				} else if (fieldValue != null && fieldValue instanceof String) {
					this.name = (String)fieldValue;
				}
			}
			if (soapObject.hasProperty("Success")) {
				Object fieldValue = soapObject.getProperty("Success");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					// parseBoolean gives true only for the text "true" in any letter case, so "1"
					// gives false.
					this.success = Boolean.parseBoolean(primitive.toString());
				} else if (fieldValue != null && fieldValue instanceof Boolean) {
					this.success = (Boolean)fieldValue;
				}
			}
			if (soapObject.hasProperty("Errors")) {
				// The Errors value must be a nested SoapObject, or the cast throws
				// ClassCastException.
				SoapObject child = (SoapObject)soapObject.getProperty("Errors");
				this.errors = new VectorErrorInfo(child);
			}
			if (soapObject.hasProperty("BookCount")) {
				Object fieldValue = soapObject.getProperty("BookCount");
				if (fieldValue != null && fieldValue.getClass().equals(SoapPrimitive.class)) {
					SoapPrimitive primitive = (SoapPrimitive)fieldValue;
					// parseInt turns "12" into 12. Text such as "12a", or a number beyond the int
					// range, throws NumberFormatException and ends construction.
					this.bookCount = Integer.parseInt(primitive.toString());
				} else if (fieldValue != null && fieldValue instanceof Number) {
					// intValue truncates any other Number, so a Double of 2.9 gives 2.
					this.bookCount = ((Number) fieldValue).intValue();
				}
			}
		}
	}
	/**
	 * Series sharing
	 */
	public WS_Enums.SeriesSharing sharing;
	/**
	 * Series urlId
	 */
	public String urlId;
	/**
	 * Series urlName
	 */
	public String urlName;
	/**
	 * Series name
	 */
	public String name;
	/**
	 * Success of the operation
	 */
	public boolean success;
	/**
	 * An array of errors that occurred during the operation
	 */
	public VectorErrorInfo errors;
	/**
	 * Book count
	 */
	public int bookCount;

	@Override
	public Object getProperty(int index) {
		Object result = null;
		switch (index) {
			case 0:
				// Sharing is sent as its toString text, which matches the STRING_CLASS type
				// declared for index 0. A null sharing gives null.
				result = this.sharing == null ? null : this.sharing.toString();
				break;
			case 1:
				result = this.urlId;
				break;
			case 2:
				result = this.urlName;
				break;
			case 3:
				result = this.name;
				break;
			case 4:
				result = this.success;
				break;
			case 5:
				result = this.errors;
				break;
			case 6:
				// bookCount is boxed to an Integer, which matches the INTEGER_CLASS type declared
				// for index 6.
				result = this.bookCount;
				break;
		}
		return result;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the seven cases in getProperty and getPropertyInfo. Out-of-range indexes
		// return null there.
		return 7;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties,
			PropertyInfo info) {
		// An index outside 0 to 6 leaves info unchanged.
		switch (index) {
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Sharing";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UrlId";
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "UrlName";
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Name";
				break;
			case 4:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = "Success";
				break;
			case 5:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Errors";
				break;
			case 6:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "BookCount";
				break;
		}
	}
}
