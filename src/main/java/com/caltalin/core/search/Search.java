/*
 * Searches a list of page texts for a query and reports ranked results, with bolded snippets, to a
 * weakly held delegate. For each page, search first looks for the whole query as a word. If that
 * fails and exactMatch is off, it falls back to a loose single-word match or to a proximity score
 * for several words. highlightWords then cuts a context fragment around each hit and wraps the
 * matches in font tags. The results are sorted with SearchResultItem's ordering. cancelled is a
 * shared flag checked between pages.
 */
package com.caltalin.core.search;

import android.util.Log;

import com.caltalin.core.application.MApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Search {
	/**
	 * Word boundaries used by isSplitter, cleanSplitters and snippet trimming.
	 */
	public static char[] SPLITTERS = new char[] { ',', ';', '.', ' ', '?', '!', '\'', '"', '(', ')', ':', '\uFFFD', '\uFFFD', '\n', '\r', '\u00F8', '\u2013', '\u2014', '\u2212', '\u2011', '\u2010' }; // There's a total of 21 splitters
	/**
	 * Characters that replaceUnicodeSpaces turns into ordinary spaces.
	 */
	public static char[] SPACES = new char[] { '\u00A0', '\u1680', '\u1680', '\u180E', '\u2000', '\u2001', '\u2002', '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008', '\u2009', '\u200A', '\u200B', '\u202F', '\u205F', '\u3000', '\uFEFF' }; // 20
	
	// Provider & query
	List<SearchResultItem> dataProvider = new ArrayList<SearchResultItem>();
	/**
	 * Receives the page number of every hit; clearResults does not empty it.
	 */
	List<Integer> pages = new ArrayList<Integer>();
	String query = "";
	/**
	 * Checked between pages; a cancelled search returns without calling the delegate.
	 */
	public boolean cancelled = false;
	
	/**
	 * Held weakly, and each callback is skipped once the delegate has been collected.
	 */
	WeakReference<SearchDelegate> delegate;
	boolean exactMatch;
	/**
	 * Minimum query length, and also the minimum length for each query word.
	 */
	int minWord;
	
	public Search(SearchDelegate delegate, boolean exactMatch, int minWord) {
		this.delegate = new WeakReference<SearchDelegate>(delegate);
		this.exactMatch = exactMatch;
		this.minWord = minWord;
	}
	
	public int length() { return dataProvider.size(); }
	
	public static boolean isSplitter(char ch) {
		for (int i = 0; i < Search.SPLITTERS.length; i++) if (ch == Search.SPLITTERS[i]) return true;
		return false;
	}
	
	/**
	 * Splits on single ASCII spaces only and keeps the pieces at least minWordLength long, so "a
	 * big cat" with 2 gives [big, cat]. The empty piece from the double space is dropped whenever
	 * the minimum is above 0.
	 */
	public static List<String> getWordArray(String query, int minWordLength) {
		String[] sourceArray = query.split(" ");
		List<String> resultArray = new ArrayList<String>();
		int i;
		for (i =0; i < sourceArray.length; i++) {
			if (sourceArray[i].length() >= minWordLength) {
				resultArray.add(sourceArray[i]);
			}
		}
		return resultArray;
	}
	
	public static String replaceUnicodeSpaces(String source) {
		String result = "" + source;
		for (char c: SPACES) result = result.replace(c, (char)0x0020);
		return result;
	}
	
	/**
	 * Scans the occurrences left to right until one has a splitter or a text edge on both sides,
	 * giving relevance 0 for the full query or 1 for a single word. Otherwise, when exactMatch is
	 * off, the last occurrence is added with 2 or 3. In "cats and cat", index 0 is followed by
	 * 's', so index 9 wins with relevance 0.
	 */
	private boolean searchFullCoincidence(List<SearchResultItem> result, String query, String content, int pageNumber, boolean isFullText) {
		int index = -1, tmpIndex = -1;
		boolean isLeftSplitter, isRightSplitter;
		do {
			index = content.indexOf(query, index + 1);
			if (index < 0) {
				if (tmpIndex >= 0 && !exactMatch) {
					result.add(new SearchResultItem(pageNumber, isFullText ? 2 : 3, tmpIndex, tmpIndex + query.length(), isFullText, null));
					pages.add(pageNumber); return true;
				} return false;
			}
			
			tmpIndex = index;
			// Index 0 and a match reaching the end of the text count as bounded, but a match
			// starting at the last character is never accepted.
			isLeftSplitter = index == 0 ? true : isSplitter(content.charAt(index - 1));
			isRightSplitter = index + query.length() == content.length() ? true : isSplitter(content.charAt(index + query.length()));
		} while (!(index >= 0 && index < content.length() - 1 && isLeftSplitter && isRightSplitter));
		
		result.add(new SearchResultItem(pageNumber, (isFullText ? 0 : 1), index, index + query.length(), isFullText, null));
		pages.add(pageNumber);
		return true;
	}
	
	/**
	 * Words with no hits get no list, so the result can be shorter than wordArrayLength and stop
	 * lining up with the word positions.
	 */
	private List<List<Integer>> buildIndexes(List<String> query, int wordArrayLength, String content) {
		List<List<Integer>> indexes = new ArrayList<List<Integer>>();
		for (int j =0; j < wordArrayLength; j++) {
			List<Integer> tmpArray = new ArrayList<Integer>();
			// The first search begins at 0; later searches skip minWord characters (at least one),
			// so overlapping hits closer than that are not listed.
			int startIndex = 0;
			String word = query.get(j);
			while ((startIndex = content.indexOf(word, startIndex)) != -1) {
				tmpArray.add(startIndex);
				startIndex += Math.max(minWord, 1);
			}
			if (tmpArray.size() > 0) indexes.add(tmpArray);
		}
		
		return indexes;
	}
	
	/**
	 * For each adjacent pair of found-word lists, keeps the closest pair of positions, with the
	 * distance doubled when the second word comes first. Pair costs add up, and each missing word
	 * adds 1000. A page is kept only below 1000, with relevance 4 plus the sum: "red" at 10 and
	 * "car" at 14 give 8, and "car" at 6 gives 12.
	 */
	private void searchPartiallyCoincidence(List<SearchResultItem> result, List<String> query, String content, int pageNumber, int wordArrayLength, int queryLength) {
		List<List<Integer>> indexes = buildIndexes(query, wordArrayLength, content);
		if (indexes == null || indexes.size() == 0) return;
		int relSum = 0, i, j;
		
		int[] indexesTmp = new int[indexes.size()];
		for (i = 0; i < indexes.size(); i++) indexesTmp[i] = indexes.get(i).get(0);
		for (i = 0; i < indexes.size() - 1; i++) {
			// A pair replaces the first occurrences only when it is closer than 1000; otherwise
			// its 1000 alone keeps the page out.
			int pairRel = 1000;
			List<Integer> indexes0 = indexes.get(i);
			List<Integer> indexes1 = indexes.get(i + 1);
			
			if (indexes0 == null || indexes1 == null) break;
			
			int length0 = indexes0.size(), length1 = indexes1.size();
			for (j = 0; j < length0; j++) {
				int
					k, index0, index1, rel0;
				
				for (k = 0; k < length1; k++) {
					index0 = indexes0.get(j);
					index1 = indexes1.get(k);
					rel0 = ((index1 > index0 ? 1 : 2) * (index1 > index0 ? index1 - index0 : index0 - index1));
					
					if (rel0 < pairRel) {
						indexesTmp[i] = index0; indexesTmp[i + 1] = index1;
						pairRel = rel0;
					}
				}
			}
			relSum += pairRel;
		}
		
		// The span runs from the smallest to the largest chosen start, so toPosition is the start
		// of the rightmost word, not its end.
		int iMin = Integer.MAX_VALUE, iMax = 0;
		for (i = 0; indexesTmp != null && i < indexesTmp.length; i++) {
			iMin = Math.min(iMin, indexesTmp[i]);
			iMax = Math.max(iMax, indexesTmp[i]);
		}
		relSum += ((wordArrayLength - indexes.size()) * 1000);
		if (relSum < 1000) {
			result.add(new SearchResultItem(pageNumber, 4 + relSum, iMin, iMax, null));
			this.pages.add(pageNumber);
		}
	}
	
	/**
	 * pages and cancelled are left as they are.
	 */
	public void clearResults() {
		query = "";
		dataProvider.clear();
	}
	
	/**
	 * A query shorter than minWord triggers the error callback without scanning. A page's position
	 * in the list serves as its page number, and this.query keeps the original text for the
	 * callback.
	 */
	public void search(String query, List<String> pages) {
		if (query.length() < minWord) {
			dataProvider.clear();
			if (delegate.get() != null) delegate.get().onSearchMinWordsError(this);
			this.query = "";
			return;
		}
		
		this.query = query;
		// A no-break or other Unicode space then splits words like an ASCII space.
		query = replaceUnicodeSpaces(query.toLowerCase(Locale.getDefault()));
		List<String> wordArray = getWordArray(query, minWord);
		int wordArrayLength = wordArray.size();
		int i, l = pages.size();
		String content;
		List<SearchResultItem> result = new ArrayList<SearchResultItem>();
		for (i = 0; i < l; i++) {
			if (cancelled) return; // canceled
			content = pages.get(i).toLowerCase(Locale.getDefault());
			if (content == null) continue;
			if (!searchFullCoincidence(result, query, content, i, true)) {
				if (cancelled) return;
				if (!exactMatch) { // if not exact match
					if (wordArrayLength > 1) searchPartiallyCoincidence(result, wordArray, content, i, wordArrayLength, query.length());
					else if (wordArrayLength == 1) searchFullCoincidence(result, wordArray.get(0), content, i, false);
				}
				if (cancelled) return;
			}
		}
		
		// Snippets are built before sorting, so the order does not affect them.
		highlightWords(query, wordArray, result, pages);
		Collections.sort(result);
		
		if (!cancelled && delegate.get() != null) delegate.get().onSearchComplete(this, this.query, result);
	}
	
	private void highlightWords(String query, List<String> words, List<SearchResultItem> result, List<String> pages) {
		// Target snippet length is 300 characters in tablet mode and 200 otherwise.
		int maxlen = (MApplication.tabletMode ? 300 : 200);
		for (SearchResultItem s : result) {
			s.fragment = pages.get(s.page).substring(s.fromPosition, s.toPosition);
			
			// A long hit is cut to maxlen and then extended up to the next splitter so no word is
			// cut, with "..." marking the removed text.
			if (s.fragment.length() > maxlen) {
				String text = s.fragment.substring(0, maxlen);
				for (int i = maxlen; i < s.fragment.length(); i++) {
					if (isSplitter(s.fragment.charAt(i))) break; //check with the splitters
					text = new StringBuilder(text).append(s.fragment.charAt(i)).toString(); // add symbol if not splitter
				}
				if (text.length() + s.fromPosition < pages.get(s.page).length() - 1) text = new StringBuilder(text).append("...").toString(); // add dots here
				if (s.fromPosition > 0) text = new StringBuilder("...").append(text).toString(); // add dots here
				s.fragment = text;
				continue;
			}
			
			if (s.fragment.length() < maxlen) { // if less than the value = extend the query
				String cont = pages.get(s.page); // get content
				// A short hit gets half the missing length on each side, so a 40-character hit
				// with maxlen 200 gets 80 per side, then widens to the nearest splitter. The left
				// loop stops before index 0.
				int symToAdd = (maxlen - s.fragment.length()) / 2;
				int i;
				String text = cont.substring(Math.max(0, s.fromPosition - symToAdd), Math.min(cont.length(), s.toPosition + symToAdd));
				for (i = s.fromPosition - symToAdd - 1; i > 0; i--) {
					if (isSplitter(cont.charAt(i))) break;
					text = new StringBuilder().append(cont.charAt(i)).append(text).toString(); 
				}
				
				for (i = s.toPosition + symToAdd; i < cont.length(); i++) {
					if (isSplitter(cont.charAt(i))) break;
					text = new StringBuilder(text).append(cont.charAt(i)).toString();
				}
				
				if (s.toPosition + symToAdd < cont.length() - 1) text = new StringBuilder(text).append("...").toString(); // add dots here
				if (s.fromPosition - symToAdd > 0) text = new StringBuilder("...").append(text).toString(); // add dots here
				
				s.fragment = text;
				
				if (cont.contains("rigorous res")) Log.v("Search", cont.substring(Math.max(0, s.fromPosition - symToAdd), Math.min(cont.length(), s.toPosition + symToAdd)));
			}
		}
		
		// offset grows by the inserted tag length, so positions found in the untagged lowercase
		// copy still map into the growing fragment.
		String prefix = "<b><font color=\"#FFFFFF\">", suffix = "</font></b>";
		int pl = prefix.length(), sl = suffix.length();
		
		if (exactMatch) {
			// Exact mode wraps only occurrences of the whole query.
			String lower, lquery = query.toLowerCase();
			int found, offset;
			for (SearchResultItem s : result) {
				lower = s.fragment.toLowerCase(Locale.getDefault());
				found = -1; offset = 0;
					while ((found = lower.indexOf(lquery, found + 1)) >= 0) {
						s.fragment = new StringBuilder(s.fragment.substring(0, found + offset)).append(prefix).append(s.fragment.substring(found + offset, found + offset + query.length())).append(suffix).append(s.fragment.substring(found + offset + query.length())).toString();
						offset += pl + sl;
					}
					
				}
			} else {
			// Otherwise each query word is wrapped separately.
			int found, offset;
			String lower;
			for (SearchResultItem s : result) {
				for (String word : words) {
					found = -1; offset = 0;
					lower = s.fragment.toLowerCase(Locale.getDefault());
					while ((found = lower.indexOf(word, found + 1)) >= 0) {
						s.fragment = new StringBuilder(s.fragment.substring(0, found + offset)).append(prefix).append(s.fragment.substring(found + offset, found + offset + word.length())).append(suffix).append(s.fragment.substring(found + offset + word.length())).toString();
						offset += pl + sl;
					}
				}
			}	
		}
	}
}
