// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the request SoapObject and its KvmSerializable values as plain elements, and reads the
 * reply into SoapObject and SoapPrimitive trees.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** No xsi:type is ever written; the callers all set this to true. */
	public boolean implicitTypes;
	/** When set, the wrapper's child elements are in the operation's namespace. */
	public boolean dotNet;
	private boolean addAdornments = true;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * Accepted and ignored: replies are always read as SoapObject trees, which the response
	 * classes' constructors take apart themselves.
	 */
	@SuppressWarnings("rawtypes")
	public void addMapping(String namespace, String name, Class clazz) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Whether the wrapper element gets id="o0" c:root="1" (it does by default). */
	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject operation = (SoapObject) bodyOut;
		String namespace = operation.getNamespace();
		if (dotNet)
			writer.setPrefix("", namespace);
		writer.startTag(namespace, operation.getName());
		if (addAdornments) {
			writer.attribute("", "id", "o0");
			writer.attribute(ENC, "root", "1");
		}
		writeProperties(writer, operation, dotNet ? namespace : "");
		writer.endTag(namespace, operation.getName());
	}

	/** Writes the properties of a SoapObject or a KvmSerializable as child elements. */
	private void writeProperties(XmlSerializer writer, Object value, String namespace)
			throws IOException {
		if (value instanceof SoapObject) {
			SoapObject soapObject = (SoapObject) value;
			for (int i = 0; i < soapObject.getPropertyCount(); i++)
				writeElement(writer, namespace, soapObject.getPropertyName(i), soapObject.getProperty(i));
		} else {
			KvmSerializable object = (KvmSerializable) value;
			Hashtable<Object, Object> properties = new Hashtable<Object, Object>();
			for (int i = 0; i < object.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				object.getPropertyInfo(i, properties, info);
				writeElement(writer, namespace, info.name, object.getProperty(i));
			}
		}
	}

	/**
	 * null gives an empty element with i:null="true"; a SoapObject or KvmSerializable (the list
	 * classes too, one child per item) gives nested elements; anything else its toString text.
	 */
	private void writeElement(XmlSerializer writer, String namespace, String name, Object value)
			throws IOException {
		writer.startTag(namespace, name);
		if (value == null)
			writer.attribute(XSI, "null", "true");
		else if (value instanceof SoapObject || value instanceof KvmSerializable)
			writeProperties(writer, value, namespace);
		else
			writer.text(value.toString());
		writer.endTag(namespace, name);
	}

	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Reads only the element the parser is on. ksoap2's parseBody also resolves id and href
		// references between body elements; no such references are resolved here.
		return readElement(parser);
	}

	/**
	 * Reads the element the parser is on, leaving it on its END_TAG: i:nil or i:null "true" gives
	 * null; child elements, or no content at all, give a SoapObject (text between children is
	 * dropped); text gives a SoapPrimitive with the text untouched, whitespace included.
	 */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		String nil = parser.getAttributeValue(XSI, "nil");
		if (nil == null)
			nil = parser.getAttributeValue(XSI, "null");
		if ("true".equals(nil) || "1".equals(nil)) {
			skip(parser);
			return null;
		}
		SoapObject soapObject = null;
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (soapObject == null)
					soapObject = new SoapObject(namespace, name);
				String childName = parser.getName();
				soapObject.addProperty(childName, readElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (soapObject != null)
			return soapObject;
		if (text.length() > 0)
			return new SoapPrimitive(text.toString());
		return new SoapObject(namespace, name);
	}
}
