package com.caltalin.core.search;

import java.util.List;

/**
 * Receives the outcome of a Search: a too-short query or the finished results.
 */
public interface SearchDelegate {
	void onSearchMinWordsError(final Search search);
	void onSearchComplete(final Search search, final String query, final List<SearchResultItem> result);
}
