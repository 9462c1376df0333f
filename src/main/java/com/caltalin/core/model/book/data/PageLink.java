/*
 * Describes a link box with an internal-page or URL target, a z-order and defaults.
 */
package com.caltalin.core.model.book.data;

public class PageLink {
	public float x, y, width, height;
	
	public boolean isInternal = false;
	
	public String url = "about:blank";
	public int page = 1;
	public int zOrder = 10;
}
