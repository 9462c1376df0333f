package com.caltalin.core.model.shelf;

import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.book.data.PreviewData;

/**
 * Callbacks to the reader while a book updates, called in order: started, pages downloaded,
 * completed.
 */
public interface ShelfReaderDelegate {

	// Book update starts
	public abstract void onStartedUpdate(ShelfModel shelf, Book book);
	
	// Page download completes
	public abstract void onUpdatePageDownloaded(ShelfModel shelf, Book book);
	
	// Book is done downloading
	public abstract void onUpdateCompleted(ShelfModel shelf, String bookId, boolean newBooks);
	
	//Metadata received, but book and pages not ready yet
	public abstract void onMetadataUpdated(ShelfModel shelf, PreviewData data);
	
	//Partial reload
	public abstract void onNeedsReload(ShelfModel shelf, String id);
	
}
