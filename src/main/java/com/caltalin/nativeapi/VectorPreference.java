package com.caltalin.nativeapi;

import org.ksoap2.serialization.SoapObject;

/**
 * Same list as publicapi's: the items are the raw SoapObject elements.
 */
public class VectorPreference extends com.caltalin.publicapi.VectorPreference {
	public VectorPreference(SoapObject soapObject) {
		// Items stay raw SoapObjects, written back as elements named Preference.
		super(soapObject);
	}
}
