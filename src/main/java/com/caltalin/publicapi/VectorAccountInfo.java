/*
 * Lists AccountInfo items built by complexItem from each child element; text children are skipped
 * and items are written as AccountInfo.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorAccountInfo extends VectorBase<AccountInfo> {
	public VectorAccountInfo(SoapObject soapObject) {
		super("AccountInfo", soapObject);
	}

	@Override
	protected AccountInfo complexItem(SoapObject soapObject) {
		return new AccountInfo(soapObject);
	}
}
