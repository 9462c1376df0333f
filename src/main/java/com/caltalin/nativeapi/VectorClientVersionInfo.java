package com.caltalin.nativeapi;

import com.caltalin.publicapi.VectorBase;

import org.ksoap2.serialization.SoapObject;

/**
 * There is no ClientVersionInfo class here: the items are the raw SoapObject elements.
 */
public class VectorClientVersionInfo extends VectorBase<SoapObject> {
	public VectorClientVersionInfo(SoapObject soapObject) {
		super("ClientVersionInfo", soapObject);
	}

	@Override
	protected SoapObject complexItem(SoapObject soapObject) {
		// Returned unconverted, so each item keeps every child element; text children are dropped.
		return soapObject;
	}
}
