// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The SOAP 1.1 envelope around a request (bodyOut) and a reply (bodyIn). The body's content is
 * written and read by SoapSerializationEnvelope.
 */
public class SoapEnvelope {
	/** SOAP 1.1, the only version written. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The first element of the reply's Body, or a SoapFault when that element is a Fault. */
	public Object bodyIn;
	public Object bodyOut;

	/**
	 * The version is ignored and SOAP 1.1 namespaces are always used, whereas ksoap2 picks them by
	 * version.
	 */
	public SoapEnvelope(int version) {
	}

	/** Writes v:Envelope with an empty v:Header and the v:Body with bodyOut. */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("c", ENC);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.endDocument();
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/**
	 * Reads the reply up to the Body's first element into bodyIn (null when the Body is empty).
	 * The parser must have namespace processing on.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
			// Header elements are dropped, whereas ksoap2 keeps them in headerIn.
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() != XmlPullParser.START_TAG)
			return;
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			SoapFault fault = new SoapFault();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("faultstring".equals(parser.getName()))
					fault.faultstring = parser.nextText();
				else
					skip(parser);
			}
			bodyIn = fault;
		} else {
			bodyIn = parseBody(parser);
		}
	}

	/** Reads the element the parser is on; this base class skips it. */
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		skip(parser);
		return null;
	}

	/** Moves from a START_TAG to its matching END_TAG. */
	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG)
				depth++;
			else if (event == XmlPullParser.END_TAG)
				depth--;
			else if (event == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("Unexpected end of document");
		}
	}
}
