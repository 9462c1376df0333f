package com.caltalin.core.model.book;

/**
 * Which image of a page is decoded in memory: none, the thumbnail (LOW) or the high quality one.
 */
public enum CacheState {
	/**
	 * Ordered from nothing decoded to the sharpest image.
	 */
	NONE, LOW, HIGH
}
