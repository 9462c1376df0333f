/*
 * Checked exception the download thread throws when its input stream is missing.
 */
package com.caltalin.core.receiver.book;

public class DownloaderException extends Exception {
	public DownloaderException(String s) {
		super(s);
	}

	private static final long serialVersionUID = -8972634347619884852L;

}
