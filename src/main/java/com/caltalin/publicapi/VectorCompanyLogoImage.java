/*
 * Lists CompanyLogoImage items, one per child element via complexItem; text children are skipped
 * and items are written as CompanyLogoImage.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorCompanyLogoImage extends VectorBase<CompanyLogoImage> {
	public VectorCompanyLogoImage(SoapObject soapObject) {
		super("CompanyLogoImage", soapObject);
	}

	@Override
	protected CompanyLogoImage complexItem(SoapObject soapObject) {
		return new CompanyLogoImage(soapObject);
	}
}
