/*
 * Describes an error reported by the service: three text fields naming the related object and a
 * custom message, a vector of validation errors and a known-error code. The constructor fills the
 * fields from a received SoapObject, each only when its property is present, and the
 * KvmSerializable methods expose them to ksoap2 in the fixed index order 0 RelatedObjectType, 1
 * RelatedObjectId, 2 CustomErrorText, 3 ValidationErrors, 4 KnownError. KnownError is held as a
 * WS_Enums.KnownError but travels as text.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ErrorInfo implements KvmSerializable {
	
	public String relatedObjectType;
	public String relatedObjectId;
	public String customErrorText;
	public VectorValidationError validationErrors;
	public WS_Enums.KnownError knownError;
	
	public ErrorInfo() {}
	
	/**
	 * Text fields accept either a SoapPrimitive, whose toString gives the text, or a plain String;
	 * any other value leaves the field null, as does a null message.
	 */
	public ErrorInfo(SoapObject obj) {
		if (obj == null)
	    	return;
    	Object property;
		if (obj.hasProperty("RelatedObjectType")) {
    		property = obj.getProperty("RelatedObjectType");  
    		if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				relatedObjectType = j.toString();  
			}
			else if (property != null && property instanceof String) {
				relatedObjectType = (String) property; 
			}
    	}
		if (obj.hasProperty("RelatedObjectId")) {
    		property = obj.getProperty("RelatedObjectId");  
    		if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				relatedObjectId = j.toString();  
			}
			else if (property != null && property instanceof String) {
				relatedObjectId = (String) property; 
			}
    	}
		if (obj.hasProperty("CustomErrorText")) {
    		property = obj.getProperty("CustomErrorText");  
    		if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				customErrorText = j.toString();  
			}
			else if (property != null && property instanceof String) {
				customErrorText = (String) property; 
			}
    	}
	    if (obj.hasProperty("ValidationErrors")) {
	       // ValidationErrors is read as a nested SoapObject and handed to VectorValidationError
	       // to build the list.
	       SoapObject j = (SoapObject) obj.getProperty("ValidationErrors");
	       validationErrors = new VectorValidationError(j);
		}
	    if (obj.hasProperty("KnownError")) {
    		property = obj.getProperty("KnownError");  
    		// Only a SoapPrimitive is mapped through WS_Enums.KnownError.fromString; other forms
    		// keep knownError null.
    		if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				knownError = WS_Enums.KnownError.fromString(j.toString());
			}
    	}
	}
	
    @Override
    public Object getProperty(int arg0) {
        switch(arg0){
        case 0:
            return relatedObjectType;
        case 1:
            return relatedObjectId;
        case 2:
            return customErrorText;
        case 3:
            return validationErrors;
        case 4:
            // The enum goes out as its toString text, matching STRING_CLASS at index 4, and a null
            // knownError stays null.
            return knownError == null ? null : knownError.toString();
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must stay equal to the number of cases in getProperty and getPropertyInfo, since the
        // serializer asks for indices 0 up to this count minus one.
        return 5;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable ns, PropertyInfo info) {
        switch(index){
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "RelatedObjectType";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "RelatedObjectId";
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CustomErrorText";
            break;
        case 3:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "ValidationErrors";
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "KnownError";
            break;
       default:break;
	}
    }

	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

}
