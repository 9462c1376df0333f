/*
 * Wraps a single Size value for ksoap2: the SoapObject constructor builds it from the "Size" child
 * of a received message, and index 0 of getProperty and getPropertyInfo exposes the same field
 * under that name when the object is serialized.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CompanyLogoImage implements KvmSerializable {

	public Size size;
	
	public CompanyLogoImage(){}
	
	/**
	 * A null message or a missing Size child leaves size null.
	 */
	public CompanyLogoImage(SoapObject obj){
		if (obj == null)
            return;
		if (obj.hasProperty("Size")) {
            SoapObject j = (SoapObject) obj.getProperty("Size");
            size = new Size(j);
		}
	}
	
	@Override
	public Object getProperty(int arg0) {
		switch(arg0){
        case 0:
            return size;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch(index){
		case 0:
            info.type = Size.class;
            info.name = "Size";
            break;
       default:break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		
	}

}
