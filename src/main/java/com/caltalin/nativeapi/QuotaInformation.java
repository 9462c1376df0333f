/*
 * Holds an available/total pair of longs parsed from a SOAP element; QuotaInfo uses one for each
 * of its space, books and traffic quotas. The pair is exposed back to ksoap2 as two indexed Long
 * properties named Available and Total.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class QuotaInformation implements KvmSerializable {

	public long	 available;
	public long	 total;

	public QuotaInformation() {
	}

	/**
	 * Either element may be missing, which leaves its field at 0. A SoapPrimitive whose text is
	 * not a whole number, for example "12.5", throws NumberFormatException.
	 */
	public QuotaInformation(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Available")) {
			Object obj = soapObject.getProperty("Available");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				available = Long.parseLong(primitive.toString());
		    }
		    else if (obj != null && obj instanceof java.lang.Number){
		    	available = ((Number) obj).longValue();
		    }
		}
		if (soapObject.hasProperty("Total")) {
			Object obj = soapObject.getProperty("Total");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive primitive = (SoapPrimitive) obj;
				total = Long.parseLong(primitive.toString());
		    }
		    else if (obj != null && obj instanceof java.lang.Number){
		    	total = ((Number) obj).longValue();
		    }
		}
	}

	@Override
	public Object getProperty(int arg0) {
		// Index 0 is available and 1 is total, matching getPropertyInfo, and any other index
		// returns null.
		switch(arg0){
			case 0:
				return available;
			case 1:
				return total;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the two cases in getProperty and getPropertyInfo.
		return 2;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
			case 0:
				info.type = Long.class;
				info.name = "Available";
				break;
			case 1:
				info.type = Long.class;
				info.name = "Total";
				break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void setProperty(int index, Object value) {
	}
}
