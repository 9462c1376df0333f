/*
 * Lists ReadersChange items: each child element becomes one through complexItem, text children are
 * dropped, and written items carry the ReadersChange name.
 */
package com.caltalin.nativeapi;

import com.caltalin.publicapi.VectorBase;

import org.ksoap2.serialization.SoapObject;

public class VectorReadersChange extends VectorBase<ReadersChange> {
	public VectorReadersChange(SoapObject soapObject) {
		super("ReadersChange", soapObject);
	}

	@Override
	protected ReadersChange complexItem(SoapObject soapObject) {
		return new ReadersChange(soapObject);
	}
}
