/*
 * Lists ErrorInfo items built by complexItem from child elements; text children are dropped and
 * items are written as ErrorInfo.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorErrorInfo extends VectorBase<ErrorInfo> {
	public VectorErrorInfo(SoapObject soapObject) {
		super("ErrorInfo", soapObject);
	}

	@Override
	protected ErrorInfo complexItem(SoapObject soapObject) {
		return new ErrorInfo(soapObject);
	}
}
