/*
 * Lists TaskStatus items, one per child element via complexItem; text children are skipped and
 * items are written as TaskStatus.
 */
package com.caltalin.publicapi;

import org.ksoap2.serialization.SoapObject;

public class VectorTaskStatus extends VectorBase<TaskStatus> {
	public VectorTaskStatus(SoapObject soapObject) {
		super("TaskStatus", soapObject);
	}

	@Override
	protected TaskStatus complexItem(SoapObject soapObject) {
		return new TaskStatus(soapObject);
	}
}
