/*
 * Lists BookThumbnailReference items: each child element passes through complexItem into the list,
 * text children are skipped, and written items are named BookThumbnailReference.
 */
package com.caltalin.nativeapi;

import com.caltalin.publicapi.VectorBase;

import org.ksoap2.serialization.SoapObject;

public class VectorBookThumbnailReference extends VectorBase<BookThumbnailReference> {
	public VectorBookThumbnailReference(SoapObject soapObject) {
		super("BookThumbnailReference", soapObject);
	}

	@Override
	protected BookThumbnailReference complexItem(SoapObject soapObject) {
		return new BookThumbnailReference(soapObject);
	}
}
