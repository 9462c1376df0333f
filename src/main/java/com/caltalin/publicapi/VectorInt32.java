package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorInt32 extends VectorBase<Integer> {
	public VectorInt32(SoapObject soapObject) {
		// Items are written as elements named int; only text children are converted.
		super("int", soapObject);
	}

	/**
	 * Text that is not a whole number throws NumberFormatException out of the constructor.
	 */
	@Override
	protected Integer primitiveItem(String text) {
		return Integer.valueOf(text);
	}
}
