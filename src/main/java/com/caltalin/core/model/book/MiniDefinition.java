package com.caltalin.core.model.book;

import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

import java.util.Objects;

/**
 * The identity of a downloadable file, used by Book as a key in its download sets; two instances
 * are equal when book, page, class, quality and url are.
 */
public class MiniDefinition {
	/**
	 * The fields are public and mutable. Changing one while the instance sits in a hash set loses
	 * it from that set.
	 */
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
		// instanceof also rejects null.
		if (!(object instanceof MiniDefinition)) return false;
		MiniDefinition m = (MiniDefinition) object;
		// Enums compare by identity; Objects.equals lets null ids or urls match each other.
		return pageId == m.pageId && rclass == m.rclass && quality == m.quality && Objects.equals(bookId, m.bookId) && Objects.equals(url, m.url);
	}
	
	@Override
	public int hashCode() {
		// Uses the same five fields as equals, as hash sets require.
		return Objects.hash(bookId, pageId, rclass, quality, url);
	}
}
