/*
 * Holds the screen geometry for one highlighted word: a list of segments, each with a position, a
 * rotation and a list of integer widths, plus a right-to-left flag.
 */
package com.caltalin.core.search;

import java.util.ArrayList;
import java.util.List;

public class HighlightWord {
	public List<HighlightSegment> segments = new ArrayList<HighlightSegment>();
	
	public class HighlightSegment {
		public float x, y, rotation = 0;
		public List<Integer> widths = new ArrayList<Integer>();
		
		public HighlightSegment(float x, float y, float rotation) {
			this.x = x; this.y = y; this.rotation = rotation;
		}
	}
	
	public boolean rtl = false;
}
