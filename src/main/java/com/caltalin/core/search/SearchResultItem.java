package com.caltalin.core.search;

public class SearchResultItem implements Comparable<SearchResultItem> {
	public Integer relevant;
	public Integer page;
	public int fromPosition;
	public int toPosition;
	public boolean isFullText;
	public String fragment;
	
	public SearchResultItem(int page, int relevant, int fromPosition, int toPosition, String fragment) {
		this(page, relevant, fromPosition, toPosition, false, fragment);
	}
	
	public SearchResultItem(int page, int relevant, int fromPosition, int toPosition, boolean isFullText, String fragment) {
		this.page = page;
		this.relevant = relevant;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		this.isFullText = isFullText;
		this.fragment = fragment;
	}

	@Override
	public int compareTo(SearchResultItem another) {
		int rel = relevant.compareTo(another.relevant);
		if (rel == 0) rel = page.compareTo(another.page);
		return rel;
	}
	
}
