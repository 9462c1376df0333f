/*
 * Lists ThumbnailPictureInfo items built by complexItem from each child element; text children are
 * skipped and items are written as ThumbnailPictureInfo.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorThumbnailPictureInfo extends VectorBase<ThumbnailPictureInfo> {
	public VectorThumbnailPictureInfo(SoapObject soapObject) {
		super("ThumbnailPictureInfo", soapObject);
	}

	@Override
	protected ThumbnailPictureInfo complexItem(SoapObject soapObject) {
		return new ThumbnailPictureInfo(soapObject);
	}
}
