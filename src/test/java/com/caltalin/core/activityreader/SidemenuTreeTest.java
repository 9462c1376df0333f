/*
 * Checks how SidemenuTree flattens bookmarks and nested contents into the numbered rows a list
 * shows, where only open categories expose their children. build takes both lists at once, and
 * rebuildBookmarks replaces only the bookmark rows. The tests call renumber after each change to
 * isOpen and only then read rows through getItem.
 */
package com.caltalin.core.activityreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.caltalin.core.activityreader.SidemenuTree.SideItem;
import com.caltalin.core.activityreader.SidemenuTree.SideItemType;
import com.caltalin.core.model.book.data.TocItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SidemenuTreeTest {

	/**
	 * An item with children is a category; target is the page it points to.
	 */
	private static TocItem item(String name, int target, TocItem... children) {
		TocItem t = new TocItem();
		t.name = name;
		t.target = target;
		t.isCategory = children.length > 0;
		t.links.addAll(Arrays.asList(children));
		return t;
	}

	/**
	 * Bookmarks are unnamed items that carry only a page.
	 */
	private static List<TocItem> bookmarks(int... pages) {
		List<TocItem> list = new ArrayList<>();
		for (int p : pages)
			list.add(item("", p));
		return list;
	}

	@Test
	public void buildLaysOutBookmarksThenNestedTocAndOpensCategories() {
		SidemenuTree tree = new SidemenuTree();
		List<TocItem> toc = Arrays.asList(item("Cover", 0),
				item("Part &amp; one", 1, item("Chapter", 2, item("Section", 3))), item("End", 4));
		tree.build(bookmarks(5, 7), toc);

		// Seven rows: bookmarks header, two bookmarks, contents header, then Cover, Part and End,
		// with Part closed. The "&amp;" in the name is shown as "&".
		assertEquals(7, tree.openChildren());
		assertSame(SideItemType.BOOKMARKS_HEADER, tree.getItem(0).type);
		assertEquals(7, tree.getItem(2).target);
		assertSame(SideItemType.TOC_HEADER, tree.getItem(3).type);
		SideItem part = tree.getItem(5);
		assertEquals("Part & one", part.text);
		assertEquals("End", tree.getItem(6).text);

		// Opening Part adds Chapter one level deeper; opening Chapter as well adds Section at
		// depth 2, for nine rows with End last.
		part.isOpen = true;
		assertEquals(1, part.openChildren());
		tree.renumber();
		SideItem chapter = tree.getItem(6);
		assertEquals(1, chapter.deepness);
		chapter.isOpen = true;
		tree.renumber();
		assertEquals(9, tree.openChildren());
		assertEquals("Section", tree.getItem(7).text);
		assertEquals(2, tree.getItem(7).deepness);
		assertEquals("End", tree.getItem(8).text);
	}

	@Test
	public void rebuildBookmarksKeepsTocAndItsOpenState() {
		SidemenuTree tree = new SidemenuTree();
		// Before build, bookmarks on their own give no rows.
		tree.rebuildBookmarks(bookmarks(1));
		assertEquals(0, tree.openChildren());

		// Without bookmarks there is no bookmark header, so Part is row 1. New bookmarks keep
		// their given order, 4 before 2, and Part stays open, which puts Chapter at row 5. An
		// empty list drops the header again, leaving the contents header, Part and Chapter.
		tree.build(null, Arrays.asList(item("Part", 0, item("Chapter", 1))));
		tree.getItem(1).isOpen = true;
		tree.rebuildBookmarks(bookmarks(4, 2));
		assertSame(SideItemType.BOOKMARKS_HEADER, tree.getItem(0).type);
		assertEquals(4, tree.getItem(1).target);
		assertEquals(2, tree.getItem(2).target);
		assertEquals("Chapter", tree.getItem(5).text);

		tree.rebuildBookmarks(bookmarks());
		assertSame(SideItemType.TOC_HEADER, tree.getItem(0).type);
		assertEquals(3, tree.openChildren());
	}
}
