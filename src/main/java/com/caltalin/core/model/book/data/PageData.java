/*
 * Holds one page's display size, fit factor, centring offsets and content size, plus its links,
 * video stamps and zoom blocks in fractions of the display box, as filled in by
 * BookData.loadFromJson.
 */
package com.caltalin.core.model.book.data;

import android.graphics.RectF;

import com.cyvoza.airviewer.AirLink;
import com.cyvoza.airviewer.AirNode;

import java.util.ArrayList;

public class PageData {
	
	public int dwidth;
	public int dheight;
	
	public boolean isWide = false;
	public boolean stub = false;
	
	// Adjusted fitting content data;
	
	public int xOffset;
	public int yOffset;
	
	public int contentWidth;
	public int contentHeight;
	
	public float factor;
	
	public ArrayList<AirLink> links;
	
	public ArrayList<AirNode> stamps;
	
	public ArrayList<RectF> zoomBlocks;
	
	public int bgcolor;
	
	public String i1format;
	public String i2format;
	
	public String pdfUrl;
}
