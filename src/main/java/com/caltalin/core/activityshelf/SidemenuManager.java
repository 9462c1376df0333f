/*
 * Drives the bookshelf screen's slide-out side menu: it builds the menu entries, supplies their
 * rows to a list view, and slides the shelf layer aside to reveal or cover the menu. The
 * constructor only loads resources, and setupLayout must run before reactMenu or showMenu because
 * it looks up every view they use and creates the adapter. setupMenu fills the shared items list,
 * and the adapter and click listener read that list by position. reactMenu toggles the active and
 * isAnimating flags that the touch listeners check, and switchActiveCategory moves the highlighted
 * category row.
 */
package com.caltalin.core.activityshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoza.common.CatAdapter;
import com.cyvoza.common.CatOnItemClickListener;
import com.cyvoza.common.TaggedRecycler;
import com.cyvoza.common.TaggedView;
import com.cyvoza.nihilist.NihilistView;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.caltalin.core.activityreader.SidemenuTree;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.model.book.data.TocItem;
import com.caltalin.core.model.library.LibraryModel;
import com.caltalin.core.tools.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SidemenuManager {

    private ViewGroup shelfLayout;

    private ViewGroup sidemenuLayout;
    /**
     * Set while a slide is running; reactMenu ignores calls until the animator's end callback
     * clears it.
     */
    boolean isAnimating = false;
    /**
     * Flipped by reactMenu at the start of a slide rather than its end, so during a slide it
     * already holds the state being moved to.
     */
    boolean active = false;
    boolean editMode = false;

    ListView list;

	ShelfActivity activity;

	ViewGroup hider;
	NihilistView menuList;
    CatAdapter menuAdapter;


	LruCache<Integer, Bitmap> mMemoryCache;
	SidemenuTree tree;
	int sideMenuPx;
	
	/**
	 * Row animation time handed to the adapter; the slides in reactMenu use their own 300 ms.
	 */
	final int duration = 250;
	
	Typeface osc;
	Bitmap cloud;
	int bookmarkViewTranslation;
	
	public static enum ItemType { CHANGE_LIBRARY, SEARCH, CATEGORIES, CATEGORY, SHARE, SETTINGS, HELP, LIBRARY, DOWNLOADED }
    public class MenuItem {
        public MenuItem(ItemType type) { this(type, 0); }
        public MenuItem(ItemType type, int id) { this.type = type; this.id = id; }
        public ItemType type;
        public int id;
    }
    public List<MenuItem> items = new ArrayList<MenuItem>();
    /**
     * Index into the library's categories matching the highlighted CATEGORY row, or -1 for the All
     * row.
     */
    public int activeCategory = 0;

	public SidemenuManager(ShelfActivity activity, Typeface osc)
	{
		this.activity = activity;
		this.osc = osc;
		
		cloud = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cloud_icon);
		bookmarkViewTranslation = activity.getResources().getDimensionPixelSize(R.dimen.delete_bookmark_button_width);
	}

    public void setupMenu() {
        // A fresh list replaces the old one, and the adapter reads the field on every call, so the
        // next refresh shows the rebuilt entries.
        items = new ArrayList<MenuItem>();
        items.add(new MenuItem(ItemType.CATEGORIES));
        // Category rows exist only once the library is loaded; with three categories the list is
        // CATEGORIES, All (-1), 0, 1, 2, SETTINGS.
        if (LibraryModel.getLibraryModel().loaded) {
            MenuItem category = new MenuItem(ItemType.CATEGORY); category.id = -1;
            items.add(category);
            for (int i = 0; i < LibraryModel.getLibraryModel().categories.size(); ++i) {
                category = new MenuItem(ItemType.CATEGORY); category.id = i;
                items.add(category);
            }
        }

        items.add(new MenuItem(ItemType.SETTINGS));
    }

	public void setupLayout()
	{
		android.view.Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();
		// On tablets or in landscape, the width is capped by the maximum menu size; for example,
		// 1280 px wide with a 96 px home button and a 600 px cap gives min(1184, 600) = 600. In
		// portrait on phones, the width is always 1184.
		if (MApplication.tabletMode || rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
		    sideMenuPx = Math.min(activity.width - activity.getResources().getDimensionPixelSize(R.dimen.reader_home_button_size), activity.getResources().getDimensionPixelSize(R.dimen.max_sidemenu_width));
		}
		else
			sideMenuPx = activity.width - activity.getResources().getDimensionPixelSize(R.dimen.reader_home_button_size);

        setupMenu();

		// Opens the menu when a touch goes past the swipe strip
		View menuSwiper = activity.findViewById(R.id.SwipeLayout);
		menuSwiper.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The touch must leave the strip's right edge, and the shelf must not be in edit
				// mode; every touch is consumed either way.
				if(event.getX() > v.getWidth() && !active && !SidemenuManager.this.activity.myshelfManager.edit)
					reactMenu();
				return true;
			}
		});
		
		//Layers
		shelfLayout = (ViewGroup)activity.findViewById(R.id.Shelf_MainLayout);
		sidemenuLayout = (ViewGroup)activity.findViewById(R.id.SideMenuLayout);
		
		//List View
		menuList = (NihilistView)activity.findViewById(R.id.SideNihilist);
		
		//Listener to hide the menu when the shelfLayout is pressed
		hider = (ViewGroup)activity.findViewById(R.id.MenuHider);
		hider.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// While the menu is open, a tap on the cover closes it. While closed, touches are
				// swallowed only during a slide.
				if (active)
				{
					reactMenu();
					return true;
				}
				return isAnimating;
			}
		});

        menuAdapter = new CatAdapter() {
			@Override
			public int getCount() {
                return items.size();
			}

            @Override
            public TaggedView getView(int position, TaggedRecycler recycler) {
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TaggedView tview = null;
                MenuItem item = items.get(position);
				// Category rows and header rows are recycled under separate tags, so a recycled
				// view always has the layout its type needs.
				if (item.type == ItemType.CATEGORY) {
					tview = recycler.getRecycledView("category");
					if (tview == null) {
						tview = new TaggedView();
						tview.tag = "category";
						tview.view = inflater.inflate(R.layout.side_toc_item, new GridView(activity), false);
					}
					TextView tv = (TextView) tview.view.findViewById(R.id.SideItemText);
					tv.setTypeface(osc);

                    tview.view.findViewById(R.id.SideExpandArrow).setVisibility(View.GONE);

					// A negative id is the synthetic All entry; other ids index the library's
					// category list.
					if (item.id >= 0)
						tv.setText(LibraryModel.getLibraryModel().categories.get(item.id).name);
					else
						tv.setText("All");


					// The highlight must be set in both directions because recycled views keep the
					// visibility from their previous row.
					if (item.id == activeCategory) {
						Log.v("Categories", "Selected item: " + item.id);
						tview.view.findViewById(R.id.SidePressed).setVisibility(View.VISIBLE);
					} else
						tview.view.findViewById(R.id.SidePressed).setVisibility(View.INVISIBLE);
				}
                else if (item.type != ItemType.SEARCH) {
					tview = recycler.getRecycledView("header");
					if (tview == null) {
						tview = new TaggedView();
						tview.tag = "header";
						tview.view = inflater.inflate(R.layout.side_header, new GridView(activity), false);
					}

                    TextView tv = (TextView) tview.view.findViewById(R.id.SideItemText);
                    ImageView icv = (ImageView) tview.view.findViewById(R.id.SideItemIcon);
                    tv.setTypeface(osc);
                    icv.setImageResource(R.drawable.side_toc_icon);

                    // Only SETTINGS and CATEGORIES have a label and icon here; any other header
                    // type shows "Error" with the default icon.
                    switch (item.type) {
                        case SETTINGS: tv.setText(com.example.localizer.R.string.SETTINGS_TITLE); tv.setAllCaps(true); icv.setImageResource(R.drawable.icon_settings); break;
                        case CATEGORIES: tv.setText(com.example.localizer.R.string.LANGUAGE); tv.setAllCaps(true); icv.setImageResource(R.drawable.icon_library); break;
                        default: tv.setAllCaps(false); tv.setText("Error"); break;
                    }
                }

                return tview;
            }
        };
        menuAdapter.setAnimationDuration(duration);
        menuAdapter.setOnItemClickListener(new CatOnItemClickListener() {
            @Override
            public void onItemClicked(View parent, int pos, TaggedView tview) {

                final MenuItem item = items.get(pos);
                // The CATEGORIES header acts as a title, so a tap on it neither acts nor closes
                // the menu.
                if (item.type == ItemType.CATEGORIES)
                    return;

                switch(item.type) {
                    case LIBRARY: activity.onLibrarySelected(tview.view); break;
                    case DOWNLOADED: activity.onMyshelfSelected(tview.view); break;
                    case SETTINGS: activity.onSettingsPressed(tview.view); break;
                    case HELP: activity.onHelpPressed(tview.view); break;
                    case CATEGORY:
                        // Selecting All passes an empty category id to the library manager.
                        if (item.id >= 0)
                            activity.libraryManager.switchCategory(LibraryModel.getLibraryModel().categories.get(item.id).id);
                        else
                            activity.libraryManager.switchCategory("");

                        switchActiveCategory(item.id);
                        // Leaves the library view up if it is already showing, and otherwise
                        // switches to it after filtering.
                        if (!ShelfActivity.libraryActive) // switch to library, if not active
                            activity.onLibrarySelected(null);
                        break;
                    default: break;
                }

                // Every item except the CATEGORIES header closes the menu after acting, including
                // types with no handler.
                reactMenu();
            }
        });

		// The menu panel is sized to exactly the distance the shelf slides, so the shelf's edge
		// meets the menu's edge.
		ViewGroup.LayoutParams layout = sidemenuLayout.getLayoutParams();
		layout.width = sideMenuPx;
		sidemenuLayout.setLayoutParams(layout);
	}
	
	public void updateBookmarks(List<TocItem> bookmarks)
	{
		// This does nothing until a tree has been assigned.
		if (tree != null)
			tree.rebuildBookmarks(bookmarks);
	}
	
	public static void sendViewToBack(final View child) {
	    final ViewGroup parent = (ViewGroup)child.getParent();
	    if (null != parent) {
	        parent.removeView(child);
	        // Re-adding the child at index 0 makes the parent draw it first, beneath its siblings;
	        // a child without a parent is left alone.
	        parent.addView(child, 0);
	    }
	}

	public boolean reactMenu()
	{
		boolean handled = false;
		// A call made mid-slide returns false and leaves all state untouched.
		if (!isAnimating) {
			isAnimating = true;
			editMode = false;

			// The cover is disabled before either branch; only the show branch enables it again.
			hider.clearAnimation();

			ActivityUtils.enableDisableViewGroup(hider, false);
			if (active) {
				// Hide menu
				ActivityUtils.enableDisableViewGroup(hider, false);

				// The shelf must cover the menu while it slides back over it, so the menu panel is
				// pushed to the bottom of its parent.
				shelfLayout.bringToFront();
				shelfLayout.requestFocus();
				shelfLayout.invalidate();

				sendViewToBack(sidemenuLayout);
				sidemenuLayout.invalidate();

				hider.setVisibility(View.INVISIBLE);

				// The shelf slides from the menu width back to 0; bringing it to front on each
				// frame keeps the menu hidden under it.
				ValueAnimator animator = ValueAnimator.ofInt(sideMenuPx, 0);
				animator.setDuration(300);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewHelper.setTranslationX(shelfLayout,
								(Integer) animation.getAnimatedValue());
						shelfLayout.bringToFront();
					}
				});

				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						isAnimating = false;
						sidemenuLayout.clearAnimation();
						sidemenuLayout.setVisibility(View.GONE);
						
						// Closing drops the shared small-bitmap cache held by MiniBitmapCache.
						MiniBitmapCache.getInstance().mMemoryCache.evictAll();
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

				animator.start();
			} else {
				// Show menu
				hider.setVisibility(View.VISIBLE);

				// The adapter is attached again on every open, and the refresh picks up any change
				// to items or activeCategory.
				menuList.setAdapter(menuAdapter);
				menuAdapter.notifyDataChanged();

				ActivityUtils.enableDisableViewGroup(hider, true);
				sidemenuLayout.clearAnimation();
				sidemenuLayout.setVisibility(View.VISIBLE);

				shelfLayout.bringToFront();

				// This order stacks the cover above the shelf, so taps on the shifted shelf reach
				// the hider and close the menu.
				hider.bringToFront();

				ValueAnimator animator = ValueAnimator.ofInt(0, sideMenuPx);
				animator.setDuration(300);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewHelper.setTranslationX(shelfLayout,
								(Integer) animation.getAnimatedValue());
					}
				});

				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						// Once the slide ends, the menu is raised above the shelf so its rows get
						// touches.
						sidemenuLayout.bringToFront();
						isAnimating = false;
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

				animator.start();
			}
			active = !active;
			handled = true;
		}
		return handled;
	}

	/**
	 * Puts the menu straight into its open state with no slide, for example to restore it, and
	 * leaves isAnimating alone. It needs setupLayout to have run, and it sets the shelf's offset
	 * directly to the menu width.
	 */
	public void showMenu() {
		active = true;
		menuList.setAdapter(menuAdapter);
		menuAdapter.notifyDataChanged();

		sidemenuLayout.clearAnimation();
		sidemenuLayout.setVisibility(View.VISIBLE);

		ViewHelper.setTranslationX(sidemenuLayout, 0);
		ViewHelper.setTranslationX(shelfLayout, sideMenuPx);

		// This is a fresh lookup of the same cover view that setupLayout stores in the field.
		ViewGroup hider = (ViewGroup)activity.findViewById(R.id.MenuHider);
		hider.clearAnimation();
		hider.setVisibility(View.VISIBLE);

		ActivityUtils.enableDisableViewGroup(hider, true);
	}


    public void switchActiveCategory(int category) {
        activeCategory = category;

        // The refresh redraws rows so the highlight moves to the row whose id matches the new
        // value.
        menuAdapter.notifyDataChanged();
    }

}
