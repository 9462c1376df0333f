/*
 * Maps a SOAP quota structure into typed fields and exposes them to ksoap2 by index. The
 * constructor reads each element by name. It hands the three nested quota entries to
 * QuotaInformation, converts counters to long, and keeps the name, feature set and expiration as
 * raw strings. getProperty, getPropertyInfo and getPropertyCount describe the same 11 properties
 * in one fixed order, which must stay aligned between the three methods.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class QuotaInfo implements KvmSerializable {
    /**
     * Each of space, books and traffic stays null when its element is absent.
     */
    public QuotaInformation space;

    public QuotaInformation books;

    public QuotaInformation traffic;

    public String quotaName;

    /**
     * The long counters default to 0 when their elements are absent, so zero also means not
     * reported.
     */
    public long thisMonthTraffic;

    public long prevMonthTraffic;

    public long trashSize;

    public String featureSet;

    /**
     * Held as the text received; no date parsing is done here.
     */
    public String expiration;

    public long thisUserUserSpace;

    public long trafficLeft;

    public QuotaInfo() {
        super();
    }

    public QuotaInfo(SoapObject so) {
        super();
        // A null SoapObject returns an instance with every field at its default.
        if (so == null) return;
        if (so.hasProperty("Space")) {
            Object obj = so.getProperty("Space");
            // Cast without a type check; a non-SoapObject value throws ClassCastException out of
            // the constructor.
            SoapObject j = (SoapObject) obj;
            space = new QuotaInformation(j);
        }
        if (so.hasProperty("Books")) {
            Object obj = so.getProperty("Books");
            SoapObject j = (SoapObject) obj;
            books = new QuotaInformation(j);
        }
        if (so.hasProperty("Traffic")) {
            Object obj = so.getProperty("Traffic");
            SoapObject j = (SoapObject) obj;
            traffic = new QuotaInformation(j);
        }
        // String elements accept either a plain SoapPrimitive, converted with toString, or an
        // existing String; anything else leaves the field null.
        if (so.hasProperty("QuotaName")) {
             Object obj = so.getProperty("QuotaName");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                quotaName = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 quotaName =(String) obj;
            }
        }
        if (so.hasProperty("ThisMonthTraffic")) {
             Object obj = so.getProperty("ThisMonthTraffic");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Long.parseLong accepts only an optionally signed integer: "1024" gives 1024, but
                // "12.0", "1E3" or a value beyond the long range throws NumberFormatException out
                // of the constructor.
                thisMonthTraffic = Long.parseLong(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 thisMonthTraffic =((Number) obj).longValue();
            }
        }
        if (so.hasProperty("PrevMonthTraffic")) {
             Object obj = so.getProperty("PrevMonthTraffic");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                prevMonthTraffic = Long.parseLong(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 prevMonthTraffic =((Number) obj).longValue();
            }
        }
        if (so.hasProperty("TrashSize")) {
             Object obj = so.getProperty("TrashSize");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                trashSize = Long.parseLong(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 trashSize =((Number) obj).longValue();
            }
        }
        if (so.hasProperty("FeatureSet")) {
             Object obj = so.getProperty("FeatureSet");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                featureSet = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 featureSet =(String) obj;
            }
        }
        if (so.hasProperty("Expiration")) {
             Object obj = so.getProperty("Expiration");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                expiration = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 expiration =(String) obj;
            }
        }
        if (so.hasProperty("ThisUserUserSpace")) {
             Object obj = so.getProperty("ThisUserUserSpace");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                thisUserUserSpace = Long.parseLong(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 thisUserUserSpace =((Number) obj).longValue();
            }
        }
        if (so.hasProperty("TrafficLeft")) {
             Object obj = so.getProperty("TrafficLeft");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                trafficLeft = Long.parseLong(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 trafficLeft =((Number) obj).longValue();
            }
        }
    }



    /**
     * The long fields are returned boxed as Long. Any index outside 0–10 returns null.
     */
    public Object getProperty(int propIndex) {
        Object ret = null;
        switch(propIndex) {
        case 0:
            ret = space;
            break;
        case 1:
            ret = books;
            break;
        case 2:
            ret = traffic;
            break;
        case 3:
            ret = quotaName;
            break;
        case 4:
            ret = thisMonthTraffic;
            break;
        case 5:
            ret = prevMonthTraffic;
            break;
        case 6:
            ret = trashSize;
            break;
        case 7:
            ret = featureSet;
            break;
        case 8:
            ret = expiration;
            break;
        case 9:
            ret = thisUserUserSpace;
            break;
        case 10:
            ret = trafficLeft;
            break;

        }
        return ret;
    }

    /**
     * Kept equal to the number of cases in getProperty and getPropertyInfo.
     */
    public int getPropertyCount() {
        return 11;
    }

    /**
     * Sets the element name and type for one index. An unknown index leaves info unchanged.
     */
    public void getPropertyInfo(int propIndex, Hashtable table, PropertyInfo info) {
        switch(propIndex) {
        case 0:
                info.type =  QuotaInformation.class;
                info.name = "Space";
                break;
        case 1:
                info.type =  QuotaInformation.class;
                info.name = "Books";
                break;
        case 2:
                info.type =  QuotaInformation.class;
                info.name = "Traffic";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "QuotaName";
                break;
            case 4:
                // Long.class matches the boxed value that getProperty returns for these counters.
                info.type = Long.class ;
                info.name = "ThisMonthTraffic";
                break;
        case 5:
                info.type = Long.class ;
                info.name = "PrevMonthTraffic";
                break;
        case 6:
                info.type = Long.class ;
                info.name = "TrashSize";
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "FeatureSet";
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Expiration";
                break;
        case 9:
                info.type = Long.class ;
                info.name = "ThisUserUserSpace";
                break;
        case 10:
                info.type = Long.class ;
                info.name = "TrafficLeft";
                break;

        }
    }

    public void setProperty(int index, Object arg1) {
    }

}
