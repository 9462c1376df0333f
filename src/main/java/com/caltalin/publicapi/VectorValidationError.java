package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

/**
 * There is no ValidationError class: the items are the raw SoapObject elements.
 */
public class VectorValidationError extends VectorBase<SoapObject> {
	public VectorValidationError(SoapObject soapObject) {
		super("ValidationError", soapObject);
	}

	@Override
	protected SoapObject complexItem(SoapObject soapObject) {
		// Returned as is, with all its children; text children are dropped, since primitiveItem is
		// not overridden.
		return soapObject;
	}
}
