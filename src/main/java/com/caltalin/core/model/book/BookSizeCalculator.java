package com.caltalin.core.model.book;

import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.MyAsyncTask;

import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Disk usage of books: a book's files live in the folder named by its id (FileManager).
 */
public class BookSizeCalculator {

	/**
	 * Sums the book's folder off the main thread and reports it to the delegate on the main thread.
	 */
	public static void calculateSize(final String bookId, final BookSizeDelegate delegate) {
		MyAsyncTask<Void, Void, Long> task = new MyAsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				return calculateSize(bookId);
			}
			@Override
			protected void onPostExecute(Long result) {
				// With a null delegate the size is still computed, but nobody is told.
				if (delegate != null) delegate.onSizeCalculated(bookId, result);
			}
		};
		task.asyncExecute();
	}
	
	/**
	 * Size in bytes of everything in the folder (e.g. "<id>" or "<id>_update"); 0 if it is missing.
	 */
	public static long calculateSize(String folder) {
		File dir = FileManager.getSharedManager().getDirectory(folder);
		// Includes files in subfolders. A missing folder gives 0, since sizeOfDirectory rejects a
		// path that does not exist.
		return dir.exists() ? FileUtils.sizeOfDirectory(dir) : 0;
	}
	
	/**
	 * Size in bytes of the resource's file on disk, 0 if it is not there.
	 */
	public static long calculateFileSize(ResourceDefinition rd) {
		File f = FileManager.getSharedManager().getFile(rd);
		// A missing path or a directory counts as 0.
		return f != null && f.isFile() ? f.length() : 0;
	}
	
	/**
	 * Bytes as megabytes with one decimal and the unit, e.g. "12.3 MB".
	 */
	public static String inMegabytes(long bytes) {
		// Locale.US keeps the decimal point a dot whatever the device locale: 12900000 bytes gives
		// "12.3 MB".
		return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
	}
}
