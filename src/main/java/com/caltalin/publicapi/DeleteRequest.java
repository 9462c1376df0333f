/*
 * Holds a delete request made of an id list, an action and a session token, read from a received
 * SoapObject by the constructor and written back through the KvmSerializable index methods, which
 * share the order 0 Ids, 1 Action, 2 SessionToken. The action travels as text: it is converted
 * with WS_Enums.DeleteAction.fromString on input and with toString on output.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DeleteRequest implements KvmSerializable {

	public VectorInt32 ids;
	public WS_Enums.DeleteAction action;
	public String sessionToken;
	
	public DeleteRequest() {}
	
	public DeleteRequest(SoapObject obj) {
		if (obj == null)
	    	return;
    	Object property;
		if (obj.hasProperty("Ids")) {
	       SoapObject j = (SoapObject) obj.getProperty("Ids");
	       ids = new VectorInt32(j);
		}
		if (obj.hasProperty("Action")) {
			// Only a SoapPrimitive value is converted; any other form of Action leaves action
			// null.
			property = obj.getProperty("Action");  
			if (property != null && property.getClass().equals(SoapPrimitive.class)){
				SoapPrimitive j =(SoapPrimitive) property;  
				action = WS_Enums.DeleteAction.fromString(j.toString());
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
            return ids;
        case 1:
            // A null action is sent as null without calling toString on it, and the STRING_CLASS
            // type declared for index 1 matches this text form.
            return action == null ? null : action.toString ();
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
    public void getPropertyInfo(int index, Hashtable ns, PropertyInfo info) {
        switch(index){
        case 0:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "Ids";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Action";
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
