package com.caltalin.core.model.book;

import com.caltalin.core.model.book.data.PageData;
import com.cyvoza.airviewer.AirPage;

/**
 * A physical page of a book: its parsed data, the viewer's page and what is decoded for each half.
 */
public class Page {
	public PageData data;
	public AirPage page;
	
	public CacheState cacheState = CacheState.NONE;
	/**
	 * One state per half; this one is for the right half.
	 */
	public CacheState rightCacheState = CacheState.NONE;
}
