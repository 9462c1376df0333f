// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2.serialization;

/**
 * A reply element that held text; toString gives the text exactly as received (not trimmed).
 */
public class SoapPrimitive {
	private final String value;

	/**
	 * Takes only the text, unlike ksoap2's SoapPrimitive, whose constructor also takes the
	 * element's namespace and name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
