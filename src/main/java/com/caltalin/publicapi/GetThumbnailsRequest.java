/*
 * Holds a thumbnail request: a list of book thumbnail references plus a session token. The
 * constructor reads them from a received SoapObject, and the KvmSerializable methods send them in
 * index order 0 Books, 1 SessionToken, the list typed as VECTOR_CLASS and the token as
 * STRING_CLASS.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GetThumbnailsRequest implements KvmSerializable {

	public VectorBookThumbnailReference books;
	public String sessionToken;
	
	public GetThumbnailsRequest() {}
	
	public GetThumbnailsRequest(SoapObject obj) {
		if (obj == null)
	    	return;
    	Object property;
		// The Books child is passed whole to VectorBookThumbnailReference, which builds the list;
		// without it books stays null.
		if (obj.hasProperty("Books")) {
	       SoapObject j = (SoapObject) obj.getProperty("Books");
	       books = new VectorBookThumbnailReference(j);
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
        // Indices other than 0 and 1 return null, and a getPropertyCount of 2 keeps the serializer
        // within these cases.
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
