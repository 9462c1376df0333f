/*
 * Carries a list of permission changes and a session token as a two-property ksoap2 request. The
 * SoapObject constructor fills both fields by name, and getProperty and getPropertyInfo expose
 * them as Changes at index 0 and SessionToken at index 1.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdatePermissionsRequest implements KvmSerializable {
	
	public VectorPermissionChange changes;
	public String sessionToken;

	public UpdatePermissionsRequest(){
	}
	
	public UpdatePermissionsRequest(SoapObject soapObject) {
		if (soapObject==null)
			return;
		if (soapObject.hasProperty("Changes")) {
			// Changes must be a SoapObject or null; it is handed to VectorPermissionChange to
			// build the list.
			SoapObject j = (SoapObject) soapObject.getProperty("Changes");
			changes = new VectorPermissionChange(j);
		}
		if (soapObject.hasProperty("SessionToken")) {
			Object obj = soapObject.getProperty("SessionToken");
			if (obj!=null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				sessionToken=j.toString();
			}
			else if (obj!=null && obj instanceof String){
				sessionToken = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch(index){
			case 0:
				return changes;
			case 1:
				return sessionToken;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Matches the two cases in getProperty and getPropertyInfo.
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index){
			case 0:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "Changes";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "SessionToken";
				break;
		}
	}
	
	@Override
	public void setProperty(int index, Object value) {
	}
}
