/*
 * Holds what a resume needs: the resource, the temp cache file name, the bytes already stored, the
 * expected total and the reserved id.
 */
package com.caltalin.core.receiver.book;

import com.caltalin.core.resources.ResourceDefinition;

public class PausedDownload {
	ResourceDefinition rd;
	long bytes;
	long total;
	String tempFile;
	int id;
	
	PausedDownload(ResourceDefinition rd, String tempFile, long bytes, long total, int id) {
		this.rd = rd;
		this.tempFile = tempFile;
		this.bytes = bytes;
		this.total = total;
		this.id = id;
	}
}
