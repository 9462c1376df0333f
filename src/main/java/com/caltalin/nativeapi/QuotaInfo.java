/*
 * Maps a SOAP quota response onto plain public fields and hands the same fields back to ksoap2 by
 * index. The constructor reads each named element only if it is present. The three nested ones
 * become QuotaInformation objects. The rest are taken from a SoapPrimitive's text or from an
 * already-typed String or Number. getPropertyCount, getProperty and getPropertyInfo describe the
 * same eleven fields in one shared index order, and ksoap2 walks that order when it serializes a
 * KvmSerializable.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class QuotaInfo implements KvmSerializable {

	/**
	 * Each nested quota stays null unless the response carries the matching element.
	 */
	public QuotaInformation		space;
	public QuotaInformation		books;
	public QuotaInformation		traffic;
	public String			quotaName;
	/**
	 * Numeric fields stay 0 when their element is absent or holds a value that is neither a
	 * SoapPrimitive nor a Number.
	 */
	public long			 thisMonthTraffic;
	public long			 prevMonthTraffic;
	public long			 trashSize;
	public String			featureSet;
	public String			expiration;
	public long			 thisUserUserSpace;
	public long			 trafficLeft;

	public QuotaInfo() {
	}

	/**
	 * Each block touches only its own field, so the blocks can run in any order, and an absent
	 * element leaves its field at the default.
	 */
	public QuotaInfo(SoapObject soapObject) {
		// A null response yields the same empty object as the no-argument constructor.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Space")) {
			// The cast expects a complex element; a primitive value here throws
			// ClassCastException. A null value passes the cast, and QuotaInformation then returns
			// at once, leaving available and total at 0.
			SoapObject child = (SoapObject)soapObject.getProperty("Space");
			space = new QuotaInformation(child);
		}
		if (soapObject.hasProperty("Books")) {
			SoapObject child = (SoapObject)soapObject.getProperty("Books");
			books = new QuotaInformation(child);
		}
		if (soapObject.hasProperty("Traffic")) {
			SoapObject child = (SoapObject)soapObject.getProperty("Traffic");
			traffic = new QuotaInformation(child);
		}
		if (soapObject.hasProperty("QuotaName")) {
			Object obj = soapObject.getProperty("QuotaName");
			// The exact class comparison means a subclass of SoapPrimitive fails this test and
			// falls through to the String check.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				quotaName = primitive.toString();
		    }
		    else if (obj != null && obj instanceof java.lang.String){
		    	quotaName = (String) obj;
		    }
		}
		if (soapObject.hasProperty("ThisMonthTraffic")) {
			Object obj = soapObject.getProperty("ThisMonthTraffic");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				// Text such as "1048576" becomes 1048576L. Empty or non-numeric text throws
				// NumberFormatException out of the constructor, so no object is produced.
				thisMonthTraffic = Long.parseLong(primitive.toString());
		    }
		    else if (obj != null && obj instanceof java.lang.Number){
		    	thisMonthTraffic = ((Number) obj).longValue();
		    }
		}
		if (soapObject.hasProperty("PrevMonthTraffic")) {
			Object obj = soapObject.getProperty("PrevMonthTraffic");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				prevMonthTraffic = Long.parseLong(primitive.toString());
		    }
		    else if (obj != null && obj instanceof java.lang.Number){
		    	prevMonthTraffic = ((Number) obj).longValue();
		    }
		}
		if (soapObject.hasProperty("TrashSize")) {
			Object obj = soapObject.getProperty("TrashSize");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				trashSize = Long.parseLong(primitive.toString());
		    }
		    else if (obj != null && obj instanceof java.lang.Number){
		    	trashSize = ((Number) obj).longValue();
		    }
		}
		if (soapObject.hasProperty("FeatureSet")) {
			Object obj = soapObject.getProperty("FeatureSet");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				featureSet = primitive.toString();
		    }
		    else if (obj != null && obj instanceof java.lang.String){
		    	featureSet = (String) obj;
		    }
		}
		if (soapObject.hasProperty("Expiration")) {
			Object obj = soapObject.getProperty("Expiration");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				expiration = primitive.toString();
		    }
		    else if (obj != null && obj instanceof java.lang.String){
		    	expiration = (String) obj;
		    }
		}
		if (soapObject.hasProperty("ThisUserUserSpace")) {
			Object obj = soapObject.getProperty("ThisUserUserSpace");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				thisUserUserSpace = Long.parseLong(primitive.toString());
		    }
		    else if (obj != null && obj instanceof java.lang.Number){
		    	thisUserUserSpace = ((Number) obj).longValue();
		    }
		}
		if (soapObject.hasProperty("TrafficLeft")) {
			Object obj = soapObject.getProperty("TrafficLeft");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				trafficLeft = Long.parseLong(primitive.toString());
		    }
		    else if (obj != null && obj instanceof java.lang.Number){
		    	trafficLeft = ((Number) obj).longValue();
		    }
		}
	}

	@Override
	public Object getProperty(int arg0) {
		// Indexes 0 to 10 must line up with getPropertyInfo. Long fields are returned boxed as
		// Long, and any other index yields null.
		switch(arg0){
			case 0:
				return space;
			case 1:
				return books;
			case 2:
				return traffic;
			case 3:
				return quotaName;
			case 4:
				return thisMonthTraffic;
			case 5:
				return prevMonthTraffic;
			case 6:
				return trashSize;
			case 7:
				return featureSet;
			case 8:
				return expiration;
			case 9:
				return thisUserUserSpace;
			case 10:
				return trafficLeft;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases handled by getProperty and getPropertyInfo, because
		// ksoap2 asks for every index below this count.
		return 11;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		// These names are the element names written on serialization, and they match the keys the
		// constructor reads. An index outside 0 to 10 leaves info unchanged, and the Hashtable
		// argument is never read.
		switch(index){
			case 0:
				info.type = QuotaInformation.class;
				info.name = "Space";
				break;
			case 1:
				info.type = QuotaInformation.class;
				info.name = "Books";
				break;
			case 2:
				info.type = QuotaInformation.class;
				info.name = "Traffic";
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "QuotaName";
				break;
			case 4:
				info.type = Long.class;
				info.name = "ThisMonthTraffic";
				break;
			case 5:
				info.type = Long.class;
				info.name = "PrevMonthTraffic";
				break;
			case 6:
				info.type = Long.class;
				info.name = "TrashSize";
				break;
			case 7:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "FeatureSet";
				break;
			case 8:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Expiration";
				break;
			case 9:
				info.type = Long.class;
				info.name = "ThisUserUserSpace";
				break;
			case 10:
				info.type = Long.class;
				info.name = "TrafficLeft";
				break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int index, Object value) {
	}
}
