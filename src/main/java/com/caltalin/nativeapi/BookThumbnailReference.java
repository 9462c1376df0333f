/*
 * Carries a book thumbnail reference, made of a book number, a width, a height and an image
 * format, between ksoap2 SOAP objects and Java fields. The constructor parses whichever of the
 * four properties are present. The KvmSerializable methods expose them at indices 0 to 3 for
 * serialization, with the format enum sent as text.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BookThumbnailReference implements KvmSerializable {
	
	// Tworzenie obiektu z SoapObject
	public BookThumbnailReference(SoapObject wsObject) {
		
    	// A null wsObject leaves book, width and height at 0 and format null. Non-numeric text in
    	// a numeric SoapPrimitive throws NumberFormatException out of the constructor.
    	if (wsObject != null) {
    		
    		
    		if (wsObject.hasProperty("Book")) {
    			Object obj = wsObject.getProperty("Book");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 book = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        		// A Number that is already typed is narrowed with intValue, so a
    	        		// fractional value is truncated.
    	        		book=  ((Number) obj).intValue();
    	        }
    		}
    		
    		if (wsObject.hasProperty("Width")) {
    			Object obj = wsObject.getProperty("Width");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 width = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        	width = ((Number) obj).intValue();
    	        }
    		}
    		
    		if (wsObject.hasProperty("Height")) {
    			Object obj = wsObject.getProperty("Height");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 height = Integer.parseInt( j.toString());
    	        } 
    	        else if (obj!= null && obj instanceof Number){
    	        	height = ((Number) obj).intValue();
    	        }
    		}
    		
    		
    		
    		// Format is read only from a SoapPrimitive, and any other value leaves it null.
    		if (wsObject.hasProperty("Format")) {
    			Object obj = wsObject.getProperty("Format");
    	        if ((obj != null) && obj.getClass().equals(SoapPrimitive.class)){
    	        	 SoapPrimitive j =(SoapPrimitive) obj;
    	        	 format = WS_Enums.ImageFormat.fromString(j.toString());
    	        } 
    		}
			
    	}
	}
	
    public BookThumbnailReference(){}
	
    	public int book;
    	public int width;
    	public int height;
    	public WS_Enums.ImageFormat format;
    	
    	/**
    	 * Indices follow the field order, from book at 0 to format at 3, and must match
    	 * getPropertyInfo; any other index gives null.
    	 */
    	@Override 
    	 public Object getProperty(int arg0) { 
    	  switch(arg0){ 
    	   case 0: return book; 
    	   case 1: return width;
    	   case 2: return height;
    	   // The enum is sent as text to match the STRING_CLASS type at index 3, and a null format
    	   // stays null.
    	   case 3: return format == null ? null : format.toString();
    	   default: return null; 
    	  } 
    	 } 
    	 @SuppressWarnings("rawtypes") 
    	 @Override 
    	 public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) { 
    	  switch(index){ 
    	   case 0:  // Book 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "Book"; 
    	    break; 
    	   case 1:  // Width 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "Width"; 
    	    break; 
    	   case 2:  // Height 
    	    info.type = PropertyInfo.INTEGER_CLASS; 
    	    info.name = "Height"; 
    	    break; 
    	   case 3:  // Format 
    	    info.type = PropertyInfo.STRING_CLASS; 
    	    info.name = "Format"; 
    	    break; 
    	   default: 
    	    break; 
    	  } 
    	 } 
    	 /**
    	  * Must stay 4 so that the serializer requests exactly indices 0 to 3.
    	  */
    	 @Override 
    	 public int getPropertyCount() { 
    	  return 4; 
    	 } 
    	 /**
    	  * Changes no field; values arrive only through the constructor or by assigning the public
    	  * fields.
    	  */
    	 @Override 
    	 public void setProperty(int index, Object arg1) { 
    	 }
	}
