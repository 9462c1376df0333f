/*
 * Contents or bookmark entry; categories hold children in links, and getId returns this item or
 * the first depth-first match below it, else null.
 */
package com.caltalin.core.model.book.data;

import java.util.ArrayList;

public class TocItem {
	public int id = 0;
	public boolean isCategory = false;
	public String name = "Untitled";
	public int target = 0;
	public int deepness = 0;
	public ArrayList<TocItem> links = new ArrayList<TocItem>();
	
	public TocItem getId(int tid)
	{
		if (id == tid)
			return this;
		
		TocItem r;
		for(TocItem i : links)
		{
			r = i.getId(tid);
			if (r != null)
				return r;
		}
		return null;
	}
}
