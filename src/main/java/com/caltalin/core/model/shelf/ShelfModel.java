/*
 * Keeps one shared shelf of saved books. At construction it restores the saved-book list, the
 * reload flags and the preview data from the "publbooks" preferences, builds a Book for each
 * properties file found on disk, and starts downloads when the connection allows. Adding a book
 * runs lookup (or a direct id), then preview, then an optional password or token step, then the
 * properties download and finally book creation; isAddingBook, bookToAdd and saveBookQueue hold
 * that state until cancelAddBook clears it. Updating a book runs alongside through
 * updateDownloader: a second Book downloads into the "<id>_update" directory and is swapped in
 * once complete, or held in lockedBooks while the reader shows that book, until finalizeUpdates
 * runs. Listeners are held weakly, and cellular prompts return through onCellularOptionSelected,
 * whose message type picks the step to resume.
 */
package com.caltalin.core.model.shelf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.caltalin.core.activityshelf.AlertSummoner;
import com.caltalin.core.activityshelf.CellularAlertDelegate;
import com.caltalin.core.activityshelf.MiniBitmapCache;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.book.BookSizeCalculator;
import com.caltalin.core.model.book.BookSizeDelegate;
import com.caltalin.core.model.book.BookStateDelegate;
import com.caltalin.core.model.book.data.BookData;
import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.model.book.data.TocItem;
import com.caltalin.core.model.library.LibraryModel;
import com.caltalin.core.receiver.book.AddressLookup;
import com.caltalin.core.receiver.book.AddressLookupDelegate;
import com.caltalin.core.receiver.book.BookDownloaderDelegate;
import com.caltalin.core.receiver.book.BookPreviewReceiver;
import com.caltalin.core.receiver.book.BookPreviewReceiverDelegate;
import com.caltalin.core.receiver.book.Downloader;
import com.caltalin.core.receiver.book.PausedDownload;
import com.caltalin.core.receiver.book.TokenReceiver;
import com.caltalin.core.receiver.book.TokenReceiverDelegate;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Hasher;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;

//This is a simplistic way of managing large amount of BookControllers and their delegates.
public class ShelfModel  implements BookDownloaderDelegate, BookStateDelegate, AddressLookupDelegate, BookPreviewReceiverDelegate, TokenReceiverDelegate, BookSizeDelegate, CellularAlertDelegate{

	//  Singleton model
    public static ShelfModel _model = null;

    /**
     * Creates the instance on the first call, which runs the whole constructor (preference reads,
     * disk scan, size calculation and downloads); every later call returns that same object.
     */
    public static ShelfModel getSharedModel(){
    	if (_model == null) _model = new ShelfModel();
    	return _model;
    }

    /**
     * Starts as LOAD_TITLES; the constructor sets LOADED once restoring the shelf is finished.
     */
    public ShelfState state = ShelfState.LOAD_TITLES;
    
    // BookController state management
    public HashMap<String, Book> activeBookControllers = new HashMap<String, Book>();

    /**
     * Each reference starts out empty and is replaced only by its setter, so every notification
     * below first checks get() for null.
     */
    public WeakReference<ShelfModelDelegate> activityDelegate = new WeakReference<ShelfModelDelegate>(null);
    public WeakReference<ShelfLibraryDelegate> libraryDelegate = new WeakReference<ShelfLibraryDelegate>(null);
    public WeakReference<ShelfReaderDelegate> readerDelegate = new WeakReference<ShelfReaderDelegate>(null);

    //this downloads the book resources
    Downloader downloader = new Downloader(this);

    //this holds the preview data objects
    public HashMap <String, PreviewData> bookPreviewMap = new HashMap<String, PreviewData> ();

    /**
     * Set true by gotoReader and false by setDelegate; a finished update is swapped in at once
     * only when this is false or the reader shows another book, and onSizeCalculated skips the
     * book open in the reader.
     */
    boolean isReaderActive = false;
    
    /**
     * Lets the anonymous delegates below (updateDownloader, updateTokenReceiverDelegate, the
     * per-check preview receiver) call back into this instance.
     */
    final ShelfModel self = this;
    /**
     * Ids whose properties download was started by setDownloadBook; onDownloadComplete uses
     * membership here to recognise an ordinary add, and delayedDownloadBook removes the id.
     */
    private ArrayList<String> saveBookQueue = new ArrayList<String>();
    /**
     * Id clicked before its Book existed; downloadBook opens the reader when that id's controller
     * is created, then clears it.
     */
    private String gotoBook = null;
    
    /**
     * Set by addBookForceUpdate and cleared by cancelAddBook or a refused cellular prompt; while
     * set, and when Settings has mustChangeProfile, opening the added book switches LibraryModel
     * to the book owner's user id.
     */
    boolean shouldChangeUserId = false;

    public ShelfModel(){
    	//delete temp files
        for (File f : FileManager.getSharedManager().getRootDirectory().listFiles()){
        	// Removes leftover temporary files in the root directory, namely plain files whose
        	// name contains both ".publ" and "temp"; directories are left alone.
        	if (f.isFile() && f.getName().contains(".publ") && f.getName().contains("temp"))
        		FileUtils.deleteQuietly(f);
        }

        //loads publications when launching the app

        //load the should reload information
    	String[] shouldReloadArray = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getString("shouldreload", "").split(" ");

    	// The "shouldreload" preference is a space-joined id list written by
    	// updateShouldReloadPreferences; for example "a b " splits into "a" and "b", because split
    	// drops trailing empty strings.
    	needsReload = new HashSet<String>();
    	
        for (String s : shouldReloadArray)
        {
        	if (s != "" && s != " ") needsReload.add(s);
        }

        //get the list of downloaded books first
        String[] savedBooksArray = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getString("downloadedbooks", "").split(" ");
        // Rebuilt only from ids whose preview file reads back, and written back to the preferences
        // after the loop, so ids that fail to load drop out of the stored list.
        savedBooks = new ArrayList<String>();

        //load all the preview data files
        for (final String s : savedBooksArray)
        {
        	if (s != "" && s != " ")
        	{
        		// The preview is read from the file for id s; on failure a toast is posted to the
        		// current activity's UI thread and the id is not added to savedBooks or
        		// bookPreviewMap.
        		final PreviewData p = new PreviewData();
        		if (!p.readFromFile(s))
        		{
                    MApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MApplication.getAppContext(), "ShelfModel: Failed to load preview data " + s, Toast.LENGTH_SHORT).show();
                        }
                    });

        		}
        		else
        		{
                    // Registers the preview before the properties check, because the BookData
                    // built here and in delayedDownloadBook reads it from bookPreviewMap.
                    p.saved = true;
        			bookPreviewMap.put(s, p);
        			savedBooks.add(s);
        			ResourceDefinition rd = new ResourceDefinition();
                    rd.bookId = s;
                    rd.rclass = ResourceClass.PROPERTIES;
        			// With a local properties file the Book is restored from JSON; without one,
        			// setDownloadBook finds no controller and queues a properties download for the
        			// id.
        			if (FileManager.getSharedManager().fileExists(rd))
        			{
	        			BookData data = new BookData(bookPreviewMap.get(s));
	                    //loads the book data from JSON
	        			if (!data.loadFromJson(MApplication.getAppContext(), s))
	        			{
	        				Log.v("Shelf", "Publication loading error: " + s);
	        				// A properties file that fails to parse takes the id out of
	        				// savedBooks, while its preview stays in bookPreviewMap.
	        				savedBooks.remove(s);
	        			}
	        			else
	        			{
		        			// canReload is copied from needsReload, so books flagged for reload
		        			// are not resumed by setDelegate and are skipped by onSizeCalculated.
		        			Book book = new Book(data, bookPreviewMap.get(s), null, this, false, null);
		        			activeBookControllers.put(s, book);
		                    book.canReload = needsReload.contains(s);
		        			book.addBookStateDelegate(this);

                            // The size arrives later through onSizeCalculated, which stores it and
                            // may start the book's download.
                            BookSizeCalculator.calculateSize(s, this);
	        			}
        			}
        			else
        			{
        				//download files for all the pages
        				setDownloadBook(s);
        			}
        		}
        	}
        }

    	//report the sizes right away only if there isn't anything in the active book controller buffer
        if (activeBookControllers.size() == 0) updateSize();


        // Deletes every leftover "_update" directory, so an update from a previous run is never
        // resumed; updatingBooks and the update maps always start empty.
        if (FileManager.getSharedManager().getAvailable() != null) for (String s : FileManager.getSharedManager().getAvailable()) if (s.contains("_update")) {
        	FileManager.getSharedManager().deleteDirectory(s);
        }

        updateDownloadedBooksPreferences();

        //basically loading over
        state = ShelfState.LOADED;

        if (activityDelegate.get() != null)
            activityDelegate.get().onShelfChanged(this);

        // first_launch is read here before being set to false below, so the analytics event
        // reports true only for the first construction on the device (default true).
        if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("first_launch", String.valueOf(MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getBoolean("first_launch", true)));
            params.put("publication_count", "" + savedBooks.size());
            FlurryAgent.logEvent("application_did_finish_loading", params);
        }
        //no longer first launch
        MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit().putBoolean("first_launch", false).commit();
    }

    /**
     * Returns true if downloading is allowed on the current connection.
     * @return
     */
    public boolean canDownload()
    {
        // Returns false when the context or connectivity service is missing; true with no active
        // network; true on any non-mobile network; on a mobile network true only if the
        // "use_cellular" preference is true (default false). Example: mobile with use_cellular
        // unset returns false.
        boolean download = false;
        if (MApplication.getAppContext() == null || MApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) == null)
            return download;

        if (((ConnectivityManager)MApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null)
            download = true;
        else
        {
            boolean isMobile = ((ConnectivityManager)MApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
            if (!isMobile) download = true;
            boolean useCellular = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getBoolean("use_cellular", false);
            if (!isMobile || useCellular)
            {
                download = true;
            }
        }

        return download;
    }

    /**
     * Called when the shelf activity attaches; clears isReaderActive, so the reader counts as
     * closed from here on, repeats the canDownload rules inline, resumes downloads and swaps in
     * updates held while the reader was open.
     */
    public void setDelegate(ShelfModelDelegate activityDelegate) {
        this.activityDelegate = new WeakReference<ShelfModelDelegate>(activityDelegate);
    	isReaderActive = false;
    	//check whether downloading is allowed on the current connection
    	boolean canDownload = false;
        if (MApplication.getAppContext() != null && MApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) != null)
        {
            if (((ConnectivityManager) MApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null)
                canDownload = true;
            else
            {
                boolean isMobile = ((ConnectivityManager) MApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
                if (!isMobile) canDownload = true;
                boolean useCellular = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getBoolean("use_cellular", false);
                if (!isMobile || useCellular)
                    canDownload = true;
            }
        }

    	//continue downloading in the background all the saved books that don't need a reload
    	if (canDownload) for (Book b : activeBookControllers.values())
    	{
    		// Resumes only saved books that are incomplete and not flagged for reload; flagged
    		// ones wait until gotoReaderFinal clears the flag.
    		if (!b.completelyDownloaded && savedBooks.contains(b.pdata.id) && !b.canReload)
    			b.startDownload();
    	}
    	
    	//swap in the finished updates
    	finalizeUpdates();
    }

    /**
     * Swaps in each locked id that still has an update controller, then empties lockedBooks, so
     * ids whose update controller is gone are dropped as well.
     */
    public void finalizeUpdates()
    {
    	for (String s : lockedBooks) if (updatingBooks.contains(s) && updatingBookControllers.containsKey(s))
    	{
    		swapWithUpdate(s);
    	}
    	
    	lockedBooks.clear();
    }

    public void setLibraryDelegate(ShelfLibraryDelegate libraryDelegate) {
        this.libraryDelegate = new WeakReference<ShelfLibraryDelegate>(libraryDelegate);
    }

    public void setReaderDelegate(ShelfReaderDelegate readerDelegate) {
        this.readerDelegate = new WeakReference<ShelfReaderDelegate>(readerDelegate);
    }

    /**
     * Public hook for other classes to make the activity delegate refresh the shelf.
     */
    public void onShelfChanged()
    {
        if (activityDelegate.get() != null)
            activityDelegate.get().onShelfChanged(this);
    }

    //the list of preference downloaded books
    public ArrayList<String> savedBooks;
    
    //the books that need to be reloaded if press read
    public HashSet<String> needsReload;

    /**
     * Writes savedBooks space-joined with a trailing space, e.g. ["a","b"] becomes "a b ", keeping
     * list order so swapBooks and front insertions survive a restart; commit writes synchronously.
     */
    public void updateDownloadedBooksPreferences()
    {
    	StringBuilder loadedBooksString = new StringBuilder();
    	for (String s : savedBooks)
    		if (s != "" && s != " ")
    			loadedBooksString.append(s).append(" ");
    	
    	MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit().putString("downloadedbooks", loadedBooksString.toString()).commit();
	}
    
    /**
     * Same format as updateDownloadedBooksPreferences, but taken from a HashSet, so the stored
     * order is arbitrary.
     */
    public void updateShouldReloadPreferences()
    {
    	StringBuilder loadedBooksString = new StringBuilder();
    	for (String s : needsReload)
    		if (s != "" && s != " ")
    			loadedBooksString.append(s).append(" ");
    	
    	MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit().putString("shouldreload", loadedBooksString.toString()).commit();
    }

    /**
     * Page to open once the added book is ready; -1 means none, and cancelAddBook resets it to -1.
     */
    int switchToPageId = -1;
    
    /**
     * Three cases: an existing controller is marked saved and downloaded; a local properties file
     * gets a controller now; otherwise the id is queued and its properties fetched, and
     * onDownloadComplete continues the work.
     */
    public void setDownloadBook(String id)
    {
    	Log.v("Shelf", "Set download book: " + id);
    	if (activeBookControllers.containsKey(id))
    	{
    		if (!savedBooks.contains(id))
    		{
    			savedBooks.add(id);
    		}
    		
    		// Persists the list even when the id was already present, which leaves the stored
    		// order unchanged.
    		updateDownloadedBooksPreferences();

    		downloadBook(activeBookControllers.get(id));
    	}
    	else
    	{
            ResourceDefinition rd = new ResourceDefinition();
                rd.bookId = id;
                rd.rclass = ResourceClass.PROPERTIES;
    		// The properties file is checked on disk for this id before choosing between creating
    		// the Book now and downloading the properties first.
    		if (FileManager.getSharedManager().fileExists(rd))
    		{
    			delayedDownloadBook(id);
    		}
    		else
    		{
    			saveBookQueue.add(id);
    	   		downloader.download(rd);
    		}
		}
    }
    
    //creates the book controller once the properties are available and starts the download
    private void delayedDownloadBook(final String id)
    {
    	// Dequeues the id so later properties downloads for it are no longer taken for a new add.
    	if (saveBookQueue.contains(id)) saveBookQueue.remove(id);

    	if (!savedBooks.contains(id))
    		savedBooks.add(id);
    	
    	updateDownloadedBooksPreferences();

        ResourceDefinition rd = new ResourceDefinition();
        rd.bookId = id;
        rd.rclass = ResourceClass.PROPERTIES;
    	// If the properties file is still missing, only the saved list changes and no Book is
    	// created.
    	if (FileManager.getSharedManager().fileExists(rd))
    	{
			// The preview for id must already be in bookPreviewMap, put there by the constructor,
			// onDownloadComplete or the password and credential handlers.
			BookData data = new BookData(bookPreviewMap.get(id));
			data.loadFromJson(MApplication.getAppContext(), id);
			Book book = new Book(data, bookPreviewMap.get(id), null, this, false, null);
			activeBookControllers.put(id, book);
			book.addBookStateDelegate(this);
            if (Settings.getSettings().flurryStatisticEnabled) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", data.pdata.id);
                params.put("type", data.type.name());
                params.put("pages", String.valueOf(data.pages.size()));
                FlurryAgent.logEvent("publication_added", params);
            }
			downloadBook(book);
    	}
    }
    
    /**
     * Starts the download only when the connection allows; the Book exists and is registered
     * either way, so it can still be opened below.
     */
    private void downloadBook(Book book)
    {
    	Log.v("Shelf", "Download book: " + book.data.pdata.id);
    	if (canDownload())
    		book.startDownload();

    	//open the reader if this is the clicked book
    	if (gotoBook != null && gotoBook.equals(book.pdata.id)) {
    		gotoBook = null;
    		// pageId is read before cancelAddBook, which resets switchToPageId to -1.
    		int pageId = switchToPageId;

    		// When the clicked book was reached through an add, the optional profile switch
    		// happens first and then the add state is cleared without an error.
    		if (isAddingBook) {
                //We add a book and its ID is equal to the ID of a downloaded book.
                //Change profile if this book was added with changing profile.
                if (bookToAdd != null && shouldChangeUserId && Settings.getSettings().mustChangeProfile) {
                        LibraryModel.getLibraryModel().changeUserId(bookToAdd.ownerId, true);
                }
                cancelAddBook(false, null);
            }

    		gotoReader(book, pageId);
    	}
    }

    /**
     * Removes the id from the saved list and preferences, forgets its saved page, pauses and drops
     * its controller, deletes its preview and directory, recomputes the total from the remaining
     * books and reports the new figures.
     */
    public void deleteBook(String id)
    {
    	savedBooks.remove(id);
    	updateDownloadedBooksPreferences();

        //forget the saved page of the book
        MApplication.getAppContext().getSharedPreferences("savedpages", Context.MODE_PRIVATE).edit().remove(id).commit();
        
        Book b = activeBookControllers.get(id);
        
        if (b != null)
        {
        	b.pause();
        	activeBookControllers.remove(id);
        }

    	bookPreviewMap.remove(id);
    	FileManager.getSharedManager().deleteDirectory(id);

    	// Recomputes totalSize from the diskSize of the remaining controllers rather than
    	// subtracting the deleted book.
    	calculateSize();
    	
    	if (activityDelegate.get() != null)
    		activityDelegate.get().onShelfChanged(this);

    	updateSize();
    }
    
    /**
     * Publishes the chosen Book through MApplication's static fields for the reader, along with
     * any update controller still downloading for it.
     */
    public void gotoReader(Book book, int pageId)
    {
    	Log.v("Shelf", "Goto reader: " + book.data.pdata.id);
    	MApplication.book = book;
    	MApplication.updateBook = updatingBookControllers.get(book.data.pdata.id);

    	// currentPage stays -1 unless a page id of zero or more was given, e.g. 4 from
    	// addBookForceUpdate.
    	MApplication.currentPage = -1;
    	MApplication.wideratio = -1;
       	if (pageId >= 0) MApplication.currentPage = pageId;
    	
    	MApplication.rightPage = 0;
        MApplication.retainZoom = false;
        MApplication.liveRetainZoom = false;


		//pause all other book controllers
    	isReaderActive = true;
		// Pauses every other saved, incomplete download so only the opened book keeps downloading.
		for (Book b : activeBookControllers.values())
		{
    		if (!b.completelyDownloaded && savedBooks.contains(b.pdata.id) && !b.pdata.id.equals(book.pdata.id))
    			b.pause();
		}

	// When downloads are not allowed and the book is incomplete: if "first_cellular" is false the
	// alert is shown without a listener and the reader opens with no update check; otherwise the
	// book is kept and the answer arrives in onCellularOptionSelected as type 2.
	if (!canDownload() && !book.completelyDownloaded)
    	{
    		boolean firstAlert = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getBoolean("first_cellular", true);
    		if (!firstAlert)
	    	{
    			AlertSummoner.onCellularAlert(null, 0);
	    		gotoReaderFinal(book, false, false);
	    	}
	    	else
	    	{
	    		gotoReaderBook = book;
	    		AlertSummoner.onCellularAlert(this, 2);
	    	}
    	}
    	else
    	{
    		gotoReaderFinal(book, true, true);
    	}
    }
    
    /**
     * The Book waiting for a type 2 cellular answer.
     */
    Book gotoReaderBook;
    
    /**
     * Clears the reload flag, resumes or flags the download, switches the activity to the reader,
     * and then checks for an update only for a completely downloaded book with no update already
     * running.
     */
    public void gotoReaderFinal(Book book, boolean shouldCheckForUpdate, boolean checkConnection)
    {
        if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", book.data.pdata.id);
            FlurryAgent.logEvent("open_publication_reader", params);
        }
    	needsReload.remove(book.data.pdata.id);
    	updateShouldReloadPreferences();

        // When the download cannot run now, an incomplete book is marked canReload instead.
        if (canDownload())
    		book.startDownload();
        else
    		if (!book.completelyDownloaded)
    			book.canReload = true;

    	if (activityDelegate.get() != null)
            activityDelegate.get().switchToReader();
    	
    	// MApplication.updateBook was filled by gotoReader; a non-null value means an update
    	// controller already exists for this book.
    	if (book.completelyDownloaded && shouldCheckForUpdate && MApplication.updateBook == null) checkAndUpdate(book.pdata.id, checkConnection);
    }
    
    /**
     * Opens a saved book that has a controller; otherwise records the id in gotoBook and downloads
     * it, so downloadBook opens it when its controller is ready.
     */
    public void onBookClicked(String bookId)
    {
    	if (activityDelegate.get() != null)
            activityDelegate.get().onStartedAdding();
    	Log.v("Shelf", "On book clicked: " + bookId);
        // While the id waits in lockedBooks for finalizeUpdates, the click is ignored.
        if (lockedBooks.contains(bookId)) {
    		Log.v("Updater", "Can't open book during update finalization: " + bookId);
    		return;
    	}
    	Log.v("Shelf", "Kill yourself if this happens");
    	// Both a controller and a saved-list entry are needed; a preview alone, as after a
    	// protected add, takes the download branch.
    	if (activeBookControllers.containsKey(bookId) && savedBooks.contains(bookId))
    	{
    		//change the userId if this flag is set for the right book
    		if (shouldChangeUserId && Settings.getSettings().mustChangeProfile) {
                Log.v("LibraryModel", "Changing from book: " + bookId);
                LibraryModel.getLibraryModel().changeUserId(activeBookControllers.get(bookId).data.pdata.ownerId, true);
            }
    		// adding from lookup - showing alert
    		if (isAddingBook)
    		{
    			// gotoReader reads switchToPageId before cancelAddBook resets it.
    			gotoReader(activeBookControllers.get(bookId), /*pageId*/ switchToPageId);
    			cancelAddBook(false, null);
    		}
    		else gotoReader(activeBookControllers.get(bookId), /*pageId*/ -1);
    	}
    	else
    	{
    		gotoBook = bookId;
    		setDownloadBook(bookId);
    	}
    }

    /**
     * Notifies the shelf first, then handles only properties downloads: a queued add saves
     * bookToAdd and creates the Book, while a protected add shows whether the credentials were
     * accepted.
     */
    @Override
	public void onDownloadComplete(ResourceDefinition rd, boolean fileExists)
	{
        if (activityDelegate.get() != null)
            activityDelegate.get().onShelfChanged(this);

        //if this is a simple add, save the preview data first
		if (rd.rclass == ResourceClass.PROPERTIES && saveBookQueue.contains(rd.bookId) && bookToAdd != null)
		{
            bookToAdd.saveToFile();
          	bookToAdd.saved = true;
			bookPreviewMap.put(bookToAdd.id, bookToAdd);
			// Put at the front of the saved list; delayedDownloadBook then finds the id present
			// and does not add it again.
			savedBooks.add(0, rd.bookId);
			updateDownloadedBooksPreferences();
            Log.v("Shelf", "Got properties for " + rd.bookId);
			delayedDownloadBook(rd.bookId);
		}
		//if this is adding a protected book, the credentials were accepted
		else if (rd.rclass == ResourceClass.PROPERTIES && isAddingBook && bookToAdd != null && bookToAdd.id.equals(rd.bookId))
		{
			if (rd.requiresPassword)
			{
				//the password is correct
				onCorrectPassword(rd);
			}
			else if (rd.requiresToken)
			{
				onCorrectCredentials(rd);
			}
		}
	}

	/**
	 * A failed protected add prompts for the credentials again; a failed unprotected add is
	 * cancelled with NO_INTERNET when Downloader.isOnline is false, otherwise OPEN_ERROR. Other
	 * failures only skip the callbacks.
	 */
	@Override
	public void onDownloadFailed(final ResourceDefinition rd, boolean internetError, boolean credentialsError)
	{
		if (rd.rclass == ResourceClass.PROPERTIES && isAddingBook && bookToAdd != null && bookToAdd.id.equals(rd.bookId))
		{
			if (rd.requiresPassword)
			{
				//the password is incorrect
				onIncorrectPassword(rd);
			}
			else if (rd.requiresToken)
			{
				//the credentials are incorrect
				onIncorrectCredentials(rd);
			}
		}

		//not requiring neither password nor token
		if (!rd.requiresPassword && !rd.requiresToken && activityDelegate.get() != null)
		{
			if (rd.rclass == ResourceClass.PROPERTIES && isAddingBook && bookToAdd != null && bookToAdd.id.equals(rd.bookId))
			{
                // The log line is run through the activity delegate's run method.
                activityDelegate.get().run(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("Shelf", "Failed to download: " + rd.bookId + " " + rd.rclass.toString());
                    }
                });
				if (!Downloader.isOnline())
					cancelAddBook(true, ErrorType.NO_INTERNET);
				else
					cancelAddBook(true, ErrorType.OPEN_ERROR);
			}
		}
	}

	@Override
	public void onDownloadProgress(ResourceDefinition rd, float progress) {
	}
	
	/**
	 * Adds each downloaded file's on-disk size to the book and to totalSize, skipping
	 * progress-only events, then forwards progress to the activity and library delegates.
	 */
	@Override
	public void pageDownloaded(String bookId, boolean isBookComplete, ResourceDefinition rd, boolean isProgressOnly) {

		if (activeBookControllers.containsKey(bookId) && !isProgressOnly)
		{
			Book book = activeBookControllers.get(rd.bookId);
			
			//calculate the sizes of the downloaded files as they appear on the disk
			long size = BookSizeCalculator.calculateFileSize(rd);
			book.diskSize += size;
			totalSize += size;
			updateSize();
		}

		if (activityDelegate.get() != null)
			activityDelegate.get().onShelfProgressChanged(this, bookId);
			
		if (libraryDelegate.get() != null)
			libraryDelegate.get().onShelfProgressUpdated(this, bookId, isBookComplete);
	}

    /**
     * True from startLookup until cancelAddBook; addBookFromUrl and addBookForceUpdate return
     * early while it is set, so only one add runs at a time.
     */
    public boolean isAddingBook = false;
    /**
     * Set once the id is known in idReceived, and reported in the error analytics of
     * cancelAddBook; null before that step.
     */
    String bookToAddId = null;
    String bookToAddUrl = null;
    // the book that has been added - either to be saved or to be opened
    // or canceled
    PreviewData bookToAdd = null;
      
    /**
     * These receivers report back to this instance through the add callbacks below.
     */
    BookPreviewReceiver previewReceiver = new BookPreviewReceiver(this);
    TokenReceiver tokenReceiver = new TokenReceiver(this);
    AddressLookup lookup = new AddressLookup(this);
    
    /**
     * Synchronized like addBookFromUrl; sets the profile flag and target page, then runs the
     * normal add.
     */
    public synchronized void addBookForceUpdate(String url, int pageId)
    {
    	if (isAddingBook) return;
		// addBookFromUrl clears this flag again if it refuses the add on a cellular connection.
		shouldChangeUserId = true;

    	//set the page to switch to
    	switchToPageId = pageId;
    	addBookFromUrl(url);
    }
    
    /**
     * True when the text has none of '.', '\\', '/', '?' or ':'; e.g. "abc123" is a direct id and
     * "host.com/x" is not, and direct ids skip AddressLookup.
     */
    public boolean isDirectId(String url)
    {
    	return !url.contains(".") && !url.contains("\\") && !url.contains("/") && !url.contains("?") && !url.contains(":");
    }

    /**
     * Goes ahead when downloads are allowed or the text is already in savedBooks, which only a
     * direct id can match.
     */
    public synchronized void addBookFromUrl(String url)
    {
        Log.v("Book Add", "Should change ID: " + shouldChangeUserId);

    	Log.v("Shelf", "Add started " + url);
        if (isAddingBook) return;

    	if (canDownload() || savedBooks.contains(url))
    	{
    		startLookup(url);
    	}
    	else
    	{
	    	// If "first_cellular" is false the alert is shown without a listener and the add is
	    	// dropped; otherwise the url is kept and the answer comes back as type 0.
	    	boolean firstAlert = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getBoolean("first_cellular", true);
	    	if (!firstAlert)
	    	{
                shouldChangeUserId = false;
                AlertSummoner.onCellularAlert(null, 0);
	    		return;
	    	}
	    	else
	    	{
	    		lookupUrl = url;
	    		AlertSummoner.onCellularAlert(this, 0);
	    	}
    	}
    }
    
    /**
     * Url waiting for a type 0 cellular answer.
     */
    String lookupUrl;

    /**
     * Sets the add state and notifies the activity, then resolves the id directly or through
     * AddressLookup, which calls idReceived or lookupFailed.
     */
    public void startLookup(String url)
    {
        bookToAddUrl = url;
        isAddingBook = true;
        if (activityDelegate.get() != null)
            activityDelegate.get().onStartedAdding();

        //if the URL is a plain id, skip the lookup step
        if (isDirectId(url))
        {
            idReceived(url);
        }
        else
        {
            lookup.lookup(url);
        }
    }

    /**
     * Resets every add field, including the page and the profile flag, then tells the activity
     * whether the add ended with an error; errorType may be null.
     */
    public void cancelAddBook(boolean error, ErrorType errorType)
    {
        if (error && Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", bookToAddId);
            params.put("error", errorType != null ? errorType.name() : "");
            FlurryAgent.logEvent("publication_add_error", params);
        }

    	bookToAdd = null;
        bookToAddId = null;
        bookToAddUrl = null;
    	switchToPageId = -1;
    	isAddingBook = false;
		shouldChangeUserId = false;

        if (activityDelegate.get() != null)
            activityDelegate.get().cancelAdd(error, errorType);
    }

    /**
     * Ignored once the add was cancelled; a known id is opened through onBookClicked, which also
     * ends the add, and a new id has its preview fetched.
     */
    @Override
    public void idReceived(String bookId) {
        if (!isAddingBook)
            return;
        Log.v("Shelf", "Id received " + bookId);
        if (savedBooks.contains(bookId) || bookPreviewMap.containsKey(bookId))
        {
            onBookClicked(bookId);
        }
        else
        {
            //download the preview to show it to the user
            bookToAddId = bookId;
            previewReceiver.getBookPreview(bookId);
        }
    }

    /**
     * Every lookup failure is reported as NOT_FOUND, whatever the flags say.
     */
    @Override
    public void lookupFailed(String error, boolean internetError, final boolean bookExists) {
        if (activityDelegate.get() != null)
            activityDelegate.get().onGetPreviewFailed(true);

        cancelAddBook(true, ErrorType.NOT_FOUND);
        Log.v("AddBook", "Lookup failed: " + (error == null ? "Some error " : error) + "Internet error: " + String.valueOf(internetError) + "Other (exist?) error: " + String.valueOf(bookExists));
    }
    
    /**
     * A protected preview opens the credentials prompt (first argument true for a password, false
     * for a token; no earlier failure); an unprotected one goes to onBookClicked, whose download
     * branch queues the properties in saveBookQueue.
     */
    @Override
    public void previewReceived(PreviewData properties) {
    	bookToAdd = properties;
    	Log.v("Shelf", "Preview received " + properties.id);
        //checking if this is a protected book
        if (properties.requiresPassword || properties.requiresToken)
        {
            if (properties.requiresPassword)
            {
                //the book requires password
                if (activityDelegate.get() != null)
                    AlertSummoner.onGetCredentials(true, false, bookToAdd.id, bookToAdd.name, false);
                else
                    cancelAddBook(true, null);
            }
            else if (properties.requiresToken)
            {
                //the book requires login/password combo
                if (activityDelegate.get() != null)
                    AlertSummoner.onGetCredentials(false, false, bookToAdd.id, bookToAdd.name, false);
                else
                    cancelAddBook(true, null);
            }
        }
        else
        {
        	if (activityDelegate.get() != null) {
                activityDelegate.get().onShelfChanged(this);
        		activityDelegate.get().addedToBeginning();
            }

        	onBookClicked(properties.id);
        }
    }

    /**
     * NO_INTERNET is reported only when the failure was a network one and the device is offline;
     * anything else is OPEN_ERROR.
     */
    @Override
    public void previewReceiveFailed(String error, boolean internetError, boolean otherError, String bookId) {
        if (activityDelegate.get() != null)
            activityDelegate.get().onGetPreviewFailed(false);

        if (internetError && !Downloader.isOnline()) cancelAddBook(true, ErrorType.NO_INTERNET);
        else cancelAddBook(true, ErrorType.OPEN_ERROR);
        Log.v("AddBook", "Get preview data failed: " + (error == null ? "Some error " : error) + "Internet error: " + String.valueOf(internetError) + "Other error: " + String.valueOf(otherError));
    }

    /**
     * Fetches the thumbnail if it is missing, then the properties with the password; the result
     * returns through onDownloadComplete or onDownloadFailed with requiresPassword set.
     */
    public void sendPassword(String password)
    {
    	Log.v("Protected", "Password sent");
    	
    	if (!isAddingBook || bookToAdd == null)
    	{
    		cancelAddBook(true, null);
    		return;
    	}
    	
    	bookToAdd.password = password;

    	//it needs thumbnail now or else it won't show in the library field
    	ResourceDefinition rd = new ResourceDefinition();
    	rd.bookId = bookToAdd.id;
    	rd.rclass = ResourceClass.BOOKTHUMB;
        rd.thumbUrl = bookToAdd.thumbUrl;
    	rd.url = bookToAdd.thumbUrl;

    	if (!FileManager.getSharedManager().fileExists(rd)) downloader.download(rd);
    	
    	//download the properties
        ResourceDefinition rd1 = new ResourceDefinition();
        rd1.bookId = bookToAdd.id;
        rd1.rclass = ResourceClass.PROPERTIES;
        rd1.url = bookToAdd.url;
        rd1.password = password;
        rd1.requiresPassword = true;

        downloader.download(rd1);
        
        Log.v("Protected", "Added to downloader");
    }

	/**
	 * Saves the preview and puts the id first in the saved list; onBookClicked then finds no
	 * controller yet and goes through gotoBook and setDownloadBook to create and open the Book.
	 */
	private void onCorrectPassword(ResourceDefinition rd)
	{
        //save the book just like a regular one
        if (!isAddingBook || bookToAdd == null)
        {
            cancelAddBook(true, null);
            return;
        }

        bookToAdd.saveToFile();
        bookToAdd.saved = true;
        bookPreviewMap.put(bookToAdd.id, bookToAdd);

        savedBooks.add(0, bookToAdd.id);
        updateDownloadedBooksPreferences();

        if (activityDelegate.get() != null)
            activityDelegate.get().addedToBeginning();
        onBookClicked(rd.bookId);
    }

    /**
     * Re-prompts for the password with the failure flag set; without an activity the add is
     * cancelled.
     */
    private void onIncorrectPassword(ResourceDefinition rd)
    {
        if (!isAddingBook || bookToAdd == null)
        {
            cancelAddBook(true, null);
            return;
        }

        if (activityDelegate.get() != null)
            AlertSummoner.onGetCredentials(true, false, bookToAdd.id, bookToAdd.name, true);
        else
            cancelAddBook(true, null);
    }

    /**
     * Keeps the login and password on the pending preview and requests a token, answered by
     * tokenReceived or tokenReceiveFailed.
     */
    public void sendCredentials(String login, String password)
    {
    	if (!isAddingBook || bookToAdd == null)
    	{
    		cancelAddBook(true, null);
    		return;
    	}

        bookToAdd.login = login;
        bookToAdd.password = password;

        tokenReceiver.receiveToken(login, password, bookToAdd.id);
    }

    /**
     * Same save-and-open steps as onCorrectPassword, and also stores the login and password in the
     * "publbooks" preferences.
     */
    private void onCorrectCredentials(ResourceDefinition rd)
    {
        //save the book just like a regular one
        if (!isAddingBook || bookToAdd == null)
        {
            cancelAddBook(true, null);
            return;
        }

        bookToAdd.saveToFile();
        bookToAdd.saved = true;
        bookPreviewMap.put(bookToAdd.id, bookToAdd);

        savedBooks.add(0, bookToAdd.id);
        updateDownloadedBooksPreferences();

        if (activityDelegate.get() != null)
            activityDelegate.get().addedToBeginning();

        MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit().putString("login", bookToAdd.login).commit();
        MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit().putString("password", bookToAdd.password).commit();

        onBookClicked(rd.bookId);

    }

    private void onIncorrectCredentials(ResourceDefinition rd)
    {
        if (!isAddingBook || bookToAdd == null)
        {
            cancelAddBook(true, null);
            return;
        }

        if (activityDelegate.get() != null)
            AlertSummoner.onGetCredentials(false, false, bookToAdd.id, bookToAdd.name, true);
        else
            cancelAddBook(true, null);
    }
    
    /**
     * With the token, fetches the thumbnail if missing and then the properties with requiresToken
     * set, so onDownloadComplete routes success to onCorrectCredentials.
     */
    @Override
    public void tokenReceived(String newToken, String bookId, String login, String password) {
    	if (!isAddingBook || bookToAdd == null)
    	{
    		cancelAddBook(true, null);
    		return;
    	}

        if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", bookId);
            FlurryAgent.logEvent("token_received", params);
        }

        bookToAdd.token = newToken;

    	//it needs thumbnail now or else it won't show in the library field
    	ResourceDefinition rd = new ResourceDefinition();
    	rd.bookId = bookToAdd.id;
    	rd.rclass = ResourceClass.BOOKTHUMB;
        rd.thumbUrl = bookToAdd.thumbUrl;
    	rd.url = bookToAdd.thumbUrl;
    	
    	if (!FileManager.getSharedManager().fileExists(rd)) downloader.download(rd);
    	
    	//download the properties
        ResourceDefinition rd1 = new ResourceDefinition();
        rd1.bookId = bookToAdd.id;
        rd1.rclass = ResourceClass.PROPERTIES;
        rd1.url = bookToAdd.url;
        rd1.token = newToken;
        rd1.requiresToken = true;

        downloader.download(rd1);
    }

	/**
	 * A wrong token and a connection failure are treated alike: the credential prompt is shown
	 * again with the failure flag.
	 */
	@Override
	public void tokenReceiveFailed(String error, boolean internetError, boolean credentialsError, String bookId)
	{
        if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", bookId);
            FlurryAgent.logEvent("token_receive_failed", params);
        }
        
		Log.v("AddBook", "Get preview data failed: " + (error == null ? "Some error " : error) + "Internet error: " + String.valueOf(internetError) + "Other (creds?) error: " + String.valueOf(credentialsError));
        //this could be either a wrong token or a complete failure while connecting.
        
    	if (!isAddingBook || bookToAdd == null)
    	{
    		cancelAddBook(true, null);
    		return;
    	}

        if (activityDelegate.get() != null)
            AlertSummoner.onGetCredentials(false, false, bookToAdd.id, bookToAdd.name, true);
        else
            cancelAddBook(true, null);
	}

	//book updater section
	
	//books that are being updated - no matter if unfinished
	//as soon a book finished updating it is taken from this set and pushed into the active book manager
	public HashSet<String> updatingBooks = new HashSet<String>();
	/**
	 * Ids whose update finished while the reader showed that book; onBookClicked refuses them
	 * until finalizeUpdates swaps them in.
	 */
	public HashSet<String> lockedBooks = new HashSet<String>(); //finished updates waiting to be swapped in
	/**
	 * Book instances downloading updates into "<id>_update"; moved into activeBookControllers by
	 * swapWithUpdate.
	 */
	public HashMap<String, Book> updatingBookControllers = new HashMap<String, Book>(); //new books are preloading
    /**
     * Server previews for ids being updated, filled by updatePreviewReceived and read by the later
     * update steps.
     */
    public HashMap<String, PreviewData> updateMap = new HashMap<String, PreviewData>();
    
	/**
	 * A separate downloader, so update results go to the update handlers instead of the add
	 * handlers of this class.
	 */
	public Downloader updateDownloader = new Downloader(new BookDownloaderDelegate() {
		@Override
		public void onDownloadComplete(ResourceDefinition rd, boolean fileExists) {
			self.onUpdateDownloadComplete(rd, fileExists);
		}
		
		@Override
		public void onDownloadFailed(ResourceDefinition rd, boolean internetError, boolean credentialsError) {
			self.onUpdateDownloadFailed(rd, internetError, credentialsError);
		}
		
		@Override
		public void onDownloadProgress(ResourceDefinition rd, float progress) {
		}

        @Override
        public void onDownloadPaused(ResourceDefinition rd, PausedDownload download) {

        }
	});
    
    /**
     * Routes token results for updates to updateTokenReceived and updateTokenReceiveFailed.
     */
    TokenReceiverDelegate updateTokenReceiverDelegate = new TokenReceiverDelegate(){
		@Override
		public void tokenReceived(String newToken, String bookId, String login,
				String password) {
			self.updateTokenReceived(newToken, bookId, login, password);
		}
		@Override
		public void tokenReceiveFailed(String error, boolean internetError,
                                       boolean credentialsError, String bookId) {
			self.updateTokenReceiveFailed(error, internetError, credentialsError, bookId);
		} 
	};
	
	public boolean doUpdateCheckConnection = false;
	
	/**
	 * Skips ids already updating and books whose active controller is incomplete; the id is added
	 * to updatingBooks before the request, so a repeated call is ignored until cancelUpdate
	 * removes it.
	 */
	public void checkAndUpdate(String bookId, boolean checkConnection)
	{
		Log.v("Updater", "Checking for update.");
		//if completely downloaded, check the server and load data
		if (updatingBooks.contains(bookId) || (activeBookControllers.get(bookId) != null && !activeBookControllers.get(bookId).completelyDownloaded))
		{
			return;
		}
		updatingBooks.add(bookId);
		BookPreviewReceiver updatePreviewReceiver = new BookPreviewReceiver(new BookPreviewReceiverDelegate(){

			@Override
			public void previewReceived(PreviewData properties) {
				self.updatePreviewReceived(properties);
			}
			@Override
			public void previewReceiveFailed(String error,
                                             boolean internetError, boolean otherError, String bookId) {
				self.updatePreviewReceiveFailed(error, internetError, otherError, bookId);
			}
		});
		doUpdateCheckConnection = checkConnection;
		updatePreviewReceiver.getBookPreview(bookId);
	}
	
	/**
	 * The per-book state delegate of each update Book, removed in cancelUpdate.
	 */
	HashMap<String, BookStateDelegate> updateDelegates = new HashMap<String, BookStateDelegate>();

	//stops the update of the book and removes its update data
	public void cancelUpdate(String bookId)
	{
        // Also reached after every successful swap, since swapWithUpdate ends by calling
        // cancelUpdate, so this event is logged for finished updates too.
        if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", bookId);
            FlurryAgent.logEvent("update_cancel", params);
        }

		// Clears all update bookkeeping for the id: sets, delegates, the paused update controller
		// and the "_update" directory, which after a successful swap has already been renamed
		// away.
		if (updatingBooks.contains(bookId)) updatingBooks.remove(bookId);
		if (updateDelegates.containsKey(bookId)) updateDelegates.remove(bookId);

		if (updatingBookControllers.containsKey(bookId))
		{
			Book book = updatingBookControllers.get(bookId);
			book.pause();
			updatingBookControllers.remove(bookId);
		}
		
		FileManager.getSharedManager().deleteDirectory(bookId + "_update");
		
		Book b = activeBookControllers.get(bookId);
		if (b != null)
		{
			b.isUpdating = false;
		}
		
		if (lockedBooks.contains(bookId)) lockedBooks.remove(bookId);
		
        if (activityDelegate.get() != null)
            activityDelegate.get().onShelfProgressChanged(this, bookId);

        Log.v("Updater", "Update over.");
    }

	
	//the updated properties are downloaded - start downloading the updated book
	public void onUpdateDownloadComplete(ResourceDefinition rd, boolean fileExists) {
		//get the PreviewData object here
		PreviewData pdata = updateMap.get(rd.bookId);

		// Runs when the properties of an update have downloaded; without both the new and the old
		// preview it returns without cancelling.
		PreviewData oldPdata = bookPreviewMap.get(rd.bookId);
		
        if (pdata == null || oldPdata == null) return;

        if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", rd.bookId);
            FlurryAgent.logEvent("update_started", params);
        }

        // Copies the request's protection flags and any credentials onto the new preview, so the
        // update Book downloads with them.
        pdata.requiresPassword = rd.requiresPassword;
        pdata.requiresToken = rd.requiresToken;
        
        if (rd.password != null) pdata.password = rd.password;
        if (rd.login != null) pdata.login = rd.login;
        if (rd.token != null) pdata.token = rd.token;
        
        //remember the credentials
        if (rd.password != null && rd.login != null && rd.requiresToken)
        {
        	MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit().putString("login", rd.login).commit();
        	MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit().putString("password", rd.password).commit();
        }
        
        // Marked as an update before saving and before BookData reads it.
        pdata.isUpdate = true;
        pdata.saveToFile();

		BookData data = new BookData(pdata);
		data.loadFromJson(MApplication.getAppContext(), pdata.id);

		// Each page of the update Book goes to onUpdatePageDownloaded; a failed completion sends
		// false, which leads to the retry branch there.
		BookStateDelegate d = new BookStateDelegate(){

            @Override
            public void pageDownloaded(String bookId, boolean isBookComplete, ResourceDefinition rd, boolean isProgressOnly) {
                self.onUpdatePageDownloaded(bookId, isBookComplete);
            }

            @Override
			public void completelyDownloaded(String bookId, boolean success) {
				if (!success) self.onUpdatePageDownloaded(bookId, success);
			}
		};

		updateDelegates.put(rd.bookId, d);

		// The update flag is true and the old save date is passed in along with the new data.
		Book book = new Book(data, pdata, null, d, true, oldPdata.saveDate);

		updatingBookControllers.put(pdata.id, book);

		book.isUpdater = true;
		
		// If downloads are not allowed at this point, the update is cancelled instead of waiting.
		if (canDownload())
			book.startDownload();
		else
			cancelUpdate(rd.bookId);

		// Tells an open reader that shows this book that an update has started.
		if (readerDelegate.get() != null && MApplication.book.data.pdata.id.equals(pdata.id))
			readerDelegate.get().onStartedUpdate(this, book);

		if (activityDelegate.get() != null)
			activityDelegate.get().onShelfProgressChanged(this, pdata.id);
	}

	/**
	 * An unprotected update that fails is cancelled; a protected one re-prompts for a password or
	 * a login in update mode (second argument true) with the failure flag.
	 */
	public void onUpdateDownloadFailed(ResourceDefinition rd, boolean internetError, boolean credentialsError) {
		PreviewData pdata = updateMap.get(rd.bookId);
		PreviewData oldPdata = bookPreviewMap.get(pdata.id);

        if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("id", rd.bookId);
            FlurryAgent.logEvent("update_error", params);
        }

		if (pdata == null || oldPdata == null)
		{
			cancelUpdate(pdata.id);
			return;
		}
		if (!pdata.requiresPassword && !pdata.requiresToken)
		{
			//report the update error and roll back
			cancelUpdate(pdata.id);
		}
		else if (pdata.requiresPassword)
		{
			AlertSummoner.onGetCredentials(true, true, pdata.id, oldPdata.name, true);
		}
		else if (pdata.requiresToken)
		{
			AlertSummoner.onGetCredentials(false, true, pdata.id, oldPdata.name, true);
		}
	}
    
	/**
	 * Saves the server preview as an update and continues only if its saveDate is later than the
	 * local one. The same dataVersion with a higher metadataVersion (e.g. 3/1 to 3/2) updates only
	 * the local preview's metadata; any other change (e.g. dataVersion 3 to 4) downloads the whole
	 * book.
	 */
	public void updatePreviewReceived(PreviewData pdata) {
		pdata.isUpdate = true;
		pdata.saveToFile();

		updateMap.put(pdata.id, pdata);
		
		PreviewData oldPdata = bookPreviewMap.get( pdata.id );
		
        if ( oldPdata == null) {
            Log.v("Updater", "Weird error (pdata == null).");
            cancelUpdate(pdata.id);
            return;
        }
        
        Log.v("Updater", "Server: " + pdata.saveDate.toString() + "; Client: " + oldPdata.saveDate.toString());
        
		//only if the server copy is newer
		if (pdata.saveDate.after(oldPdata.saveDate))
		{
            if (Settings.getSettings().flurryStatisticEnabled) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", pdata.id);
                params.put("date", pdata.saveDate != null ? pdata.saveDate.toGMTString() : "");
                FlurryAgent.logEvent("update_available", params);
            }

			Log.v("Update", "New DV:  " + pdata.dataVersion + "; Old DV:  " + oldPdata.dataVersion);
			Log.v("Update", "New MDV: " + pdata.metadataVersion + "; Old MDV: " + oldPdata.metadataVersion);
			
			//compare the dataVersions first
			if (pdata.dataVersion == oldPdata.dataVersion && pdata.metadataVersion > oldPdata.metadataVersion)
			{
				//update metadata only
				oldPdata.metadataVersion = pdata.metadataVersion;
				oldPdata.name = pdata.name;
				oldPdata.description = pdata.description;
				
				oldPdata.requiresPassword = pdata.requiresPassword;
				oldPdata.requiresToken = pdata.requiresToken;
				oldPdata.saveDate = pdata.saveDate;
				
				oldPdata.saveToFile();
				
				Log.v("Update", "Metadata updated: " + pdata.name + " " + pdata.id);
				
				if (activityDelegate.get() != null)
					activityDelegate.get().onShelfChanged(this);
				if (readerDelegate.get() != null)
					readerDelegate.get().onMetadataUpdated(this, oldPdata);
				
				// The metadata-only path never creates an update Book, so only the id's update
				// flags are cleared here.
				updatingBookControllers.remove(pdata.id);
				updatingBooks.remove(pdata.id);
			}
			else if (!canDownload())
			{
				//not allowed to download on this connection - ask or cancel
		    	boolean firstAlert = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).getBoolean("first_cellular", true);
		    	// If "first_cellular" is false the alert is shown without a listener and the
		    	// update is cancelled; otherwise the preview is kept and the answer comes back as
		    	// type 1.
		    	if (!firstAlert)
		    	{
		    		AlertSummoner.onCellularAlert(null, 0);
		    		cancelUpdate(pdata.id);
		    	}
		    	else
		    	{
		    		doUpdateData = pdata;
		    		AlertSummoner.onCellularAlert(this, 1);
		    	}
			}
			else
			{
				doUpdate(pdata);
			}
		}
		else
		{
			Log.v("Updater", "The book was not updated on the server.");
			cancelUpdate(pdata.id);
		}
	}
	
	/**
	 * Preview waiting for a type 1 cellular answer.
	 */
	public PreviewData doUpdateData;

	/**
	 * Creates the "<id>_update" directory and requests the properties: directly for an open book,
	 * with the old password for a password book, or through a token from the old login for a token
	 * book; missing credentials open the update prompt.
	 */
	public void doUpdate(PreviewData pdata)
	{
		PreviewData oldPdata = bookPreviewMap.get(pdata.id);
		
		Log.v("Updater", "Starting update process.");
		FileManager.getSharedManager().mkdir(pdata.id + "_update");
		
		if (!pdata.requiresPassword && !pdata.requiresToken)
		{
			//immediate and direct download
        	ResourceDefinition r = new ResourceDefinition();
            r.bookId = pdata.id;
            r.rclass = ResourceClass.PROPERTIES;
            r.isUpdate = true;
            r.url = pdata.url;
            updateDownloader.download(r);
		}
		else if (pdata.requiresPassword)
		{
			// A stored non-empty password is reused; otherwise the user is asked (update mode, no
			// earlier failure).
			if (oldPdata.password != null && oldPdata.password.length() > 0)
			{
				//use the old one
				ResourceDefinition r = new ResourceDefinition();
	            r.bookId = pdata.id;
	            r.rclass = ResourceClass.PROPERTIES;
	            r.isUpdate = true;
	            r.url = pdata.url;
	            r.requiresPassword = true;
	            r.requiresToken = false;
	            r.password = oldPdata.password;
	            
	            pdata.password = oldPdata.password;
	            updateDownloader.download(r); 
			}
			else
			{
				AlertSummoner.onGetCredentials(true, true, pdata.id, oldPdata.name, false);
			}
		}
		else if (pdata.requiresToken)
		{
			// Both a stored login and a stored password are needed to request a token without
			// asking.
			if (oldPdata.login != null && oldPdata.password != null)
			{
				pdata.login = oldPdata.login;
				pdata.password = oldPdata.password;
				
				TokenReceiver tokenReceiver = new TokenReceiver(updateTokenReceiverDelegate);
				tokenReceiver.receiveToken(oldPdata.login, oldPdata.password, oldPdata.id);
			}
			else
			{
				AlertSummoner.onGetCredentials(false, true, pdata.id, oldPdata.name, false);
			}
		}
	}
	
	/**
	 * Any failure to fetch the server preview ends the update.
	 */
	public void updatePreviewReceiveFailed(String error, boolean internetError, boolean otherError, String bookId) {
		Log.v("Updater", "Update preview receive failed.");
        //cancel the update
        cancelUpdate(bookId);
        return;
	}
	
	/**
	 * Downloads the update's properties with the token, login and password, which
	 * onUpdateDownloadComplete copies onto the new preview and stores.
	 */
	public void updateTokenReceived(String newToken, String bookId, String login, String password)
	{
		PreviewData pdata = updateMap.get(bookId);
		PreviewData oldPdata = bookPreviewMap.get(bookId);
		
		if (pdata == null || oldPdata == null)
		{
			cancelUpdate(bookId);
			return;
		}
		
		//immediate and direct download now
    	ResourceDefinition r = new ResourceDefinition();
        r.bookId = pdata.id;
        r.rclass = ResourceClass.PROPERTIES;
        r.isUpdate = true;
        r.url = pdata.url;
        r.requiresPassword = false;
        r.requiresToken = true;
        r.token = newToken;
        r.login = login;
        r.password = password;

        updateDownloader.download(r); 
	}

	/**
	 * Re-prompts for the login in update mode with the failure flag.
	 */
	public void updateTokenReceiveFailed(String error, boolean internetError, boolean credentialsError, String bookId) {
		PreviewData pdata = updateMap.get(bookId);
		PreviewData oldPdata = bookPreviewMap.get(bookId);
		
		Log.v("FixUpdate", "Token receive failed");

		if (pdata == null || oldPdata == null)
		{
			cancelUpdate(bookId);
			return;
		}

		AlertSummoner.onGetCredentials(false, true, bookId, oldPdata.name, true);
	}
	
	//the password is from the update process
	public void updateSendPassword(String password, String bookId) {
		// Password typed in the update prompt; it is stored on the new preview and sent with the
		// properties request.
		PreviewData pdata = updateMap.get(bookId);
		PreviewData oldPdata = bookPreviewMap.get(bookId);
		if (pdata == null || oldPdata == null)
		{
			cancelUpdate(bookId);
			return;
		}
    	ResourceDefinition r = new ResourceDefinition();
        r.bookId = pdata.id;
        r.rclass = ResourceClass.PROPERTIES;
        r.isUpdate = true;
        r.url = pdata.url;
        r.requiresPassword = true;
        r.password = password;
        
        pdata.password = password;
        updateDownloader.download(r); 
	}
	
	//the login-password combo
	public void updateSendCredentials(String login, String password, String bookId) {

		// Login and password from the update prompt; a token request follows through
		// updateTokenReceiverDelegate.
		PreviewData pdata = updateMap.get(bookId);
		PreviewData oldPdata = bookPreviewMap.get(bookId);

		if (pdata == null || oldPdata == null)
		{
			cancelUpdate(bookId);
			return;
		}


		pdata.login = login;
		pdata.password = password;

		TokenReceiver tokenReceiver = new TokenReceiver(updateTokenReceiverDelegate);
		tokenReceiver.receiveToken(login, password, pdata.id);
	}
	
	//A page of the updating book has downloaded.
	//As soon as the whole update is downloaded it is swapped in, or locked until the reader is closed.
	public int MAXRELOAD = 1;
	/**
	 * Retries per id: with MAXRELOAD 1, the first failure records 1 and restarts the download; the
	 * next failure finds 1 not below 1, tells the reader and cancels the update.
	 */
	public HashMap<String, Integer> updateReloads = new HashMap<String, Integer>();

	/**
	 * On full completion, old images and bookmarks are merged into the update and the id is
	 * locked; it is swapped in at once unless the reader shows this book. An incomplete book that
	 * can reload is retried instead.
	 */
	public void onUpdatePageDownloaded(String bookId, boolean isComplete) {
		Book b = updatingBookControllers.get(bookId);
		if (b == null) return;
		
		Log.v("Updater", "Page downloaded: " + updatingBookControllers.get(bookId).pagesDownloaded + "/" + updatingBookControllers.get(bookId).data.pages.size()*2);
		
		if (readerDelegate.get() != null && MApplication.book.data.pdata.id.equals(bookId))
			readerDelegate.get().onUpdatePageDownloaded(this, updatingBookControllers.get(bookId));
	
		if (isComplete && updatingBookControllers.get(bookId).completelyDownloaded)
		{
			// All four conditions are needed to merge: still updating, not already locked, and
			// both the update and the active controllers present.
			if (updatingBooks.contains(bookId) && !lockedBooks.contains(bookId) && updatingBookControllers.containsKey(bookId) && activeBookControllers.containsKey(bookId))
			{
				//copy the old images and move the bookmarks into the update
				mergeBooksToUpdate(activeBookControllers.get(bookId).data, updatingBookControllers.get(bookId).data);
				
				lockedBooks.add(bookId);
				
				// E.g. with the reader closed, or open on another book, the swap happens now;
				// otherwise the id stays locked until finalizeUpdates.
				if (!isReaderActive || !MApplication.book.pdata.id.equals(bookId))
				{
					Log.v("Updater", "Ids: " + MApplication.book.pdata.id + " & " + bookId + " equal? " + MApplication.book.pdata.id.equals(bookId) + " readerActive: " + isReaderActive);
					swapWithUpdate(bookId);
				}
				else
				{
                    if (Settings.getSettings().flurryStatisticEnabled) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("id", bookId);
                        FlurryAgent.logEvent("update_finished", params);
                    }

					// The reader is told the update is complete, and the update Book's size is
					// taken from the "_update" directory because no reload happens.
					if (readerDelegate.get() != null  && MApplication.book.data.pdata.id.equals(bookId)) readerDelegate.get().onUpdateCompleted(this, bookId, true);
					//change the size of the book now (won't be reloaded)
					updatingBookControllers.get(bookId).diskSize = BookSizeCalculator.calculateSize(bookId + "_update");
				}
			}
		}
		else if (updatingBookControllers.get(bookId).canReload)
		{
			//retry the download a limited number of times
			if (updateReloads.containsKey(bookId)) {
				if (updateReloads.get(bookId) < MAXRELOAD)
				{
					updateReloads.put(bookId, updateReloads.get(bookId) + 1);

					updatingBookControllers.get(bookId).startDownload();
				}
				else
				{
                    if (Settings.getSettings().flurryStatisticEnabled) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("id", bookId);
                        FlurryAgent.logEvent("update_not_finished", params);
                    }

                    if (readerDelegate.get() != null && MApplication.book.data.pdata.id.equals(bookId))
						readerDelegate.get().onUpdateCompleted(this, bookId, false);
					cancelUpdate(bookId);
				}
			}
			else {
				updateReloads.put(bookId, 1);
				updatingBookControllers.get(bookId).startDownload();
			}
		}
		
		// Progress is reported on every call, whichever branch ran.
		if (activityDelegate.get() != null)
			activityDelegate.get().onShelfProgressChanged(this, bookId);
	}
	
	/**
	 * Replaces the preview and the active controller with the update's, clears the updater flag
	 * and repoints MApplication.book if it is this book, then replaces the old directory with the
	 * update directory.
	 */
	public void swapWithUpdate(String bookId)
	{
		PreviewData pdata = updateMap.get(bookId);
		PreviewData oldPdata = bookPreviewMap.get(bookId);
		
		if (pdata == null || oldPdata == null)
		{
			cancelUpdate(bookId);
			return;
		}

		bookPreviewMap.put(bookId, updateMap.get(bookId));

        if (updatingBookControllers.containsKey(bookId)) {
            activeBookControllers.put(bookId, updatingBookControllers.get(bookId));
            updatingBookControllers.get(bookId).isUpdater = false;
            updatingBookControllers.get(bookId).downloader.checkModify = false;
            if (MApplication.book != null && MApplication.book.pdata.id.equals(bookId))
                MApplication.book = updatingBookControllers.get(bookId);
        }
        else
        {
            Log.v("Updater", "Huh. (I'm bad at error messages, I know)");
        }

		// The old directory is deleted first so the update directory can take its name.
		FileManager.getSharedManager().deleteDirectory(bookId);
		//replace the book directory with the update directory
		
		boolean renamed = FileManager.getSharedManager().getDirectory(bookId + "_update").renameTo(FileManager.getSharedManager().getDirectory(bookId));
		
		Log.v("Updater", "Finished updating the book. Rename: " + String.valueOf(renamed));
		
		// cancelUpdate then clears the remaining update state; its directory delete finds nothing
		// once the rename succeeded.
		lockedBooks.remove(bookId);
		cancelUpdate(bookId);

		//invalidate the covers that were cached anywhere
        MiniBitmapCache.getInstance().mMemoryCache.remove(bookId);

        if (activityDelegate.get() != null)
            activityDelegate.get().onShelfChanged(this);
        calculateSize();
    	updateSize();
	}

	/**
	 * Copies old images and "search" files that the update lacks, then moves bookmarks to the
	 * pages whose hashes match in the update and saves them with the update.
	 */
	public void mergeBooksToUpdate(BookData data, BookData udata) 
	{
		ResourceDefinition r = new ResourceDefinition();
		ResourceDefinition ur = new ResourceDefinition();
		
		r.bookId = data.pdata.id;
		r.isUpdate = false;
		
		ur.bookId = data.pdata.id;
		ur.isUpdate = true;
		
		r.rclass = ResourceClass.IMAGE;
		ur.rclass = ResourceClass.IMAGE;
		
		ur.isUpdate = true;
		
		//copy the old image and search files into the update directory if they are missing there
		for (File f : FileManager.getSharedManager().getDirectory(r.bookId).listFiles())
		if (f.getName().toLowerCase(Locale.US).endsWith(".jpg") || f.getName().toLowerCase(Locale.US).endsWith(".png") || f.getName().startsWith("search"))
		{
			File uf = new File(FileManager.getSharedManager().getUpdateDirectory(r.bookId), f.getName());
			// Drops the last three characters of the path so both image extensions can be tried;
			// e.g. "p5.png" gives "p5.jpg" and "p5.png", and a file present under any of the names
			// is not overwritten.
			String ufRaw = uf.getAbsolutePath().substring(0, uf.getAbsolutePath().length() - 3);
			File ufJpg = new File(ufRaw + "jpg");
			File ufPng = new File(ufRaw + "png");
			
			if (f != null && f.exists())
			{
				//if the file does not exist even with alternative extension
				if (!uf.exists() && !ufJpg.exists() && !ufPng.exists())
				try {
					FileUtils.copyFile(f, uf, true);
				} catch (IOException e) {
					Log.v("Updater", "File " + data.pdata.id + "/" + f.getName() + " not copied?..");
					e.printStackTrace();
				}
			}
		}
		
		//now the trick will be in updating the right bookmarks
		ArrayList<TocItem> bookmarks = data.loadBookmarks(false);
		
		// Per-page hash lists of the old and the updated book; update entries that are empty or
		// one character long are padded or filled from the old list at the same index.
		List<String> hashes = Hasher.getHashes(data.pdata.id, false);
		List<String> uhashes = Hasher.getHashes(data.pdata.id, true);
        int i;
		
		//extend the update hashes with ""s
		for (i = uhashes.size(); i < udata.pages.size(); i++)
			uhashes.add("");
		
		Log.v("Updater", "Updating bookmarks: " + bookmarks.size());
		
		//fill the missing update hashes with the old ones
		for (i = 0; i < uhashes.size() && i < hashes.size(); i++)
			if (uhashes.get(i) == null || uhashes.get(i).length() <= 1)
				uhashes.set(i, hashes.get(i));
		
		for (String h : uhashes) Log.v("Updater", "Hash: " + h);

		// Maps each bookmark through its old page hash; e.g. old hashes [h0,h1,h2] and new
		// [hN,h0,h1,h2] move a bookmark on page 2 to page 3. A hash of length one or less, or one
		// not found, leaves the target unchanged.
		for (TocItem b : bookmarks)
		{
			Log.v("Updater", "Was: " + b.target);
			
			if (hashes.size() > b.target && b.target >= 0)
			{
				String hash = hashes.get(b.target);
				
				Log.v("Updater", "Bookmark hash: " + hash);
				
				if (hash != null && hash.length() > 1 && uhashes.contains(hash))
				{
					int newId = uhashes.indexOf(hash);
					b.target = newId;
				}
			}
			
			// Targets greater than the new page count are moved to the last page; e.g. 5 pages and
			// target 7 become 4.
			if (b.target > udata.pages.size()) b.target = udata.pages.size() - 1;
			Log.v("Updater", " Is: " + b.target);
		}
		
		udata.bookmarks = bookmarks;
		
		udata.saveBookmarks(true);
		
		Log.v("Updater", "Finished merging the folders.");
	}

	/**
	 * Only failures act: the id is flagged and persisted for reload, and the activity, library and
	 * reader delegates are told; a success changes nothing here.
	 */
	@Override
	public void completelyDownloaded(String bookId, boolean success)
	{
		if (!success)
		{
			Log.v("DownloaderBook", "Needs reload");
			needsReload.add(bookId);
			updateShouldReloadPreferences();
			
			//the main activity is to be notified
			if (activityDelegate.get() != null)
				activityDelegate.get().onNeedsReload(this, bookId);

        	if (libraryDelegate.get() != null)
        		libraryDelegate.get().onNeedsReload(this, bookId);
        	
        	if (readerDelegate.get() != null)
        		readerDelegate.get().onNeedsReload(this, bookId);
		}
	}

	/**
	 * Position is an index into savedBooks, i.e. the shelf's display order.
	 */
	public void deleteBook(int position) {
		deleteBook(savedBooks.get(position));
		
	}
	/**
	 * Reorders the saved list and persists the new order.
	 */
	public void swapBooks(int a, int b)
	{
		Collections.swap(savedBooks, a, b);
		updateDownloadedBooksPreferences();
	}

	/**
	 * Sum of the book disk sizes; onSizeCalculated and pageDownloaded add to it, and calculateSize
	 * rebuilds it from scratch.
	 */
	public long totalSize = 0;
	/**
	 * Becomes true once every active book has a non-zero diskSize and is never reset, so later
	 * updateSize calls always report.
	 */
	public boolean sizeCalculated = false;
	
	/**
	 * Stores the calculated size and then resumes the download of an incomplete book that is not
	 * open in the reader and not flagged for reload, or marks it canReload when downloads are not
	 * allowed.
	 */
	@Override
	public void onSizeCalculated(String bookId, long size) {
		Book book = activeBookControllers.get(bookId);
		if (book != null)
		{
			book.diskSize = size;
			totalSize += size;
			
			updateSize();
			if ((!isReaderActive || MApplication.book != book) && !book.completelyDownloaded && !needsReload.contains(bookId))
			{
				if (canDownload())
					book.startDownload();

				else if (!book.completelyDownloaded)
					book.canReload = true;
			}
		}
	}
	
	/**
	 * Rebuilds the total after a delete or a swap, when adding to it would double-count.
	 */
	private void calculateSize()
	{
		totalSize = 0L;
		for (Book b : activeBookControllers.values()) totalSize += b.diskSize;
	}

	/**
	 * Example: with three books, one still at size 0, nothing is reported; once all three are
	 * non-zero, every call reports savedBooks.size() and totalSize.
	 */
	void updateSize()
	{
		//report only after every book's size is known
		if (!sizeCalculated)
		{
			for (Book b : activeBookControllers.values()) if (b.diskSize == 0L) return;
			sizeCalculated = true;
		}
       	if (activityDelegate.get() != null)
    		activityDelegate.get().onSizeUpdated(savedBooks.size(), totalSize);
	}

    public void recreateDialogs() {
    }

    //answer of the cellular alert: 0 - lookup, 1 - update, 2 - reader
    @Override
    public void onCellularOptionSelected(boolean cellularShouldBeUsed, int messageType) {
        // Type 0 resumes the stored lookup, type 2 opens the waiting book without the connection
        // check before the update, and type 1 starts or cancels the stored update; declining type
        // 0 or 2 does nothing more.
        if (messageType == 0) {
            if (cellularShouldBeUsed) {
                startLookup(lookupUrl);
            }
        }
        else if (messageType == 2) {
            if (cellularShouldBeUsed)
                gotoReaderFinal(gotoReaderBook, true, false);
        }
        else if (messageType == 1) {
            if (cellularShouldBeUsed) doUpdate(doUpdateData);
            else cancelUpdate(doUpdateData.id);
        }
    }

    @Override
    public void onDownloadPaused(ResourceDefinition rd, PausedDownload download) {

    }

}
