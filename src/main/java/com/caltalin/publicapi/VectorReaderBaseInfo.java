/*
 * Lists ReaderBaseInfo items, one per child element via complexItem; text children are dropped and
 * items are written as ReaderBaseInfo.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorReaderBaseInfo extends VectorBase<ReaderBaseInfo> {
	public VectorReaderBaseInfo(SoapObject soapObject) {
		super("ReaderBaseInfo", soapObject);
	}

	@Override
	protected ReaderBaseInfo complexItem(SoapObject soapObject) {
		return new ReaderBaseInfo(soapObject);
	}
}
