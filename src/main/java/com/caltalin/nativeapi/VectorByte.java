package com.caltalin.nativeapi;

import org.ksoap2.serialization.SoapPrimitive;

/**
 * Same as publicapi's: the base64 text, given back by toString.
 */
public class VectorByte extends com.caltalin.publicapi.VectorByte {
	public VectorByte(SoapPrimitive primitive) {
		// A null primitive gives null text, which toString then returns.
		super(primitive);
	}
}
