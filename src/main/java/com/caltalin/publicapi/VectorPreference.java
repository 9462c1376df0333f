package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

/**
 * There is no Preference class: the items are the raw SoapObject elements.
 */
public class VectorPreference extends VectorBase<SoapObject> {
	public VectorPreference(SoapObject soapObject) {
		super("Preference", soapObject);
	}

	@Override
	protected SoapObject complexItem(SoapObject soapObject) {
		// Returned as is; text children are dropped, since primitiveItem is not overridden.
		return soapObject;
	}
}
