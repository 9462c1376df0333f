package com.caltalin.core.model.book;

import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

/**
 * The identity of a downloadable file, used by Book as a key in its download sets; two instances
 * are equal when book, page, class, quality and url are.
 */
public class MiniDefinition {
	public String bookId;
	public int pageId;
	public ResourceClass rclass;
	public Quality quality;
	public String url;
	
	public MiniDefinition(ResourceDefinition r) {
		bookId = r.bookId;
		pageId = r.pageId;
		rclass = r.rclass;
		quality = r.quality;
		url = r.url;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object == this) return true;
		if (!(object instanceof MiniDefinition)) return false;
		MiniDefinition m = (MiniDefinition) object;
		return pageId == m.pageId && rclass == m.rclass && quality == m.quality && same(bookId, m.bookId) && same(url, m.url);
	}
	
	@Override
	public int hashCode() {
		int h = bookId == null ? 0 : bookId.hashCode();
		h = 31 * h + pageId;
		h = 31 * h + (rclass == null ? 0 : rclass.hashCode());
		h = 31 * h + (quality == null ? 0 : quality.hashCode());
		h = 31 * h + (url == null ? 0 : url.hashCode());
		return h;
	}
	
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
