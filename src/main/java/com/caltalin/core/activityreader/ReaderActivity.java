/*
 * Runs the reading screen for one publication. It takes the book held in MApplication, restores
 * the last read page, and connects an AirViewer, its drawing surface and its touch recognizer to
 * that book, which serves as the viewer's page source. Page changes reported by the viewer come
 * back here. They move the book's cache, save the page in the "savedpages" preferences, log Flurry
 * events, and refresh the seek bar, the page label and the bookmark button. Helper managers for
 * the interface, thumbnails, side menu, sharing, search and tutorial share the same book and
 * typeface, and the button handlers drive them. Static fields in MApplication (current page, zoom,
 * offsets, wide ratio) keep the reading position when the viewer restarts or the activity is
 * recreated.
 */
package com.caltalin.core.activityreader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvoza.airviewer.AirCanvasDrawerDelegate;
import com.cyvoza.airviewer.AirLink;
import com.cyvoza.airviewer.AirLinkType;
import com.cyvoza.airviewer.AirPage;
import com.cyvoza.airviewer.AirVideoType;
import com.cyvoza.airviewer.AirViewer;
import com.cyvoza.airviewer.AirViewerDelegate;
import com.cyvoza.airviewer.AirViewerRecognizer;
import com.cyvoza.airviewer.AirWidgetDrawer;
import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.util.EndNineAnimatorListener;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.caltalin.core.activityshelf.AlertSummoner;
import com.caltalin.core.activityshelf.CellularAlertDelegate;
import com.caltalin.core.activityshelf.MiniBitmapCache;
import com.caltalin.core.activityshelf.ShelfActivity;
import com.caltalin.core.activityshelf.TutorialManager;
import com.caltalin.core.application.BaseActivity;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.book.BookStateDelegate;
import com.caltalin.core.model.book.CacherDelegate;
import com.caltalin.core.model.book.data.BookData;
import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.model.book.data.PublicationType;
import com.caltalin.core.model.book.data.TocItem;
import com.caltalin.core.model.shelf.ShelfModel;
import com.caltalin.core.model.shelf.ShelfReaderDelegate;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaderActivity extends BaseActivity implements AirViewerDelegate,
   AirCanvasDrawerDelegate, CacherDelegate, SeekBar.OnSeekBarChangeListener,
   View.OnTouchListener, BookStateDelegate, ShelfReaderDelegate,
   CellularAlertDelegate {

   /**
    * Copied from MApplication.book in onCreate. When it is null the activity returns to the shelf
    * at once and never builds its views or managers.
    */
   public Book book;
   /**
    * The book whose update download is running. It is set from MApplication or by onStartedUpdate,
    * and onUpdateCompleted clears it once the interface manager exists.
    */
   public Book updateBook;

   private ViewGroup readerView;

   /**
    * Created in onCreate but not started there. onCanvasInitialized starts it once the drawer can
    * report its surface size.
    */
   private AirViewer airView;
   private AirWidgetDrawer airDrawer;
   private AirViewerRecognizer airRecognizer;
   private SeekBar pageSeekBar;

   /**
    * Alias of book.data, captured in onCreate.
    */
   public BookData data;
   /**
    * Touches anywhere on this frame are passed to pageSeekBar by onTouch.
    */
   private FrameLayout pageSeekBarFrame;

   private ThumbnailManager thumbnailManager;
   private InterfaceManager interfaceManager;
   private SearchManager searchManager;
   private SidemenuManager sidemenuManager;
   private ShareManager shareManager;
   private TutorialManager tutorialManager;

   /**
    * Loaded from assets in onCreate and handed to every manager and to the updating label.
    */
   Typeface osc;

   /**
    * Orientation captured once in onCreate. onPause reports this stored value, not the orientation
    * at pause time.
    */
   private boolean isLandscape;

   /**
    * Display width in pixels. It comes from getSize on API 13 and later, and from the deprecated
    * getWidth before that.
    */
   public int width;

   /**
    * True while a side menu button fade is running. onBookmarksPressed ignores taps during this
    * time so that two fades cannot overlap.
    */
   public boolean isAnimating = false;
   /**
    * False until the first onCanvasInitialized. Later calls restore the saved zoom and offsets
    * instead of opening at zoom 1.
    */
   boolean started = false;

   /**
    * Cleared after the first bookmark tap of this activity instance, whether it adds or removes a
    * bookmark. The side menu therefore opens automatically at most once.
    */
   boolean firstBookmark = true;

   /**
    * Distance in pixels that the home button slides left when the side menu button is hidden: 70dp
    * in tablet mode, 50dp otherwise.
    */
   int homeButtonSize;

   private TutorialManager myshelfTutorialManager;
   /**
    * Set in onCreate and cleared by the first onResume.
    */
   boolean justStarted = false;
   /**
    * Set by cleanup so that onCacheUpdated stops invalidating the viewer while the activity is
    * leaving.
    */
   boolean quitting = false;

   /**
    * Setup order matters. The layout is inflated before the managers are created and set up. The
    * drawer delegate is registered so the viewer can start later. The page label and interface are
    * shown last, using the clamped current page.
    */
   @SuppressWarnings("deprecation")
   @SuppressLint("NewApi")
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // tweaks window format to optimal for pdf (and bmp)
      Log.v("PixelFormat", "format = " + getWindow().getAttributes().format + ", 565 = " + PixelFormat.RGB_565);
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      // Switches the window to 32-bit RGBA_8888. The logs before and after print the effective
      // format next to the RGB_565 constant for comparison.
      lp.format = PixelFormat.RGBA_8888;
      getWindow().setAttributes(lp);
      Log.v("PixelFormat", "format = " + getWindow().getAttributes().format + ", 565 = " + PixelFormat.RGB_565);

      // figure out display dimensions
      Display display = getWindowManager().getDefaultDisplay();
      // Display.getSize exists only from API 13, so older devices use the deprecated getWidth.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
         Point p = new Point();
         display.getSize(p);
         width = p.x;
      } else
         width = display.getWidth();

      Log.v("FixUpdate"," --- ACTIVITY STARTED --- ");

      // grab the book
      book = MApplication.book;
      updateBook = MApplication.updateBook;
      // An update that is already running is taken over here. Because interfaceManager is still
      // null at this point, onStartedUpdate only records updateBook.
      if (updateBook != null)
         onStartedUpdate(ShelfModel.getSharedModel(), updateBook);

      // book lifecycle management
      if (book == null) {
         // goBack finishes the activity, so none of the setup below runs and airView and the
         // managers stay null.
         goBack();
      } else {
      	// A negative currentPage means no page has been chosen. In that case the page saved under
      	// the publication id is used, or 0 if none was saved. For example, a saved value of 12
      	// opens page 12.
      	if (MApplication.currentPage < 0)
      		MApplication.currentPage = MApplication.getAppContext().getSharedPreferences("savedpages", Context.MODE_PRIVATE).getInt(book.data.pdata.id, 0);
      	// Clamps to the last virtual page: a saved 40 in a 30-page book becomes 29. With zero
      	// virtual pages it becomes -1, which the Math.max calls below and in onPostCreate turn
      	// into 0.
      	if (MApplication.currentPage >= book.virtualPageCount())
      		MApplication.currentPage = book.virtualPageCount() - 1;
      	
         // The book reports cache changes through CacherDelegate and state changes through
         // BookStateDelegate, both implemented by this activity.
         book.setDelegate(this);
         book.addBookStateDelegate(this);
         if (updateBook != null)
            updateBook.addBookStateDelegate(this);

         // Reload, update and metadata callbacks from the shared shelf model are routed here.
         ShelfModel.getSharedModel().setReaderDelegate(this);
         data = book.data;

         // update the cache
         book.cacheAround(MApplication.currentPage, -1);

         setContentView(R.layout.activity_reader);
         
         // clear the bitmap cache
         MiniBitmapCache.getInstance().mMemoryCache.evictAll();

         osc = Typeface.createFromAsset(getAssets(), "fonts/oscb.ttf");

         // The managers are created after setContentView and before their setup calls below, and
         // all of them share the same book and typeface.
         interfaceManager = new InterfaceManager(this, book, osc);
         thumbnailManager = new ThumbnailManager(this, book, osc);
         sidemenuManager = new SidemenuManager(this, book, osc);
         shareManager = new ShareManager(this, book, osc);

         // grab various interface elements
         readerView = (ViewGroup)findViewById(R.id.ReaderView);
         pageSeekBarFrame = (FrameLayout)findViewById(R.id.pageSeekBarFrame); pageSeekBarFrame.setOnTouchListener(this);
         pageSeekBar = (SeekBar)findViewById(R.id.pageSeekBar);
         airDrawer = (AirWidgetDrawer)findViewById(R.id.airrender);
         airRecognizer = (AirViewerRecognizer)findViewById(R.id.airtouch);

         // Album publications are drawn without the drawer's background.
         if (data.type == PublicationType.ALBUM)
            airDrawer.useBackground = false;

         // setup the AIR viewer
         airView = new AirViewer(MApplication.getAppContext(), this, airDrawer, data.type == PublicationType.DOCUMENT || data.type == PublicationType.BOOK, data.rtl, data.type == PublicationType.BOOK);

         // remember the initial orientation
         isLandscape = readerView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

         // track if we're doing a fresh start (restarted due to screen dimension change or something)
         justStarted = true;

         // finish page coordinate updating once AirWidget can report surface size
         airDrawer.setDelegate(this);

         // let's retain zoom and scroll position
         MApplication.retainZoom = true;

         // initialize the interface
         interfaceManager.setupInterface();

         // next initialize the thumbnail layout
         thumbnailManager.setupLayout();

         // setup the sidemenu layout
         sidemenuManager.setupLayout();

         // setup the share menu
         shareManager.setupLayout();

         // setup search
         if (book.searchDownloaded && book.data.searchEnabled)
            activateSearch();

         // hide sharing and bookmark buttons if they're disabled here
         if (!book.data.shareEnabled)
            findViewById(R.id.ShareButton).setVisibility(View.GONE);
         if (!book.data.bookmarksEnabled)
            findViewById(R.id.BookmarksButton).setVisibility(View.GONE);

         // relabel current page
         interfaceManager.updateLabel(Math.max(MApplication.currentPage, 0));
         interfaceManager.showInterface();

         // misc ui stuff
         if (MApplication.tabletMode)
            homeButtonSize = ActivityUtils.dpToPx(70);
         else
            homeButtonSize = ActivityUtils.dpToPx(50);

         // sidemenu and home buttons
         final ImageButton sideMenuButton = (ImageButton) findViewById(R.id.SideMenuButton);
         final ImageButton home = (ImageButton) findViewById(R.id.HomeButton);

         // zero out everything if there's nothing to show
         if (book.data.bookmarks.size() == 0 && book.data.toc.size() == 0) {
            ViewHelper.setAlpha(sideMenuButton, 0f);
            ViewGroup.LayoutParams p = home.getLayoutParams();
            ViewHelper.setTranslationX(home, -homeButtonSize);
            home.setLayoutParams(p);
            ((View) home.getParent()).requestLayout();
            home.invalidate();

         }

         View menuSwiper = findViewById(R.id.SwipeLayout);
         // When a touch on the swipe area reports an x beyond the view's own width, the side menu
         // opens, provided it is not already active and there is something to show. The interface
         // auto-hide timer is cancelled at the same time. Returning true makes the view consume
         // every event.
         menuSwiper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
               if (motionEvent.getX() > view.getWidth() && ! sidemenuManager.active) {
                  if (book.data.bookmarks.size() > 0 || book.data.toc.size() > 0) {
                     sidemenuManager.reactMenu();
                     interfaceManager.hideHandler.removeCallbacks(interfaceManager.hideRunnable);
                  }
               }
               return true;
            }
         });

         // The reload button is shown only when the book allows reloading. doReloadPressed hides
         // it again.
         if (book.canReload)
            findViewById(R.id.Reader_ReloadButton).setVisibility(View.VISIBLE);
      }
   }

   /**
    * Each call creates and lays out a new SearchManager, replacing any earlier one. It can be
    * reached from pageDownloaded as well as onCreate, so the button change is posted with
    * runOnUiThread.
    */
   public void activateSearch() {
      searchManager = new SearchManager(this, book, osc);
      searchManager.setupLayout();
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            findViewById(R.id.SearchButton).setVisibility(View.VISIBLE);
         }
      });
   }

   /**
    * The seek bar range is 0 to virtualPageCount - 1, so its progress always equals the virtual
    * page index. The listener is attached only after the initial progress is set.
    */
   @SuppressWarnings("deprecation")
   @Override
   public void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);

      // initialize page label
      int realPage = Math.max(0, MApplication.currentPage);

      // initialize seekbar
      pageSeekBar.setMax(book.virtualPageCount() - 1);
      pageSeekBar.setProgress(realPage);
      pageSeekBar.setOnSeekBarChangeListener(this);
   }

   /**
    * Starts the Flurry session that onStop ends. It then recentres the cache on the current page
    * and hands the drawer its own left, current and right pages again so they are redrawn.
    */
   @Override
   public void onResume() {
      super.onResume();

      if (Settings.getSettings().flurryStatisticEnabled) {
         FlurryAgent.onStartSession(this, MApplication.flurryApiKey);
         FlurryAgent.setLogEnabled(true);

         HashMap<String, String> params = new HashMap<String, String>();
         params.put("type", "resume");
         params.put("is_landscape", String.valueOf(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));

         FlurryAgent.logEvent("reader_activity_state_changed", params);
      }

      // update cache
      book.cacheAround(MApplication.currentPage, -1);
      airDrawer.changePages(airDrawer.left, airDrawer.current, airDrawer.right);

      if (justStarted) {
         justStarted = false;
      }
   }

   /**
    * Only logs the new orientation. The viewer picks up dimension changes through the drawer
    * callbacks.
    */
   @Override
   public void onConfigurationChanged(Configuration conf) {
      super.onConfigurationChanged(conf);
      if (Settings.getSettings().flurryStatisticEnabled) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("is_landscape", String.valueOf(conf.orientation == Configuration.ORIENTATION_LANDSCAPE));

         FlurryAgent.logEvent("reader_activity_rotated", params);
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   /**
    * Back closes only the topmost overlay, in this priority: thumbnail grid, share menu, tutorial,
    * search panel. The reader itself is left only when none of these is open.
    */
   @Override
   public void onBackPressed() {
      if (thumbnailManager.active)
         thumbnailManager.destroyGrid();
      else if (shareManager.isActive || shareManager.isAnimating)
         shareManager.goBack();
      else if (showTutorial && tutorialManager != null)
         tutorialManager.reactLayout();
      else if (searchManager != null && searchManager.layout.getVisibility() == View.VISIBLE)
         searchManager.reactLayout();
      else {
         cleanup();
         goBack();
      }
   }

   /**
    * Prepares to leave: stops redraws through quitting, drops search highlights and empties the
    * small-bitmap cache.
    */
   void cleanup() {
      quitting = true;
      if (searchManager != null && searchManager.highlighter != null)
         searchManager.highlighter.dropHighlights();
      MiniBitmapCache.getInstance().mMemoryCache.evictAll();
   }

   /**
    * Returns to the shelf with a fade and finishes the activity. The null check is needed because
    * onCreate calls this when there is no book.
    */
   void goBack() {
      if (Settings.getSettings().flurryStatisticEnabled) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("target", "shelf");

         FlurryAgent.logEvent("activity_change", params);
      }
      Intent intent = new Intent(this, ShelfActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);

      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      finish();
      if (book != null)
         book.clearCache();
   }

   /**
    * Relaunches this activity so that onCreate reads MApplication.book again. onUpdatePressed
    * calls it after the updates are finalized. It clears the cache of both MApplication.book and
    * this activity's book.
    */
   void restart() {
      if (Settings.getSettings().flurryStatisticEnabled) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("target", "restart_reader");

         FlurryAgent.logEvent("activity_change", params);
      }
      MApplication.book.clearCache();
      Intent intent = new Intent(this, ReaderActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);

      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      finish();
      book.clearCache();
   }

   /**
    * Ends the Flurry session started in onResume.
    */
   @Override
   public void onStop() {
      super.onStop();

      if (Settings.getSettings().flurryStatisticEnabled) {
         FlurryAgent.onEndSession(this);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // Reports isLandscape as captured in onCreate, which can differ from the current
      // orientation.
      if (Settings.getSettings().flurryStatisticEnabled) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("type", "paused");
         params.put("is_landscape", "" + isLandscape);

         FlurryAgent.logEvent("reader_activity_state_changed", params);
      }
   }

   @Override
   public void onCacheUpdated() {
      // redraw the viewer unless we're quitting
      if (airView != null && ! quitting)
         airView.invalidate();
   }

   @Override
   public void pageDownloaded(String bookId, boolean downloadCompleted, ResourceDefinition rd, boolean book) {
      if (interfaceManager != null) {
         interfaceManager.updateProgress();

         if (downloadCompleted)
            interfaceManager.hideDownloadbar();
      }

      if (rd.rclass == ResourceClass.SEARCHBASE)
         activateSearch();
      if (rd.rclass == ResourceClass.SEARCHHIGHLIGHT && searchManager != null) {
         searchManager.onPageLoaded(rd.pageId);
      }
   }

   @Override
   public void completelyDownloaded(String bookId, boolean success) {
   }

   /**
    * Only user drags relabel the page while the thumb moves. The page itself changes when the
    * thumb is released, in onStopTrackingTouch.
    */
   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (fromUser) {
         interfaceManager.updateLabel(progress);
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {

   }

   /**
    * Progress is the virtual page index because of the range set in onPostCreate.
    */
   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      airView.schedulePageChange(seekBar.getProgress());
   }

   /**
    * Touches on the frame are replayed to the seek bar. Any other view's touches are consumed
    * without action.
    */
   @Override
   public boolean onTouch(View v, MotionEvent event) {
      if (v == pageSeekBarFrame) {
         return pageSeekBar.onTouchEvent(event);
      }
      return true;
   }

   /**
    * Landscape is decided from the drawer's surface size (width greater than height). A positive
    * wideratio switches on the wide mode flag.
    */
   @Override
   public void onCanvasInitialized() {

      // start the air viewer
      if (! started) {
         // First start: opens currentPage at zoom 1 with zero offsets, using whatever wideratio is
         // stored.
         airView.start(MApplication.currentPage, false, 0.0f, 0.0f, 1.0f,
            airDrawer.getDimensions().x > airDrawer.getDimensions().y, false, MApplication.wideratio, MApplication.wideratio > 0, false);
         started = true;
      }
      else {
         // Later starts, when the surface is initialized again: restores the offsets and zoom that
         // onPagePositionChanged stored in MApplication.
         airView.start(MApplication.currentPage, true, MApplication.cx, MApplication.cy, MApplication.czoom,
            airDrawer.getDimensions().x > airDrawer.getDimensions().y, false, MApplication.wideratio, MApplication.wideratio > 0, false);
      }

      // notify the recognizer about the air viewer instance
      airRecognizer.setAirViewer(airView);
   }

   /**
    * Returns null for ids outside 0 to virtualPageCount - 1, such as -1 or the count itself.
    */
   @Override
   public AirPage getPage(int pageId) {
      if (pageId >= 0 && pageId < book.virtualPageCount())
         return book.getVirtualPage(pageId);
      else
         return null;
   }

   @Override
   public int getPageCount() {
      return book.virtualPageCount();
   }

   /**
    * Runs after the viewer settles on a page. It recentres the cache, notifies search, logs the
    * event, then updates MApplication.currentPage and saves it under the publication id with a
    * synchronous commit. The view updates are posted to the UI thread.
    */
   @Override
   public void onPageChanged(final int virtPageId) {
      // moves cache to the new page
      book.cacheAround(virtPageId, -1);

      if (searchManager != null)
         searchManager.onPageChanged(virtPageId);

      if (Settings.getSettings().flurryStatisticEnabled) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("page", "" + virtPageId);

         FlurryAgent.logEvent("page_changed", params);
      }

      Log.v("Air", "Page changed " + virtPageId);
      MApplication.currentPage = virtPageId;
      
      MApplication.getAppContext().getSharedPreferences("savedpages", Context.MODE_PRIVATE).edit().putInt(book.data.pdata.id, virtPageId).commit();

      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            // initialize page label
            int realPage = Math.max(0, MApplication.currentPage);
            // Reaching the last page while the interface is hidden toggles the interface on.
            if (virtPageId == book.virtualPageCount() - 1 && interfaceManager.interfaceLayout.getVisibility() != View.VISIBLE) {
               interfaceManager.reactInterface();
            }

            interfaceManager.updateLabel(realPage);

            if (realPage == 0 && pageSeekBar != null) {
               pageSeekBar.setProgress(0);
            } else if (pageSeekBar != null){
               pageSeekBar.setProgress(realPage);
            }
            updateBookmarksButton();
            airDrawer.invalidate();

         }
      });

   }

   /**
    * Jumps of more than one page, for example from 3 to 10, recentre the cache and pass the old
    * page. Neighbouring moves leave that to onPageChanged. Every detailed PDF crop is dropped and
    * the stamps are rebuilt before the move.
    */
   @Override
   public void onPageChangeStarted(int oldPageId, int newPageId) {
      if (Math.abs(oldPageId - newPageId) > 1)
         book.cacheAround(newPageId, oldPageId);
      for (int i = 0; i < book.pages.size(); i++)
         book.clearPdf(i);
      Log.v("Derp", "Page changed");
      airDrawer.rebuildStamps();
   }

   @Override
   public void onLinkPressed(AirLink link) {

      // External links open in a browser through ACTION_VIEW.
      if (link.type == AirLinkType.EXTERNAL) {

         // avoid problems when hyperlinks don't contain http://
         if ( ! link.url.startsWith("https://") &&
              ! link.url.startsWith("http://") &&
              ! link.url.startsWith("mailto") ) {
            link.url = "http://" + link.url;
         }
         if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "web");
            params.put("target", link.url);

            FlurryAgent.logEvent("external_link", params);
         }

         // URL - opens in a browser
         Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.url));
         startActivity(openUrlIntent);
      }
      else if (link.type == AirLinkType.VIDEO) {

         String url;

         // For video links, link.url holds the video id, which is appended to a YouTube embed URL
         // or, for other types, a Vimeo player URL.
         if (link.vtype == AirVideoType.YOUTUBE) {
            url = "http://www.youtube.com/embed/" + link.url;
         }
         else {
            url = "http://player.vimeo.com/video/" + link.url;
         }

         if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "video");
            params.put("target", url);

            FlurryAgent.logEvent("external_link", params);
         }
         // URL - opens in a browser
         Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
         startActivity(openUrlIntent);
      }
      else if (link.type == AirLinkType.INTERNAL) {
         if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("target", "" + link.pageId);

            FlurryAgent.logEvent("internal_link", params);
         }
         // Internal links hold a physical page id, which physToVirt converts to the viewer's
         // virtual index before the animated change.
         airView.schedulePageChange(book.physToVirt(link.pageId, true));
      }
   }

   @Override
   public void onShowInterface() {
      interfaceManager.reactInterface();
   }

   /**
    * Stores the position in MApplication for the next viewer start. When zoomed above the page's
    * minimum zoom, the surface corners (0,0) and (width,height) are mapped to page coordinates and
    * the book caches a detailed PDF crop for that region. At minimum zoom the crop is dropped and
    * the stamps are rebuilt.
    */
   @Override
   public void onPagePositionChanged(float zoom, float x, float y, float wideratio) {
      MApplication.czoom = zoom;
      MApplication.cx = x;
      MApplication.cy = y;
      MApplication.wideratio = wideratio;

      if (zoom > airView.currentPage.getMinZoom(airView.width, airView.height, airView.isLandscape)) {
         PointF lu = airView.currentPage.surfaceToPageCoordinates(new PointF(0, 0));
         PointF rd = airView.currentPage.surfaceToPageCoordinates(new PointF(airView.width, airView.height));

         book.cachePdf(MApplication.currentPage, zoom, lu.x, lu.y, rd.x, rd.y);
      }
      else {
         book.clearPdf(MApplication.currentPage);

         airDrawer.rebuildStamps();
      }
   }

   ///////////////////////////////////////////////////
   // Thumbnail grid
   public void onThumbnailsPressed(View v) {
      if (! thumbnailManager.active) {
         airRecognizer.isActive = false;
         thumbnailManager.setupGrid(false);
         interfaceManager.hideHandler.removeCallbacks(interfaceManager.hideRunnable);
      }
   }

   public void onThumbnailsDestroyed() {
      airRecognizer.isActive = true;
   }

   /**
    * Restarts the viewer at the chosen page with zoom 1, zero offsets and wideratio 0, then
    * removes the grid.
    */
   public void onThumbnailItemPressed(int id) {
      airView.start(id, false, 0.0f, 0.0f, 1.0f,
         airDrawer.getDimensions().x > airDrawer.getDimensions().y, true, 0.0f, false, true);
      thumbnailManager.destroyGrid();

      if (Settings.getSettings().flurryStatisticEnabled) {
         HashMap<String, String> params = new HashMap<String, String>();
         params.put("current", "" + MApplication.currentPage);
         params.put("target", "" + id);

         FlurryAgent.logEvent("thumbnail_pressed", params);
      }
   }
   ///////////////////////////////////////////////////

   ///////////////////////////////////////////////////
   // Side menu
   public void onSideMenuPressed(View v) {
      sidemenuManager.reactMenu();
      interfaceManager.hideHandler.removeCallbacks(interfaceManager.hideRunnable);
   }

   /**
    * Moves through the viewer's scheduled page change, the same path the seek bar and internal
    * links use.
    */
   public void animateToPage(int id) {
      airView.schedulePageChange(id);
   }

   /**
    * Restarts the viewer directly at the page, keeping the stored offsets and passing zoom 0 and
    * wideratio -1.
    */
   public void switchPage(int id) {
      airView.start(id, true, MApplication.cx, MApplication.cy, 0.0f,
            airDrawer.getDimensions().x > airDrawer.getDimensions().y, true, -1.0f, false, true);
   }
   ///////////////////////////////////////////////////

   ///////////////////////////////////////////////////
   // Help
   public void onHelpPressed(View v) {
      // The tutorial is built on the first press from six images and six strings, paired by index.
      // Later presses reuse it.
      if (tutorialManager == null) {
         ArrayList<Integer> images = new ArrayList<Integer>();
         ArrayList<String> descs = new ArrayList<String>();

         images.add(R.drawable.rp1);
         images.add(R.drawable.rp2);
         images.add(R.drawable.rp3);
         images.add(R.drawable.rp4);
         images.add(R.drawable.rp5);
         images.add(R.drawable.rp6);

         descs.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_READING_PLATE_STEP_1));
         descs.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_READING_PLATE_STEP_2));
         descs.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_READING_PLATE_STEP_3));
         descs.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_READING_PLATE_STEP_4));
         descs.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_READING_PLATE_STEP_5));
         descs.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_READING_PLATE_STEP_6));

         tutorialManager = new TutorialManager(this, osc);
         tutorialManager.setupLayout(images, descs, getResources().getString(com.example.localizer.R.string.TUTORIAL_READING_PLATE_TITLE));
      }
      tutorialManager.reactLayout();

      interfaceManager.hideHandler.removeCallbacks(interfaceManager.hideRunnable);
   }
   ///////////////////////////////////////////////////

   public void onHomePressed(View v) {

      // Behaves exactly like the system back button, including closing overlays first.
      onBackPressed();
   }

   /**
    * Toggles a bookmark on the current page. The bookmark list is kept sorted by target, saved,
    * and pushed to the side menu. The side menu button fades out when the last entry disappears
    * and fades in when the first one appears.
    */
   public void onBookmarksPressed(View v) {
      if (isAnimating)
         return;

      ImageButton ib = (ImageButton)findViewById(R.id.BookmarksButton);

      TocItem b = getBookmark(MApplication.currentPage);
      if (b != null) {
         if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "removed");
            params.put("current", "" + MApplication.currentPage);
            params.put("target", "" + b.target);

            FlurryAgent.logEvent("bookmark_event", params);
         }

         book.data.bookmarks.remove(b);

         ActivityUtils.setViewBackgroundWithoutResettingPadding(ib, R.drawable.bottom_button_bg);

         if (book.data.bookmarks.size() == 0 && book.data.toc.size() == 0)
            fadeOutSideMenuButton();
      }
      else {
         // Checked before adding, so an empty bookmark list and an empty table of contents mean
         // this bookmark is the first side menu entry.
         if (book.data.bookmarks.size() == 0 && book.data.toc.size() == 0)
            fadeInSideMenuButton();

         TocItem newBookmark = new TocItem();

         newBookmark.target = MApplication.currentPage;
         // Label uses the page name shown to the user, not the zero-based index in target.
         newBookmark.name = "Page " + book.getContentsPageName(newBookmark.target);

         if (Settings.getSettings().flurryStatisticEnabled) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "added");
            params.put("current", "" + MApplication.currentPage);
            params.put("target", "" + newBookmark.target);

            FlurryAgent.logEvent("bookmark_event", params);
         }

         // Inserts before the first bookmark whose target is at or after the current page. For
         // example, bookmarks on 2 and 8 with current page 5 become 2, 5, 8. An equal target
         // cannot occur here because getBookmark found none.
         if (! book.data.bookmarks.isEmpty()) {
            boolean added = false;
            for (int i = 0; i < book.data.bookmarks.size(); i++) {
               TocItem item = book.data.bookmarks.get(i);
               if (item.target >= MApplication.currentPage) {
                  added = true;
                  book.data.bookmarks.add(i, newBookmark);
                  break;
               }
            }
            if (! added)
               book.data.bookmarks.add(newBookmark);
         }
         else
            book.data.bookmarks.add(newBookmark);

         ActivityUtils.setViewBackgroundWithoutResettingPadding(ib, R.drawable.bottom_button_active_bg);
      }

      book.data.saveBookmarks(false);
      sidemenuManager.updateBookmarks(book.data.bookmarks);

      // animate sidemenu in on the very first bookmark
      if (book.data.bookmarks.size() == 1 && firstBookmark) {
         sidemenuManager.reactMenu();
         interfaceManager.hideHandler.removeCallbacks(interfaceManager.hideRunnable);
      }
      firstBookmark = false;
   }

   /**
    * Shows the active background when the current page has a bookmark.
    */
   public void updateBookmarksButton() {
      ImageButton ib = (ImageButton)findViewById(R.id.BookmarksButton);

      TocItem b = getBookmark(MApplication.currentPage);
      if (b != null) {
         ActivityUtils.setViewBackgroundWithoutResettingPadding(ib, R.drawable.bottom_button_active_bg);
      }
      else
         ActivityUtils.setViewBackgroundWithoutResettingPadding(ib, R.drawable.bottom_button_bg);
   }

   /**
    * Linear scan that returns the first bookmark whose target equals the page, or null.
    */
   public TocItem getBookmark(int p) {
      for (TocItem b : book.data.bookmarks) {
         if (b.target == p)
            return b;
      }
      return null;
   }

   /**
    * Runs two 250 ms animations together: alpha to 0 and a home button shift from 0 to
    * -homeButtonSize, with a relayout of the parent on each frame. Only the alpha animation clears
    * isAnimating.
    */
   public void fadeOutSideMenuButton() {
      final ImageButton sideMenuButton = (ImageButton)findViewById(R.id.SideMenuButton);
      final ImageButton home = (ImageButton)findViewById(R.id.HomeButton);

      isAnimating = true;
      ViewPropertyAnimator.animate(sideMenuButton).alpha(0f)
         .setDuration(250)
         .setListener(new EndNineAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
               ViewHelper.setAlpha(sideMenuButton, 0f);
               isAnimating = false;
            }
         }).start();

      ValueAnimator v = ValueAnimator.ofInt(0, -homeButtonSize);
      v.setDuration(250);
      v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animator) {
            ViewHelper.setTranslationX(home, (Integer)animator.getAnimatedValue());
            ((View)home.getParent()).requestLayout();
         }
      });
      v.start();
   }

   /**
    * Reverse of fadeOutSideMenuButton. Alpha is reset to 0 first so the fade always starts from
    * transparent.
    */
   public void fadeInSideMenuButton() {
      final ImageButton sideMenuButton = (ImageButton)findViewById(R.id.SideMenuButton);
      final ImageButton home = (ImageButton)findViewById(R.id.HomeButton);

      isAnimating = true;
      ViewHelper.setAlpha(sideMenuButton, 0f);
      ViewPropertyAnimator.animate(sideMenuButton)
         .alpha(1f)
         .setDuration(250)
         .setListener(new EndNineAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
               ViewHelper.setAlpha(sideMenuButton, 1f);
               isAnimating = false;
            }
         }).start();

      ValueAnimator v = ValueAnimator.ofInt(-homeButtonSize, 0);
      v.setDuration(250);
      v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animator) {
            ViewHelper.setTranslationX(home, (Integer)animator.getAnimatedValue());
            ((View)home.getParent()).requestLayout();
         }
      });
      v.start();
   }

   public void onSharePressed(View v) {
      shareManager.reactShare();
      interfaceManager.hideHandler.removeCallbacks(interfaceManager.hideRunnable);
   }

   /**
    * The auto-hide timer is cancelled even when search is not yet available.
    */
   public void onSearchPressed(View v) {
      if (searchManager != null)
         searchManager.reactLayout();
      interfaceManager.hideHandler.removeCallbacks(interfaceManager.hideRunnable);
   }

   /**
    * Reloading goes ahead when the shelf model allows downloading or the book is already complete.
    * Otherwise the "first_cellular" preference, which defaults to true, decides which alert is
    * shown. The alert with this activity as delegate reports back through
    * onCellularOptionSelected.
    */
   public void onReloadPressed(View v) {
      if ((ShelfModel.getSharedModel().canDownload()) || book.completelyDownloaded) // reload is fine
         doReloadPressed();
      else { // alert on no wi-fi
         SharedPreferences prefs = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE);
         boolean firstAlert = prefs.getBoolean("first_cellular", true);
         if (! firstAlert) // first alert disabled
            AlertSummoner.onCellularAlert(null, 0);
         else // first alert enabled
            AlertSummoner.onCellularAlert(this, 2);
      }
   }

   /**
    * Fades out and hides the reload button, starts the download, removes the book from the shelf's
    * reload set and saves that set, then shows the download bar.
    */
   public void doReloadPressed() {
      final View v = findViewById(R.id.Reader_ReloadButton);
      ViewPropertyAnimator.animate(v)
         .alpha(0f)
         .setDuration(300)
         .setListener(new EndNineAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
               v.setVisibility(View.INVISIBLE);
            }
         })
         .start();

      book.startDownload();

      ShelfModel.getSharedModel().needsReload.remove(book.data.pdata.id);
      ShelfModel.getSharedModel().updateShouldReloadPreferences();

      interfaceManager.showDownloadBar();
   }

   /**
    * The view parameter is replaced by the updating overlay. Once its 300 ms fade-in ends, the
    * pending updates are finalized and the reader restarts.
    */
   public void onUpdatePressed(View v) {
      v = findViewById(R.id.Reader_BookUpdatingLayout);
      v.setVisibility(View.VISIBLE);

      ViewHelper.setAlpha(v, 0f);
      ViewPropertyAnimator.animate(v).alpha(1f).setDuration(300).setListener(new EndNineAnimatorListener() {
         @Override
         public void onAnimationEnd(Animator animation) {
            ShelfModel.getSharedModel().finalizeUpdates();
            restart();
         }
      }).start();

      TextView t = (TextView) findViewById(R.id.Reader_UpdatingPublicationLabel);
      t.setTypeface(osc);
   }

   @Override
   public void onShowThumbnails() {
      onThumbnailsPressed(null);
   }

   @Override
   public void onPageDimensionsChanged(int pageId) {
      if (airView != null)
         airView.onPageDimensionsChanged(pageId);
   }

   /**
    * Posted to the UI thread. It shows the reload button with a fade and hides the download bar.
    */
   @Override
   public void onNeedsReload(ShelfModel shelf, final String bookId) {
      // set the button to visible and animate
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            final View v = findViewById(R.id.Reader_ReloadButton);
            v.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(v, 0f);
            ViewPropertyAnimator.animate(v).alpha(1f).setDuration(300).start();

            interfaceManager.hideDownloadbar();
         }
      });
   }

   /**
    * On success, shows the update button and a dialog whose open action runs onUpdatePressed. On
    * failure, shows a toast. In both cases the update interface ends, but updateBook is cleared
    * only once the interface manager exists.
    */
   @Override
   public void onUpdateCompleted(ShelfModel shelf, final String bookId, final boolean state) {
      // set the button to visible and animate
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            if (state) {
               final View v = findViewById(R.id.Reader_UpdateButton);
               v.setVisibility(View.VISIBLE);

               ViewHelper.setAlpha(v, 0f);
               ViewPropertyAnimator.animate(v).alpha(1f).setDuration(300).start();

               AlertDialog.Builder b = new AlertDialog.Builder(ReaderActivity.this);

               b.setTitle(com.example.localizer.R.string.PUBLICATION_UPDATED_TITLE)
                  .setMessage(com.example.localizer.R.string.PUBLICATION_UPDATED_MESSAGE)
                  .setPositiveButton(com.example.localizer.R.string.OPEN_BUTTON_TITLE, new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        onUpdatePressed(v);
                        dialog.dismiss();
                     }
                  }).setNegativeButton(com.example.localizer.R.string.CANCEL_BUTTON_TITLE, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                  }
               });
               b.create().show();
            }
            else
               Toast.makeText(ReaderActivity.this, "Update download failed", Toast.LENGTH_LONG).show();

            if (interfaceManager != null) {
               interfaceManager.endUpdate();
               interfaceManager.hideDownloadbar();

               updateBook = null;
            }
         }
      });
   }

   @Override
   public void onStartedUpdate(ShelfModel shelf, Book book) {
      // The parameter book hides the field of the same name here. Only updateBook changes.
      this.updateBook = book;
      if (interfaceManager != null)
         interfaceManager.startUpdate();
   }

   @Override
   public void onUpdatePageDownloaded(ShelfModel shelf, Book book) {
      if (interfaceManager != null)
         interfaceManager.updateProgress();
   }

   @Override
   public void onCellularOptionSelected(boolean enabled, int type) {
      // Only an approved cellular choice starts the reload.
      if (enabled)
         doReloadPressed();
   }

   /**
    * Posted to the UI thread so the drawer rebuilds its highlights there.
    */
   public void updateHighlights() {
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            airDrawer.rebuildHighlights();
         }
      });
   }

   @Override
   public void onPageFrameChanged(int virtualPageId, float scale, float leftFrac, float topFrac, float rightFrac, float bottomFrac) {
      book.cachePdf(virtualPageId, scale, leftFrac, topFrac, rightFrac, bottomFrac);
   }

   @Override
   public void onPdfCacheUpdated() {
      airDrawer.rebuildStamps();
   }

   @Override
   public void onMetadataUpdated(ShelfModel shelf, PreviewData book) {
      interfaceManager.updateName();
   }
}
