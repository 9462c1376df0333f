/*
 * Holds a pair of long quota amounts read from a SOAP element, and exposes them to ksoap2 as
 * properties 0 and 1.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class QuotaInformation implements KvmSerializable {
    public long available;

    public long total;

    public QuotaInformation() {
        super();
    }

    public QuotaInformation(SoapObject so) {
        super();
        // A null input, or a missing element, leaves the value at 0.
        if (so == null) return;
        if (so.hasProperty("Available")) {
             Object obj = so.getProperty("Available");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Only integer text parses: "500" gives 500, while "5.0" throws
                // NumberFormatException out of the constructor.
                available = Long.parseLong(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 // Numeric values that are already typed are truncated by longValue; for example,
                 // 3.9 gives 3.
                 available =((Number) obj).longValue();
            }
        }
        if (so.hasProperty("Total")) {
             Object obj = so.getProperty("Total");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                total = Long.parseLong(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 total =((Number) obj).longValue();
            }
        }
    }



    /**
     * Returns a boxed Long for index 0 or 1, and null for any other index.
     */
    public Object getProperty(int propIndex) {
        Object ret = null;
        switch(propIndex) {
        case 0:
            ret = available;
            break;
        case 1:
            ret = total;
            break;

        }
        return ret;
    }

    /**
     * Must match the two cases in getProperty and getPropertyInfo.
     */
    public int getPropertyCount() {
        return 2;
    }

    public void getPropertyInfo(int propIndex, Hashtable table, PropertyInfo info) {
        switch(propIndex) {
        case 0:
                info.type = Long.class ;
                info.name = "Available";
                break;
        case 1:
                info.type = Long.class ;
                info.name = "Total";
                break;

        }
    }

    public void setProperty(int index, Object arg1) {
    }

}
