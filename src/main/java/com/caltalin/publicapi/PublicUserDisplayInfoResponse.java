/*
 * Turns a SOAP response describing a user's public display information into typed Java fields, and
 * exposes those fields back to ksoap2 through the KvmSerializable index interface. The SoapObject
 * constructor looks up each element by name. It converts primitive text, or values that are
 * already typed, into strings, doubles and a boolean, and hands nested elements to
 * VectorCompanyLogoImage, VectorLinkTemplate, VectorErrorInfo and QuotaInfo. getProperty,
 * getPropertyInfo and getPropertyCount describe the same 15 properties by index. The three must
 * agree on that numbering for ksoap2 to pair each value with its element name and type.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class PublicUserDisplayInfoResponse implements KvmSerializable {
    public String displayName;

    public String companyName;

    public String webSite;

    public String companyDescription;

    public String urlName;

    /**
     * Stays null when the response has no CompanyLogoImages element, so callers must check it
     * before iterating.
     */
    public VectorCompanyLogoImage companyLogoImages;

    /**
     * The four clip values default to 0.0 when their elements are absent, so a missing value
     * cannot be told apart from a real zero.
     */
    public double companyLogoClipTop;

    public double companyLogoClipLeft;

    public double companyLogoClipWidth;

    public double companyLogoClipHeight;

    public VectorLinkTemplate linkTemplates;

    /**
     * Stays false unless a Success element is present and parses as true.
     */
    public boolean success;

    public VectorErrorInfo errors;

    public QuotaInfo quotaInfo;

    public String allPublicationsCaption;

    /**
     * Leaves every field at its Java default: null for references, 0.0 for the clip values and
     * false for success.
     */
    public PublicUserDisplayInfoResponse() {
        super();
    }

    public PublicUserDisplayInfoResponse(SoapObject so) {
        super();
        // A null SoapObject yields an object with all defaults instead of throwing.
        if (so == null) return;
        // Each block is guarded by hasProperty, so an absent element leaves its field untouched.
        // The blocks are independent of each other, so their order here need not match the index
        // order used by getProperty.
        if (so.hasProperty("DisplayName")) {
             Object obj = so.getProperty("DisplayName");
             // The exact class comparison means only a plain SoapPrimitive takes this branch. Any
             // other type that is not a String, and a null value, leave displayName null.
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                displayName = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 displayName =(String) obj;
            }
        }
        // This is read second but exposed at index 14; only getProperty and getPropertyInfo fix
        // the index.
        if (so.hasProperty("AllPublicationsCaption")) {
             Object obj = so.getProperty("AllPublicationsCaption");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                allPublicationsCaption = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 allPublicationsCaption =(String) obj;
            }
        }
        if (so.hasProperty("CompanyName")) {
             Object obj = so.getProperty("CompanyName");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                companyName = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 companyName =(String) obj;
            }
        }
        if (so.hasProperty("WebSite")) {
             Object obj = so.getProperty("WebSite");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                webSite = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 webSite =(String) obj;
            }
        }
        if (so.hasProperty("CompanyDescription")) {
             Object obj = so.getProperty("CompanyDescription");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                companyDescription = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 companyDescription =(String) obj;
            }
        }
        if (so.hasProperty("UrlName")) {
             Object obj = so.getProperty("UrlName");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                urlName = j.toString();
             }
             else if (obj!= null && obj instanceof String){
                 urlName =(String) obj;
            }
        }
        if (so.hasProperty("CompanyLogoImages")) {
            Object obj = so.getProperty("CompanyLogoImages");
            // The nested element is cast without a type check, so a primitive in this slot throws
            // ClassCastException out of the constructor. A null value reaches the
            // VectorCompanyLogoImage constructor as null.
            SoapObject j = (SoapObject) obj;
            companyLogoImages = new VectorCompanyLogoImage(j);
        }
        if (so.hasProperty("CompanyLogoClipTop")) {
             Object obj = so.getProperty("CompanyLogoClipTop");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Text such as "12.5" or "1E3" parses to 12.5 or 1000.0. Non-numeric text throws
                // NumberFormatException, which escapes the constructor, so no object is returned.
                companyLogoClipTop = Double.parseDouble(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 companyLogoClipTop =((Number) obj).doubleValue();
            }
        }
        if (so.hasProperty("CompanyLogoClipLeft")) {
             Object obj = so.getProperty("CompanyLogoClipLeft");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                companyLogoClipLeft = Double.parseDouble(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 companyLogoClipLeft =((Number) obj).doubleValue();
            }
        }
        if (so.hasProperty("CompanyLogoClipWidth")) {
             Object obj = so.getProperty("CompanyLogoClipWidth");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                companyLogoClipWidth = Double.parseDouble(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 companyLogoClipWidth =((Number) obj).doubleValue();
            }
        }
        if (so.hasProperty("CompanyLogoClipHeight")) {
             Object obj = so.getProperty("CompanyLogoClipHeight");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                companyLogoClipHeight = Double.parseDouble(j.toString());
             }
             else if (obj!= null && obj instanceof Number){
                 companyLogoClipHeight =((Number) obj).doubleValue();
            }
        }
        if (so.hasProperty("LinkTemplates")) {
            Object obj = so.getProperty("LinkTemplates");
            SoapObject j = (SoapObject) obj;
            linkTemplates = new VectorLinkTemplate(j);
        }
        if (so.hasProperty("Success")) {
             Object obj = so.getProperty("Success");
             if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                // Boolean.parseBoolean is case-insensitive and lenient: "true" or "TRUE" give
                // true, while "1", "yes" or any other text give false without an error.
                success = Boolean.parseBoolean(j.toString());
             }
             else if (obj!= null && obj instanceof Boolean){
                 // Unboxes a Boolean that ksoap2 has already typed.
                 success =(Boolean) obj;
            }
        }
        if (so.hasProperty("Errors")) {
            Object obj = so.getProperty("Errors");
            SoapObject j = (SoapObject) obj;
            // Same unchecked cast as the other nested elements; a list of error details is built
            // only when the element exists.
            errors = new VectorErrorInfo(j);
        }
        if (so.hasProperty("QuotaInfo")) {
            Object obj = so.getProperty("QuotaInfo");
            SoapObject j = (SoapObject) obj;
            quotaInfo = new QuotaInfo(j);
        }
    }



    /**
     * Primitive fields are autoboxed into Double or Boolean on return. Any index outside 0–14
     * returns null.
     */
    public Object getProperty(int propIndex) {
        Object ret = null;
        switch(propIndex) {
        case 0:
            ret = displayName;
            break;
        case 1:
            ret = companyName;
            break;
        case 2:
            ret = webSite;
            break;
        case 3:
            ret = companyDescription;
            break;
        case 4:
            ret = urlName;
            break;
        case 5:
            ret = companyLogoImages;
            break;
        case 6:
            ret = companyLogoClipTop;
            break;
        case 7:
            ret = companyLogoClipLeft;
            break;
        case 8:
            ret = companyLogoClipWidth;
            break;
        case 9:
            ret = companyLogoClipHeight;
            break;
        case 10:
            ret = linkTemplates;
            break;
        case 11:
            // Boxed to a Boolean, matching BOOLEAN_CLASS in getPropertyInfo.
            ret = success;
            break;
        case 12:
            ret = errors;
            break;
        case 13:
            ret = quotaInfo;
            break;
        case 14:
            ret = allPublicationsCaption;
            break;

        }
        return ret;
    }

    /**
     * Must equal the number of cases handled in getProperty and getPropertyInfo, since ksoap2
     * iterates indices 0 up to this count minus one.
     */
    public int getPropertyCount() {
        return 15;
    }

    /**
     * Fills in the wire element name and Java type for one index. An unknown index leaves info as
     * it was passed in.
     */
    public void getPropertyInfo(int propIndex, Hashtable table, PropertyInfo info) {
        switch(propIndex) {
        case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DisplayName";
                break;
        case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CompanyName";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "WebSite";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CompanyDescription";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "UrlName";
                break;
        case 5:
                // List-valued properties are declared as VECTOR_CLASS rather than as their
                // concrete wrapper type.
                info.type =  PropertyInfo.VECTOR_CLASS;
                info.name = "CompanyLogoImages";
                break;
        case 6:
                // Double.class matches the boxed value that getProperty returns for the double
                // clip fields.
                info.type = Double.class ;
                info.name = "CompanyLogoClipTop";
                break;
            case 7:
                info.type = Double.class ;
                info.name = "CompanyLogoClipLeft";
                break;
            case 8:
                info.type = Double.class ;
                info.name = "CompanyLogoClipWidth";
                break;
            case 9:
                info.type = Double.class ;
                info.name = "CompanyLogoClipHeight";
                break;
        case 10:
                info.type =  PropertyInfo.VECTOR_CLASS;
                info.name = "LinkTemplates";
                break;
            case 11:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "Success";
                break;
            case 12:
                info.type =  PropertyInfo.VECTOR_CLASS;
                info.name = "Errors";
                break;
            case 13:
                // The nested structure is declared with its own class so ksoap2 can treat it as a
                // complex type.
                info.type = QuotaInfo.class;
                info.name = "QuotaInfo";
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AllPublicationsCaption";
                break;

        }
    }

    public void setProperty(int index, Object arg1) {
    }

}
