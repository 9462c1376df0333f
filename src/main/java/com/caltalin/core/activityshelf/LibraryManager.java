/*
 * Drives the shelf screen's book library, acting as delegate of the library model (category and
 * book data) and of the shelf model (download progress, reload requests). It renders one of two
 * layouts: a paged layout with one list row per category, each holding a horizontal pager of
 * two-row pages, or a continuous layout of three-book rows for a single selected category.
 * setupLayout must run first to bind views and register the delegates. The models then call back
 * to rebuild the adapter, refresh cells and ask getNextDownload which thumbnail to fetch next.
 * Finished thumbnails are decoded in the background into a shared memory cache and pushed into
 * every visible cell that shows that book.
 */
package com.caltalin.core.activityshelf;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.InterceptListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnHeaderScrollListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.view.ViewHelper;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.library.Category;
import com.caltalin.core.model.library.Coords;
import com.caltalin.core.model.library.LibraryModel;
import com.caltalin.core.model.library.LibraryModelDelegate;
import com.caltalin.core.model.library.ShelfBook;
import com.caltalin.core.model.shelf.ShelfLibraryDelegate;
import com.caltalin.core.model.shelf.ShelfModel;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.ActivityUtils;
import com.caltalin.core.tools.Embed;
import com.caltalin.core.tools.EndAnimatorListener;
import com.caltalin.core.tools.MyAsyncTask;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibraryManager implements LibraryModelDelegate, ShelfLibraryDelegate {
    public static int listPosition = 0;
    public static boolean shouldRescroll = false;
    /**
     * Overlay states for pull-to-refresh. PULL lasts while the user drags, RELEASE while the
     * refresh runs and the header settles, and IDLE starts once the overlay has faded out.
     */
    public static int PTR_PULL = 0;
    public static int PTR_RELEASE = 1;
    public static int PTR_IDLE = 2;
    public static Parcelable state;
    /**
     * Index of the page each category's pager currently shows, in the same order as
     * model.categories. onCategoriesUpdated refills it with zeros, onPageSelected updates it, and
     * getNextDownload prefetches from it.
     */
    public static List<Integer> categoriesAt;
    public LibraryModel model;
    public PullToRefreshListView pullToRefreshView;
    public ListView list;
    public View loading;
    public View header;
    public View ptrArrow;
    public View ptrFill;
    public View ptrView;
    public BaseAdapter adapter;
    /**
     * columns and rows describe one pager page, so total is the book count per page: 3 * 2 = 6,
     * and page p covers book indexes p*6 to p*6+5.
     */
    public int columns;
    public int rows;
    public int total;
    /**
     * Header height in pixels, used by setPtr as the full-pull distance.
     */
    public int ptrHeight;
    public ShelfModel shelfModel;
    public int ptrState;
    /**
     * Lets the anonymous listeners and runnables reach this manager's fields without qualifying
     * the outer class.
     */
    public LibraryManager self;
    Typeface osc;
    ShelfActivity activity;
    String currentCategory;
    /**
     * True when a single category is selected (currentCategory non-empty), which gives the
     * continuous layout. False gives the paged layout of all categories.
     */
    boolean continuousMode;
    /**
     * Guards against adding the header twice, because initializeLayout runs on every load. It is
     * cleared again when the header is removed on unload.
     */
    boolean headerSet;
    /**
     * Last first-visible list position seen by the scroll listeners, so nextDownload is only
     * called when that position changes, not on every scroll pixel.
     */
    int firstVisible;
    int shortSide, longSide, cellWidth;
    boolean needsPadding;
    int cellPadding;
    View hackShelfItem;
    /**
     * Pool of pager pages released by destroyItem and reused by instantiateItem in every
     * category's pager. rebuild empties it, so pages sized with an old cellWidth are not reused.
     */
    List<View> cachedAdapterViews;
    /**
     * Placeholder bitmap that setNoImage shows while a book has no cached thumbnail.
     */
    Bitmap cloud;

    /**
     * Only reads resources and the "settings" preferences here. View fields stay null until
     * setupLayout runs. A stored non-empty category id restores the continuous layout from the
     * last session.
     */
    public LibraryManager(ShelfActivity activity, Typeface osc) {
        active = false;
        columns = 3;
        rows = 2;
        total = rows * columns;
        continuousMode = false;
        headerSet = false;
        ptrState = PTR_IDLE;
        self = this;
        firstVisible = 0;
        cachedAdapterViews = new ArrayList<View>();
        this.currentCategory = "";

        this.activity = activity;
        this.osc = osc;
        this.cloud = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cloud_icon);

        this.currentCategory = activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("currentCategory", "");
        continuousMode = !this.currentCategory.equals("");
    }

    /**
     * Order matters: the model delegate and the cell sizes are set before any adapter exists.
     * initializeLayout only runs now if the model has already loaded; otherwise
     * onCategoriesUpdated triggers it later through onLoadComplete.
     */
    public synchronized void setupLayout() {
        // Get instance of model.
        model = LibraryModel.getLibraryModel();
        model.setDelegate(this);

        calculateCellWidth();

        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pullToRefreshView = (PullToRefreshListView) activity.findViewById(R.id.Shelf_LibraryList);
        list = pullToRefreshView.getRefreshableView();
        loading = activity.findViewById(R.id.Shelf_LibraryLoading);

        header = li.inflate(R.layout.library_header, list, false);
        ptrView = activity.findViewById(R.id.Shelf_PullToRefreshOverlay);
        ptrArrow = activity.findViewById(R.id.Shelf_PtrArrow);
        ptrFill = activity.findViewById(R.id.Shelf_PtrFillColor);
        // With the pivot at the left edge, setPtr's scaleX grows the fill bar from left to right
        // instead of from its centre.
        ptrFill.setPivotX(0);
        ptrHeight = (int) activity.getResources().getDimension(R.dimen.header_height);
        // Starts the overlay collapsed, with the arrow unrotated and the fill empty.
        resetPtr();

        // If the model is loaded, draw the library.
        if (model.loaded) initializeLayout();

        shelfModel = ShelfModel.getSharedModel();
        shelfModel.setLibraryDelegate(this);
    }

    /**
     * Fits three cells across the short side and spreads the rest of the long side as margins in
     * landscape. Example 1080x1920: cellWidth 360 and cellPadding (1920 - 1080) / 6 = 140. In
     * landscape each cell gets 140 px on both sides, and 3 * 360 + 6 * 140 = 1920 fills the width.
     * In portrait needsPadding is false and no margins are set.
     */
    private void calculateCellWidth() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        cellWidth = shortSide / 3;
        needsPadding = metrics.widthPixels > metrics.heightPixels;
        cellPadding = (longSide - shortSide) / 6;
    }

    /**
     * Runs on every load and replaces the list adapter each time, so it also resets the header
     * text, visibility and refresh handlers. The header label comes from the settings banner when
     * banner info is read from XML, otherwise from the model's profile name.
     */
    public void initializeLayout() {
        TextView t = (TextView) header.findViewById(R.id.Shelf_ProfileHeaderLabel);
        t.setTypeface(osc);
        if (Settings.getSettings().getBannerInfoFromXml) {
            t.setText(Settings.getSettings().bannerTitle);
        } else {
            t.setText(model.profile.name);
        }
        if (!headerSet) {
            list.addHeaderView(header);
            headerSet = true;
        }

        // While the model is unloaded, the loading view replaces the list.
        if (!model.loaded) {
            list.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.VISIBLE);
            loading.setVisibility(View.INVISIBLE);
        }

        // Set header
        header.setOnClickListener(new View.OnClickListener() {
            // A tap opens the profile URL in a browser when the banner is not taken from XML and
            // that URL exists. Otherwise it opens the settings banner URL if that is non-empty,
            // and otherwise it does nothing.
            @Override
            public void onClick(View v) {
                if (!Settings.getSettings().getBannerInfoFromXml && model.profile.url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.profile.url));
                    activity.startActivity(intent);
                } else if (Settings.getSettings().bannerUrl != null
                        && Settings.getSettings().bannerUrl.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Settings.getSettings().bannerUrl));
                    activity.startActivity(intent);
                }
            }
        });

        // Setup list
        if (continuousMode) {
            initializeContinuousLibrary();
        } else {
            initializePagedLibrary();
        }

        View endSpacer = new View(activity);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        endSpacer.setLayoutParams(p);
        endSpacer.setBackgroundColor(0xFFFFFF00);

        OnRefreshListener<InterceptListView> refreshListener = new OnRefreshListener<InterceptListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<InterceptListView> refreshView) {
                // Reloads by re-running changeUserId with the current user id. The model's reply
                // ends the spinner, through onLoadComplete on success or onUpdateCancelled on
                // cancel.
                model.changeUserId(model.userId, false);
            }
        };
        pullToRefreshView.setOnRefreshListener(refreshListener);
        pullToRefreshView.setMode(Mode.PULL_FROM_START);

        pullToRefreshView.setOnPullEventListener(new OnPullEventListener<InterceptListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<InterceptListView> refreshView, State state, Mode direction) {
                // Entering a pull or overscroll shows the overlay from zero height and tracks the
                // drag. Once refreshing starts, the header listener switches to the RELEASE
                // behaviour.
                Log.v("PullDebug", state.toString());
                if (state == State.PULL_TO_REFRESH
                        || state == State.OVERSCROLLING) {
                    ptrState = PTR_PULL;
                    ptrView.setVisibility(View.VISIBLE);
                    resetPtr();
                } else if (state == State.REFRESHING) {
                    ptrState = PTR_RELEASE;
                }
            }
        });

        pullToRefreshView.setOnHeaderScrollListener(new OnHeaderScrollListener() {

            @Override
            public void onHeaderScrolled(View view, int headerHeight) {
                // In PULL the overlay height follows the header offset. In RELEASE ptrHeight is
                // added, so the overlay stays fully extended while the header settles at its
                // refresh position. When the offset returns to 0, the overlay fades out over 200
                // ms, then its alpha is restored to 1 and it is hidden, so the next pull starts
                // opaque.
                if (ptrState == PTR_PULL) setPtr(headerHeight);
                if (ptrState == PTR_RELEASE) {
                    if (headerHeight != 0) setPtr(headerHeight + ptrHeight);
                    else {
                        ptrState = PTR_IDLE;
                        ptrView.animate().alpha(0).setDuration(200).setListener(new EndAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ptrView.setAlpha(1);
                                ptrView.setVisibility(View.INVISIBLE);
                            }
                        }).start();
                    }
                }
            }
        });
    }

    public void resetPtr() {
        setPtr(0);
    }

    /**
     * Maps the pull distance to overlay height, arrow rotation and fill width. Example with
     * ptrHeight 100: pull 50 gives ratio 0 (no rotation, empty fill). Pull 75 gives (0.75 - 0.5) *
     * 2 = 0.5, so -90 degrees and half fill. Pull 100 gives -180 degrees and full fill. Pull 150
     * gives ratio 2, clamped to -180 degrees and scale 1.
     */
    public void setPtr(int pull) {
        ViewGroup.LayoutParams p = ptrView.getLayoutParams();
        // The height stays unchanged only when it already exceeds pull by exactly ptrHeight. In
        // every other case it becomes pull.
        if (p.height - pull != ptrHeight) p.height = pull;
        Log.v("PullDebug", "Pull: " + String.valueOf(pull));
        ptrView.setLayoutParams(p);
        ptrView.requestLayout();
        ptrView.invalidate();

        double ratio = Math.max(0, ((float) pull / ptrHeight - 0.5) * 2);
        ptrArrow.setRotation(Math.max(-180, -180 * (float) ratio));
        ptrFill.setScaleX(Math.min((float) ratio, 1));
    }

    // Called when the model has updated the categories (this includes the first
    // update).
    @Override
    public synchronized void onCategoriesUpdated(LibraryModel model, boolean success) {
        // Runs for the first category load and for every reload. If the model is loaded, it
        // validates the saved category, picks the mode, queues book requests and builds the
        // layout. If the model is not loaded, it tears the list down. It ends by refreshing the
        // side menu.
        if (model.loaded) {
            boolean currentExists = false;
            for (Category c : model.categories) {
                // An empty currentCategory counts as found as soon as any category exists. A
                // stored id that is no longer in the list drops back to the paged layout through
                // switchCategory("").
                if (currentCategory.isEmpty() || c.id.equals(currentCategory)) {
                    currentExists = true;
                    break;
                }
            }
            if (!currentExists) {
                switchCategory("");
            }

            continuousMode = !currentCategory.equals("");

            // Every pager starts again at page 0 after the categories change.
            categoriesAt = new ArrayList<Integer>();

            for (int i = 0; i < model.categories.size(); i++) {
                categoriesAt.add(0);
            }

            if (continuousMode) {
                for (int i = 0; i < categoriesAt.size(); i++) {
                    // Requests books 0 to count-1 of every category. Continuous mode waits for
                    // onCategoryUpdated of the selected category before building the layout.
                    model.receiveBooks(i, 0, model.categories.get(i).count - 1);
                }
            } else {

                for (int i = 0; i < categoriesAt.size(); i++) {
                    model.receiveBooks(i, 0, model.categories.get(i).count - 1);
                }

                // Paged mode builds the layout right away. Pages whose books have not arrived yet
                // show their spinner until setupView sees them filled.
                onLoadComplete();
            }
        } else {
            // Remove adapter, views, etc.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The header is removed and headerSet cleared, so the next initializeLayout
                    // adds it back exactly once.
                    list.setAdapter(null);
                    list.removeHeaderView(header);
                    headerSet = false;
                    list.setVisibility(View.INVISIBLE);
                    loading.setVisibility(View.VISIBLE);
                }
            });
        }

        // The side menu is rebuilt on every update, loaded or not, so its entries follow
        // model.categories.
        activity.sidemenuManager.setupMenu();
        activity.sidemenuManager.menuAdapter.notifyDataChanged();

        // Set default category.
        int num = -1;
        for (int i = 0; i < model.categories.size(); i++) {
            if (model.categories.get(i).id.equals(currentCategory)) {
                num = i;
            }
        }
        activity.sidemenuManager.switchActiveCategory(num);

        if (model.loaded) {
            // On the first successful load ever, the flag is stored and the side menu is opened
            // once if it is not already open.
            if (!activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(
                    "languageSelectionShown", false)) {
                activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                        .putBoolean("languageSelectionShown", true).commit();

                if (!activity.sidemenuManager.active) {
                    activity.sidemenuManager.reactMenu();
                }
            }
        }
    }

    // Called when a category info is updated (this includes the first
    // update).
    @Override
    public synchronized void onCategoryUpdated(final LibraryModel model, final int category, final int begin,
            final int end, List<ShelfBook> ids) {
        // The ui has to be interacted with here, so
        // we need to make sure this in done in the correct thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole body runs on the UI thread. In continuous mode, only data for the
                // selected category builds the layout. Each delivery also calls nextDownload to
                // keep the download queue moving.
                if (continuousMode && category == model.getCategoryId(currentCategory)) {
                    onLoadComplete();
                }

                model.nextDownload();
                Log.v("Library", "Get: " + category + " from: " + begin + " end " + end + " id ");
                // Other categories are ignored in continuous mode. Then updateView is called with
                // every index from 0 to the book count as a page number, and indexes with no
                // matching live page are skipped inside updateView.
                if (continuousMode && category != model.getCategoryId(currentCategory)) return;

                // Loop through all loaded books and update the views.
                for (int i = 0; i < model.categories.get(category).count; i++) {
                    updateView(category, i);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because model callbacks can arrive on other threads. It stops the
     * refresh spinner, rebuilds the header and adapter, and restarts the download queue.
     */
    public void onLoadComplete() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pullToRefreshView.isRefreshing()) {
                    pullToRefreshView.onRefreshComplete();
                }
                initializeLayout();
                model.nextDownload();
            }
        });
    }

    // Look for active views and update them, runs on ui thread.
    // Should not be called from getView.
    public void updateView(int category, int page) {
        // Finds the live list row at the category's position. A null row means it is off screen
        // and nothing is done. The page is located by its Coords tag, so the match depends on how
        // Coords compares.
        View view = ActivityUtils.getLiveListChild(list, category);
        if (view != null) {
            ViewPager pager = (ViewPager) view.findViewById(R.id.Shelf_LibraryPager);

            View v = pager.findViewWithTag(new Coords(category, page));
            if (v != null) setupView(category, page, v, pager);
        }
    }

    /**
     * Tags the page with its Coords so updateView and getShelfItem can find it later. A page
     * counts as loaded when none of its existing slots is null. Example: 8 books, page 1: from =
     * 6, slots 6 and 7 are checked and 8 to 11 lie past the array. If a slot is missing, books 6
     * to min(11, 7) = 7 are requested.
     */
    public void setupView(int category, int page, View v, ViewPager pager) {
        Coords cr = new Coords(category, page);
        v.setTag(cr);

        Category c = model.categories.get(category);
        int from = page * total;

        boolean loaded = true;
        for (int i = 0; i < total; i++) {
            if (c.books.length > from + i && c.books[from + i] == null) {
                loaded = false;
                break;
            }
        }

        if (!loaded) {
            model.receiveBooks(category, from, Math.min(total + from - 1, c.count - 1));
            Log.v("Library", "Ask: " + category + " from: " + from + " end " + Math.min(total + from - 1, c.count - 1));
        }

        // While books are missing, all cells are hidden behind the page spinner. The model's
        // onCategoryUpdated later reaches this page again through updateView.
        if (!loaded) {
            for (int i = 0; i < total; i++) {
                View bk = v.findViewWithTag(i);
                setNoImage(bk);
                bk.setVisibility(View.GONE);
                v.findViewById(R.id.Shelf_PageCircle).setVisibility(View.VISIBLE);
            }
        } else {
            v.findViewById(R.id.Shelf_PageCircle).setVisibility(View.INVISIBLE);
            for (int i = 0; i < total; i++) {
                View bk = v.findViewWithTag(i);

                // Slots past the end of the category are hidden. With 8 books, page 1 hides cells
                // 2 to 5.
                if (from + i >= c.books.length) {
                    setNoImage(bk);
                    bk.setVisibility(View.GONE);
                    continue;
                }

                ShelfBook book = c.books[from + i];
                setupBookIcon(book, bk);
            }
        }

        v.requestLayout();
        list.requestLayout();
    }

    /**
     * Fills one cell on the UI thread. A bitmap already in the memory cache is shown at once.
     * Otherwise the cloud placeholder is shown and cacheImage starts a background load that ends
     * in onImageCached.
     */
    public void setupBookIcon(final ShelfBook book, final View bk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the image is cached, set it.
                // If not, cache it and request it.
                Bitmap bitmap = MiniBitmapCache.getInstance().getBitmapFromMemCache(book.id);
                if (bitmap != null) {
                    setImage(bk, bitmap);
                }
                else {
                    setNoImage(bk);
                    cacheImage(book.id);
                }

                bk.setVisibility(View.VISIBLE);

                // Set Font & Text
                final TextView name = (TextView) bk.findViewById(R.id.bookName);
                name.setText(book.name);
                // Sometimes the book name's change, this keeps it updated.
                name.post(new Runnable() {
                    @Override
                    public void run() {
                        name.setText(book.name);

                        // Correct alpha in case a icon has been set.
                        bk.setAlpha(1.0f);
                        bk.setAlpha(1.0f);

                        name.setBackgroundColor(Color.TRANSPARENT);
                        name.setTypeface(osc);
                        name.invalidate();
                        name.requestLayout();
                        name.refreshDrawableState();
                    }
                });
                name.setTypeface(osc);
                name.invalidate();
                name.requestLayout();
                name.refreshDrawableState();

                // Set Topright Icon (Saved Icon)
                final ImageView savedIcon = (ImageView) bk.findViewById(R.id.ShelfItem_BookSavedIcon);
                // The saved marker shows only for ids in the shelf model's savedBooks.
                savedIcon.setVisibility(shelfModel.savedBooks.contains(book.id) ? View.VISIBLE : View.INVISIBLE);

                // Set Updating/reloading icons
                if (shelfModel.activeBookControllers.containsKey(book.id)
                        && shelfModel.activeBookControllers.get(book.id).canReload) {
                    bk.findViewById(R.id.ShelfItem_DownloadBar).setVisibility(View.INVISIBLE);
                    bk.findViewById(R.id.ShelfItem_ReloadFrame).setVisibility(View.VISIBLE);
                } else {
                    bk.findViewById(R.id.ShelfItem_DownloadBar).setVisibility(View.VISIBLE);
                    bk.findViewById(R.id.ShelfItem_ReloadFrame).setVisibility(View.INVISIBLE);
                }

                // Update the download progress.
                updateProgress(bk, book.id);

                // Because it uses id, it's ok that the onclick is only set here.
                bk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shelfModel.addBookFromUrl(book.id);
                    }
                });

                bk.invalidate();
                bk.requestLayout();
            }
        });
    }

    // Try to find the view of a certain book.
    // (Note that there can be multiple views for a book).
    public View getShelfItem(Coords c) {
        // Maps book Coords to a live cell. Continuous example with 3 columns: book 7 is list row 7
        // / 3 = 2, cell tag 7 % 3 = 1. Paged example with total 6: book 7 is in category row
        // c.category, page 7 / 6 = 1, cell tag 7 % 6 = 1. It returns null whenever the row or page
        // is not on screen.
        View view = null;

        if (continuousMode) {
            View row = ActivityUtils.getLiveListChild(list, c.book / columns);
            if (row != null) {
                view = row.findViewWithTag(c.book % columns);
            }
        } else {
            View row = ActivityUtils.getLiveListChild(list, c.category);
            if (row != null) {
                ViewPager pager = (ViewPager) row.findViewById(R.id.Shelf_LibraryPager);
                if (pager == null) {
                    Log.v("Error", "ViewPager error comment this and fix pls");
                } else {
                    Coords pageCoords = new Coords(c.category, c.book / total);
                    View page = pager.findViewWithTag(pageCoords);
                    if (page != null)
                        view = page.findViewWithTag(c.book % total);
                }
            }
        }

        return view;
    }

    /**
     * Checks the active controller first, then the updating controller. The bar shows only for a
     * book that is still downloading and not waiting for reload, with max = totalFiles and
     * progress = pagesDownloaded. In every other case the bar is GONE.
     */
    public void updateProgress(final View shelfitem, final String bookId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View downloadBar = shelfitem.findViewById(R.id.ShelfItem_DownloadBar);
                Book book = shelfModel.activeBookControllers.get(bookId);

                if (book != null && !book.completelyDownloaded
                        && !book.canReload) {
                    downloadBar.setVisibility(View.VISIBLE);

                    ProgressBar bar = (ProgressBar) downloadBar.findViewById(R.id.bookDownloadProgress);
                    bar.setMax(book.totalFiles);
                    bar.setProgress(book.pagesDownloaded);
                } else {
                    Book updatingBook = shelfModel.updatingBookControllers.get(bookId);
                    if (updatingBook != null && !updatingBook.completelyDownloaded
                            && !updatingBook.canReload) {
                        downloadBar.setVisibility(View.VISIBLE);

                        ProgressBar bar = (ProgressBar) downloadBar.findViewById(R.id.bookDownloadProgress);
                        bar.setMax(updatingBook.totalFiles);
                        bar.setProgress(updatingBook.pagesDownloaded);
                    } else {
                        downloadBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //
    // CACHING AND DOWNLOAD SCHEDULING:
    //

    // Main method in the library for downloading categories and visible images.
    @Override
    public Coords getNextDownload(List<ResourceDefinition> delayed) {
        // The next images needed will change in (almost) every view.
        int first = list.getFirstVisiblePosition();
        // The scan window starts one list row above the first visible row, clamped at 0. The
        // method returns the first book in the window whose thumbnail is not yet in
        // downloadedThumbnails, or null when every thumbnail there is present.
        first--; // Prefetch above.
        if (first <= 0) first = 0;

        int last = list.getLastVisiblePosition();

        if (continuousMode) {
            last++; // Prefetch below.
            // Continuous mode adds one row below and clamps to the last adapter row. Indexes run
            // from first*columns to columns*last+2, which with 3 columns covers every book of rows
            // first to last. Example: first 2, last 5 scans books 6 to 17, skipping indexes past
            // the count and books not yet received.
            if (last <= 0 || last >= adapter.getCount()) last = adapter.getCount() - 1;

            // Loop from the top until the bottom.
            for (int i = first * columns; i <= columns * last + 2; i++) {
                // Does the book exist?
                if (i < model.getCategory(currentCategory).count) {
                    ShelfBook b = model.getBook(model.getCategoryId(currentCategory), i);
                    if (b == null) continue;

                    // If the thumbnail needs to be cached
                    if (!model.downloadedThumbnails.contains(b.id)) {
                        Log.v("Library", "Cache thumbnail " + i);
                        return new Coords(model.getCategoryId(currentCategory), i);
                    }
                }
            }
        } else {
            // When nothing is laid out yet (last <= 0), every category is scanned. Otherwise the
            // scan reaches up to 3 categories below the last visible row.
            if (last <= 0) last = model.categories.size() - 1;

            // Prefetch up to 3 categories below the visible ones.
            for (int i = first; i <= Math.min(model.categories.size() - 1, last + 3); i++) {
                // For each category only the shown page and the next one are scanned. Example:
                // categoriesAt 1, total 6, count 20 scans books 6 to 17.
                if (i >= categoriesAt.size() || i >= model.categories.size()) continue;

                // Current page and the page after it.
                for (int j = categoriesAt.get(i) * total; j < Math.min(categoriesAt.get(i) * total + total * 2,
                        model.categories.get(i).count); j++) {
                    ShelfBook b = model.getBook(i, j);
                    if (b == null) continue;

                    // If the thumbnail needs to be cached
                    if (!model.downloadedThumbnails.contains(b.id)) {
                        return new Coords(i, j);
                    }
                }
            }
        }

        return null;
    }

    // Called from the shelfmodel to indicate that a book's progress has been updated.
    @Override
    public void onShelfProgressUpdated(ShelfModel model, String bookId, boolean completelyDownloaded) {
        // A book is visible on multiple places, we need to update all visible instances.
        List<Coords> coords = this.model.getBookCoords(bookId);
        // Every visible copy of the book is refreshed. In continuous mode, coords from other
        // categories are skipped because getShelfItem ignores the category there and would hit an
        // unrelated cell.
        for (Coords c : coords) {
            if (continuousMode && c.category != self.model.getCategoryId(currentCategory)) continue;

            View target = getShelfItem(c);
            if (target == null) continue;

            updateProgress(target, bookId);
        }
    }

    // Called by the model to indicate that a thumbnail has been downloaded and it can be cached.
    @Override
    public void thumbnailDownloaded(String bookId) {
        // Loads the newly downloaded file into the memory cache and then into the visible cells.
        cacheImage(bookId);
    }

    // Abstract for caching a book thumbnail or first image.
    public void cacheImage(String bookId) {
        // Asks for the book's page-0 resource, first as a thumbnail-class file. If that is absent,
        // the page-0 image at thumbnail quality is tried, then at high quality. If none exists,
        // nothing is cached and the cloud placeholder stays.
        final ResourceDefinition r = new ResourceDefinition();
        r.pageId = 0;
        r.rclass = ResourceClass.BOOKTHUMB;
        r.quality = Quality.THUMBNAIL;
        r.bookId = bookId;
        MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>() {
            // File checks and decoding happen in doInBackground. Only onImageCached is posted back
            // to the UI thread.
            @Override
            protected Void doInBackground(Void... params) {
                // If the file exists it means it needs to be cached.
                if (FileManager.getSharedManager().fileExists(r)) {
                    cache(r);
                } else {
                    // If it can't cache a thumbnail it tries to cache the first image.
                    r.rclass = ResourceClass.IMAGE;
                    if (FileManager.getSharedManager().fileExists(r)) {
                        cache(r);
                    } else {
                        // Finally, fall back to the high quality first image.
                        r.quality = Quality.HIGH;
                        if (FileManager.getSharedManager().fileExists(r)) {
                            cache(r);
                        }
                    }
                }
                return null;
            }

            // The memory cache is checked again because another task may already have cached this
            // book. Otherwise the file is decoded to fit 180 x 240 dp. A failed decode leaves the
            // views untouched.
            protected void cache(ResourceDefinition r) {
                // Use the memory cache first, decode the file otherwise.
                Bitmap b = MiniBitmapCache.getInstance().getBitmapFromMemCache(r.bookId);
                if (b == null) {
                    b = ActivityUtils.decodeBitmap(FileManager.getSharedManager().getInputStream(r),
                            ActivityUtils.dpToPx(180),
                            ActivityUtils.dpToPx(240));
                }
                final Bitmap bb = b;

                if (bb != null) {
                    // We can now cache this bitmap in the main memory cache,
                    // then cache it in the views.
                    MiniBitmapCache.getInstance().addBitmapToMemoryCache(r.bookId, b);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onImageCached(r.bookId, bb);
                        }
                    });
                }
            }
        };
        task.asyncExecute();
    }

    // Book image cached.
    public void onImageCached(String bookId, Bitmap bitmap) {
        // Sets the bitmap on every visible copy of the book. setImage ignores null cells, and
        // continuous mode skips coords from other categories for the same reason as in
        // onShelfProgressUpdated.
        for (Coords c : model.getBookCoords(bookId)) {
            if (continuousMode && c.category != model.getCategoryId(currentCategory)) continue;

            View item = getShelfItem(c);
            setImage(item, bitmap);
        }
    }

    /**
     * Shows the bitmap with a manual matrix instead of a scale type. The view size is only
     * reliable after layout, so the scale and offsets are computed in a one-shot pre-draw
     * listener.
     */
    public void setImage(final View item, final Bitmap bitmap) {
        // The item can be null when it is not visible.
        if (item != null) {
            final ImageView img = (ImageView) item.findViewById(R.id.bookCover);
            img.setImageBitmap(bitmap);
            img.setScaleType(ScaleType.MATRIX);
            // There is a delay between when the preimage is viewed and when the actual image is shown,
            // the frame shows "estimates" of scaletypes but if they're not the same, the image will shift.

            // Access some of the objects for transforms.
            final View progressFrame = item.findViewById(R.id.bookProgressFrame);
            item.findViewById(R.id.ShelfItem_NoThumb).setVisibility(View.GONE);
            final View savedIcon = item.findViewById(R.id.ShelfItem_BookSavedIcon);

            final ViewGroup.LayoutParams lp = progressFrame.getLayoutParams();

            // Add an onpredraw listener that matrixes the image resulting in fittoinside.
            img.getViewTreeObserver().addOnPreDrawListener(
                    new OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Embed gives the fitted size (x, y) and scale factor for the bitmap
                            // inside the ImageView.
                            Embed embed = ActivityUtils.embed(img.getWidth(), img.getHeight(), bitmap.getWidth(), bitmap
                                    .getHeight());
                            // Update the progresbar to the embedded size.
                            lp.width = Math.round(embed.x) + 1;
                            lp.height = Math.round(embed.y);
                            // Fix alignment
                            progressFrame.setLayoutParams(lp);
                            progressFrame.requestLayout();

                            Matrix m = new Matrix();
                            m.setScale(embed.factor, embed.factor);
                            // The image is centred horizontally and pushed to the bottom edge.
                            // Example: view 300x400 with embed 300x300 gives a translation of (0,
                            // 100), and the saved icon moves down by the same 100 to sit on the
                            // image's top edge.
                            m.postTranslate((img.getWidth() - embed.x) / 2, img.getHeight() - embed.y);
                            img.setImageMatrix(m);

                            ViewHelper.setTranslationY(savedIcon, img.getHeight() - embed.y);

                            // The listener removes itself so the transform runs once per setImage.
                            img.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });

            item.invalidate();
        }
    }

    // No image for thumb is cached for this book yet, or it's not there.
    public void setNoImage(View item) {
        // Undoes what setImage changed: shows the no-thumbnail marker, centres the cloud, moves
        // the saved icon back to offset 0 and resets the progress frame width to 130 dp.
        item.findViewById(R.id.ShelfItem_NoThumb).setVisibility(View.VISIBLE);
        ImageView img = (ImageView) item.findViewById(R.id.bookCover);
        img.setImageBitmap(cloud);
        img.setScaleType(ScaleType.CENTER_INSIDE);

        ViewHelper.setTranslationY(item.findViewById(R.id.ShelfItem_BookSavedIcon), 0);
        View progressFrame = item.findViewById(R.id.bookProgressFrame);
        ViewGroup.LayoutParams lp = progressFrame.getLayoutParams();
        lp.width = ActivityUtils.dpToPx(130);
        progressFrame.setLayoutParams(lp);
        progressFrame.requestLayout();
    }

    /**
     * Runs on the UI thread. Every visible copy of the book switches from the download bar to the
     * reload frame.
     */
    @Override
    public void onNeedsReload(ShelfModel model, final String bookId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Coords c : self.model.getBookCoords(bookId)) {
                    View item = getShelfItem(c);

                    if (item != null) {
                        item.findViewById(R.id.ShelfItem_ReloadFrame).setVisibility(
                                View.VISIBLE);
                        item.findViewById(R.id.ShelfItem_DownloadBar)
                                .setVisibility(View.INVISIBLE);
                        item.invalidate();
                    }
                }
            }
        });
    }

    //
    // Events.
    //

    public void rebuild() {
        // Used when the screen size changes. It saves the scroll state, drops pooled pages sized
        // for the old cellWidth, recomputes the sizes, and sets the adapter again so every row is
        // recreated before the scroll state is restored.
        Parcelable p = list.onSaveInstanceState();
        cachedAdapterViews.clear();
        calculateCellWidth();

        list.setAdapter(adapter);

        list.onRestoreInstanceState(p);
    }

    boolean active = false;

    /**
     * Ends the refresh spinner when the model cancels an update, since onLoadComplete will not run
     * in that case.
     */
    @Override
    public void onUpdateCancelled(LibraryModel model) {
        if (pullToRefreshView.isRefreshing()) {
            pullToRefreshView.onRefreshComplete();
        }
    }

    //
    // Other
    //

    public void switchCategory(String id) {
        // Because && binds tighter than ||, loading is shown in two cases: paged mode before the
        // model has loaded, or a selected category whose first book has not arrived yet. The
        // choice is stored in preferences for the constructor to restore next time.
        if (id.equals("") && !model.loaded || !id.equals("") && model.getCategory(id).books.length > 0
                && model.getCategory(id).books[0] == null) {
            list.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.VISIBLE);
            loading.setVisibility(View.INVISIBLE);
        }

        currentCategory = id;
        continuousMode = !currentCategory.equals("");

        if (continuousMode) {
            initializeContinuousLibrary();
        } else {
            initializePagedLibrary();
        }

        model.nextDownload();

        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("currentCategory", id).commit();
    }

    /**
     * Builds the single-category adapter, with one list row per three books, and a scroll listener
     * that moves the download window.
     */
    public void initializeContinuousLibrary() {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Returns 0 until categories exist. Otherwise the row count is the book count
                // divided by columns, rounded up: 10 books in 3 columns give 4 rows.
                if (model.categories == null || model.categories.isEmpty()) return 0;
                int bookCount = model.getCategory(currentCategory).count;
                int rowCount = bookCount / self.columns;
                if (bookCount % self.columns > 0) rowCount++;
                return rowCount;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                // All cells in a row read from the selected category.
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final Category c = model.getCategory(currentCategory);

                ViewGroup view;
                ViewGroup cells;

                // A new row gets one cell per column, tagged 0 to columns-1, sized cellWidth, with
                // landscape margins. Recycled rows keep the cells they were built with.
                if (convertView == null) {
                    view = (ViewGroup) inflater.inflate(R.layout.library_row, list, false);
                    cells = (ViewGroup) view.findViewById(R.id.Library_SingleRow);

                    // Setup the view
                    for (int i = 0; i < columns; i++) {
                        View bk = inflater.inflate(R.layout.library_shelfitem, null, false);
                        bk.setTag(i);
                        cells.addView(bk, i);

                        LinearLayout.LayoutParams p = (LayoutParams) bk.getLayoutParams();
                        p.width = cellWidth;
                        if (needsPadding) {
                            p.leftMargin = cellPadding;
                            p.rightMargin = cellPadding;
                        }
                        bk.setLayoutParams(p);
                    }
                } else {
                    view = (ViewGroup) convertView;
                    cells = (ViewGroup) view.findViewById(R.id.Library_SingleRow);
                }

                // Only the first row shows the shelf shadow. It is reset both ways because rows
                // are recycled.
                if (position == 0) {
                    view.findViewById(R.id.Library_SingleRowShadow).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.Library_SingleRowShadow).setVisibility(View.INVISIBLE);
                }

                for (int i = 0; i < columns; i++) {
                    View bk = cells.findViewWithTag(i);
                    // Row n covers books n*3 to n*3+2. Example: row 3 of 10 books shows book 9 and
                    // hides cells 1 and 2.
                    int rowStart = position * 3;

                    if (rowStart + i >= c.books.length) {
                        setNoImage(bk);
                        bk.setVisibility(View.GONE);
                        continue;
                    }

                    ShelfBook book = c.books[rowStart + i];
                    // A slot whose book has not been received is hidden rather than left showing
                    // stale content from a recycled row.
                    if (book == null) {
                        setNoImage(bk);
                        bk.setVisibility(View.GONE);
                    } else {
                        setupBookIcon(book, bk);
                    }
                }

                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int first, int visibleCount, int totalCount) {
                // nextDownload only runs when the first visible row changes, so the prefetch
                // window follows scrolling.
                if (firstVisible != first) {
                    firstVisible = first;
                    model.nextDownload();
                }
            }
        });
    }

    /**
     * Builds the all-categories adapter: each list row is a category title, a pager of pages and a
     * page indicator.
     */
    void initializePagedLibrary() {
        // setup adapter
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // At least one row is reported, so a placeholder row exists even with no
                // categories.
                return Math.max(model.categories.size(), 1);
            }

            @Override
            public Object getItem(int position) {
                return model.categories.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view;
                // The placeholder is tagged "NOTAG" so it is never reused as a category row (see
                // the convertView check below).
                if (model.categories.size() == 0) {
                    // Placeholder while there are no categories.
                    View empty = new View(parent.getContext());
                    empty.setTag("NOTAG");
                    view = empty;
                } else {

                    final Category c = model.categories.get(position);

                    if (convertView == null || (convertView.getTag() != null && convertView.getTag().equals("NOTAG"))) {
                        // Instantiate View from inflater.
                        view = inflater.inflate(R.layout.library_item, list, false);
                    } else {
                        // Take cached view.
                        view = convertView;
                    }

                    final InterceptViewPager pager = (InterceptViewPager) view.findViewById(R.id.Shelf_LibraryPager);

                    // A new pager adapter is set on every bind, so a recycled row always pages
                    // through its current category.
                    pager.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            // The page count is the book count divided by total, rounded up: 13
                            // books at 6 per page give 3 pages.
                            int bookCount = model.categories.get(position).count;
                            int pageCount = bookCount / total;
                            if (bookCount % total != 0) pageCount++;
                            return pageCount;
                        }

                        @Override
                        public Object instantiateItem(View collection, int page) {
                            View v;

                            // Pooled pages come from any category. setupView retags and refills
                            // them, so their old contents do not matter.
                            if (!cachedAdapterViews.isEmpty()) {
                                v = cachedAdapterViews.remove(0);
                            } else {
                                v = inflater.inflate(R.layout.library_page, (ViewGroup) collection, false);

                                // The first row gets tags 0 to columns-1 and the second row
                                // columns to 2*columns-1. Each tag equals the cell's index within
                                // the page, matching setupView and getShelfItem's book % total.
                                LinearLayout first = (LinearLayout) v.findViewById(R.id.Shelf_FirstRow);
                                LinearLayout second = (LinearLayout) v.findViewById(R.id.Shelf_SecondRow);

                                // Fill both rows with shelf items.
                                for (int i = 0; i < columns; i++) {
                                    View bk = inflater.inflate(R.layout.library_shelfitem, null, false);
                                    bk.setTag(i);
                                    first.addView(bk, i);

                                    LinearLayout.LayoutParams p = (LayoutParams) bk.getLayoutParams();
                                    p.width = cellWidth;
                                    if (needsPadding) {
                                        p.leftMargin = cellPadding;
                                        p.rightMargin = cellPadding;
                                    }
                                    bk.setLayoutParams(p);

                                    bk = inflater.inflate(R.layout.library_shelfitem, null, false);
                                    bk.setTag(columns + i);
                                    second.addView(bk, i);

                                    p = (LayoutParams) bk.getLayoutParams();
                                    p.width = cellWidth;
                                    if (needsPadding) {
                                        p.leftMargin = cellPadding;
                                        p.rightMargin = cellPadding;
                                    }
                                    bk.setLayoutParams(p);
                                }
                            }

                            ViewGroup second = (ViewGroup) v.findViewById(R.id.Shelf_SecondRow);
                            Category c = model.categories.get(position);
                            // The second row is only shown when the category has more books than
                            // one row holds. With 3 books a page has one row.
                            if (c.count > columns) {
                                second.setVisibility(View.VISIBLE);
                            } else {
                                second.setVisibility(View.GONE);
                            }

                            // The page is filled and tagged before it is added to the pager.
                            setupView(position, page, v, pager);
                            ((ViewPager) collection).addView(v, 0);
                            return v;

                        }

                        @Override
                        public void destroyItem(View collection, int position, Object view) {
                            ((ViewPager) collection).removeView((View) view);
                            // Removed pages go into the shared pool for later instantiateItem
                            // calls.
                            cachedAdapterViews.add((View) view);
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            // Each page object is its own view.
                            return view.equals(object);
                        }
                    });

                    // On pageselect update the category.
                    CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.Shelf_LibraryPagerIndicator);
                    indicator.setViewPager(pager);

                    // The indicator is hidden when all books fit on one page.
                    if (c.count <= total) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                    }

                    // Size pager properly
                    View bkView = inflater.inflate(R.layout.library_shelfitem, null, false);
                    ViewGroup.LayoutParams par = pager.getLayoutParams();
                    bkView.measure(0, 0);
                    if (c.count > columns) {
                        par.height = bkView.getMeasuredHeight() * 2;
                    } else {
                        par.height = bkView.getMeasuredHeight();
                    }
                    pager.setLayoutParams(par);

                    // The page listener is cleared before the stored page is restored, so the
                    // restore does not fire onPageSelected and record analytics or overwrite
                    // categoriesAt. The size check covers categoriesAt still being shorter than
                    // the category list.
                    if (categoriesAt.size() > position) {
                        indicator.setOnPageChangeListener(null);
                        pager.setCurrentItem(categoriesAt.get(position), false);

                        Log.v("Library", "Set to: " + String.valueOf(categoriesAt.get(position)) + " pager: "
                                + String.valueOf(position));
                    }

                    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        // When the page is changed, update the category
                        // positions and prefetch.
                        @Override
                        public void onPageSelected(int selected) {
                            // When statistics are enabled, the change is logged as an analytics
                            // event with the category id, name and target page.
                            if (Settings.getSettings().flurryStatisticEnabled) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("id", model.categories.get(position).id);
                                map.put("name", model.categories.get(position).name);
                                map.put("target", "" + selected);
                                FlurryAgent.logEvent("category_section_changed", map);
                            }

                            // The stored page steers getNextDownload's prefetch of this page and
                            // the next one.
                            categoriesAt.set(position, selected);
                            Log.v("Library", "Should cache " + String.valueOf(selected) + " pager: "
                                    + String.valueOf(position));
                            model.nextDownload();
                        }
                    });

                    TextView t = (TextView) view.findViewById(R.id.Shelf_CategoryName);
                    t.setTypeface(osc);
                    t.setText(c.name);
                }

                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int first, int visibleCount, int totalCount) {
                // nextDownload only runs when the first visible row changes, as in the continuous
                // layout.
                if (firstVisible != first) {
                    firstVisible = first;
                    model.nextDownload();
                }
            }
        });
    }
}
