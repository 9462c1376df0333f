/*
 * Keeps the side menu as a tree of bookmark and table-of-contents entries plus a flat list of the
 * rows currently visible. build fills the tree from both inputs, and renumber walks it depth
 * first, adding a category's children only when that category is open, so a list can index rows
 * through getItem. After an item's isOpen changes, renumber must run again before flat matches the
 * tree. rebuildBookmarks replaces only the leading bookmark section and keeps the table of
 * contents.
 */
package com.caltalin.core.activityreader;

import com.caltalin.core.model.book.data.TocItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class SidemenuTree {
	
	public enum SideItemType {
		BOOKMARKS_HEADER,
		BOOKMARKS_ITEM,
		TOC_HEADER,
		TOC_ITEM
		
	};
	
	
	public class SideItem {
		public SideItemType type;
		
		public int target = 0;
		public int deepness = 0;
		public boolean isCategory = false;
		public boolean isOpen = false;
		
		public String text = "";
		List<SideItem> links = new ArrayList<>();
		
		/**
		 * Counts the rows visible under this item: all direct links plus, recursively, those of
		 * open categories. E.g. 3 links, one an open category with 2 children, gives 5.
		 */
		public int openChildren() {
			int c = 0;
			c += links.size();
			for (SideItem item:links)
				if (item.isCategory && item.isOpen)
					c += item.openChildren();
			return c;
		}
	};
	
	/**
	 * Top-level rows in display order: an optional bookmarks header with its items, then an
	 * optional contents header with the top-level entries.
	 */
	List<SideItem> links = new ArrayList<>();
	/**
	 * Visible rows in depth-first order, rebuilt by renumber; getItem indexes into it.
	 */
	List<SideItem> flat = new ArrayList<>();
	
	/**
	 * rebuildBookmarks does nothing until build has run once.
	 */
	boolean built = false;
	
	public SidemenuTree() {
		
	}
	public int openChildren() {
		int c = 0;
		c += links.size();
		for (SideItem item:links)
			if (item.isCategory && item.isOpen)
				c += item.openChildren();
		return c;
	}
	/**
	 * Null or empty inputs leave out that section and its header. Bookmark items copy only the
	 * target, so their text stays empty.
	 */
	public void build(List<TocItem> bookmarks,
			List<TocItem> toc) {
		links.clear();
		flat.clear();
		if (bookmarks != null && bookmarks.size() > 0) {
			SideItem header = new SideItem();
			header.type = SideItemType.BOOKMARKS_HEADER;
			links.add(header);
			for (int i = 0; i < bookmarks.size(); ++i) {
				SideItem item = new SideItem();
				item.type = SideItemType.BOOKMARKS_ITEM;
				item.target = bookmarks.get(i).target;
				links.add(item);
			}
		}
		if (toc != null && toc.size() > 0) {
			SideItem header = new SideItem();
			header.type = SideItemType.TOC_HEADER;
			links.add(header);
			addToToc(toc, links, 0);
		}
		renumber();
		built = true;
	}
	
	/**
	 * Children of a category are added one level deeper, e.g. top entries at 0 and their children
	 * at 1.
	 */
	private void addToToc(List<TocItem> toc, List<SideItem> addTo, int deepness) {
		for (int i = 0; i < toc.size(); ++i) {
			TocItem item = toc.get(i);
			SideItem sitem = new SideItem();
			sitem.type = SideItemType.TOC_ITEM;
			sitem.target = item.target;
			sitem.isCategory = item.isCategory;
			sitem.deepness = deepness;
			// TOC names arrive HTML-escaped, so "&amp;" displays as "&".
			sitem.text = StringEscapeUtils.unescapeHtml4(item.name);
			addTo.add(sitem);
			if (item.isCategory) {
				addToToc(item.links, sitem.links, deepness + 1);
			}
		}
	}
	public void renumber() {
		flat.clear();
		recursiveRenumber(links);
	}
	public void recursiveRenumber(List<SideItem> items) {
		for (int i = 0; i < items.size(); ++i) {
			SideItem item = items.get(i);
			flat.add(item);
			if (item.isCategory && item.isOpen) {
				recursiveRenumber(item.links);
			}
		}
	}
	/**
	 * An index outside flat throws IndexOutOfBoundsException.
	 */
	public SideItem getItem(int flatId) {
		return flat.get(flatId);
	}
	/**
	 * Removes rows from the front while they are bookmark header or items, stopping at the first
	 * other row, then inserts a new header at 0 and items at 1 to n; two bookmarks give header,
	 * item, item, then the contents. Unlike build, bookmarks must not be null here.
	 */
	public void rebuildBookmarks(List<TocItem> bookmarks) {
		if (!built)
			return;
		while (true) {
			if (links.isEmpty())
				break;
			SideItem ritem = links.get(0);
			if (ritem == null || (ritem.type!=SideItemType.BOOKMARKS_HEADER && ritem.type!=SideItemType.BOOKMARKS_ITEM))
				break;
			links.remove(ritem);
		}
		if (bookmarks.size() > 0) {
			SideItem header = new SideItem();
			header.type = SideItemType.BOOKMARKS_HEADER;
			links.add(0, header);
			for (int i = 0; i < bookmarks.size(); ++i) {
				SideItem item = new SideItem();
				item.type = SideItemType.BOOKMARKS_ITEM;
				item.target = bookmarks.get(i).target;
				links.add(i+1, item);
			}
		}
		renumber();
	}
}
