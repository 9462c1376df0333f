/*
 * Holds one user's library: a lazily created shared model that loads a profile and category list,
 * fills each category's book slots page by page, and fetches book thumbnails one at a time.
 * changeUserId starts a LibraryLoader, which chains a profile request, a category list request and
 * an optional misc-category probe, then hands its result to a LibraryLoaderDelegate that installs
 * it only if that loader is still model.loader. Page requests go through receiveBooks and are
 * tracked in runningRequests. Replies land in Category.books and are passed to the weakly held
 * LibraryModelDelegate. Failed requests are retried after RETRY_DELAY on a main-looper handler,
 * and each finished or failed thumbnail download triggers nextDownload.
 */
package com.caltalin.core.model.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.shelf.ShelfModel;
import com.caltalin.core.receiver.book.BookDownloaderDelegate;
import com.caltalin.core.receiver.book.Downloader;
import com.caltalin.core.receiver.book.PausedDownload;
import com.caltalin.core.receiver.library.CategoryItemsDelegate;
import com.caltalin.core.receiver.library.CategoryItemsReceiver;
import com.caltalin.core.receiver.library.CategoryListDelegate;
import com.caltalin.core.receiver.library.CategoryListReceiver;
import com.caltalin.core.receiver.library.ProfileDelegate;
import com.caltalin.core.receiver.library.ProfileReceiver;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class LibraryModel extends Object implements CategoryItemsDelegate, BookDownloaderDelegate
{

	/**
	 * Both callbacks compare the loader with model.loader, so a loader replaced by a later
	 * changeUserId has its outcome dropped.
	 */
	public class LibraryLoaderDelegate
	{
		public void onReceiveSucceeded(LibraryLoader loader, Profile profile, List<Category> categories)
		{
			LibraryModel model = LibraryModel.getLibraryModel();
			
			if(model.loader == loader)
			{
				model.isReloading = false;
				model.loader = null;
				model.userId = loader.id;
				model.categories = loader.categories;
				// The new category arrays start empty, so forgetting in-flight pages lets every
				// page be requested again.
				model.runningRequests.clear();
				model.profile = profile;
				model.loaded = true;
				
				if(Settings.getSettings().flurryStatisticEnabled)
				{
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", userId);
					params.put("categories", "" + categories.size());
					FlurryAgent.logEvent("profile_changed", params);
				}
				
				
				// The delegate is weakly held and may already be collected; reloading=false tells
				// it loading has finished.
				if(model.delegate.get() != null)
					model.delegate.get().onCategoriesUpdated(model, false);
			}
		}
		
		public void onReceiveFailed(LibraryLoader loader)
		{
			LibraryModel model = LibraryModel.getLibraryModel();
			
			if(model.loader == loader)
			{
				// On failure the previous categories and profile stay in place; only the loading
				// state is reset.
				model.isReloading = false;
				model.loader = null;
				
				if(model.delegate.get() != null)
					model.delegate.get().onUpdateCancelled(model);
			}
		}
	}

	/**
	 * Runs one load for a user id: loadId asks for the profile, onProfileReceived asks for the
	 * category list, onCategoryListReceived sizes the book arrays and may probe for uncategorized
	 * items, and onCategoryListReceivedFinish reports to the delegate.
	 */
	public class LibraryLoader implements CategoryListDelegate, ProfileDelegate
	{
		public String id;
		
		public Profile profile;
		public List<Category> categories = new ArrayList<Category>();
		public LibraryLoaderDelegate delegate;
		LibraryModel model;

		public boolean isLoading = false;
		
		/**
		 * Anonymous runnables and receivers below use self, because this inside them means the
		 * anonymous object.
		 */
		public LibraryLoader self = this;
		
		/**
		 * Cleared by changeUserId when a newer loader takes over; only the category list callbacks
		 * check it.
		 */
		public boolean active = true;

		/**
		 * A null or empty id starts no request, so no delegate callback follows and
		 * model.isReloading stays as changeUserId set it.
		 */
		public void loadId(String id, LibraryLoaderDelegate delegate)
		{
			model = LibraryModel.getLibraryModel();

			this.delegate = delegate;
			if(id == null || id.equals(""))
			{
				return;
			}
			this.id = id;

			isLoading = true;
			categories = new ArrayList<Category>();

			isLoading = true;

			ProfileReceiver r = new ProfileReceiver(this);

			r.receiveProfile(id);
		}

		@Override public void onProfileReceived(String userId, Profile profile)
		{
			this.profile = profile;

			CategoryListReceiver r = new CategoryListReceiver(this);
			r.receiveCategories(userId);
		}

		/**
		 * Profile requests are repeated with no limit: when online after RETRY_DELAY, and when
		 * offline on the first broadcast that finds a connected network.
		 */
		@Override public void onProfileReceiveFailed(final String userId)
		{
			ConnectivityManager m = (ConnectivityManager) MApplication.getAppContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// Offline: wait for connectivity changes instead of retrying right away
			if(m == null || m.getActiveNetworkInfo() == null || !m.getActiveNetworkInfo().isConnected())
			{
				// Once a connectivity broadcast finds the network connected, the receiver unregisters
				// itself and asks for the profile again.
				BroadcastReceiver networkStateReceiver = new BroadcastReceiver()
				{
					@Override public void onReceive(Context context, Intent intent)
					{
						ConnectivityManager m = (ConnectivityManager) MApplication.getAppContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
						if(m == null || m.getActiveNetworkInfo() == null || !m.getActiveNetworkInfo().isConnected()) return;
						MApplication.getAppContext().unregisterReceiver(this);
						new ProfileReceiver(self).receiveProfile(userId);
					}
				};
				IntentFilter networkStateFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
				// Registered on the application context, so the receiver outlives any screen until
				// a connected broadcast unregisters it.
				MApplication.getAppContext().registerReceiver(networkStateReceiver, networkStateFilter);
				return;
			}
			retryHandler.postDelayed(new Runnable()
			{
				@Override public void run()
				{
					ProfileReceiver r = new ProfileReceiver(self);
					r.receiveProfile(userId);
				}
			}, RETRY_DELAY);
		}

		/**
		 * Each category gets c.count empty slots that later page replies fill by position; a count
		 * of 25 gives books[0..24], all null at first.
		 */
		@Override public void onCategoryListReceived(String userId, List<Category> newCategories)
		{
			if(!active) return;
			categories = newCategories;
			for(int i = 0; i < categories.size(); i++)
			{
				Category c = categories.get(i);
				// Assumes every category reference in the reply is non-null.
				c.books = new ShelfBook[c.count];
			}
			// The probe asks for the first item with a null category id; only the reported total
			// is used.
			if(Settings.getSettings().showMiscCategory)
			{
				// Probe the uncategorized items; a misc category is prepended only if there are any
				CategoryItemsDelegate d = new CategoryItemsDelegate()
				{
					@Override public void onCategoryItemsReceived(String userId, String categoryId, int begin, int end,
							List<ShelfBook> items, int total)
					{
						if(total > 0)
						{
							Category c = new Category();
							c.count = total;
							c.id = "";
							c.name = profile.miscCategory;
							c.books = new ShelfBook[c.count];

							// Inserting at index 0 moves every listed category up one position.
							// With a total of 12, the misc category gets 12 empty slots and its
							// name comes from the profile.
							categories.add(0, c);
						}

						onCategoryListReceivedFinish();
					}

					@Override public void onCategoryItemsReceiveFailed(final String userId, String categoryId, int begin,
							int end)
					{
						final CategoryItemsDelegate probe = this;
						// A failure repeats the same one-item probe after RETRY_DELAY with no limit,
						// so the finish step waits until a probe succeeds.
						retryHandler.postDelayed(new Runnable()
						{
							@Override public void run()
							{
								CategoryItemsReceiver r = new CategoryItemsReceiver(probe);
								r.receiveItems(userId, null, 0, 1);
							}
						}, RETRY_DELAY);

					}

				};

				CategoryItemsReceiver r = new CategoryItemsReceiver(d);
				r.receiveItems(userId, null, 0, 1);
			}
			else
			{
				onCategoryListReceivedFinish();
			}
		}

		@Override public void onCategoryListReceiveFailed(final String userId, boolean userRemoved)
		{
			if(!active) return;
			if(userRemoved)
			{
				// A user the service refuses (userRemoved) is treated as a successful empty list, so
				// misc probing still runs.
				onCategoryListReceived(userId, new ArrayList<Category>());
			}
			else
			{
				// Other failures ask for the list again through a fresh receiver after
				// RETRY_DELAY, with no retry limit.
				retryHandler.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						CategoryListReceiver r = new CategoryListReceiver(self);
						r.receiveCategories(userId);
					}
				}, RETRY_DELAY);
			}
		}
		
		/**
		 * With singleCategory set, the list is cut down to the category whose id equals
		 * Settings.categoryId, and that category is renamed. If no category matches, the full list
		 * is kept.
		 */
		public void onCategoryListReceivedFinish()
		{
			model.isReloading = false;
			Category singleCategory = null;
			for(Category c : categories)
			{
				Log.v("Library", "id: " + c.id + " name: " + c.name);
				if(Settings.getSettings().singleCategory && c.id.equals(Settings.getSettings().categoryId))
					singleCategory = c;
			}
			if(singleCategory != null)
			{
				categories.clear();
				categories.add(singleCategory);
				singleCategory.name = "All publications";
			}
			if(delegate != null)
				delegate.onReceiveSucceeded(self, profile, categories);
		}
	}

	/**
	 * Created on first call to getLibraryModel; the loader and its delegate reach the model
	 * through that accessor.
	 */
	private static LibraryModel _model;

	public static LibraryModel getLibraryModel()
	{
		if(_model == null)
			_model = new LibraryModel();
		return _model;
	}

	public LibraryModel self = this;

	/**
	 * Page replies and failures for any other user id are ignored.
	 */
	public String userId;

	public Profile profile = new Profile();

	/**
	 * True from changeUserId until a loader finishes; while it is set, page replies and failures
	 * are dropped.
	 */
	public boolean isReloading = false;
	
	public boolean loaded = false;

	public List<Category> categories = new ArrayList<Category>();
	/**
	 * Entries are keyed by category index and start position only, so two requests with the same
	 * start and different ends count as one.
	 */
	public List<Coords> runningRequests = new ArrayList<Coords>();

	// Failed library requests are asked again after RETRY_DELAY ms on the main thread, not at once.
	static final int RETRY_DELAY = 5000;
	/**
	 * Retry runnables run on the main thread, one RETRY_DELAY in milliseconds after the failure.
	 */
	Handler retryHandler = new Handler(Looper.getMainLooper());

	/**
	 * Starts empty, so delegate.get() returns null until setDelegate is called.
	 */
	public WeakReference<LibraryModelDelegate> delegate = new WeakReference<LibraryModelDelegate>(null);

	public LibraryLoader loader;

	public ShelfModel model;

	/**
	 * Field initializers such as downloadedThumbnails run before this body, even though they are
	 * declared further down. For each id FileManager lists, the thumbnail file of a book that is
	 * not in savedBooks is deleted. A saved book that already has a BOOKTHUMB file, or failing
	 * that an IMAGE file at page 0 and thumbnail quality, is recorded so nextDownload skips it.
	 */
	private LibraryModel()
	{
		model = ShelfModel.getSharedModel();

		ResourceDefinition r = new ResourceDefinition();
		r.quality = Quality.THUMBNAIL;
		r.pageId = 0;

		String available[] = FileManager.getSharedManager().getAvailable();

		for(String s : available)
		{
			r.bookId = s;
			// Reset on every pass because the previous pass may have left IMAGE in the shared
			// definition.
			r.rclass = ResourceClass.BOOKTHUMB;
			
			if(!model.savedBooks.contains(s))
			{
				FileUtils.deleteQuietly(FileManager.getSharedManager().getFile(r));
				continue;
			}

			if(FileManager.getSharedManager().fileExists(r))
				downloadedThumbnails.add(s);
			else
			{
				r.rclass = ResourceClass.IMAGE;
				if(FileManager.getSharedManager().fileExists(r))
					downloadedThumbnails.add(s);
			}
		}

	}

	/**
	 * Persists the id, marks the model as reloading, tells the delegate when showReload is set,
	 * deactivates the old loader and starts a new one. With showReload false, the old categories
	 * stay visible until the new result is installed.
	 */
	public void changeUserId(String id, boolean showReload)
	{
		if(Settings.getSettings().flurryStatisticEnabled)
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", id);
			FlurryAgent.logEvent("profile_change_requested", params);
		}
		if(id != null)
			Log.v("LibraryModel", "Changed to id: " + id);
		else
			Log.v("LibraryModel", "Changing to null");
		
		// Once a user is set, an empty id does not replace it
		if(this.userId != null)
			if(id == null || id.equals("")) return;
		
		// commit writes the preference synchronously before loading starts.
		MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE).edit().putString("userid", id).commit();
		runningRequests.clear();

		isReloading = true;
		
		if(showReload)
			this.loaded = false;

		if(delegate.get() != null && showReload)
			delegate.get().onCategoriesUpdated(self, isReloading);

		if(loader != null)
		{
			// Its later list callbacks return early, and any result it still reports is ignored
			// because model.loader no longer points to it.
			loader.active = false;
		}

		loader = new LibraryLoader();
		loader.loadId(id, new LibraryLoaderDelegate());
	}

	public void setDelegate(LibraryModelDelegate delegate)
	{
		this.delegate = new WeakReference<LibraryModelDelegate>(delegate);

	}

	/**
	 * Scans every slot of every category, since one book can appear in several. For example, a
	 * book at misc slot 3 and in category 2 at slot 0 yields [(0,3),(2,0)]; the list is empty when
	 * nothing matches.
	 */
	public List<Coords> getBookCoords(String id)
	{
		List<Coords> coords = new ArrayList<Coords>();
		for(int i = 0; i < categories.size(); i++)
		{
			Category c = categories.get(i);
			for(int j = 0; j < c.books.length; j++)
			{
				if(c.books[j] != null)
				{
					if(c.books[j].id.equals(id))
					{
						Coords cr = new Coords();
						cr.category = i;
						cr.book = j;

						coords.add(cr);
					}
				}
			}
		}

		return coords;
	}

	/**
	 * Returns null for a slot whose page has not arrived yet.
	 */
	public ShelfBook getBook(int category, int book)
	{
		return categories.get(category).books[book];
	}

	public Category getCategory(String id)
	{
		for(Category c : categories)
		{
			if(c.id.equals(id)) return c;
		}

		return null;
	}

	/**
	 * Returns -1 when no category matches; receiveBooks(String) then tracks the request under
	 * category -1.
	 */
	public int getCategoryId(String id)
	{
		for(int i = 0; i < categories.size(); i++)
		{
			if(categories.get(i).id.equals(id)) return i;
		}

		return -1;
	}

	public boolean isRunning(Coords c)
	{
		for(Coords s : runningRequests)
			if(s.book == c.book && s.category == c.category) return true;

		return false;
	}

	/**
	 * A request whose category and start are already running is dropped until its reply or failure
	 * removes the entry.
	 */
	public void receiveBooks(int categoryId, int begin, int end)
	{
		Coords c = new Coords();
		c.category = categoryId;
		c.book = begin;

		if(!isRunning(c))
		{
			runningRequests.add(c);
			CategoryItemsReceiver r = new CategoryItemsReceiver(this);
			r.receiveItems(userId, categories.get(categoryId).id, begin, end);
		}
	}

	/**
	 * Resolves the index from the id at call time, so a retry still targets the right category if
	 * indices have shifted.
	 */
	public void receiveBooks(String categoryId, int begin, int end)
	{
		Coords c = new Coords();
		c.category = getCategoryId(categoryId);
		c.book = begin;

		if(!isRunning(c))
		{
			runningRequests.add(c);
			CategoryItemsReceiver r = new CategoryItemsReceiver(this);
			r.receiveItems(userId, categoryId, begin, end);
		}
	}

	/**
	 * Items are written at begin+i and anything past the array end is dropped. For example, with
	 * 25 slots, begin 20 and 10 items, slots 20..24 are filled, j is 5 and the delegate gets the
	 * range 20..24. Replies dropped by the user or reload check keep their runningRequests entry.
	 */
	@Override public void onCategoryItemsReceived(String userId, String categoryId, int begin, int end,
			List<ShelfBook> items, int total)
	{
		try{
			if(!userId.equals(this.userId) || isReloading) return;

			int cid = getCategoryId(categoryId);
			if(cid >= 0)
			{
	
				try{
				
					Category c = categories.get(cid);
					int j = 0;
					for(int i = 0; i < items.size(); i++)
					{
	
						if(i + begin < c.books.length)
						{
							c.books[i + begin] = items.get(i);
	
							j++;
						}
					}
					
					Log.v("Library", "Rcv: " + cid + " id: '" + categoryId + "' name: " + c.name + " from: " + begin + " end " + end + " id ");
					if(categoryId == null)
						Log.v("Library", "NULL");
					

					if(delegate.get() != null)
						delegate.get().onCategoryUpdated(self, cid, begin, begin + j - 1, items);
				}
				catch(Exception e)
				{
					if(Settings.getSettings().flurryStatisticEnabled)
					{
						FlurryAgent.onError("onCategoryItemsReceived", "Exception", e);
					}
				}
			}
			
			Coords cr = new Coords(cid, begin);
			// Works through Coords.equals. When the category was not found, cid is -1, which
			// matches an entry that receiveBooks(String) added for an unknown id.
			runningRequests.remove(cr);
		}
		catch(Exception e)
		{
			// Exceptions are reported to analytics only when statistics are enabled; otherwise
			// they are swallowed.
			if(Settings.getSettings().flurryStatisticEnabled)
			{
				FlurryAgent.onError("onCategoryItemsReceived", "Exception", e);
			}
		}	

	}

	@Override public void onCategoryItemsReceiveFailed(String userId, final String categoryId, final int begin, final int end)
	{
		if(!userId.equals(this.userId) || isReloading) return;

		int cid = getCategoryId(categoryId);

		Coords cr = new Coords(cid, begin);
		runningRequests.remove(cr);

		// Failed pages are requested again after RETRY_DELAY, with no retry limit.
		retryHandler.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				receiveBooks(categoryId, begin, end);
			}
		}, RETRY_DELAY);
	}


	/**
	 * Ids whose thumbnail is on disk; nextDownload checks this list before downloading.
	 */
	public List<String> downloadedThumbnails = new ArrayList<String>();

	public Downloader downloader = new Downloader(this);
	
	String newId = null;
	/**
	 * Failed thumbnail definitions, taken from the front on alternate nextDownload calls.
	 */
	List<ResourceDefinition> delayedDownloads = new ArrayList<ResourceDefinition>();
	int MAX_DELAY = 3;
	int currentDelay = 0;
	boolean parsingDelayed = false;
	
	public void startDownload()
	{
		
	}
	
	public void pauseDownload()
	{
		
	}

	@Override public void onDownloadComplete(ResourceDefinition rd, boolean fileExists)
	{
		if(delegate.get() != null)
			delegate.get().thumbnailDownloaded(rd.bookId);

		downloadedThumbnails.add(rd.bookId);
		nextDownload();
	}

	/**
	 * The internet and credentials flags are not used; the item simply waits its turn in
	 * delayedDownloads.
	 */
	@Override public void onDownloadFailed(ResourceDefinition rd, boolean internetError, boolean credentialsError)
	{
		delayedDownloads.add(rd);
		nextDownload();
	}

	@Override public void onDownloadPaused(ResourceDefinition rd, PausedDownload download)
	{
		
	}

	@Override public void onDownloadProgress(ResourceDefinition rd, float progress)
	{
		
	}
	
	/**
	 * Each call starts at most one download, and its completion or failure calls back here. For
	 * example, with failed items [A,B]: A is retried, then a new item is chosen, then B, then only
	 * new items. The chain stops when the delegate is gone, returns null, or names a book whose
	 * thumbnail already exists.
	 */
	public void nextDownload()
	{
		// Alternate between retrying failed downloads and fetching new ones
		if(delayedDownloads.isEmpty())
			parsingDelayed = false;
		else
			parsingDelayed = !parsingDelayed;

		if(parsingDelayed)
		{
			ResourceDefinition r = delayedDownloads.remove(0);
			downloader.download(r);
		}
		else if(delegate.get() != null)
		{
			// The delegate gets the failed list so it can choose the next book position.
			Coords c = delegate.get().getNextDownload(delayedDownloads);
			if(c != null)
			{
				ShelfBook b = categories.get(c.category).books[c.book];

				if(downloadedThumbnails.contains(b.id))
				{
					if(delegate.get() != null)
						delegate.get().thumbnailDownloaded(b.id);
					Log.v("Library", "Already exists");
					return;
				}

				ResourceDefinition r = new ResourceDefinition();
				
				r.rclass = ResourceClass.BOOKTHUMB;
				r.bookId = b.id;			
				r.thumbUrl = b.thumbnailUrl;
						
				downloader.download(r);
			}
		}
		
	}
}
