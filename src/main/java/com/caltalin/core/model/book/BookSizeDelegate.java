package com.caltalin.core.model.book;

/**
 * Receives the result of BookSizeCalculator.calculateSize(String, BookSizeDelegate) on the main
 * thread.
 */
public interface BookSizeDelegate {
	/**
	 * size is in bytes, and is 0 when the book's folder does not exist.
	 */
	public abstract void onSizeCalculated(String bookId, long size);
}
