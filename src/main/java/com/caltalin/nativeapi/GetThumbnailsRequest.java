/*
 * Carries a collection of book thumbnail references and a session token as a ksoap2 serializable
 * object. The SoapObject constructor fills each field from the matching named property when it is
 * present and otherwise leaves it null. The three property methods expose the same two slots by
 * index: 0 is Books and 1 is SessionToken.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GetThumbnailsRequest implements KvmSerializable {

  /* ===================================================================================================================
   * Data members
   * =================================================================================================================== */
  public VectorBookThumbnailReference books;
  public String sessionToken;

  /* ===================================================================================================================
   * Constructors
   * =================================================================================================================== */
  public GetThumbnailsRequest() {
  }


public GetThumbnailsRequest(SoapObject soapObject) {
    // With no source object both fields stay null.
    if (soapObject == null) {
          return;
        }


        if (soapObject.hasProperty("Books"))
        {
            // Books is expected to be a complex element, and a primitive value makes this cast
            // throw ClassCastException. The conversion itself is left to
            // VectorBookThumbnailReference.
            SoapObject complexSoapObject = (SoapObject)soapObject.getProperty("Books");
            books = new VectorBookThumbnailReference(complexSoapObject);
        }

        if (soapObject.hasProperty("SessionToken"))
        {
            Object obj = soapObject.getProperty("SessionToken");
            // An exact SoapPrimitive is turned into its text and a String is used as is; any other
            // type leaves sessionToken null.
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
        ret = books;
        break;
      case 1:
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
    // Kept equal to the two indexes that getProperty and getPropertyInfo handle.
    return 2;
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
        // Index 0 pairs with books in getProperty and is declared as a vector type.
        info.type = PropertyInfo.VECTOR_CLASS;
        info.name = "Books";
        break;
      case 1:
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
