/*
 * Holds a user identity of four text fields: id, email, logon name and URL name. The constructor
 * reads each from a received SoapObject when present, and the KvmSerializable methods hand them to
 * ksoap2 as STRING_CLASS properties in the fixed order 0 Id, 1 Email, 2 LogonName, 3 UrlName,
 * which getProperty and getPropertyInfo must keep in step.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Identity implements KvmSerializable {

	public String id;
	public String email;
	public String logonName;
	public String urlName;
	
	public Identity() {}
	
	/**
	 * A null message leaves all four fields null.
	 */
	public Identity(SoapObject obj) {
		if (obj == null)
	    	return;
	    Object property;
		if (obj.hasProperty("Id")) {
	   		// Each field accepts either a SoapPrimitive, read through its toString, or a plain
	   		// String; a null or other value leaves the field null. The SoapPrimitive test compares
	   		// the exact class, so a subclass instance goes to the String check instead.
	   		property = obj.getProperty("Id");  
	    	if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				id = j.toString();  
			}
			else if (property != null && property instanceof String) {
				id = (String) property; 
			}
	    }
		if (obj.hasProperty("Email")) {
    		property = obj.getProperty("Email");  
    		if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				email = j.toString();  
			}
			else if (property != null && property instanceof String) {
				email = (String) property; 
			}
    	}
		if (obj.hasProperty("LogonName")) {
	   		property = obj.getProperty("LogonName");  
	    	if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				logonName = j.toString();  
			}
			else if (property != null && property instanceof String) {
				logonName = (String) property; 
           	}
	    }
		if (obj.hasProperty("UrlName")) {
	   		property = obj.getProperty("UrlName");  
	    	if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				urlName = j.toString();  
           	}
			else if (property != null && property instanceof String) {
				urlName = (String) property; 
           	}
	    }
	}
	
	   @Override
	    public Object getProperty(int arg0) {
	        // Any index above 3 or below 0 falls through to null.
	        switch(arg0){
	        case 0:
	            return id;
	        case 1:
	            return email;
	        case 2:
	            return logonName;
	        case 3:
	            return urlName;
	        	}
	        return null;
	    }

	    @Override
	    public int getPropertyCount() {
	        // Matches the four cases handled by getProperty and getPropertyInfo; adding a field
	        // means extending all three.
	        return 4;
	    }

	    @Override
	    public void getPropertyInfo(int index, Hashtable ns, PropertyInfo info) {
	        switch(index){
	        case 0:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Id";
	            break;
	        case 1:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Email";
	            break;
	        case 2:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "LogonName";
	            break;
	        case 3:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "UrlName";
	            break;
	       default:break;
		}
	    }

		@Override
		public void setProperty(int arg0, Object arg1) {
			
		}
}
