/*
 * Manages one publication's pages and coordinates two jobs: downloading the book's files through a
 * Downloader, and decoding page bitmaps into memory around the reader's current page. The files
 * are thumbnail and high-quality images, stamps, search highlights, a search base and a full PDF.
 * The constructor builds Page/AirPage wrappers, page-number maps and a count of files already on
 * disk. startDownload then launches up to MAXCONNECTIONS parallel requests, waiting for a token
 * first if one is required. Each completion or failure callback asks getNextDownload for another
 * resource, so downloads chain until nothing is eligible. cacheAround sets currentPage, which both
 * the download order and the decode queue depend on; decodes run one at a time, each finished task
 * starting the next. Listeners are held weakly and told about per-file progress and about the end
 * of downloading.
 */
package com.caltalin.core.model.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.cyvoza.airviewer.AirGravity;
import com.cyvoza.airviewer.AirLink;
import com.cyvoza.airviewer.AirNode;
import com.cyvoza.airviewer.AirPage;
import com.flurry.android.FlurryAgent;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.book.data.BookData;
import com.caltalin.core.model.book.data.PageData;
import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.model.book.data.PublicationType;
import com.caltalin.core.model.shelf.ShelfModel;
import com.caltalin.core.receiver.book.BookDownloaderDelegate;
import com.caltalin.core.receiver.book.Downloader;
import com.caltalin.core.receiver.book.PausedDownload;
import com.caltalin.core.receiver.book.TokenReceiver;
import com.caltalin.core.receiver.book.TokenReceiverDelegate;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.ActivityUtils;
import com.caltalin.core.tools.MyAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Implements both callback interfaces so the Downloader and the TokenReceiver report back into
 * this object.
 */
public class Book implements BookDownloaderDelegate, TokenReceiverDelegate {
	/**
	 * True while a chain of decode tasks is running; startCacher sets it, and pageDidFinishLoading
	 * clears it once the queue is empty, as do clearCache and noMemory.
	 */
	private boolean cacherActive = false;
	
	/**
	 * Options of the most recent decode, kept as a field so clearCache and cacheAround can cancel
	 * an in-flight decode with requestCancelDecode; fixPageForAlbum and the cache task both
	 * overwrite it, and stamp decoding reuses it.
	 */
	public BitmapFactory.Options currentOptions;
	Callable<Drawable> pdftask;
	private MyAsyncTask<CacheQueueItem, Void, Void> task;
	public Book self = this;
	public BookData data;
	public PreviewData pdata;
	
	/**
	 * Held through WeakReference so registering a listener does not keep it alive; cleared entries
	 * are pruned on the next addBookStateDelegate.
	 */
	public List<WeakReference<BookStateDelegate>> bsDelegates = new ArrayList<WeakReference<BookStateDelegate>>();
 	
	/**
	 * Prunes cleared references first, then adds d only if no live entry already refers to the
	 * same object, so registering twice has no effect.
	 */
	public synchronized void addBookStateDelegate(BookStateDelegate d) {
		// Cleared entries are collected first and removed in a second loop, because removing from
		// the list while iterating it would throw ConcurrentModificationException.
		List<WeakReference<BookStateDelegate>> toDelete = new ArrayList<WeakReference<BookStateDelegate>>();
		for (WeakReference<BookStateDelegate> v : bsDelegates) {
			if (v.get() == null) toDelete.add(v);
		}
		for (WeakReference<BookStateDelegate> v : toDelete) {
			bsDelegates.remove(v);
		}		
		
		boolean exists = false;
		for (WeakReference<BookStateDelegate> wr : bsDelegates) {
			if (wr.get() == d) {
				exists = true;
				break;
			}
		}
		if (!exists) bsDelegates.add(new WeakReference<BookStateDelegate>(d));
	}
	/**
	 * isProgressUpdate is false when a file has finished and true for partial PDF progress or
	 * withdrawn PDF progress.
	 */
	public synchronized void delegateOnPageDownloaded(String id, boolean isbookComplete, ResourceDefinition rd, boolean isProgressUpdate) {
		for (WeakReference<BookStateDelegate> wr : bsDelegates) {
			if (wr.get() != null) wr.get().pageDownloaded(id, isbookComplete, rd, isProgressUpdate);
		}
	}
	
	/**
	 * Called both when every file succeeded and when downloading stopped with exhausted failures;
	 * listeners tell the two apart by the completelyDownloaded flag passed along.
	 */
	public synchronized void delegateOnCompletelyDownloaded(String id) {
		if (Settings.getSettings().flurryStatisticEnabled) {
			HashMap<String, String> dict = new HashMap<String, String>();
			dict.put("id", data.pdata.id);
			dict.put("needs_reload", "" + canReload);				
			FlurryAgent.logEvent("completely_downloaded", dict);			
		}

		for (WeakReference<BookStateDelegate> wr : bsDelegates) {
			if (wr.get() != null) wr.get().completelyDownloaded(id, completelyDownloaded);
		}
	}
	public boolean shouldDownload = false;
	/**
	 * Guards startDownload against re-entry and decides whether completion and failure callbacks
	 * chain the next request; pause and the stop paths clear it.
	 */
	public boolean isDownloading = false;
	public boolean completelyDownloaded = false;
	/**
	 * Passed to the downloader as modifyDate when this book runs in updater mode.
	 */
	public Date modifiedSince;
	public WeakReference<CacherDelegate> delegate;
	
	public ArrayList<Page> pages;
	/**
	 * Progress counter measured in the same units as totalFiles; a full PDF counts as pages.size()
	 * units, fed in gradually by onDownloadProgress.
	 */
	public int pagesDownloaded = 0;
	// Updating of books
	int currentPage = 0;
	public boolean isUpdating = false;
	/**
	 * In updater mode the constructor skips the disk scan, definitions are flagged isUpdate and
	 * the downloader checks modification dates.
	 */
	public boolean isUpdater = false;
	
	/**
	 * Builds the page maps and wrappers, prepares the book's directory and downloader, records
	 * which files already exist, and computes totalFiles; pdata.requiresToken and data.pages must
	 * be set.
	 */
	public Book(BookData data, PreviewData pdata, CacherDelegate delegate, BookStateDelegate bsDelegate, boolean isUpdater, Date modifiedSince) {
		this.data = data;
		this.pdata = pdata;
		// Field initializers run before this body regardless of where they appear in the class, so
		// this lowered limit for token-protected books is not overwritten by the default of 10
		// below.
		if (pdata.requiresToken) MAXCONNECTIONS = 3;
		this.addBookStateDelegate(bsDelegate);
		this.isUpdater = isUpdater;
		this.pages = new ArrayList<Page>();
		// tocToPages maps a 0-based contents page number to a physical index, and a wide page
		// takes two numbers: for pages [normal, wide, normal] it holds 0→0, 1→1, 2→1, 3→2.
		int contentsPageCount = 0;
		for (int i = 0; i < data.pages.size(); i++) {
			PageData d = data.pages.get(i);
			tocToPages.put(contentsPageCount, i);
			contentsPageCount++;
			if (d.isWide) {
				tocToPages.put(contentsPageCount, i);
				contentsPageCount++;
			}
			// Each physical page gets exactly one virtual page, with left and right sides mapped
			// to the same index, so virtualPageCount ends equal to data.pages.size().
			physToVirt.put(new PageId(i, true), virtualPageCount);
			physToVirt.put(new PageId(i, false), virtualPageCount);	
			virtToPhys.put(virtualPageCount, new PageId(i, true));
			virtualPageCount++;
		}
		
		// Pages themselves
		contentsPageCount = 1;
		for (int i = 0; i < data.pages.size(); i++) {
			PageData d = data.pages.get(i);
			// The sixth argument is true only for publications that are neither albums nor
			// presentations and only outside tablet mode.
			AirPage p = new AirPage(i, d.dwidth, d.dheight, false, data.type != PublicationType.ALBUM && data.type != PublicationType.PRESENTATION && !MApplication.tabletMode, AirGravity.CENTER, data.bookcolor);
			p.links = d.links;
			p.stamps = d.stamps;
			p.zoomBlocks = d.zoomBlocks;
			p.bgcolor = d.bgcolor;
			// Every page starts as downloading; the disk scan below clears the flag for pages
			// whose image is already present.
			p.isDownloading = true;
			Page pg = new Page();
			pg.data = d;
			pg.page = p;
			p.isWide = d.isWide;
			p.stub = d.stub;
			p.contentsPageId = contentsPageCount;
			if (p.isWide) {
				contentsPageCount+=2;
			} else {
				contentsPageCount+=1;
			}
			pages.add(pg);
			// Runs after pages.add because fixPageForAlbum reads pages.get(i); it rescales the
			// overlays only if the high image is already on disk.
			fixPageForAlbum(i);
		}
		
		cacheQueue = new ArrayList<CacheQueueItem>();
		// Creates the book's directory so later downloads and lookups have a place under pdata.id.
		FileManager.getSharedManager().mkdir(pdata.id);
		
		// Create downloader
		this.downloader = new Downloader(self);
		downloader.requiresPassword = pdata.requiresPassword;
		downloader.requiresToken = pdata.requiresToken;
		downloader.password = pdata.password;
		downloader.login = pdata.login;	
		downloader.continueOnFailure = false;
		Log.v("Updater", "Book creation creds: " + pdata.requiresToken + " " + pdata.login);
		
		this.modifiedSince = modifiedSince;
		this.delegate = new WeakReference<CacherDelegate>(delegate);
		
		// Only a normal book trusts what is on disk; an updater starts with an empty
		// downloadedFiles set and a zero counter.
		if (!isUpdater) {
			for (int i = 0; i< data.pages.size(); i++) {
				ResourceDefinition r = getDefinition(i, Quality.HIGH);
				// Stub pages count as done without any file, and each page can add up to three
				// units here: high, thumbnail and, with search, highlight.
				if (FileManager.getSharedManager().fileExists(r) || pages.get(i).data.stub) {
					downloadedFiles.add(new MiniDefinition(r));
					pagesDownloaded++;
					pages.get(i).page.isDownloading = false;
				}
				r = getDefinition(i, Quality.THUMBNAIL);
				if (FileManager.getSharedManager().fileExists(r) || pages.get(i).data.stub) {
					downloadedFiles.add(new MiniDefinition(r));
					pagesDownloaded++;
					pages.get(i).page.isDownloading = false;
				}
				if (data.searchEnabled) {
					r = getHighlightDefinition(i);
					if (FileManager.getSharedManager().fileExists(r) || pages.get(i).data.stub) {
						pagesDownloaded++;
						downloadedFiles.add(new MiniDefinition(r));
					}
				}
			}
			if (data.searchEnabled) {
				ResourceDefinition r = getSearchDefinition();
				if (FileManager.getSharedManager().fileExists(r)) {
					pagesDownloaded++;
					downloadedFiles.add(new MiniDefinition(r));				
					searchDownloaded = true;
				}
			}
			
			if (data.hasPdf) {
				ResourceDefinition r = getPdfDefinition();
				if (FileManager.getSharedManager().fileExists(r)) {
					// An existing PDF adds pages.size() units at once, matching how totalFiles
					// counts it.
					pagesDownloaded+=pages.size();
					downloadedFiles.add(new MiniDefinition(r));				
				}
			}
		}
		
		// When nothing is eligible for download right after construction, the book is marked
		// complete without issuing any request.
		if (getNextDownload() == null) {
			completelyDownloaded = true;
		}
		
		// Two files per page (thumbnail and high), plus one highlight per page and one search base
		// when search is on, plus pages.size() units for a PDF; for 10 pages with both that is 20
		// + 11 + 10 = 41. Stamps are not counted.
		totalFiles = 2 * pages.size();
		if (data.searchEnabled) {
			totalFiles += (pages.size() + 1);
		}
		if (data.hasPdf) {
			totalFiles += pages.size();
		}
		
	}
	
	/**
	 * Counts pages whose pdfUrl is non-null and non-empty.
	 */
	public int getPdfCount() {
		int count = 0;
		for (Page p : pages) {
			if (p.data.pdfUrl != null && p.data.pdfUrl.length() > 0) count++;
		}
		return count;
	}
	
	public Downloader downloader;
	
	public void fixSearchForAlbum(int pageId) {
		
	}
		
	/**
	 * For albums only, reads the size of the downloaded high image and stretches the normalized
	 * overlay coordinates around the centre 0.5 along one axis so they follow the image's aspect,
	 * then adopts the image size. Example: default 1000x1000 and image 2000x1000 give xcoeff 2 and
	 * ycoeff 1, so coeffy = 2, and a stamp top of 0.25 becomes 0.5 + (0.25 - 0.5) * 2 = 0. A
	 * repeat call finds matching sizes, gets both coefficients equal to 1 and changes nothing.
	 * Returns true only when the sizes were updated.
	 */
	private boolean fixPageForAlbum(int pageId) {
		if (data.type != PublicationType.ALBUM) return false;
		AirPage page = pages.get(pageId).page;
		ResourceDefinition file = getDefinition(pageId, Quality.HIGH);
		if (!FileManager.getSharedManager().fileExists(file)) return false;
		InputStream istr = FileManager.getSharedManager().getInputStream(file);
		if (istr != null) {
			currentOptions = new BitmapFactory.Options();
			// Decoding with inJustDecodeBounds fills outWidth and outHeight without allocating
			// pixel memory.
			currentOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(istr, null, currentOptions);
			int newWidth = currentOptions.outWidth;
			int newHeight = currentOptions.outHeight;
			float coeffx = 1.0f;
			float coeffy = 1.0f;
			float xcoeff = (float)newWidth / (float)page.defaultWidth;
			float ycoeff = (float)newHeight / (float)page.defaultHeight;
			if (xcoeff > ycoeff) {
				coeffy = xcoeff * (float)page.defaultHeight / (float)newHeight;
			} else {
				coeffx = ycoeff * (float)page.defaultWidth / (float)newWidth;
			}
			for (AirNode s : page.stamps) {
				s.coordinates.bottom = 0.5f + (s.coordinates.bottom - 0.5f) * coeffy;
				s.coordinates.top = 0.5f + (s.coordinates.top - 0.5f) * coeffy;
				s.coordinates.left = 0.5f + (s.coordinates.left - 0.5f) * coeffx;
				s.coordinates.right = 0.5f + (s.coordinates.right - 0.5f) * coeffx;
			}
			for (AirLink s : page.links) {
				s.coordinates.bottom = 0.5f + (s.coordinates.bottom - 0.5f) * coeffy;
				s.coordinates.top = 0.5f + (s.coordinates.top - 0.5f) * coeffy;
				s.coordinates.left = 0.5f + (s.coordinates.left - 0.5f) * coeffx;
				s.coordinates.right = 0.5f + (s.coordinates.right - 0.5f) * coeffx;
			}			
			for (RectF s : page.zoomBlocks) {
				s.bottom = 0.5f + (s.bottom - 0.5f) * coeffy;
				s.top = 0.5f + (s.top - 0.5f) * coeffy;
				s.left = 0.5f + (s.left - 0.5f) * coeffx;
				s.right = 0.5f + (s.right - 0.5f) * coeffx;				
			}
			page.defaultWidth = currentOptions.outWidth;
			page.defaultHeight = currentOptions.outHeight;
			Log.v("Album", page.defaultWidth + " " + page.defaultHeight);
			return true;
		}	
		return false;
	}
	
	public void setDelegate(CacherDelegate delegate) {
		this.delegate = new WeakReference<CacherDelegate>(delegate);
	}
	/**
	 * Maximum number of requests started together by startDownload and tokenReceived.
	 */
	int MAXCONNECTIONS = 10;
	/**
	 * Attempt count per resource; getNextDownload skips any entry at MAXFAILURES or more, and
	 * startDownload replaces the map so a restart retries everything.
	 */
	Map<MiniDefinition, Integer> downloadFailures = new HashMap<MiniDefinition, Integer>();
	/**
	 * Stamp resource URLs that are finished or no longer to be offered by getNextDownloadForPage.
	 */
	Set<String> downloadedStamps = new HashSet<String>();
	public int totalFiles = 0;
	int MAXFAILURES = 3;
	
	public boolean canReload = false;
	public long diskSize = 0;

	public boolean searchDownloaded = false;
	/**
	 * How many of the PDF's pages.size() units are currently counted in pagesDownloaded, so
	 * progress adds only the difference and a failure can subtract it.
	 */
	int pdfprogress = 0;
	
	/**
	 * Filled by the constructor; see the example there.
	 */
	public Map<Integer, Integer> tocToPages = new HashMap<Integer, Integer>();
	
	/**
	 * When set, getNextDownload fetches all missing thumbnails before anything else, starting at
	 * thumbFrom.
	 */
	public boolean thumbPriority = false;
	public int thumbFrom = 0;
	
	/**
	 * Makes getNextDownload fetch the thumbnails first, starting at the given page.
	 */
	public void prioritizeThumbs(int from) {
		thumbFrom = from;
		thumbPriority = true;
	}
	
	public void deprioritizeThumbs() {
		thumbPriority = false;
	}
	
	/**
	 * Resources the downloader reported as already existing, kept so getNextDownloadForPage does
	 * not offer them again.
	 */
	ArrayList<MiniDefinition> fakes = new ArrayList<MiniDefinition>();
		
	/**
	 * Resumes the downloader, restarts a paused PDF from its saved state, resets failure counts,
	 * and launches the first batch of requests; it does nothing while a download is already
	 * running.
	 */
	public void startDownload() {
		if (isDownloading) return;
		
		// Resume book downloader

		downloader.resume();
		if (pausedDownload != null) {
			downloader.download(getPdfDefinition(), pausedDownload);
			pausedDownload = null;
		}
		
		if (Settings.getSettings().flurryStatisticEnabled) {
			HashMap<String, String> dict = new HashMap<String, String>();
			dict.put("id", data.pdata.id);
			dict.put("reload", "" + canReload);				
			FlurryAgent.logEvent("download_started", dict);			
		}
		
		isDownloading = true;
		canReload = false;
		downloadFailures = new HashMap<MiniDefinition, Integer>();

		shouldDownload = true;

		if (isUpdater) {
			downloader.checkModify = true;
			downloader.modifyDate = this.modifiedSince;
		}

		// With a token the first batch waits for tokenReceived; without one it starts immediately.
		if (pdata.requiresToken) {
			tokenReceiver = new TokenReceiver(this);
			tokenReceiver.receiveToken(pdata.login, pdata.password, pdata.id);
		} else {		
			// Each pick is added to pagesBeingDownloaded before the next call, so every iteration
			// gets a different resource; when fewer than MAXCONNECTIONS remain, the null results
			// are skipped.
			for (int i = 0; i < MAXCONNECTIONS; i++) {
				ResourceDefinition r = getNextDownload();
				if (r != null) {
					pagesBeingDownloaded.add(new MiniDefinition(r));
					downloader.download(r);
				}
			}
		}
		
	}
	TokenReceiver tokenReceiver;
	
	/**
	 * Returns this page's first eligible resource in the order thumbnail, high image, then each
	 * stamp, or null for a stub page or when everything is done. A resource is eligible when it is
	 * not recorded as downloaded, not exhausted by failures, not on disk, not reported as existing
	 * and not in flight.
	 */
	public ResourceDefinition getNextDownloadForPage(int pageId) {
		if (pages.get(pageId).data.stub) return null;
		
		ResourceDefinition r = getDefinition(pageId, Quality.THUMBNAIL);
		MiniDefinition m = new MiniDefinition(r);
		
		// The flag set here carries over to the high-quality definition, because r is modified in
		// place below rather than rebuilt.
		if (isUpdater) r.isUpdate = true;
		
		if (!downloadedFiles.contains(m) && !(downloadFailures.containsKey(m) && downloadFailures.get(m) >= MAXFAILURES) && !FileManager.getSharedManager().fileExists(r) && (!fakes.contains(m)) && (!pagesBeingDownloaded.contains(m))) {
			return r;
		}
		
		// Switching both r and its key m to HIGH keeps the membership checks below keyed on the
		// high-quality file.
		r.quality = Quality.HIGH;
		r.format = pages.get(pageId).data.i2format;
		m.quality = Quality.HIGH;
		
		if (!downloadedFiles.contains(m) && !(downloadFailures.containsKey(m) && downloadFailures.get(m) >= MAXFAILURES) && !FileManager.getSharedManager().fileExists(r) && (!fakes.contains(m)) && (!pagesBeingDownloaded.contains(m))) {
			return r;
		}
		// Any stamp not returned here is added to downloadedStamps and is not considered again.
		for (AirNode n : pages.get(pageId).page.stamps) {
			if (!downloadedStamps.contains(n.resource) && n.resource != null) {
				ResourceDefinition rv = new ResourceDefinition();
				rv.bookId = pdata.id;
				rv.pageId = pageId;
				rv.rclass = ResourceClass.STAMP;
				rv.url = n.resource;
				MiniDefinition mv = new MiniDefinition(rv);
				
				if (!pagesBeingDownloaded.contains(mv) && !(downloadFailures.containsKey(mv) && downloadFailures.get(mv) >= MAXFAILURES) && !FileManager.getSharedManager().fileExists(rv)) {
					return rv;
				} else {
					downloadedStamps.add(n.resource);
				}
			}
		}
		return null;
	}
	
	/**
	 * Images, highlights, search base and PDF that finished; stamps are tracked by URL in
	 * downloadedStamps instead.
	 */
	Set<MiniDefinition> downloadedFiles = new HashSet<MiniDefinition>();
	/**
	 * Resources with a request in flight; each is added before download() and removed on
	 * completion or failure.
	 */
	Set<MiniDefinition> pagesBeingDownloaded = new HashSet<MiniDefinition>();
	
	/**
	 * Priority order: with thumbPriority, thumbnails from thumbFrom to the end and then from 0;
	 * then the current page's own files; with search, its highlight and the search base; then the
	 * next page; then every page in order; then every highlight; then the PDF. Example: at
	 * currentPage 5 with page 5 complete, it tries page 5's highlight, the search base, page 6,
	 * then pages from 0. Null means nothing is eligible.
	 */
	public ResourceDefinition getNextDownload() {
		ResourceDefinition rs;
		if (thumbPriority) {
			for (int i = thumbFrom; i < pages.size(); i++) {
				rs = getDefinition(i, Quality.THUMBNAIL);
				MiniDefinition ms = new MiniDefinition(rs);
				if (!downloadedFiles.contains(ms)) {
					if (!(downloadFailures.containsKey(ms) && downloadFailures.get(ms) >= MAXFAILURES)) {
						if (!FileManager.getSharedManager().fileExists(rs)) {
							if (!pages.get(i).data.stub && !pagesBeingDownloaded.contains(ms)) return rs;
						}
					}
				} 
			}			
			for (int i = 0; i < pages.size(); i++) {
				rs = getDefinition(i, Quality.THUMBNAIL);
				MiniDefinition ms = new MiniDefinition(rs);
				if (!downloadedFiles.contains(ms)) {
					if (!(downloadFailures.containsKey(ms) && downloadFailures.get(ms) >= MAXFAILURES)) {
						if (!FileManager.getSharedManager().fileExists(rs)) {
							if (!pages.get(i).data.stub && !pagesBeingDownloaded.contains(ms)) return rs;
						}
					}
				} 
			}	
		}
		rs = getNextDownloadForPage(virtToPhys(currentPage).pageId);
		if (rs == null) {
			if (data.searchEnabled) {
				rs = getHighlightDefinition(virtToPhys(currentPage).pageId);
				MiniDefinition ms = new MiniDefinition(rs);
				if (!downloadedFiles.contains(ms) && !(downloadFailures.containsKey(ms) && downloadFailures.get(ms) >= MAXFAILURES) && !FileManager.getSharedManager().fileExists(rs) && !pages.get(virtToPhys(currentPage).pageId).data.stub && !pagesBeingDownloaded.contains(ms)) return rs;
				rs = getSearchDefinition();
				MiniDefinition ms1 = new MiniDefinition(rs);
				if (!downloadedFiles.contains(ms1) && !(downloadFailures.containsKey(ms1) && downloadFailures.get(ms1) >= MAXFAILURES) && !FileManager.getSharedManager().fileExists(rs) && !pagesBeingDownloaded.contains(ms1)) return rs;
			}
			
			// Keeps the +1 below within the page list; virtual and physical indexes are equal
			// here.
			if (currentPage < pages.size() - 1) {
				rs = getNextDownloadForPage(virtToPhys(currentPage).pageId + 1);
				if (rs != null) return rs;
			}
			
			for (int i = 0; i < pages.size(); i++) {
				rs = getNextDownloadForPage(i);
				if (rs != null) return rs;
			}
			
			if (data.searchEnabled) {
				for (int i = 0; i < pages.size(); i++) {
					rs = getHighlightDefinition(i);
					MiniDefinition ms = new MiniDefinition(rs);
					if (!downloadedFiles.contains(ms) && !(downloadFailures.containsKey(ms) && downloadFailures.get(ms) >= MAXFAILURES) && !FileManager.getSharedManager().fileExists(rs) && !pages.get(i).data.stub  && !pagesBeingDownloaded.contains(ms)) return rs;
				}
			}
			
			if (data.hasPdf) {
				rs = getPdfDefinition();
				MiniDefinition ms = new MiniDefinition(rs);
				if (!downloadedFiles.contains(ms) && !(downloadFailures.containsKey(ms) && downloadFailures.get(ms) >= MAXFAILURES) && !FileManager.getSharedManager().fileExists(rs) && !pagesBeingDownloaded.contains(ms)) return rs;				
			}
			
			return null;
		} else {
			return rs;
		}

	}
	
	
	/**
	 * Builds an IMAGE definition; HIGH takes i2format, LOW takes i1format, and THUMBNAIL leaves
	 * the format unset.
	 */
	public ResourceDefinition getDefinition(int id, Quality quality) {
		ResourceDefinition r = new ResourceDefinition();
		r.baseUrl = pdata.url;
		r.bookId = pdata.id;
		r.pageId = id;
		r.quality = quality;
		
		r.rclass = ResourceClass.IMAGE;
		if (quality == Quality.HIGH) {
			r.format = pages.get(id).data.i2format;
		} else if (quality == Quality.LOW) {
			r.format = pages.get(id).data.i1format;
		}
		return r;
	}
	
	public ResourceDefinition getSearchDefinition() {
		ResourceDefinition r = new ResourceDefinition();
		r.baseUrl = pdata.url;
		r.bookId = pdata.id;
		r.rclass = ResourceClass.SEARCHBASE;
		if (isUpdater) r.isUpdate = true;
		return r;
	}
	
	public ResourceDefinition getPdfDefinition() {
		ResourceDefinition r = new ResourceDefinition();
		r.baseUrl = pdata.url;
		r.url = data.pdfUrl;
		r.bookId = pdata.id;
		r.rclass = ResourceClass.FULLPDF;
		return r;		
	}
	
	public ResourceDefinition getHighlightDefinition(int id) {
		ResourceDefinition r = new ResourceDefinition();
		r.baseUrl = pdata.url;
		r.bookId = pdata.id;
		r.pageId = id;
		r.rclass = ResourceClass.SEARCHHIGHLIGHT;
		if (isUpdater) r.isUpdate = true;
		return r;
	}
	
	/**
	 * Computes the mapping directly as the same index instead of consulting the physToVirt map.
	 */
	public int physToVirt(int pageId, boolean isLeft) {		
		return pageId;
	}
	
	/**
	 * Always returns the left side of the same index, so code branching on isLeft always takes its
	 * left path.
	 */
	public PageId virtToPhys(int pageId) {
		return new PageId(pageId, true);
	}
		
	public AirPage getVirtualPage(int pageId) {
		return pages.get(pageId).page;
	}
	
	public AirPage getPhysicalPage(int pageId, boolean leftFlag) {
		return pages.get(pageId).page;

	}
	
	/**
	 * Stops the cacher, empties the queue, cancels an in-flight decode and drops every page bitmap
	 * under its lock. A task still running finds its item missing from the queue when it finishes,
	 * so its bitmap is discarded.
	 */
	public synchronized void clearCache() {
		cacherActive = false;
		cacheQueue.clear();
		if (currentOptions != null) currentOptions.requestCancelDecode();
		for (Page p : pages) {
			if (p.page.pageBitmap != null) {
				p.page.lockBitmap();
				p.page.pageBitmap = null;
				p.page.unlockBitmap();
			}
			p.cacheState = CacheState.NONE;
		}
	}
	
	/**
	 * Resets the cache state even when there is no bitmap; a page that is busy gets shouldRecycle
	 * set instead of losing its bitmap immediately, and its stamp bitmaps are dropped either way.
	 */
	public void clearCachedPage(int vpage) {
		PageId pid = virtToPhys(vpage);
		Page p = pages.get(pid.pageId);
		AirPage page = p.page;
		p.cacheState = CacheState.NONE;
		if (page == null || page.pageBitmap == null) return;
		page.lockBitmap();
		if (!page.busy) {
			page.pageBitmap = null;
		} else {
			page.shouldRecycle = true;
		}
		for (AirNode n : page.stamps) {
			n.bitmap = null;
		}
		page.unlockBitmap();
	}

	/**
	 * Silently ignores indexes outside 0..virtualPageCount()-1 and appends without removing
	 * duplicates, so one page can be queued at both LOW and HIGH.
	 */
	public void cachePage(int vpage, CacheState state) {
		CacheQueueItem item = new CacheQueueItem();
		item.page = vpage;
		item.state = state;
		
		if (item.page < 0 || item.page >= virtualPageCount()) return;
		
		cacheQueue.add(item);
	}
	
	/**
	 * Keeps pages page-1 to page+1 plus retain, frees all others and queues thumbnails before high
	 * images. Example for page 4: it clears 0-2 and 6 onward and queues LOW 4, 5, 3 and then HIGH
	 * 4, 5, 3. If a decode is running and its item is no longer queued, that decode is cancelled.
	 */
	public void cacheAround(int page, int retain) {
		Log.v("RDR", "Caching around: " + Integer.toString(page));
		currentPage = Math.max(page, 0);
				
		// The head of the old queue is the item being decoded, because items stay queued until
		// pageDidFinishLoading removes them.
		CacheQueueItem current = null;
		if (cacheQueue.size() > 0) current = cacheQueue.get(0);
		cacheQueue.clear();
		// currentPage was clamped only from below above, while page is clamped to both ends for
		// the loops.
		if (page < 0) page = 0;
		else if (page >= virtualPageCount()) page = virtualPageCount() - 1;
		
		for (int i = 0; i < Math.min(virtualPageCount(), page - 1); i++) {
			if (i != retain) {
				clearCachedPage(i);
			}
		}
		
		for (int i = Math.max(0, page + 2); i < virtualPageCount(); i++) {
			if (i != retain) {
				clearCachedPage(i);
			}
		}
		
		
		for (int i = page; i <= page + 1; i++) cachePage(i, CacheState.LOW);
		for (int i = page - 1; i <= page - 1; i++) cachePage(i, CacheState.LOW);

		for (int i = page; i <= page + 1; i++) cachePage(i, CacheState.HIGH);
		for (int i = page - 1; i <= page - 1; i++) cachePage(i, CacheState.HIGH);
		if (!cacherActive && !cacheQueue.isEmpty()) {
			cacherActive = true;
			startCacher(cacheQueue.get(0));
		} else if (cacherActive && currentOptions != null && current != null && !cacheQueue.contains(current)) {
			currentOptions.requestCancelDecode();
		}
	}

	private ArrayList<CacheQueueItem> cacheQueue;
	
	
	/**
	 * Decodes one queued item on a background task and hands the result to pageDidFinishLoading,
	 * which starts the next head item, so at most one decode chain runs.
	 */
	public void startCacher(final CacheQueueItem item) {
		cacherActive = true;
		Log.v("Cache", "Started pre: " );
		task = new MyAsyncTask<CacheQueueItem, Void, Void>() {
			CacheQueueItem item;
			Drawable bitmap;
			@Override
			protected void onPreExecute() {

			};
			@Override
			protected Void doInBackground(CacheQueueItem... params) {
				// Runs decoding at minimum thread priority.
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				item = params[0];				
				if (item == null) return null;
				if (!item.onlyStamps) {
					PageId id = virtToPhys(item.page);
					Page page = pages.get(id.pageId);
					
					// HIGH work is skipped when the page is already HIGH; LOW work is skipped when
					// the page has any state, so a thumbnail never replaces a high image.
					if (item.state == CacheState.HIGH && ((page.cacheState == CacheState.HIGH && id.isLeft) || (page.rightCacheState == CacheState.HIGH && !id.isLeft))) return null;  
					if (item.state == CacheState.LOW && ((page.cacheState != CacheState.NONE&& id.isLeft) || (page.rightCacheState != CacheState.NONE && !id.isLeft))) return null;	
					
					ResourceDefinition file = new ResourceDefinition();
					file.bookId = pdata.id;
					file.pageId = id.pageId;
					file.rclass = ResourceClass.IMAGE;
					// LOW items load the thumbnail file and HIGH items load the high image with
					// i2format; the thumbnail definition carries no format, as in getDefinition.
					if (item.state == CacheState.HIGH) {
						file.quality = Quality.HIGH;
					} else {
						file.quality = Quality.THUMBNAIL;
					}

					if (file.quality == Quality.HIGH) {
						file.format = pages.get(id.pageId).data.i2format;
					} else if (file.quality == Quality.LOW) {
						file.format = pages.get(id.pageId).data.i1format;
					}
					// A missing file ends the task with a null bitmap, and pageDidFinishLoading
					// then only advances the queue.
					if (!FileManager.getSharedManager().fileExists(file)) {
						return null;
					}
					InputStream istr = FileManager.getSharedManager().getInputStream(file);
					if (istr == null) {
						Log.v("Cache", "Failed: " + FileManager.getSharedManager().getFile(file, "").toString());
						return null;
					} else {
						Log.v("CachedPage", FileManager.getSharedManager().getFile(file, "").toString() + " representing page #" + Integer.toString(item.page));
					}
					// The whole file is read into memory so the bytes can be decoded a second time
					// if the first attempt runs out of memory.
					ActivityUtils.ByteArray bytes = ActivityUtils.byteArrayFromStream(istr);
					
					currentOptions = new BitmapFactory.Options();
					currentOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					currentOptions.inJustDecodeBounds = false;
					try {
						// API level 10 and above uses createLargeDrawable; older versions decode
						// through BitmapFactory with currentOptions.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
							bitmap = ActivityUtils.createLargeDrawable(bytes);
						else 
							bitmap = new BitmapDrawable(MApplication.getAppContext().getResources(), BitmapFactory.decodeByteArray(bytes.array, 0, bytes.count, currentOptions));
					} catch (OutOfMemoryError e) {
						// On OutOfMemoryError it retries at half width and height, a quarter of
						// the pixels, and gives up with null if that fails too. The sample size is
						// restored because currentOptions is reused for stamps.
						currentOptions.inSampleSize = 2;
						try {
							bitmap = new BitmapDrawable(MApplication.getAppContext().getResources(), BitmapFactory.decodeByteArray(bytes.array, 0, bytes.count, currentOptions));
						} catch (OutOfMemoryError e1) {
							bitmap = null;
						}
						currentOptions.inSampleSize = 1;
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Stamp bitmaps load for HIGH items and stamp-only items, skipping stamps not on
				// disk or already loaded.
				if (item.state == CacheState.HIGH || item.onlyStamps) {
					for (AirNode n : getVirtualPage(item.page).stamps) {
						ResourceDefinition v = new ResourceDefinition();
						v.bookId = pdata.id;					
						v.rclass = ResourceClass.STAMP;
						v.url = n.resource;
						if (!FileManager.getSharedManager().fileExists(v)) { continue; };
						if (n.bitmap != null) continue;
						InputStream istr = FileManager.getSharedManager().getInputStream(v);
						ActivityUtils.ByteArray bytes = ActivityUtils.byteArrayFromStream(istr);
						if (istr == null) continue;
						try {
							n.bitmap = new BitmapDrawable(MApplication.getAppContext().getResources(), BitmapFactory.decodeByteArray(bytes.array, 0, bytes.count, currentOptions));
						} catch (OutOfMemoryError e) {
							n.bitmap = null;
						}					
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread, so the installed bitmap and the next startCacher call
				// happen there.
				pageDidFinishLoading(item, bitmap);
				
			};
		};
		task.asyncExecute(item);
	}
	
	public void noMemory() {
		cacherActive = false;
	}
	
	/**
	 * Stamp-only items just notify the delegate. A page bitmap is installed only if it is non-null
	 * and its item is still queued, so results for pages dropped by cacheAround or clearCache are
	 * thrown away. A busy old bitmap is marked for recycling rather than cleared. Finally it
	 * removes the item and starts the next one or marks the cacher idle.
	 */
	public synchronized void pageDidFinishLoading(CacheQueueItem item, Drawable bitmap) {
		if (item.onlyStamps) {
			if (delegate.get() != null) delegate.get().onCacheUpdated();
			Log.v("Air", "Cached on " + item.page);
		} else {
			if (bitmap != null && cacheQueue.contains(item)) {
				
				PageId id = virtToPhys(item.page);
				Page page = pages.get(id.pageId);
				AirPage p = getVirtualPage(item.page);
				if (p.pageBitmap != null) {
					p.lockBitmap();
					if (!p.busy) { p.pageBitmap = null; } else {
						p.shouldRecycle = true;
					}
					p.unlockBitmap();
				}
				p.pageBitmap = bitmap;
				
				if (id.isLeft) {
					page.cacheState = item.state;
				} else {
					page.rightCacheState = item.state;
				}

				if (delegate.get() != null) delegate.get().onCacheUpdated();
			}
		}
		if (cacheQueue.contains(item)) cacheQueue.remove(item);
		if (!cacheQueue.isEmpty()) {
			startCacher(cacheQueue.get(0));
		} else {
			cacherActive = false;
		}
	}
	
	//BOOK DOWNLOADER PART
	
	@Override
	public synchronized void onDownloadComplete(ResourceDefinition rd, boolean fileExists) {
		MiniDefinition md = new MiniDefinition(rd);
		// A resource the downloader found already present is also kept in fakes so it is never
		// offered again.
		if (fileExists) {
			fakes.add(md);
			if (isUpdater) Log.v("FixUpdate", "File exists: " + rd.pageId + " quality " + rd.quality.name());
		} else if (isUpdater) {
			Log.v("FixUpdate", "File received: " + rd.pageId + " quality " + rd.quality.name());
		}
		if (rd.rclass == ResourceClass.STAMP) {
			downloadedStamps.add(rd.url);
		} else {
			Log.v("Downloader", "Success: " + rd.pageId + " " + rd.quality.toString());
			downloadedFiles.add(md);
		}
		pagesBeingDownloaded.remove(md);
		downloadFailures.remove(md);
		ResourceDefinition r = getNextDownload();
		if (r != null) {
			if (isDownloading) {
				pagesBeingDownloaded.add(new MiniDefinition(r));
				downloader.download(r);
			}
		} else {
			// With no failures and nothing in flight the book is complete. If failures remain, the
			// last in-flight request to finish sets canReload and reports the stop with
			// completelyDownloaded still false.
			if (downloadFailures.isEmpty() && pagesBeingDownloaded.isEmpty()) {
				completelyDownloaded = true;
				isDownloading = false;
				delegateOnCompletelyDownloaded(data.pdata.id);
			} else {
				if (pagesBeingDownloaded.isEmpty()) {
					canReload = true;
					isDownloading = false;
					delegateOnCompletelyDownloaded(data.pdata.id);
				}				
			}
		}
		int n = physToVirt(rd.pageId, true);
		if (rd.rclass == ResourceClass.IMAGE) {
			pagesDownloaded++;
			pages.get(rd.pageId).page.isDownloading = false;
		} else if (rd.rclass == ResourceClass.SEARCHBASE || rd.rclass == ResourceClass.SEARCHHIGHLIGHT) {
			pagesDownloaded++;
		}
		if (rd.rclass == ResourceClass.SEARCHBASE) {
			searchDownloaded = true;
		}
		// Finishing the PDF tops its units up to pages.size(): with 10 pages and progress counted
		// up to 7, it adds 3.
		if (rd.rclass == ResourceClass.FULLPDF) {
			int p = pages.size();
			pagesDownloaded += (p - pdfprogress);
			pdfprogress = p;
		}
		delegateOnPageDownloaded(pdata.id, completelyDownloaded, rd, false);
		
		// Only pages within one of currentPage are refreshed, and thumbnails are skipped; high
		// images queue a HIGH decode, and stamps or search files queue a stamp-only refresh.
		if (n >= currentPage - 1 && n <= currentPage + 1 && (rd.rclass != ResourceClass.IMAGE || rd.quality != Quality.THUMBNAIL)) {
			cacheDownloaded(n, rd);
		}
		
		// Starts decoding if the queue gained work while the cacher was idle.
		if (!cacherActive && !cacheQueue.isEmpty()) {
			cacherActive = true;
			startCacher(cacheQueue.get(0));
		}
		
		if (rd.rclass == ResourceClass.IMAGE) {
			if (fixPageForAlbum(rd.pageId)) if (delegate.get() != null) delegate.get().onPageDimensionsChanged(rd.pageId);
		}
	}
	
	/**
	 * LOW images map to LOW state and everything else to HIGH; non-image resources only reload
	 * stamp bitmaps and leave the page bitmap alone.
	 */
	public void cacheDownloaded(int vpage, ResourceDefinition rd) {
		CacheQueueItem q = new CacheQueueItem();
		q.page = vpage;										
		if (rd.quality == Quality.LOW && rd.rclass == ResourceClass.IMAGE) {
			q.state = CacheState.LOW; 					
		} else {
			q.state = CacheState.HIGH;
		}
		if (rd.rclass != ResourceClass.IMAGE) q.onlyStamps = true;
		cacheQueue.add(q);		
	}
	
	/**
	 * Retries the same resource at once until its count reaches MAXFAILURES, then moves on. With
	 * the limit of 3, failures 1 and 2 retry, and failure 3 picks the next resource. A failed PDF
	 * withdraws its counted units and reports that as a progress update.
	 */
	@Override
	public synchronized void onDownloadFailed(ResourceDefinition rd, boolean internetError,
			boolean credentialsError) {
		MiniDefinition md = new MiniDefinition(rd);
		if (!downloadFailures.containsKey(md)) {
			downloadFailures.put(md, 1);
		} else {
			downloadFailures.put(md, downloadFailures.get(md) + 1);
		}
		pagesBeingDownloaded.remove(md);
		Log.v("DownloaderBook", "Failed: " + rd.pageId + " class " + rd.rclass.name() + " quality " + rd.quality.toString() + " attempt # " + String.valueOf(downloadFailures.get(md))+ " book: " + data.name);
		if (isUpdater) Log.v("FixUpdate", "File failed: " + rd.pageId + " class " + rd.rclass.name() + " quality " + rd.quality.name() + " attempt # " + String.valueOf(downloadFailures.get(md)));
		if (rd.rclass == ResourceClass.FULLPDF) {
			pagesDownloaded -= pdfprogress;	
			delegateOnPageDownloaded(pdata.id, false, rd, true);
			pdfprogress = 0;
		}
		if (downloadFailures.containsKey(md) && downloadFailures.get(md) >= MAXFAILURES) {
			ResourceDefinition r = getNextDownload();
			if (r != null) {
				Log.v("DownloaderBook", "Next: " + r.pageId + " " + r.quality.toString());

				if (isDownloading) {
					pagesBeingDownloaded.add(new MiniDefinition(r));
					downloader.download(r);
				}
			} else {
				// With nothing eligible and nothing in flight the download stops with canReload
				// set; startDownload resets failure counts so a reload retries the exhausted
				// files.
				if (pagesBeingDownloaded.isEmpty()) {
					Log.v("DownloaderBook", "Can reload");
					canReload = true;
					isDownloading = false;
					delegateOnCompletelyDownloaded(data.pdata.id);
					if (Settings.getSettings().flurryStatisticEnabled) {
						HashMap<String, String> dict = new HashMap<String, String>();
						dict.put("id", data.pdata.id);
						FlurryAgent.logEvent("needs_reload", dict);		
					}
				}
			}
		} else {
			Log.v("DownloaderBook", "Retrying: " + rd.pageId + " " + rd.quality.toString());
			if (isDownloading) {
				pagesBeingDownloaded.add(md);				
				downloader.download(rd);
			}
		}
	}
	@Override
	public void onDownloadProgress(ResourceDefinition rd, float progress) {
		if (rd.rclass == ResourceClass.IMAGE) {			
			Page p = pages.get(rd.pageId);
			p.page.progress = progress;
			if (delegate.get() != null) delegate.get().onCacheUpdated();
		}
		
		if (rd.rclass == ResourceClass.FULLPDF) {
			int p = (int)(pages.size() * progress);
			pagesDownloaded += (p - pdfprogress);
			if (p - pdfprogress > 0) delegateOnPageDownloaded(pdata.id, false, rd, true);
			pdfprogress = p;
		}
		
	}
	
	/**
	 * Clearing isDownloading stops callbacks from chaining new requests; the downloader pauses
	 * in-flight work and may hand back a resumable state through onDownloadPaused.
	 */
	public void pause() {
		if (Settings.getSettings().flurryStatisticEnabled) {
			HashMap<String, String> dict = new HashMap<String, String>();
			dict.put("id", data.pdata.id);
			FlurryAgent.logEvent("download_paused", dict);			
		}
		isDownloading = false;
		downloader.pause();
	}
	
	PausedDownload pausedDownload;
	@Override
	public void onDownloadPaused(ResourceDefinition rd, PausedDownload download) {
		// startDownload resumes this saved state as the PDF definition, then clears it.
		pausedDownload = download;
	}

	@Override
	public void tokenReceived(final String token, final String id, final String login, final String password) {
		downloader.token = token;
		for (int i = 0; i < MAXCONNECTIONS; i++) {
			ResourceDefinition r = getNextDownload();
			if (r != null) {
				pagesBeingDownloaded.add(new MiniDefinition(r));
				downloader.download(r);
			}
		}
	}

	@Override
	public void tokenReceiveFailed(String error, boolean internetError, boolean credentialsError, String id) {
		Log.v("Downloader", "Token failed: " + (error == null ? "" : error) + " | Internet error: " + String.valueOf(internetError) + " | Creds error: " + String.valueOf(credentialsError));
		isDownloading = false;
		if (isUpdater) {
			ShelfModel.getSharedModel().updateTokenReceiveFailed(error, internetError, credentialsError, id);
		}
	}

	/**
	 * Equals the physical page count after construction, since every physical page maps to one
	 * virtual page.
	 */
	int virtualPageCount = 0;
	public TreeMap<Integer, PageId> virtToPhys = new TreeMap<Integer, PageId>();
	public TreeMap<PageId, Integer> physToVirt = new TreeMap<PageId, Integer>();
	public int virtualPageCount() {
		return virtualPageCount;
	}
	
	public int physicalPageCount() {
		return pages.size();
	}
	int n = 0;
	/**
	 * A wide page shows as a range: contentsPageId 2 gives "2 - 3".
	 */
	public String getContentsPageName(int pageId) {
		String name = "";
		if (getVirtualPage(pageId).isWide) {
			name += (getVirtualPage(pageId).contentsPageId) + " - " + (getVirtualPage(pageId).contentsPageId + 1);
		} else {
			name += (getVirtualPage(pageId).contentsPageId);
		}
		return name;
	}
	
	/**
	 * The last page's contentsPageId, plus one if that page is wide: ids 1, 2, 4 for [normal,
	 * wide, normal] give 4. The book must have at least one page.
	 */
	public int getContentsPageCount() {
		return getVirtualPage(virtualPageCount() - 1).isWide ? getVirtualPage(virtualPageCount() - 1).contentsPageId + 1 : getVirtualPage(virtualPageCount() - 1).contentsPageId;
	}

	PageSplitter splitter = new PageSplitter(this);
	
	public void cachePdf(int vpage, float density, float xx1, float yy1, float xx2, float yy2) {
		
	}
	
	public void clearPdf(int pageId) {
		pages.get(pageId).page.setPdf(null);
	}


}
