/*
 * Lists PermissionChange items built from each child element by complexItem; text children are
 * skipped and items are written as PermissionChange.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorPermissionChange extends VectorBase<PermissionChange> {
	public VectorPermissionChange(SoapObject soapObject) {
		super("PermissionChange", soapObject);
	}

	@Override
	protected PermissionChange complexItem(SoapObject soapObject) {
		return new PermissionChange(soapObject);
	}
}
