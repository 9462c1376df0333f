package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapPrimitive;

/**
 * Binary data, which arrives as one base64 text element. It is kept as that text; toString gives
 * it back, which is also how it is written.
 */
public class VectorByte {
	private final String base64;

	public VectorByte(SoapPrimitive primitive) {
		// The text is kept without decoding. A null primitive leaves it null, and toString returns
		// that null.
		this.base64 = primitive == null ? null : primitive.toString();
	}

	@Override
	public String toString() {
		return base64;
	}
}
