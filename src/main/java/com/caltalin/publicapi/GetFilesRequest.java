/*
 * Holds a request for the files of one book, narrowed by lists of included and excluded prefixes
 * and carrying a session token. The constructor copies each property found in a received
 * SoapObject, and getPropertyCount, getPropertyInfo and getProperty expose the four fields to
 * ksoap2 in the order 0 Book, 1 IncludePrefixes, 2 ExcludePrefixes, 3 SessionToken.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GetFilesRequest implements KvmSerializable {
	
	public int book;
	public VectorString includePrefixes;
	public VectorString excludePrefixes;
	public String sessionToken;
	
	public GetFilesRequest() {}
	
	public GetFilesRequest(SoapObject obj) {
		if (obj == null)
	        return;
		Object property;
		if (obj.hasProperty("Book")) {
			property = obj.getProperty("Book");  
			// Book arrives either as a SoapPrimitive whose text is parsed, so "7" gives 7 and text
			// that is not an integer makes parseInt throw NumberFormatException, or as a Number
			// narrowed with intValue; when absent, book stays 0.
			if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				book = Integer.parseInt(j.toString());  
			}
			else if (property != null && property instanceof Number) {
				book = ((Number) property).intValue(); 
			}
		}
		// Both prefix lists are nested SoapObjects turned into VectorString; a missing one stays
		// null.
		if (obj.hasProperty("IncludePrefixes")) {
            SoapObject j = (SoapObject) obj.getProperty("IncludePrefixes");
            includePrefixes = new VectorString(j);
        }
		if (obj.hasProperty("ExcludePrefixes")) {
            SoapObject j = (SoapObject) obj.getProperty("ExcludePrefixes");
            excludePrefixes = new VectorString(j);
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
            // book is boxed to an Integer, matching INTEGER_CLASS at index 0.
            return book;
        case 1:
            return includePrefixes;
        case 2:
            return excludePrefixes;
        case 3:
            return sessionToken;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		case 0:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "Book";
            break;
        case 1:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "IncludePrefixes";
            break;
        case 2:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "ExcludePrefixes";
            break;
        case 3:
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
