/*
 * Pairs a WS_Enums.LinkParts value with a template string that can be read from a ksoap2
 * SoapObject and written through the KvmSerializable property methods. The constructor fills each
 * field from its named property when it is present. getProperty, getPropertyInfo and
 * getPropertyCount agree on two string slots: 0 is LinkParts, sent as its string form, and 1 is
 * Template.
 */
package com.caltalin.nativeapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LinkTemplate implements KvmSerializable {

  /* ===================================================================================================================
   * Data members
   * =================================================================================================================== */
  public WS_Enums.LinkParts linkParts;
  public String template;

  /* ===================================================================================================================
   * Constructors
   * =================================================================================================================== */
  public LinkTemplate() {
  }

  public LinkTemplate(SoapObject soapObject) {
    // Without a source object both fields remain null.
    if (soapObject == null) {
          return;
        }


        if (soapObject.hasProperty("LinkParts"))
        {
            Object obj = soapObject.getProperty("LinkParts");
            // Only an exact SoapPrimitive is passed to fromString; any other value type leaves
            // linkParts null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                linkParts = WS_Enums.LinkParts.fromString(j.toString());
            }
        }

        if (soapObject.hasProperty("Template"))
        {
            Object obj = soapObject.getProperty("Template");
            // The template takes either a SoapPrimitive's text or a String as is; other types
            // leave it null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                template = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                template = (String) obj;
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
    // Declared as String because both slots return text: the enum through toString and the
    // template directly.
    String ret = null;
    switch (arg0) {
      case 0:
        // An unset linkParts goes out as null instead of throwing on toString.
        ret = linkParts == null ? null : linkParts.toString();
        break;
      case 1:
        ret = template;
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
    // Two slots, matching the cases in getProperty and getPropertyInfo.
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
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "LinkParts";
        break;
      case 1:
        info.type = PropertyInfo.STRING_CLASS;
        info.name = "Template";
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
