package com.caltalin.core.model.book;

/**
 * Told by Book when decoded page bitmaps change, so the reader can redraw.
 */
public interface CacherDelegate {

	// A page bitmap (or its stamps) was decoded or its download progress moved
	public abstract void onCacheUpdated();
	
	// The page's size changed after its real image arrived (album books)
	public abstract void onPageDimensionsChanged(int pageId);
	
	// The sharp render of the visible part of the page changed
	public abstract void onPdfCacheUpdated();
}
