package com.caltalin.nativeapi;

import org.ksoap2.serialization.SoapObject;

/**
 * Same list as publicapi's: the items are com.caltalin.publicapi.ErrorInfo.
 */
public class VectorErrorInfo extends com.caltalin.publicapi.VectorErrorInfo {
	public VectorErrorInfo(SoapObject soapObject) {
		// Built by BooksResponse and ReaderTicketResponse from their Errors element.
		super(soapObject);
	}
}
