/*
 * Wraps a vector of permission changes and a session token as a two-slot ksoap2 request: index 0
 * is the Changes vector and index 1 the SessionToken string, and getProperty, getPropertyInfo and
 * getPropertyCount must agree on that order. setProperty ignores writes, and the SoapObject
 * constructor refills both fields by element name.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class UpdatePermissionsRequest implements KvmSerializable {

     public VectorPermissionChange changes;
     public String sessionToken;


public Object getProperty(int arg0) {
switch(arg0){
	case 0:
		return this.changes;
	case 1:
		return this.sessionToken;
}
return null;
}

public int getPropertyCount() {
return 2;
}

@SuppressWarnings("unchecked") 
public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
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

public void setProperty(int arg0, Object arg1) {
}

public UpdatePermissionsRequest() {}

public UpdatePermissionsRequest(SoapObject soapObject)
{
if (soapObject == null)
return;
if (soapObject.hasProperty("Changes"))
{
// Cast straight to SoapObject, so a Changes element of any other type throws ClassCastException.
SoapObject j =(SoapObject)soapObject.getProperty("Changes");
this.changes =new VectorPermissionChange(j);
}
if (soapObject.hasProperty("SessionToken"))
{
Object obj = soapObject.getProperty("SessionToken");
if (obj!= null && obj.getClass().equals(SoapPrimitive.class)){
SoapPrimitive j= (SoapPrimitive) obj;
this.sessionToken = j.toString();

}
else if (obj instanceof String){
this.sessionToken = (String) obj ;
}
}
}
}
