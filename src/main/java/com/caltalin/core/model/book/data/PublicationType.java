/*
 * Publication kinds that BookData.loadFromJson picks from the JSON type prefix.
 */
package com.caltalin.core.model.book.data;

public enum PublicationType {
	MAGAZINE,
	BOOK,
	CATALOGUE,
	DOCUMENT,
	ALBUM,
	PRESENTATION,
}
