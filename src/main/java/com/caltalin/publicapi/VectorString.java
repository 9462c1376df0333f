/*
 * Keeps each text child unchanged as a String; child elements are skipped and items are written as
 * string.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorString extends VectorBase<String> {
	public VectorString(SoapObject soapObject) {
		super("string", soapObject);
	}

	@Override
	protected String primitiveItem(String text) {
		return text;
	}
}
