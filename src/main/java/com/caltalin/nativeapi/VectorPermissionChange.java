/*
 * Lists PermissionChange items: VectorBase passes each child element to complexItem, drops text
 * children, and names each written item PermissionChange.
 */
package com.caltalin.nativeapi;

import com.caltalin.publicapi.VectorBase;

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
