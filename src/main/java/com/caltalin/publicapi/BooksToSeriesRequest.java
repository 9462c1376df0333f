/*
 * Carries a request that pairs a list of book ids with one series id and a session token, in both
 * directions: the SoapObject constructor reads a received message into the fields, and the
 * KvmSerializable methods let the ksoap2 serializer write them back out. getPropertyCount,
 * getPropertyInfo and getProperty share the index order 0 Books, 1 Series, 2 SessionToken, so each
 * index names and returns the same field.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BooksToSeriesRequest implements KvmSerializable {
	public VectorInt32 books;
	public int series;
	public String sessionToken;
	
	public BooksToSeriesRequest() {}
	
	/**
	 * Each property is copied only when present; an absent one, or a null message, leaves the
	 * field at null or, for series, at 0.
	 */
	public BooksToSeriesRequest(SoapObject obj) {
		if (obj == null)
            return;
		Object property;
		if (obj.hasProperty("Books")) {
            SoapObject j = (SoapObject) obj.getProperty("Books");
            books = new VectorInt32(j);
        }
		if (obj.hasProperty("Series")) {
			property = obj.getProperty("Series");  
			// Series may arrive as a SoapPrimitive whose text is parsed, so "42" becomes 42 and
			// non-numeric text makes Integer.parseInt throw NumberFormatException, or already as a
			// Number, which is narrowed with intValue.
			if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				series = Integer.parseInt(j.toString());  
			}
			else if (property != null && property instanceof Number) {
				series = ((Number) property).intValue(); 
			}
		}
		if (obj.hasProperty("SessionToken")) {
			property = obj.getProperty("SessionToken");  
			if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				sessionToken = j.toString();  
			}
			else if (property != null && property instanceof String) {
				sessionToken = (String) property; 
			}
		}
	}

	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
        case 0:
            return books;
        case 1:
            return series;
        case 2:
            return sessionToken;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		case 0:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "Books";
            break;
        case 1:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "Series";
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "SessionToken";
            break;
       default:break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

}
