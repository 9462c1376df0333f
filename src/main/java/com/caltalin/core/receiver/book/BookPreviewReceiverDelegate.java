/*
 * Receives BookPreviewReceiver results; on failure, id names the requested book and two flags give
 * the cause.
 */
package com.caltalin.core.receiver.book;

import com.caltalin.core.model.book.data.PreviewData;

public interface BookPreviewReceiverDelegate {

	public abstract void previewReceived(PreviewData book);
	
	public abstract void previewReceiveFailed(String message, boolean internetError, boolean serverError, String id);
}
