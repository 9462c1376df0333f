/*
 * Hands the element to the parent, whose primitiveItem turns each text child into an Integer.
 */
package com.caltalin.nativeapi;

import org.ksoap2.serialization.SoapObject;

/**
 * Same list as publicapi's.
 */
public class VectorInt32 extends com.caltalin.publicapi.VectorInt32 {
	public VectorInt32(SoapObject soapObject) {
		super(soapObject);
	}
}
