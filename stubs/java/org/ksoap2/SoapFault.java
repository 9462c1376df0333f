// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP 1.1 Fault read from a reply's Body. HttpTransportSE does not throw it: it becomes the
 * envelope's bodyIn, where the callers look for it.
 */
public class SoapFault extends IOException {
	public String faultstring;

	@Override
	public String getMessage() {
		return faultstring;
	}
}
