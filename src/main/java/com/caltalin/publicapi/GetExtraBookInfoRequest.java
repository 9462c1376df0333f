/*
 * Holds a request made of a list of book ids and a session token: the constructor reads both from
 * a received SoapObject, and the KvmSerializable methods write them for ksoap2 as index 0 Books (a
 * vector) and index 1 SessionToken (text).
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GetExtraBookInfoRequest implements KvmSerializable {

	public VectorInt32 books;
	public String sessionToken;
	
	public GetExtraBookInfoRequest() {}
	
	public GetExtraBookInfoRequest(SoapObject obj) {
		if (obj == null)
	    	return;
    	Object property;
		// Books is expected as a nested SoapObject, which VectorInt32 turns into the id list; when
		// absent, books stays null.
		if (obj.hasProperty("Books")) {
	       SoapObject j = (SoapObject) obj.getProperty("Books");
	       books = new VectorInt32(j);
		}
	    if (obj.hasProperty("SessionToken")) {
    		property = obj.getProperty("SessionToken");  
    		// The token is taken from a SoapPrimitive's text or from a plain String; other values
    		// leave it null.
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
            return sessionToken;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable ns, PropertyInfo info) {
        switch(index){
        case 0:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "Books";
            break;
        case 1:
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
