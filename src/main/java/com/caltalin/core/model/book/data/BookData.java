/*
 * Parses a publication's properties JSON, fetched through the shared FileManager, into book-wide
 * settings, a list of PageData and a table of contents, then reads the user's bookmarks from a
 * separate text file. loadFromJson is the entry point: it fills the fields in order, calls
 * buildToc recursively for the contents tree and calls loadBookmarks last. saveBookmarks writes
 * the bookmarks list back in the two-lines-per-entry format that loadBookmarks reads. Each link,
 * video and zoom-block rectangle is converted from page content coordinates into fractions of the
 * page's display box, using a per-page fit factor and centring offsets.
 */
package com.caltalin.core.model.book.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import com.cyvoza.airviewer.AirLink;
import com.cyvoza.airviewer.AirLinkType;
import com.cyvoza.airviewer.AirNode;
import com.cyvoza.airviewer.AirVideoType;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookData {
	
	/**
	 * Book path given to loadFromJson with a slash appended; it is set only once the properties
	 * file has been read.
	 */
	public String path;
	/**
	 * Whole-document download URL from downloads.url, with each space replaced by %20 and nothing
	 * else encoded.
	 */
	public String pdfUrl;
	
	/**
	 * Contents tree built by buildToc; it is replaced by an empty list when the TOC is disabled.
	 */
	public ArrayList<TocItem> toc = new ArrayList<TocItem>();
	public ArrayList<TocItem> bookmarks = new ArrayList<TocItem>();
	public ArrayList<PageData> pages;
	/**
	 * Stays MAGAZINE when the JSON has no type, or when its type starts with no known prefix.
	 */
	public PublicationType type = PublicationType.MAGAZINE;
	public boolean rtl = false;
	
	public PreviewData pdata;
	public int bookcolor = Color.WHITE;
	
	/**
	 * Set only from visibility.search; unlike the three flags below, it starts disabled.
	 */
	public boolean searchEnabled = false;
	
	public int searchColor = Color.YELLOW;
	public boolean exactMatch = false;
	/**
	 * Overwritten by search.lim when that key is present.
	 */
	public int minWordLength = 3;
	
	public boolean bookmarksEnabled = true;
	public boolean shareEnabled = true;
	public boolean tocEnabled = true;
	
	/**
	 * Display size from the size object; each page copies it, and wide pages double the width.
	 */
	public int dwidth;
	public int dheight;
	
	public String name;
	/**
	 * Page count from pageCount; page keys "1" up to this value must all exist, or the load fails.
	 */
	public int length;
	public String id;
	
	public boolean hasDownloads = false;
	public boolean hasPdf = false;
	
	/**
	 * Next id that buildToc hands out; it is never reset, so building the contents again on the
	 * same object gives new ids.
	 */
	private int tocItemId = 1000000;
	/**
	 * Next id that loadBookmarks hands out, counted the same way from its own starting value.
	 */
	public int bookmarkId = 2000000;
	
	/**
	 * pdata must not be null before loadFromJson or the bookmark methods run, since its isUpdate
	 * and id select the files used.
	 */
	public BookData(PreviewData pdata)
	{
		this.pdata = pdata;
	}
	
	/**
	 * Returns false when the file can't be read, when it holds no brace, or when any required key
	 * is missing or of the wrong type (name, size, ident, pageCount, page.defaults and, with the
	 * TOC enabled, toc.children). Fields assigned before the failure keep their new values.
	 */
	public boolean loadFromJson(Context context, String path)
	{
		String json = null;
		try {
			ResourceDefinition rd = new ResourceDefinition();
			 rd.rclass = ResourceClass.PROPERTIES;
			 rd.bookId = path;
			 rd.isUpdate = pdata.isUpdate;
			
			InputStream is = FileManager.getSharedManager().getInputStream(rd);
			
			int size = is.available();
			
			byte[] buffer = new byte[size];
			
			is.read(buffer);
			
			is.close();
			
			json = new String(buffer);
			
			// Drops anything before the first brace so the parser starts at the object; a file
			// with no brace gives -1 and fails the load.
			int offset = json.indexOf('{');
			
			json = offset < 0 ? null : json.substring(offset);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			json = null;
		}
		
		if (json == null)
			return false;
		
		this.path = path+"/";
		
		try {
			JSONObject obj = new JSONObject(json);
			name = obj.getString("name");
			dheight = obj.getJSONObject("size").getInt("height");
			dwidth = obj.getJSONObject("size").getInt("width");
			id = obj.getString("ident");
			length = obj.getInt("pageCount");
			
			// Each visibility flag is overwritten only when its key is present, so absent keys
			// keep the defaults above.
			if (obj.has("visibility"))
			{
				JSONObject vs = obj.getJSONObject("visibility");
				
				if (vs.has("search"))
					searchEnabled = vs.getBoolean("search");
				if (vs.has("toc"))
					tocEnabled = vs.getBoolean("toc");
				if (vs.has("bookmarks"))
					bookmarksEnabled = vs.getBoolean("bookmarks");
				if (vs.has("share"))
					shareEnabled = vs.getBoolean("share");
			}
			
			if (obj.has("search"))
			{
				JSONObject s = obj.getJSONObject("search");
				if (s.has("color"))
					searchColor = Color.parseColor(s.getString("color"));
				if (s.has("exactMatch"))
					exactMatch = s.getBoolean("exactMatch");
				if (s.has("lim"))
					minWordLength = s.getInt("lim");
			}
			
			if (obj.has("rtlMode"))
				rtl = obj.getBoolean("rtlMode");
			
			if (obj.has("background"))
			{
				JSONObject o = obj.getJSONObject("background");
				
				if (o.has("color"))
					bookcolor = Color.parseColor(o.getString("color"));
			}
			
			if (obj.has("type"))
			{
				// Matched by prefix after lowercasing with Locale.US, so "Catalogue" and
				// "catalog_x" both give CATALOGUE, and "photo_album" gives ALBUM.
				String t = obj.getString("type").toLowerCase(Locale.US);
				if (t.startsWith("catalog"))
					type = PublicationType.CATALOGUE;
				else if (t.startsWith("book"))
					type = PublicationType.BOOK;
				else if (t.startsWith("photo_album"))
					type = PublicationType.ALBUM;
				else if (t.startsWith("magazine"))
					type = PublicationType.MAGAZINE;
				else if (t.startsWith("document"))
					type = PublicationType.DOCUMENT;
				else if (t.startsWith("presentation"))
					type = PublicationType.PRESENTATION;
				else
					type = PublicationType.MAGAZINE;
			}
			
			pages = new ArrayList<PageData>();
			// Holds a defaults object plus one object per page, keyed by the page's 1-based number
			// as a string.
			JSONObject ps = obj.getJSONObject("page");
			
			JSONObject dfs = ps.getJSONObject("defaults");
			int defaultWidth = dfs.getInt("width");
			int defaultHeight = dfs.getInt("height");
			
			// These stay null when defaults has no format keys, and a page without its own keys
			// then gets null too.
			String i1format = null, i2format = null;
			
			if (dfs.has("format"))
				i1format = dfs.getString("format");
			
			if (dfs.has("zoomFormat"))
				i2format = dfs.getString("zoomFormat");
			
			int defaultColor = Color.WHITE;
				
				
			if (dfs.has("BGColor"))
				defaultColor = Color.parseColor(dfs.getString("BGColor"));
			
			
			// Keys are 1-based while pages is 0-based, so key "i" lands at index i-1; a missing
			// key throws and fails the load.
			for (int i = 1; i <= length; i++)
			{
				JSONObject p = ps.getJSONObject(Integer.toString(i));
				
				PageData page = new PageData();
				
				page.dwidth = dwidth;
				page.dheight = dheight;
				
				if (p.has("BGColor"))
					page.bgcolor = Color.parseColor(p.getString("BGColor"));
				else
					page.bgcolor = defaultColor;
				
				if (p.has("wide"))
				{
					if (p.getBoolean("wide"))
					{
						// A wide page takes twice the book width, while its height stays the same.
						page.dwidth *= 2;
						page.isWide = true;
					}
				}
				
				if (p.has("stub"))
					page.stub = p.getBoolean("stub");
				
				if (p.has("format"))
					page.i1format = p.getString("format");
				else
					page.i1format = i1format;
				
				if (p.has("zoomFormat"))
					page.i2format = p.getString("zoomFormat");
				else
					page.i2format = i2format;
				
				// Content size falls back to the defaults one dimension at a time, so a page may
				// override only its width or only its height.
				int contentWidth = defaultWidth;
				int contentHeight = defaultHeight;
				
				if (p.has("width"))
					contentWidth = p.getInt("width");
				
				if (p.has("height"))
					contentHeight = p.getInt("height");
				
				float r1, r2;
				
				// Picks the smaller scale so the content fits inside the display box. For display
				// 1000x1400 and content 800x1000, r1 is 1.25, r2 is 1.4 and r is 1.25, giving a
				// fitted size of 1000x1250.
				r1 = page.dwidth/(float)contentWidth;
				r2 = page.dheight/(float)contentHeight;
				float r = Math.min(r1, r2);
				
				float fittedWidth = contentWidth*r;
				float fittedHeight = contentHeight*r;
				
				// Centres the fitted content, truncated to int. In the example, mx is 500-500=0
				// and my is 700-625=75, so a 75-pixel band sits above and below the content.
				int mx = (int)(((float)page.dwidth/2.0f) - (fittedWidth/2.0f));
				int my = (int)(((float)page.dheight/2.0f) - (fittedHeight/2.0f));
				
				page.links = new ArrayList<AirLink>();
				page.contentHeight = contentHeight;
				page.contentWidth = contentWidth;
				
				page.factor = r;
				page.xOffset = mx;
				page.yOffset = my;
				
				
				if (p.has("links"))
				{
					JSONArray ln = p.getJSONArray("links");
					
					for (int j = 0; j < ln.length(); j++)
					{
						AirLink link = new AirLink();
						JSONObject lnk = ln.getJSONObject(j);
						
						// A box comes either as a rect array [x, y, width, height] or as separate
						// x, y, width and height keys; with neither, getDouble throws and the load
						// fails. The same rule holds for videos and blocks below.
						float rx = 0, ry = 0, rw = 0, rh = 0;
						
						if (lnk.has("rect"))
						{
							JSONArray rect = lnk.getJSONArray("rect");
							rx = (float)(rect.getDouble(0));
							ry = (float)(rect.getDouble(1));
							rw = (float)rect.getDouble(2);
							rh = (float)rect.getDouble(3);
						}
						else
						{
							rx = (float)(lnk.getDouble("x"));
							ry = (float)(lnk.getDouble("y"));
							rw = (float)lnk.getDouble("width");
							rh = (float)lnk.getDouble("height");
						}
						
						// Maps content coordinates to fractions of the display box: each value is
						// scaled by r, shifted by the offsets and divided by the display size.
						// With the example above, rect [80, 100, 160, 50] gives left 100/1000=0.1,
						// top (125+75)/1400≈0.143, right 0.1+200/1000=0.3 and bottom
						// 0.143+62.5/1400≈0.188.
						link.coordinates = new RectF(
								((rx*r)+(float)mx)/(float)page.dwidth,
								((ry*r)+(float)my)/(float)page.dheight,
								(((rx*r)+(float)mx)/(float)page.dwidth)+(rw*r/(float)page.dwidth),
								(((ry*r)+(float)my)/(float)page.dheight)+(rh*r/(float)page.dheight));
						
						// The book-wide linkcolor applies to every link; without it, links get
						// rgb(100, 100, 255).
						if (obj.has("linkcolor"))
							link.color = Color.parseColor(obj.getString("linkcolor"));
						else
							link.color = Color.rgb(100, 100, 255);
						
						if (lnk.has("zindex"))
							link.zOrder = lnk.getInt("zindex");
						
						// A page key makes an internal link to the 0-based page index. Otherwise a
						// urls array is required, and only its first entry is kept.
						if (lnk.has("page"))
						{
							link.type = AirLinkType.INTERNAL;
							link.pageId = (lnk.getInt("page")-1);
						}
						
						else
						{
							link.type = AirLinkType.EXTERNAL;
							link.url = lnk.getJSONArray("urls").getString(0);
						}
						
						page.links.add(link);
					}
				}
				
				// Videos
				page.stamps = new ArrayList<AirNode>();
				if (p.has("videos"))
				{
					JSONArray vid = p.getJSONArray("videos");
					for (int j = 0; j < vid.length(); j++)
					{
						JSONObject v = vid.getJSONObject(j);
						AirLink link = new AirLink();
						link.type = AirLinkType.VIDEO;
						
						// Any type containing "vimeo" in any letter case gives VIMEO; everything
						// else, including a missing type, falls back to YOUTUBE.
						if ((v.has("type")) && (v.getString("type").toLowerCase(Locale.US).contains("vimeo")))
							link.vtype = AirVideoType.VIMEO;
						else
							link.vtype = AirVideoType.YOUTUBE;
						
						AirNode stamp = new AirNode();
						
						// The required id key is stored as the link's url.
						link.url = v.getString("id");
						stamp.link = link;
						
						if (v.has("showImage"))
						{
							// The stamp image is hidden only when showImage is false.
							stamp.invisible = !v.getBoolean("showImage");
						}
						else
							stamp.invisible = false;
						
						if (v.has("imageUri"))
							stamp.resource = v.getString("imageUri");
						
						if (v.has("angle"))
							stamp.rotation = (float)v.getDouble("angle");
						
						float rx = 0, ry = 0, rw = 0, rh = 0;
						
						if (v.has("rect"))
						{
							JSONArray rect = v.getJSONArray("rect");
							rx = (float)(rect.getDouble(0));
							ry = (float)(rect.getDouble(1));
							rw = (float)rect.getDouble(2);
							rh = (float)rect.getDouble(3);
						}
						else
						{
							rx = (float)v.getDouble("x");
							ry = (float)v.getDouble("y");
							rw = (float)v.getDouble("width");
							rh = (float)v.getDouble("height");
						}
						
						stamp.coordinates = new RectF(
								((rx*r)+(float)mx)/(float)page.dwidth,
								((ry*r)+(float)my)/(float)page.dheight,
								(((rx*r)+(float)mx)/(float)page.dwidth)+(rw*r/(float)page.dwidth),
								(((ry*r)+(float)my)/(float)page.dheight)+(rh*r/(float)page.dheight));
						
						page.stamps.add(stamp);
					}
				}
				
				// Zoom blocks are kept only as fractional rectangles, converted the same way as
				// links.
				page.zoomBlocks = new ArrayList<RectF>();
				if (p.has("blocks"))
				{
					JSONArray zb = p.getJSONArray("blocks");
					for (int j = 0; j < zb.length(); j++)
					{
						JSONObject lnk = zb.getJSONObject(j);
						
						float rx = 0, ry = 0, rw = 0, rh = 0;
						
						if (lnk.has("rect"))
						{
							JSONArray rect = lnk.getJSONArray("rect");
							rx = (float)(rect.getDouble(0));
							ry = (float)(rect.getDouble(1));
							rw = (float)rect.getDouble(2);
							rh = (float)rect.getDouble(3);
						}
						else
						{
							rx = (float)(lnk.getDouble("x"));
							ry = (float)(lnk.getDouble("y"));
							rw = (float)lnk.getDouble("width");
							rh = (float)lnk.getDouble("height");
						}
						
						RectF block = new RectF(
								((rx*r)+(float)mx)/(float)page.dwidth,
								((ry*r)+(float)my)/(float)page.dheight,
								(((rx*r)+(float)mx)/(float)page.dwidth)+(rw*r/(float)page.dwidth),
								(((ry*r)+(float)my)/(float)page.dheight)+(rh*r/(float)page.dheight));
						
						page.zoomBlocks.add(block);
					}
				}
				
				
				pages.add(page);
			}
			if (obj.has("downloads"))
			{
				JSONObject dblock = obj.getJSONObject("downloads");
				
				if (dblock.has("page"))
				{
					JSONObject pageUrls = dblock.getJSONObject("page");
					
					for (int i = 1; i <= length; i++)
					{
						try {
							// A page with no entry, or with an entry that isn't an object, throws
							// JSONException here; the empty catch swallows it, so the other pages
							// still get their URL.
							JSONObject page = pageUrls.getJSONObject(Integer.toString(i));
							if (page != null)
							{
								if (page.has("url"))
									pages.get(i-1).pdfUrl = page.getString("url");
							}
						}
						catch (JSONException ex)
						{
							
						}
					}
				}
				if (dblock.has("url"))
				{
					hasPdf = false;
					pdfUrl = dblock.getString("url").replaceAll(" ", "%20");
				}
			}
			// With the TOC enabled, which is the default, a toc object with a children array is
			// required; without either, the whole load fails.
			if (tocEnabled)
			{
				JSONObject to = obj.getJSONObject("toc");
				JSONArray tc = to.getJSONArray("children");
				toc = buildToc(tc, 0);
			}
			else
				toc = new ArrayList<TocItem>();
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
			return false;
		}
		
		// Bookmarks are read only after the JSON has parsed, and always from the non-update
		// location, whatever pdata.isUpdate is.
		bookmarks = loadBookmarks(false);
		
		return true;
	}
	
	/**
	 * Builds one level of the contents tree, recursing into each entry's children with deepness
	 * raised by one. Ids are given in preorder, parent before children: for [A with child B, C] on
	 * a fresh object, A gets 1000000, B gets 1000001 and C gets 1000002. An entry with children
	 * becomes a category and ignores any page key; an entry with neither keeps target 0. A missing
	 * name throws.
	 */
	public ArrayList<TocItem> buildToc(JSONArray t, int deepness) throws JSONException
	{
		ArrayList<TocItem> list = new ArrayList<TocItem>();
		
		for (int i = 0; i < t.length(); i++)
		{
			JSONObject entry = t.getJSONObject(i);
			
			TocItem item = new TocItem();
			item.name = entry.getString("name");
			item.id = tocItemId++;
			item.deepness = deepness;
			
			if (entry.has("children"))
			{
				item.isCategory = true;
				item.links = buildToc(entry.getJSONArray("children"), deepness+1);
			}
			
			else if (entry.has("page"))
				item.target = entry.getInt("page")-1;
			
			list.add(item);
		}
		
		return list;
	}
	
	/**
	 * Checks each top-level item through TocItem.getId, which searches depth-first, and returns
	 * the first match or null; it works on toc and bookmarks alike.
	 */
	public TocItem getTocId(ArrayList<TocItem> list, int id)
	{
		for(TocItem i : list)
		{
			TocItem r = i.getId(id);
			if (r != null)
				return r;
		}
		
		return null;
	}
	
	/**
	 * Reads the bookmarks file as pairs of lines, a name then a page number, using the platform
	 * default charset. A missing file, a directory or an I/O error gives an empty list, and a
	 * final name without a page line is ignored. Targets are taken as written, matching what
	 * saveBookmarks stores.
	 */
	public ArrayList<TocItem> loadBookmarks(boolean isUpdate)
	{
		ResourceDefinition rd = new ResourceDefinition();
		rd.rclass = ResourceClass.BOOKMARKS;
		rd.bookId = pdata.id;
		rd.isUpdate = isUpdate;
		
		File file;
		try {
			file = FileManager.getSharedManager().getFile(rd, "");
			
			if (!file.exists() || !file.isFile())
				return new ArrayList<TocItem>();

			ArrayList<TocItem> result = new ArrayList<TocItem>();
			
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {

				String line;

				while (true)
				{
					line = reader.readLine();
					if (line == null)
						break;
					String pageId = reader.readLine();
					if (pageId == null)
						break;
					TocItem bookmark = new TocItem();
					bookmark.name = line;
					// A bookmark with a non-numeric page line is dropped.
					try {
						bookmark.target = Integer.parseInt(pageId);
					} catch (NumberFormatException e) {
						continue;
					}
					// Each loaded bookmark gets a new id, so reloading does not reuse earlier ids.
					bookmark.id = bookmarkId++;
					result.add(bookmark);
				}
			}
			
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return new ArrayList<TocItem>();
	}
	
	/**
	 * Overwrites the bookmarks file with the current list, writing name and target on two lines
	 * for each entry. A name containing a line break would shift the pairing when loadBookmarks
	 * reads the file back. Errors are printed and not reported to the caller.
	 */
	public void saveBookmarks(boolean isUpdate)
	{
		ResourceDefinition rd = new ResourceDefinition();
		rd.rclass = ResourceClass.BOOKMARKS;
		rd.bookId = pdata.id;
		rd.isUpdate = isUpdate;
			
		try {
			File file = FileManager.getSharedManager().getFile(rd, "");
			
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			
			for (TocItem i : bookmarks)
			{
				writer.write(i.name);
				writer.newLine();
				writer.write(Integer.toString(i.target));
				writer.newLine();
			}
			
			writer.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
