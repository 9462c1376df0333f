/*
 * Hands the element to the parent, which keeps each text child unchanged as a String.
 */
package com.caltalin.nativeapi;

import org.ksoap2.serialization.SoapObject;

/**
 * Same list as publicapi's.
 */
public class VectorString extends com.caltalin.publicapi.VectorString {
	public VectorString(SoapObject soapObject) {
		super(soapObject);
	}
}
