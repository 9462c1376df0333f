package com.caltalin.core.search;

/**
 * Orders results by ascending relevance, so 0 (whole query as a word) sorts first. Ties are broken
 * by ascending page number.
 */
public class SearchResultItem implements Comparable<SearchResultItem> {
	public Integer relevance;
	public Integer page;
	public int fromPosition;
	public int toPosition;
	public boolean isFullText;
	public String fragment;
	
	/**
	 * Leaves isFullText false; the proximity results in Search use this form.
	 */
	public SearchResultItem(int page, int relevance, int fromPosition, int toPosition, String fragment) {
		this(page, relevance, fromPosition, toPosition, false, fragment);
	}
	
	public SearchResultItem(int page, int relevance, int fromPosition, int toPosition, boolean isFullText, String fragment) {
		this.page = page;
		this.relevance = relevance;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		this.isFullText = isFullText;
		this.fragment = fragment;
	}

	@Override
	public int compareTo(SearchResultItem another) {
		// Both fields are boxed Integers, so a null relevance or page throws when sorting.
		int rel = relevance.compareTo(another.relevance);
		if (rel == 0) rel = page.compareTo(another.page);
		return rel;
	}
	
}
