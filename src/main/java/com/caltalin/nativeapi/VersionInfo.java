/*
 * Holds a three-part version number read from a ksoap2 SoapObject and hands it back to ksoap2
 * through KvmSerializable. The constructor fills major, minor and build from the child properties
 * Major, Minor and Build. getProperty and getPropertyInfo use the same index order 0, 1, 2, so
 * each value is paired with its name and Long type.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Represents a version number consisting of major, minor and build parts.
 */
public class VersionInfo implements KvmSerializable {
    public long major;

    public long minor;

    public long build;

    public VersionInfo(){}

    /**
     * A null object or a missing child leaves the matching field at 0. A SoapPrimitive is parsed
     * as text, so a Major of "12" gives major 12, while empty or non-numeric text makes
     * Long.parseLong throw NumberFormatException.
     */
    public VersionInfo(SoapObject soapObject){
        if (soapObject == null) return;
        Object obj = null;
        if (soapObject.hasProperty("Major")) {
        obj = soapObject.getProperty("Major");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        major = Long.parseLong(j.toString());
        }else if (obj!= null && obj instanceof Number){
        major = ((Number) obj).longValue();
        }
        }
        if (soapObject.hasProperty("Minor")) {
        obj = soapObject.getProperty("Minor");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        minor = Long.parseLong(j.toString());
        }else if (obj!= null && obj instanceof Number){
        minor = ((Number) obj).longValue();
        }
        }
        if (soapObject.hasProperty("Build")) {
        obj = soapObject.getProperty("Build");
        if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
        SoapPrimitive j =(SoapPrimitive) obj;
        build = Long.parseLong(j.toString());
        }else if (obj!= null && obj instanceof Number){
        build = ((Number) obj).longValue();
        }
        }
    }
    @Override
    public Object getProperty(int arg0) {
        // Indexes beyond 2 return null, and the longs come back boxed as Long.
        switch(arg0){
        case 0:
            return major;
        case 1:
            return minor;
        case 2:
            return build;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
        case 0:
            info.type = Long.class;
            info.name = "Major";
            break;
        case 1:
            info.type = Long.class;
            info.name = "Minor";
            break;
        case 2:
            info.type = Long.class;
            info.name = "Build";
            break;
        }

    }

    @Override
    public void setProperty(int arg0, Object arg1) {

    }

}
