package com.caltalin.core.model.book;

/**
 * Splitting of wide pages into left and right halves. Book shows every page whole (virtToPhys
 * always gives the left half), so the splitter only keeps its book; Book creates it in a field
 * initialiser, before its own constructor has run, so the book must not be read here.
 */
public class PageSplitter {
	Book book;
	
	/**
	 * Only stores the reference, because the book is not yet constructed when this runs.
	 */
	public PageSplitter(Book book) {
		this.book = book;
	}
}
