package com.caltalin.core.model.book;

import com.caltalin.core.resources.ResourceDefinition;

/**
 * Download state of a book, reported by Book to everyone registered with addBookStateDelegate.
 */
public interface BookStateDelegate {

	/**
	 * A file of the book arrived (or, with isProgressUpdate, only the progress counter moved).
	 */
	public abstract void pageDownloaded(String bookId, boolean isBookComplete, ResourceDefinition rd, boolean isProgressUpdate);
	
	/**
	 * Nothing is left to download; success is false when some files failed and the book can be
	 * reloaded.
	 */
	public abstract void completelyDownloaded(String bookId, boolean success);
}
