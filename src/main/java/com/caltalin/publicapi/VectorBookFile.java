/*
 * Lists BookFile items, one per child element via complexItem; text children are skipped and each
 * item is written back as BookFile.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorBookFile extends VectorBase<BookFile> {
	public VectorBookFile(SoapObject soapObject) {
		super("BookFile", soapObject);
	}

	@Override
	protected BookFile complexItem(SoapObject soapObject) {
		return new BookFile(soapObject);
	}
}
