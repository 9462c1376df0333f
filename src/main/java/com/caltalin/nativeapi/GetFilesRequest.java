/*
 * Holds a request made of a book number, include and exclude prefix lists and a session token, and
 * maps it to and from ksoap2 objects. The SoapObject constructor reads each named property that is
 * present and leaves absent ones at their defaults: 0 for book and null for the rest. For sending,
 * getPropertyCount, getPropertyInfo and getProperty describe the same four slots by index: 0 is
 * Book, 1 IncludePrefixes, 2 ExcludePrefixes and 3 SessionToken.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GetFilesRequest implements KvmSerializable {

  /* ===================================================================================================================
   * Data members
   * =================================================================================================================== */
  public int book;
  public VectorString includePrefixes;
  public VectorString excludePrefixes;
  public String sessionToken;

  /* ===================================================================================================================
   * Constructors
   * =================================================================================================================== */
  public GetFilesRequest() {
  }




  /**
   * A null soapObject yields an object with every field at its default, the same as the
   * no-argument constructor.
   */
  public GetFilesRequest(SoapObject soapObject) {
    if (soapObject == null) {
          return;
        }


        if (soapObject.hasProperty("Book"))
        {
            Object obj = soapObject.getProperty("Book");
            // The class test is exact, so only a plain SoapPrimitive takes this path. Its text
            // must parse as a decimal int or parseInt throws NumberFormatException; for example,
            // "12" gives 12.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                book = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                book = ((Number) obj).intValue();
            }
        }

        if (soapObject.hasProperty("IncludePrefixes"))
        {
            // The cast assumes a complex value; a primitive here throws ClassCastException.
            SoapObject complexSoapObject = (SoapObject)soapObject.getProperty("IncludePrefixes");
            includePrefixes = new VectorString(complexSoapObject);
        }

        if (soapObject.hasProperty("ExcludePrefixes"))
        {
            SoapObject complexSoapObject = (SoapObject)soapObject.getProperty("ExcludePrefixes");
            excludePrefixes = new VectorString(complexSoapObject);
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
  public Object getProperty(int arg0) {
    Object ret = null;
    switch (arg0) {
      case 0:
        ret = book;
        break;
      case 1:
        ret = includePrefixes;
        break;
      case 2:
        ret = excludePrefixes;
        break;
      case 3:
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
    // Must equal the number of cases handled in getProperty and getPropertyInfo; indexes past 3
    // yield null and leave info untouched.
    return 4;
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
        // The names and types set here must line up index for index with getProperty, since the
        // two are read as pairs.
        info.type = PropertyInfo.INTEGER_CLASS;
        info.name = "Book";
        break;
      case 1:
        info.type = PropertyInfo.VECTOR_CLASS;
        info.name = "IncludePrefixes";
        break;
      case 2:
        info.type = PropertyInfo.VECTOR_CLASS;
        info.name = "ExcludePrefixes";
        break;
      case 3:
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
