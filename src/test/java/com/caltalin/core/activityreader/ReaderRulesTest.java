/*
 * Checks how a page's highlight rectangles come out of the guide's search files, and that a search
 * with a very small minimum word length ends. Each test builds its own Book: guide() copies the
 * search files and properties.js into the directory FileManager gives for "guide" and loads
 * BookData from there. The highlight tests run a Highlighter on one page, by zero-based index, and
 * compare the coordinates of that page's highlight nodes, in order, with the expected rectangles.
 */
package com.caltalin.core.activityreader;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.caltalin.core.application.MApplication;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.book.data.BookData;
import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.search.Highlighter;
import com.caltalin.core.search.Search;
import com.caltalin.core.search.SearchDelegate;
import com.caltalin.core.search.SearchResultItem;
import com.cyvoza.airviewer.AirNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the reader's jobs: how the highlight lines of a page's search file are read, and the search itself. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

	/** The sample guide with its search files, as the download leaves them on the device. */
	private static Book guide() throws Exception {
		File dir = FileManager.getSharedManager().getDirectory("guide");
		// The search files go straight into the book directory, next to properties.js, where
		// loadFromJson reads for the id "guide".
		FileUtils.copyDirectory(new File("stubs/data/books/guide/mobile/search"), dir);
		FileUtils.copyFile(new File("stubs/data/books/guide/mobile/properties.js"), new File(dir, "properties.js"));
		PreviewData pdata = new PreviewData();
		pdata.id = "guide";
		BookData data = new BookData(pdata);
		data.loadFromJson(MApplication.getAppContext(), "guide");
		return new Book(data, pdata, null, null, false, null);
	}

	private static List<RectF> highlights(Book book, int page) {
		List<RectF> rects = new ArrayList<>();
		// The list keeps the order of the page's highlight nodes, and the assertions depend on
		// that order.
		for (AirNode node : book.pages.get(page).page.highlights)
			rects.add(node.coordinates);
		return rects;
	}

	@Test
	public void twoQueryWordsInOnePageWordEachHighlightTheirPart() throws Exception {
		Book book = guide();
		// Page 1's line: pages X 800, Y 900, height 200, widths 100 … 500 (tenths).
		new Highlighter(book).highlightPageWords("pages pag", 0);
		// Coordinates are the tenths from the comment divided by ten: X 800, Y 900 and height 200
		// give left 80, top 90 and bottom 110; "pag" gets the narrower rectangle from the same
		// left edge.
		assertEquals(Arrays.asList(new RectF(80, 90, 130, 110), new RectF(80, 90, 110, 110)), highlights(book, 0));
	}

	@Test
	public void anExactPhraseEndingThePageIsHighlighted() throws Exception {
		Book book = guide();
		// Page 4 ends with "any page".
		new Highlighter(book).highlightPageExact("any page", 3);
		// Index 3 is page 4; one rectangle per word of the phrase, in phrase order.
		assertEquals(Arrays.asList(new RectF(210, 90, 240, 110), new RectF(250, 90, 290, 110)), highlights(book, 3));
	}

	@Test
	public void anExactPhraseWithADifferentMiddleWordIsNotHighlighted() throws Exception {
		Book book = guide();
		// Page 4 reads "your way back".
		new Highlighter(book).highlightPageExact("your road back", 3);
		// The first and last words match, but one differing word leaves the page without
		// highlights.
		assertEquals(Arrays.asList(), highlights(book, 3));
	}

	/**
	 * The timeout fails the test if a search does not end.
	 */
	@Test(timeout = 5000)
	public void aSearchWithAMinimumWordLengthOf0Or1FindsTheWordsAndEnds() {
		List<SearchResultItem> found = new ArrayList<>();
		SearchDelegate delegate = new SearchDelegate() {
			public void onSearchMinWordsError(Search search) {}
			// Results of each completed search are collected, and the minimum-words error is
			// ignored.
			public void onSearchComplete(Search search, String query, List<SearchResultItem> result) { found.addAll(result); }
		};
		for (int min = 0; min <= 1; min++)
			new Search(delegate, false, min).search("pages work", Arrays.asList("This publication shows how pages, links and search work."));
		// The count is the total over both runs, with minimum lengths 0 and 1.
		assertEquals(2, found.size());
	}
}
