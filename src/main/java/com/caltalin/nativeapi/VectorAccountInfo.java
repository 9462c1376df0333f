package com.caltalin.nativeapi;

import org.ksoap2.serialization.SoapObject;

/**
 * Same list as publicapi's: the items are com.caltalin.publicapi.AccountInfo.
 */
public class VectorAccountInfo extends com.caltalin.publicapi.VectorAccountInfo {
	public VectorAccountInfo(SoapObject soapObject) {
		// This only passes the element through; the publicapi class converts and names the items.
		super(soapObject);
	}
}
