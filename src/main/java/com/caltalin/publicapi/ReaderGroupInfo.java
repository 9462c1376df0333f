/*
 * Holds a display name, an integer id and an expiry text parsed from a SOAP element, and presents
 * them to ksoap2 as three indexed properties. The element names and the conversion rules are the
 * same as in ReaderBaseInfo. Index order is DisplayName, Id, ExpiresOn, and it has to match across
 * getProperty, getPropertyInfo and getPropertyCount.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ReaderGroupInfo implements KvmSerializable {
    public String displayName;

    /**
     * Left at 0 when the Id element is missing.
     */
    public int id;

    public String expiresOn;

    public ReaderGroupInfo() {
        super();
    }

    public ReaderGroupInfo(SoapObject so) {
        super();
        // A null SoapObject produces an instance with null strings and an id of 0.
        if (so == null) return;
        if (so.hasProperty("DisplayName")) {
             Object obj = so.getProperty("DisplayName");
             // Only an exact SoapPrimitive is converted with toString here; a String is taken as
             // is, and any other type leaves displayName null.
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                displayName = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 displayName =(String) obj;
            }
        }
        if (so.hasProperty("Id")) {
             Object obj = so.getProperty("Id");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Non-integer text, or a value outside the int range such as "3000000000", throws
                // NumberFormatException out of the constructor.
                id = Integer.parseInt(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 // Already-numeric values are narrowed with intValue; for example, a Double 7.9
                 // gives 7.
                 id =((Number) obj).intValue();
            }
        }
        if (so.hasProperty("ExpiresOn")) {
             Object obj = so.getProperty("ExpiresOn");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                expiresOn = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 expiresOn =(String) obj;
            }
        }
    }



    /**
     * Returns the id as a boxed Integer; an unknown index gives null.
     */
    public Object getProperty(int propIndex) {
        Object ret = null;
        switch(propIndex) {
        case 0:
            ret = displayName;
            break;
        case 1:
            ret = id;
            break;
        case 2:
            ret = expiresOn;
            break;

        }
        return ret;
    }

    /**
     * Kept equal to the three cases handled by getProperty and getPropertyInfo.
     */
    public int getPropertyCount() {
        return 3;
    }

    /**
     * An index other than 0–2 leaves info untouched.
     */
    public void getPropertyInfo(int propIndex, Hashtable table, PropertyInfo info) {
        switch(propIndex) {
        case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DisplayName";
                break;
        case 1:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "Id";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ExpiresOn";
                break;

        }
    }

    public void setProperty(int index, Object arg1) {
    }

}
