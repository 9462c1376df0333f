/*
 * Lists LinkTemplate items, one per child element through complexItem; text children are skipped
 * and items are written as LinkTemplate.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorLinkTemplate extends VectorBase<LinkTemplate> {
	public VectorLinkTemplate(SoapObject soapObject) {
		super("LinkTemplate", soapObject);
	}

	@Override
	protected LinkTemplate complexItem(SoapObject soapObject) {
		return new LinkTemplate(soapObject);
	}
}
