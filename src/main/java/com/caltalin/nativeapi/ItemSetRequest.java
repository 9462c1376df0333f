/*
 * Describes a request for a set of items: a scope, explicit ids, the data parts to return, a
 * paging offset and count, a modified-since string and a session token. The SoapObject constructor
 * reads each property that is present, turning enum properties from text through the WS_Enums
 * fromString helpers and numbers through parseInt. Absent properties keep their defaults: 0 for
 * the ints and null for the rest. When sending, the seven indexes 0 to 6 map to the same fields in
 * getProperty and getPropertyInfo, and enum fields go out as strings to match their STRING_CLASS
 * declarations.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ItemSetRequest implements KvmSerializable {

  /* ===================================================================================================================
   * Data members
   * =================================================================================================================== */
  public WS_Enums.ObjectScope scope;
  public VectorInt32 explicitIds;
  public WS_Enums.DataParts partsToReturn;
  /**
   * Offset and count are primitive ints, so a missing property and an explicit 0 read the same.
   */
  public int offset;
  public int count;
  /**
   * Kept as plain text; this class does no date parsing.
   */
  public String modifiedSince;
  public String sessionToken;

  /* ===================================================================================================================
   * Constructors
   * =================================================================================================================== */
  public ItemSetRequest() {
  }

public ItemSetRequest(SoapObject soapObject) {
    // A null input leaves every field at its default.
    if (soapObject == null) {
          return;
        }


        if (soapObject.hasProperty("Scope"))
        {
            Object obj = soapObject.getProperty("Scope");
            // Only an exact SoapPrimitive is converted. A value of any other type, including a
            // plain String, leaves scope null, unlike the string fields below, which also accept a
            // String.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                scope = WS_Enums.ObjectScope.fromString(j.toString());
            }
        }

        if (soapObject.hasProperty("ExplicitIds"))
        {
            // A primitive value under ExplicitIds would fail this cast with ClassCastException.
            SoapObject complexSoapObject = (SoapObject)soapObject.getProperty("ExplicitIds");
            explicitIds = new VectorInt32(complexSoapObject);
        }

        if (soapObject.hasProperty("PartsToReturn"))
        {
            Object obj = soapObject.getProperty("PartsToReturn");
            // Same rule as Scope: only SoapPrimitive text reaches fromString.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                partsToReturn = WS_Enums.DataParts.fromString(j.toString());
            }
        }

        if (soapObject.hasProperty("Offset"))
        {
            Object obj = soapObject.getProperty("Offset");
            // The text must parse as a decimal int; for example, "20" gives 20, while text like
            // "abc" throws NumberFormatException out of the constructor.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                offset = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                offset = ((Number) obj).intValue();
            }
        }

        if (soapObject.hasProperty("Count"))
        {
            Object obj = soapObject.getProperty("Count");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                count = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                count = ((Number) obj).intValue();
            }
        }

        if (soapObject.hasProperty("ModifiedSince"))
        {
            Object obj = soapObject.getProperty("ModifiedSince");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                modifiedSince = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                modifiedSince = (String) obj;
            }
        }

        if (soapObject.hasProperty("SessionToken"))
        {
            Object obj = soapObject.getProperty("SessionToken");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                sessionToken = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                sessionToken = (String) obj;
            }
        }

  }

  /* ===================================================================================================================
   * Functions
   * =================================================================================================================== */


  /**
   * get properties
   */
  @Override
  public Object getProperty(int index) {
    Object ret = null;
    switch (index) {
      case 0:
        // Enums go out as their string form, which matches STRING_CLASS declared for index 0 in
        // getPropertyInfo; an unset scope is sent as null.
        ret = scope == null ? null : scope.toString();
        break;
      case 1:
        ret = explicitIds;
        break;
      case 2:
        // partsToReturn likewise goes out as its string form, or null when unset.
        ret = partsToReturn == null ? null : partsToReturn.toString();
        break;
      case 3:
        ret = offset;
        break;
      case 4:
        ret = count;
        break;
      case 5:
        ret = modifiedSince;
        break;
      case 6:
        ret = sessionToken;
        break;
      default:
        break;
    }
    return ret;
  }


  /**
   * get property count
   */
  @Override
  public int getPropertyCount() {
    // Must match the seven cases, 0 through 6, in getProperty and getPropertyInfo; any other index
    // returns null and leaves info unset.
    return 7;
  }


  /**
   * get property info
   */
  @SuppressWarnings({
      "rawtypes", "unchecked"
  })
  @Override
  public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
    switch (index) {
      case 0:
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "Scope";
        break;
      case 1:
        info.type = PropertyInfo.VECTOR_CLASS;
        info.name = "ExplicitIds";
        break;
      case 2:
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "PartsToReturn";
        break;
      case 3:
        // Offset and Count are declared as integers, and getProperty returns them boxed.
        info.type = PropertyInfo.INTEGER_CLASS;
        info.name = "Offset";
        break;
      case 4:
        info.type = PropertyInfo.INTEGER_CLASS;
        info.name = "Count";
        break;
      case 5:
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "ModifiedSince";
        break;
      case 6:
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "SessionToken";
        break;
      default:
        break;
    }
  }


  /**
   * set property
   */
  @Override
  public void setProperty(int index, Object value) {

  }

}
