// A small stand-in for the ksoap2-android SOAP 1.1 client, written from the project's callers:
// only the members they use are here.
package org.ksoap2;

/**
 * One HTTP header. The callers only name it as the element type of HttpTransportSE.call's extra
 * headers, which they never pass.
 */
public class HeaderProperty {
}
