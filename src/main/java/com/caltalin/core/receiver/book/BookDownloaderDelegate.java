/*
 * Reports the course of downloading a resource named by a ResourceDefinition, from progress
 * through pause, completion or failure; each call carries that definition so a listener can tell
 * downloads apart.
 */
package com.caltalin.core.receiver.book;

import com.caltalin.core.resources.ResourceDefinition;

public interface BookDownloaderDelegate {
	
	public abstract void onDownloadProgress(ResourceDefinition rd, float progress);
	
	public abstract void onDownloadPaused(ResourceDefinition rd, PausedDownload download);
	
	public abstract void onDownloadComplete(ResourceDefinition rd, boolean fileExists);
	
	/**
	 * Called with two flags, internetError and credentialsError, for the failure cause.
	 */
	public abstract void onDownloadFailed(ResourceDefinition rd, boolean internetError, boolean credentialsError);

}
