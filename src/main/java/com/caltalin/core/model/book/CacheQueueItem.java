package com.caltalin.core.model.book;

/**
 * One decode job of Book's cacher: the virtual page and the quality wanted, or only its stamps.
 */
public class CacheQueueItem {
	/**
	 * A virtual page number, not an index into the physical pages.
	 */
	public int page;
	public CacheState state = CacheState.NONE;
	public boolean onlyStamps = false;
}
