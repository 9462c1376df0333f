/*
 * Holds a link template string and the link parts it applies to. The constructor reads them from a
 * SOAP response by element name, and the KvmSerializable methods write them back by index.
 */
package com.caltalin.publicapi;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class LinkTemplate implements KvmSerializable {
	public WS_Enums.LinkParts linkParts;

	public String template;

	public LinkTemplate() {
	}

	public LinkTemplate(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("LinkParts")) {
			Object objLinkParts = soapObject.getProperty("LinkParts");
			// Only an exact SoapPrimitive is converted, so any other value leaves linkParts null.
			if ((objLinkParts != null) && (objLinkParts.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objLinkParts;
				this.linkParts = WS_Enums.LinkParts.fromString(primitive.toString());
			}
		}
		if (soapObject.hasProperty("Template")) {
			Object objTemplate = soapObject.getProperty("Template");
			if ((objTemplate != null) && (objTemplate.getClass().equals(SoapPrimitive.class))) {
				SoapPrimitive primitive = (SoapPrimitive) objTemplate;
				this.template = primitive.toString();
			} else if ((objTemplate != null) && (objTemplate instanceof String)) {
				// This branch takes a template the envelope already delivered as a plain String.
				this.template = (String) objTemplate;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object property = null;
		switch (index) {
		case 0:
			// The enum travels as its toString() text, matching the STRING_CLASS type declared in
			// getPropertyInfo.
			property = this.linkParts == null ? null : this.linkParts.toString();
			break;
		case 1:
			// Any index other than 0 or 1 returns null.
			property = this.template;
		}
		return property;
	}

	@Override
	public int getPropertyCount() {
		// Index 0 is LinkParts and index 1 is Template, in both getProperty and getPropertyInfo.
		return 2;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LinkParts";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Template";
		}
	}
}
