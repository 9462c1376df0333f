/*
 * Describes one resource of a book: its class, page, quality and format, plus source URLs and
 * credentials. getAbstractRelativePath builds a local path inside a per-book folder, and
 * getAbstractUrl builds a download URL from the page server host that Discovery reports. equals
 * identifies resources by class and book, adding page and quality for images and url for stamps.
 */
package com.caltalin.core.resources;

import com.caltalin.core.discovery.Discovery;

public class ResourceDefinition {
	public ResourceClass rclass = ResourceClass.IMAGE;
	
	public String bookId = "";
	public int pageId = 0;
	public Quality quality = Quality.HIGH;
	
	public String baseUrl = "";
	public String url="";
	public String thumbUrl="";
	
	public String format = null;
	public String token="";
	public String login="";
	public String password="";
	
	public boolean requiresPassword = false;
	public boolean requiresToken = false;
	public boolean isUpdate = false;
	
	// For splitted images
	public boolean isSplit = false;
	public boolean isLeft = false;
	
	public String toString() {
		String s="";
		s+=bookId+" "+rclass.name()+" Urls: ";
		// Images show the computed URL, which queries Discovery. Book thumbnails show both
		// thumbUrl and url, and every other class shows url.
		s+=rclass==ResourceClass.IMAGE?getAbstractUrl():(rclass==ResourceClass.BOOKTHUMB?thumbUrl+" "+url:url);
		if (requiresPassword) {
			s+=" Password: "+password;
		}
		else if (requiresToken) {
			s+=" Login: "+login+" Password: "+password;
			s+=token!=null?" Token: "+token:"";
		}
		return s;
	}
	
	
	/**
	 * Page numbers are one-based and zero-padded to four digits. For example, book "b1" with
	 * isUpdate set, page 0, LOW quality and format "jpg" gives "b1_update/0001_i1.jpg". A left
	 * split half then appends "_l" after the extension.
	 */
	public String getAbstractRelativePath() {
		String s="";
		
		s+=bookId+(isUpdate?"_update":"");
		s+="/";
		
		switch (rclass) {
			case IMAGE: {
				s+=String.format("%04d", pageId+1);
				switch (quality) {
					case THUMBNAIL: s+="_s"+(format!=null?"."+format:""); break;
					case LOW: s+="_i1"+(format!=null?"."+format:""); break;
					case HIGH: s+="_i2"+(format!=null?"."+format:""); break;
				}
				if (isSplit) {
					if (isLeft) s+="_l"; else s+="_r";
				}
				break;}
			case PROPERTIES: s+="properties.js"; break;
			case PREVIEWDATA: s+="preview.txt"; break;
			case BOOKTHUMB:s+="thumb.jpg"; break;
			case BOOKMARKS:s+="bookmarks.txt"; break;
			case HASH:s+="hash.txt"; break;
			// Stamps are stored under their own url string with a "res_" prefix, so different
			// stamps of one book get separate files.
			case STAMP:s+="res_"+url; break;
			case LIBRARYMETA:s+="librarymeta.txt"; break;
			case SEARCHBASE:s+="searchtext.js"; break;
			case SEARCHHIGHLIGHT:s+="search"+String.format("%04d", pageId+1)+".xml";break;
			case PDF:s+=String.format("%04d", pageId+1) + ".pdf"; break;
			case FULLPDF:s+="publication.pdf"; break;
		}
			
		return s;
	}
	
	/**
	 * For example, host H, book "b1", page 2, HIGH quality and a null format give H +
	 * "b1/mobile/pages/page0003_i2". Classes with no case here, such as BOOKMARKS, HASH and
	 * LIBRARYMETA, end at H + "b1/mobile/".
	 */
	public String getAbstractUrl() {
		String host = Discovery.getInstance().getPageServerURL();
				
		String s=host;
		
		s+=bookId+"/";
		s+="mobile/";

		switch (rclass) { 
			case IMAGE: 
				s+="pages/page"+String.format("%04d", pageId+1);
				switch (quality) {
					case THUMBNAIL: 
						// Thumbnails discard the "mobile/" prefix already built and use the
						// "flash/pages/" tree instead.
						s=host+bookId+"/";
						s+="flash/pages/page"+String.format("%04d", pageId+1);
						s+="_s"+(format!=null?"."+format:""); 
						break;
					case LOW: s+="_i1"+(format!=null?"."+format:""); break;
					case HIGH: s+="_i2"+(format!=null?"."+format:""); break;
				}
				break; 
			case PROPERTIES: s+="properties.js"; break;
			// These cases replace the whole prefix. PREVIEWDATA yields null, and PDF and FULLPDF
			// take their file path from url.
			case BOOKTHUMB: s=thumbUrl; break;
			case PREVIEWDATA: s=null; break; 
			case STAMP: s=host+bookId+"/common/pages-content/"+url; break;
			case SEARCHBASE:s+="search/searchtext.js"; break;
			case SEARCHHIGHLIGHT:s+="search/search"+String.format("%04d", pageId+1)+".xml"; break;
			case PDF: s=host+bookId+"/"+url; break;
			case FULLPDF: s=host+bookId+"/"+url; break;
		}
		
		return s;		
	}
	
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null && object == this) {
	        result = true;
		} else if (object instanceof ResourceDefinition) {
			ResourceDefinition r = (ResourceDefinition) object;
			// For images, isSplit, isLeft and format are not compared, so the left and right
			// halves of one page are equal. Non-image, non-stamp classes match on class and book
			// alone.
			if ((rclass == r.rclass) && (bookId.equals(r.bookId))) {
				if (rclass == ResourceClass.IMAGE && r.rclass == ResourceClass.IMAGE && pageId == r.pageId && quality == r.quality) 
					result = true;
				else if (rclass == ResourceClass.STAMP && r.rclass == ResourceClass.STAMP && url.equals(r.url))
					result = true;
				else if ((rclass != ResourceClass.IMAGE) && (rclass != ResourceClass.STAMP) && (rclass == r.rclass))
					result = true;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// A constant value stays consistent with equals, because every pair of definitions gets
		// the same hash. The cost is that hashed collections put all of them in one bucket.
		return 0;
	}
	
	

}
