package com.caltalin.core.receiver.book;

import com.caltalin.core.resources.ResourceDefinition;

public interface BookDownloaderDelegate {
	
	/**
	 * progress is a float passed through from the downloader.
	 */
	public abstract void onDownloadProgress(ResourceDefinition book, float progress);
	
	public abstract void onDownloadPaused(ResourceDefinition book, PausedDownload progress);
	
	public abstract void onDownloadComplete(ResourceDefinition book, boolean inlineLinks);
	
	/**
	 * Called with two flags, noInternet and checkInternet, for the failure cause.
	 */
	public abstract void onDownloadFailed(ResourceDefinition book, boolean noInternet, boolean checkInternet);

}
