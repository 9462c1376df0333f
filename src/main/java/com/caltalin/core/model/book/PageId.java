package com.caltalin.core.model.book;

/**
 * A physical page and which half of it is meant; ordered by page, left half first.
 */
public class PageId implements Comparable<PageId> {
	public int pageId;
	public boolean isLeft;
	
	public PageId(int pageId, boolean isLeft) {
		this.pageId = pageId;
		this.isLeft = isLeft;
	}

	@Override
	public int compareTo(PageId another) {
		// Compares instead of subtracting, so distant page numbers cannot overflow. E.g. (3, left)
		// < (3, right) < (4, left).
		if (pageId != another.pageId) return pageId < another.pageId ? -1 : 1;
		if (isLeft == another.isLeft) return 0;
		return isLeft ? -1 : 1;
	}

}
