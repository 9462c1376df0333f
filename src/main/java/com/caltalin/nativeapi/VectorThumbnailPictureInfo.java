package com.caltalin.nativeapi;

import com.caltalin.publicapi.VectorBase;

import org.ksoap2.serialization.SoapObject;

/**
 * There is no ThumbnailPictureInfo class here: the items are the raw SoapObject elements.
 */
public class VectorThumbnailPictureInfo extends VectorBase<SoapObject> {
	public VectorThumbnailPictureInfo(SoapObject soapObject) {
		super("ThumbnailPictureInfo", soapObject);
	}

	@Override
	protected SoapObject complexItem(SoapObject soapObject) {
		// Unlike the publicapi list, items stay raw SoapObjects and are not ThumbnailPictureInfo
		// objects.
		return soapObject;
	}
}
