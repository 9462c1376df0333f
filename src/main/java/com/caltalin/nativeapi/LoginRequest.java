/*
 * Carries an encoded password string and a session token as a ksoap2 serializable request. The
 * SoapObject constructor copies each named property when it is present, taking a SoapPrimitive's
 * text or a String directly and leaving the field null otherwise. The property methods expose the
 * same two string slots by index, 0 for EncodedPassword and 1 for SessionToken, and
 * getPropertyCount returns 2 to match.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LoginRequest implements KvmSerializable {

  /* ===================================================================================================================
   * Data members
   * =================================================================================================================== */
  public String encodedPassword;
  public String sessionToken;

  /* ===================================================================================================================
   * Constructors
   * =================================================================================================================== */
  public LoginRequest() {
  }

public LoginRequest(SoapObject soapObject) {
    // A null source leaves both fields null.
    if (soapObject == null) {
          return;
        }


        if (soapObject.hasProperty("EncodedPassword"))
        {
            Object obj = soapObject.getProperty("EncodedPassword");
            // The exact-class test means a SoapPrimitive subclass skips this branch and, not being
            // a String, leaves the field null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                encodedPassword = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                encodedPassword = (String) obj;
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
  public Object getProperty(int arg0) {
    // Typed String because both slots are strings; indexes other than 0 and 1 return null.
    String ret = null;
    switch (arg0) {
      case 0:
        ret = encodedPassword;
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
        // Both slots are declared STRING_CLASS, consistent with the String values getProperty
        // returns.
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "EncodedPassword";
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
