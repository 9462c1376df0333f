/*
 * Builds and runs the reader's sliding side menu, which lists bookmarks and table-of-contents
 * entries held in a SidemenuTree. setupLayout must run before anything else: it sizes the
 * thumbnails and the menu, builds the tree, looks up the views and installs the adapter, the click
 * listener and the row animation listener. reactMenu opens or closes the menu by sliding
 * readerLayout sideways by sideMenuPx, with isAnimating blocking a second toggle and active
 * recording the state. showMenu puts the menu straight into the open state without animating.
 * Clicking a row either jumps to a page and closes the menu, or expands or collapses a category
 * with animated row inserts and removals. Bookmark rows also have an edit mode in which they shift
 * right to show delete buttons.
 */
package com.caltalin.core.activityreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvoza.common.CatAdapter;
import com.cyvoza.common.CatOnItemClickListener;
import com.cyvoza.common.CatOnItemShouldAnimateListener;
import com.cyvoza.common.TaggedRecycler;
import com.cyvoza.common.TaggedView;
import com.cyvoza.nihilist.NihilistView;
import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.caltalin.core.activityreader.SidemenuTree.SideItem;
import com.caltalin.core.activityreader.SidemenuTree.SideItemType;
import com.caltalin.core.activityshelf.MiniBitmapCache;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.book.data.TocItem;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.ActivityUtils;
import com.caltalin.core.tools.MyAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SidemenuManager {

	private ViewGroup sidemenuLayout;
	private ViewGroup readerLayout;
	/**
	 * Set when a slide animation starts and cleared in its end listener; while it is set,
	 * reactMenu does nothing and the hider swallows touches.
	 */
	boolean isAnimating = false;
	/**
	 * Flipped by reactMenu as soon as a slide starts, not when it ends, so it holds the target
	 * state during the animation.
	 */
	boolean active = false;
	/**
	 * Toggled by the bookmarks header gear button and reset on every menu toggle; getView reads it
	 * so that newly bound bookmark rows match the live ones.
	 */
	boolean editMode = false;
	/**
	 * Milliseconds used for row fades, arrow rotation and the adapter's own animations; the menu
	 * slide itself uses 300.
	 */
	final int duration = 250;
	
	CatAdapter nadapter;
	NihilistView nlist;
	ListView list;
	/**
	 * Horizontal distance the reader slides, which is also the menu's width; computed in
	 * setupLayout.
	 */
	int sideMenuPx;
	ReaderActivity activity;
	Book book;
	SidemenuTree tree;
	LruCache<Integer, Bitmap> mMemoryCache;
	/**
	 * Pixel size of the bookmark preview box; bmHeight follows the book's page aspect ratio via
	 * calculateLayoutHeight.
	 */
	public int bmWidth, bmHeight;
	Typeface osc;
	ViewGroup hider;
	/**
	 * Placeholder image shown in a bookmark row until its thumbnail is in the cache.
	 */
	Bitmap cloud;
	/**
	 * How far a bookmark's preview and text shift right in edit mode to make room for the delete
	 * button.
	 */
	int bookmarkViewTranslation;
	
	public SidemenuManager(ReaderActivity activity, Book b, Typeface osc) {
		book = b;
		this.activity = activity;
		this.osc = osc;
		cloud = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cloud_icon);
		this.bookmarkViewTranslation = activity.getResources().getDimensionPixelSize(R.dimen.delete_bookmark_button_width);
	}
	
	/**
	 * Returns the height of a frame that holds a page thumbnail of the given outer width with
	 * sideMargin on each side, keeping the book's page aspect ratio. For example, width 100 and
	 * sideMargin 5 give margin 10 and thumbWidth 90; with pages 600 wide and 800 high the
	 * thumbnail is 120 tall and the result is 130.
	 */
	public int calculateLayoutHeight(int width, int sideMargin) {
		int margin = sideMargin * 2;
		float proportions = ((float)book.data.dheight) / ((float)book.data.dwidth);
		int thumbWidth = width - margin;
		int thumbHeight = (int) (thumbWidth * proportions);
		return thumbHeight + margin;
	}
	
	public void setupLayout() {
		bmWidth = activity.getResources().getDimensionPixelSize(R.dimen.bookmark_thumbnails_width);
		bmHeight = calculateLayoutHeight(bmWidth, activity.getResources().getDimensionPixelSize(R.dimen.bookmark_thumbnail_border));
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();
		// On a phone held upright the menu takes the full screen width minus the home button size,
		// leaving that strip of reader showing. In any other orientation, or in tablet mode, the
		// same width is capped at max_sidemenu_width.
		if (!MApplication.tabletMode && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
			sideMenuPx = activity.width - activity.getResources().getDimensionPixelSize(R.dimen.reader_home_button_size);
		}
		else {
			sideMenuPx = Math.min(activity.width - activity.getResources().getDimensionPixelSize(R.dimen.reader_home_button_size), 
					activity.getResources().getDimensionPixelSize(R.dimen.max_sidemenu_width));
		}
		tree = new SidemenuTree();
		tree.build(book.data.bookmarks, book.data.toc);
		Log.v("Sidemenu", "Open: " + tree.openChildren());
		
		
		readerLayout = (ViewGroup) activity.findViewById(R.id.ReaderView);
		sidemenuLayout = (ViewGroup) activity.findViewById(R.id.SideMenuLayout);
		nlist = (NihilistView) activity.findViewById(R.id.SideNihilist);
		hider = (ViewGroup) activity.findViewById(R.id.MenuHider);
		// The hider sits over the slid-out reader. When the menu is open, any touch on it closes
		// the menu. During a slide, touches are still consumed so they do not reach the reader.
		hider.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
				if(active) {
					handled = true;
					reactMenu();
				}
				return handled || isAnimating;
			}
		});
		nadapter = new CatAdapter() {
			
			@Override
			public int getCount() {
				// The row count is the tree's number of visible rows, so collapsing or expanding a
				// category changes it once the tree is renumbered.
				return tree.openChildren();
			}
			
			

			@Override
			public TaggedView getView(final int position, TaggedRecycler recycler) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				final SideItem s = tree.getItem(position);
				// The recycling key is the item type's name, with a "D_" prefix for nested rows,
				// so subitem layouts are never reused for top-level rows; a TOC_ITEM at deepness 2
				// uses "D_TOC_ITEM".
				String id = s.type.name();
				if(s.deepness > 0)
					id = "D_" + id;
				TaggedView item = recycler.getRecycledView(id);
				// Below Honeycomb a recycled view is never reused; the fresh TaggedView has no
				// view, which forces inflation in each branch below.
				if(item == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					item = new TaggedView();
					item.tag = id;
				}
					
				
				if(s.type == SideItemType.BOOKMARKS_HEADER) {
					if(item.view == null)
						item.view = inflater.inflate(R.layout.side_header_bookmarks, new GridView(activity), false);
					ViewHelper.setAlpha(item.view, 1);
					TextView t = (TextView)item.view.findViewById(R.id.SideItemText);
					t.setTypeface(osc);
					ImageButton b = (ImageButton) item.view.findViewById(R.id.SideGearButton);
					// The gear toggles edit mode and animates only rows that are currently live
					// between the adapter's first and last positions. Rows bound later take the
					// state from the editMode check in the bookmark branch.
					b.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							editMode = !editMode;
							for(int i = nadapter.getFirstPosition(); i <= nadapter.getLastPosition(); i++) {
								final TaggedView t = nadapter.getLiveView(i);
								if(t != null) {
									SideItem s = tree.getItem(i);
									if(s.type == SideItemType.BOOKMARKS_ITEM) {
										final TextView tv = (TextView) t.view.findViewById(R.id.SideItemText);
										final View ppl = t.view.findViewById(R.id.PagePreviewLayout);
										final ImageButton del = (ImageButton) t.view.findViewById(R.id.DeleteBookmarkButton);
										ObjectAnimator o;
										// Turning on makes the delete button visible at alpha 0
										// and fades it in, while the preview and the text slide
										// right by bookmarkViewTranslation. Each update listener
										// invalidates the parent so it redraws on every frame.
										if(editMode) { // on
											del.setVisibility(View.VISIBLE);
											ViewHelper.setAlpha(del, 0);
											o = ObjectAnimator.ofFloat(del, "alpha", 1);	
											o.addListener(new AnimatorListener() {
												
												@Override
												public void onAnimationStart(Animator animation) {

												}
												
												@Override
												public void onAnimationRepeat(Animator animation) {

												}
												
												@Override
												public void onAnimationEnd(Animator animation) {
													ViewHelper.setAlpha(del, 1);
												}
												
												@Override
												public void onAnimationCancel(Animator animation) {

												}
											});
											o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
												
												@Override
												public void onAnimationUpdate(ValueAnimator animation) {
													if(del.getParent() != null && (del.getParent() instanceof View))
														((View)del.getParent()).invalidate();
													
												}
											});
											o.start();
											o = ObjectAnimator.ofFloat(ppl, "translationX", bookmarkViewTranslation);
											o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
												
												@Override
												public void onAnimationUpdate(ValueAnimator animation) {
													if(ppl.getParent() != null && (ppl.getParent() instanceof View))
														((View)ppl.getParent()).invalidate();
												}
											});
											o.start();	
											o = ObjectAnimator.ofFloat(tv, "translationX", bookmarkViewTranslation);
											o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
												
												@Override
												public void onAnimationUpdate(ValueAnimator animation) {
													if(tv.getParent() != null && (tv.getParent() instanceof View))
														((View)tv.getParent()).invalidate();
												}
											});
											o.start();
										}
										else { // off
											// Turning off fades the delete button out and sets it
											// GONE when the fade ends, then slides the preview and
											// the text back to 0.
											o = ObjectAnimator.ofFloat(del, "alpha", 0);
											o.addListener(new AnimatorListener() {
												
												@Override
												public void onAnimationStart(Animator animation) {

												}
												
												@Override
												public void onAnimationRepeat(Animator animation) {

												}
												
												@Override
												public void onAnimationEnd(Animator animation) {
													del.clearAnimation();
													del.setVisibility(View.GONE);
												}
												
												@Override
												public void onAnimationCancel(Animator animation) {

												}
											});
											o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
												
												@Override
												public void onAnimationUpdate(ValueAnimator animation) {
													if(del.getParent() != null && (del.getParent() instanceof View))
														((View)del.getParent()).invalidate();
													
												}
											});
											o.start();
											o = ObjectAnimator.ofFloat(ppl, "translationX", 0);	
											o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
												
												@Override
												public void onAnimationUpdate(ValueAnimator animation) {
													if(ppl.getParent() != null && (ppl.getParent() instanceof View))
														((View)ppl.getParent()).invalidate();
												}
											});
											o.start();	
											o = ObjectAnimator.ofFloat(tv, "translationX", 0);
											o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
												
												@Override
												public void onAnimationUpdate(ValueAnimator animation) {
													if(tv.getParent() != null && (tv.getParent() instanceof View))
														((View)tv.getParent()).invalidate();
												}
											});
											o.start();
										}
									}
								}
							}
						}
					});
				}
				else if(s.type == SideItemType.TOC_HEADER) {
					if(item.view == null) {
						item.view = inflater.inflate(R.layout.side_header_toc, new GridView(activity), false);
					}
					ViewHelper.setAlpha(item.view, 1);
					TextView t = (TextView)item.view.findViewById(R.id.SideItemText);
					t.setTypeface(osc);
				}
				else if(s.type == SideItemType.BOOKMARKS_ITEM) { // bookmark item
					if(item.view == null) 
						item.view = inflater.inflate(R.layout.side_bookmark_item, new GridView(activity), false);
					item.view.clearAnimation();
					ViewHelper.setAlpha(item.view, 1);
					TextView t = (TextView)item.view.findViewById(R.id.SideItemText);
					String label;
					// A wide page spans two content pages, so its label names both, for example
					// the localized page title followed by "4 - 5" when contentsPageId is 4; a
					// normal page shows just "4".
					if(book.getVirtualPage(s.target).isWide) {
						label = activity.getResources().getString(com.example.localizer.R.string.PAGE_TITLE) + " " + book.getVirtualPage(s.target).contentsPageId + " - " + (book.getVirtualPage(s.target).contentsPageId+1);
					}
					else label = activity.getResources().getString(com.example.localizer.R.string.PAGE_TITLE) + " " + book.getVirtualPage(s.target).contentsPageId;
					t.setTypeface(osc);
					t.setText(label);
					View ppl = item.view.findViewById(R.id.PagePreviewLayout);
			        // Forces the preview box to the bmWidth by bmHeight size computed in
			        // setupLayout, so every thumbnail frame matches the book's aspect ratio.
			        ViewGroup.LayoutParams params = ppl.getLayoutParams();
		            params.height = bmHeight;
		            params.width = bmWidth;
		            ppl.setLayoutParams(params);
		            // Each bringToFront moves the view to the top of its parent, so after these
		            // three calls the stacking is thumbnail, then border, then Shelf_PtrCircle on
		            // top.
		            item.view.findViewById(R.id.ThumbnailPagePreview).bringToFront();
					item.view.findViewById(R.id.ThumbnailFrameBorder).bringToFront();
					item.view.findViewById(R.id.Shelf_PtrCircle).bringToFront();
					ImageButton del = (ImageButton) item.view.findViewById(R.id.DeleteBookmarkButton);
					// The handler reads the tree item at the position this row was bound with. If
					// that bookmark is the current page, the toolbar bookmark icon is reset. The
					// matching bookmark is then removed, saved and logged, and the tree's bookmark
					// section is rebuilt.
					del.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							SideItem s = tree.getItem(position);
							if(s.target == MApplication.currentPage) {
								ImageButton b = (ImageButton) activity.findViewById(R.id.BookmarksButton);
								b.setImageResource(R.drawable.bl_bookmarks_button);
							}
							TocItem b = activity.getBookmark(s.target);
							if(b != null) {
								book.data.bookmarks.remove(b);
								book.data.saveBookmarks(false);
								if(Settings.getSettings().flurryStatisticEnabled) {
									Map<String, String> params = new HashMap<String, String>();
									params.put("type", "removed");
									params.put("current", "" + MApplication.currentPage);
									params.put("target", "" + b.target);
									FlurryAgent.logEvent("bookmark_event", params);	
								}
							}
							tree.rebuildBookmarks(book.data.bookmarks);
							// When the last bookmark goes, two rows are removed from position 0,
							// the bookmarks header and this row. If the book also has no TOC, the
							// menu is closed and its button fades out. Otherwise only this row is
							// removed.
							if(book.data.bookmarks.size() == 0) {
								activity.updateBookmarksButton();
								nadapter.animateRemoveElements(0, 2);
								if(book.data.toc.size() == 0) {
									reactMenu();
									activity.fadeOutSideMenuButton();
								}
							}
							else nadapter.animateRemoveElements(position, 1);
						}
					});
					// Applies the current edit state instantly, without animation, so rows
					// scrolled into view match rows that the gear animated.
					if(editMode) {
						del.setVisibility(View.VISIBLE);
						ViewHelper.setAlpha(del, 1);	
						ViewHelper.setTranslationX(ppl, bookmarkViewTranslation);	
						ViewHelper.setTranslationX(t, bookmarkViewTranslation);
					}
					else {
						del.clearAnimation();
						del.setVisibility(View.INVISIBLE);	
						ViewHelper.setTranslationX(ppl, 0);
						ViewHelper.setTranslationX(t, 0);
					}
					final View v = item.view;
					ImageView img = (ImageView) item.view.findViewById(R.id.ThumbnailPagePreview);					

					// Thumbnails come from the shared MiniBitmapCache keyed by target page. That
					// cache is emptied each time the menu finishes closing, so thumbnails reload
					// on the next open.
					Bitmap bitmap = MiniBitmapCache.getInstance().getBitmapFromMemCache(s.target);
					
					if (bitmap != null) {
						// Bitmap found in memory cache
						img.setScaleType(ScaleType.FIT_CENTER);
						img.setImageBitmap(bitmap);
					} else {
						// Do loading
						img.setScaleType(ScaleType.CENTER_INSIDE);
						img.setImageBitmap(cloud);
						final ResourceDefinition r = new ResourceDefinition();
						r.pageId = s.target;
						r.rclass = ResourceClass.IMAGE;
						r.quality = Quality.THUMBNAIL;
						r.bookId = book.pdata.id;
						MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								if(FileManager.getSharedManager().fileExists(r)) {
									// The decoded thumbnail is cached and the adapter is notified
									// on the UI thread, so the row is bound again and this time
									// finds the bitmap. If the file does not exist, nothing is
									// cached and the cloud stays.
									Bitmap b = ActivityUtils.decodeBitmap(FileManager.getSharedManager().getInputStream(r), ActivityUtils.dpToPx(120), ActivityUtils.dpToPx(160));
									MiniBitmapCache.getInstance().addBitmapToMemoryCache(s.target, b);
									activity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if(nadapter != null) {
												nadapter.notifyDataChanged();
												v.invalidate();
											}
										}
									});
								}
								return null;
							}
						};
						task.asyncExecute();
					}
				}
				else {
					// TOC rows use different layouts for top level (deepness 0) and nested
					// entries; the "D_" recycling key keeps them apart.
					if(item.view == null) {
						if(s.deepness == 0)
							item.view = inflater.inflate(R.layout.side_toc_item, new GridView(activity), false);
						else
							item.view = inflater.inflate(R.layout.side_toc_subitem, new GridView(activity), false);
					}
					item.view.clearAnimation();
					ViewHelper.setAlpha(item.view, 1);
					TextView t = (TextView)item.view.findViewById(R.id.SideItemText);
					String label = "";
					// Indents by five spaces per depth level, so an entry at deepness 2 is
					// prefixed with ten spaces.
					for(int i = 0; i < s.deepness; i++)
						label = label + "     ";
					label = label + s.text;
					t.setTypeface(osc);
					t.setText(label);
					// Only categories show the expand arrow. It is rotated 90 degrees when open
					// and 0 when closed, matching the end points of the click animation.
					if(!s.isCategory)
						item.view.findViewById(R.id.SideExpandArrow).clearAnimation();
					else {
						View v = item.view.findViewById(R.id.SideExpandArrow);
						v.setVisibility(View.VISIBLE);
						if(s.isOpen)
							ViewHelper.setRotation(v, 90);
						else
							ViewHelper.setRotation(v, 0);
					}
					
					if(!s.isCategory)
						item.view.findViewById(R.id.SideExpandArrow).setVisibility(View.GONE);
				}
				
				return item;
			}
		};

		nadapter.setAnimationDuration(duration);
		
		nadapter.setOnItemClickListener(new CatOnItemClickListener() {
			
			@Override
			public void onItemClicked(View parent, final int position, final TaggedView view) {
				final SideItem s = tree.getItem(position);
				if(!s.isCategory && (s.type == SideItemType.TOC_ITEM || s.type == SideItemType.BOOKMARKS_ITEM)) {
					reactMenu();
					if(s.type == SideItemType.TOC_ITEM) {
						if(Settings.getSettings().flurryStatisticEnabled) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("type", "activated");
							params.put("current", "" + MApplication.currentPage);
							params.put("target", "" + s.target);
							FlurryAgent.logEvent("toc_event", params);	
						}
						if(book.tocToPages.containsKey(s.target))
							activity.animateToPage(book.tocToPages.get(s.target));
					}
					else {
						if(Settings.getSettings().flurryStatisticEnabled) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("type", "activated");
							params.put("current", "" + MApplication.currentPage);
							params.put("target", "" + s.target);
							FlurryAgent.logEvent("bookmark_event", params);	
						}
						activity.animateToPage(s.target);
					}
				}
				else if(s.isCategory) {
					// For a category, the child row count is taken before isOpen changes. isOpen
					// is then flipped and the tree renumbered before the adapter animates that
					// many rows out of, or into, the slots just below the category.
					View v = view.view.findViewById(R.id.SideExpandArrow);
					int c = s.openChildren();
					if(s.isOpen) {
						if(Settings.getSettings().flurryStatisticEnabled) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("type", "close");
							params.put("current", "" + MApplication.currentPage);
							params.put("target", "" + s.target);
							FlurryAgent.logEvent("toc_event", params);	
						}
						s.isOpen = false;
						tree.renumber();
						nadapter.animateRemoveElements(position+1, c);
						ObjectAnimator a = ObjectAnimator.ofFloat(v, "rotation", 90, 0);
						a.setDuration(duration);
						a.start();
					}
					else {
						if(Settings.getSettings().flurryStatisticEnabled) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("type", "open");
							params.put("current", "" + MApplication.currentPage);
							params.put("target", "" + s.target);
							FlurryAgent.logEvent("toc_event", params);	
						}
						s.isOpen = true;
						tree.renumber();
						nadapter.animateAddElements(position+1, c);
						ObjectAnimator a = ObjectAnimator.ofFloat(v, "rotation", 0, 90);
						a.setDuration(duration);
						a.start();
					}
					nadapter.notifyDataChanged();
				}
			}
		});
		// New rows fade in from alpha 0 to 1. Removed rows fade out and have their alpha reset to
		// 1 at the end, so a recycled view is not left invisible.
		nadapter.setOnItemShouldAnimateListener(new CatOnItemShouldAnimateListener() {
			
			@Override
			public void onItemShouldAppear(int position, final TaggedView view) {
				ValueAnimator v = ValueAnimator.ofFloat(0, 1);
				v.setInterpolator(new AccelerateDecelerateInterpolator());
				v.setDuration(duration);
				v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewHelper.setAlpha(view.view, animation.getAnimatedFraction());
					}
				});
				v.start();
			}
			
			@Override
			public void onItemShouldDisappear(int position, final TaggedView view) {
				ValueAnimator v = ValueAnimator.ofFloat(0, 1);
				v.setInterpolator(new AccelerateDecelerateInterpolator());
				v.setDuration(duration);
				v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewHelper.setAlpha(view.view, 1-animation.getAnimatedFraction());
					}
				});
				v.addListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						ViewHelper.setAlpha(view.view, 1);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
				v.start();
			}
		});
		// Sets the menu panel's width to the slide distance, so the open reader's edge lines up
		// with the menu's right edge.
		ViewGroup.LayoutParams p = sidemenuLayout.getLayoutParams();
		p.width = sideMenuPx;
		sidemenuLayout.setLayoutParams(p);
	}
	
	/**
	 * Does nothing until setupLayout has built the tree.
	 */
	public void updateBookmarks(List<TocItem> bookmarks) {
		if(tree != null)
			tree.rebuildBookmarks(bookmarks);
	}

	/**
	 * Toggles the menu and returns true, or returns false without doing anything while a slide is
	 * running. Every toggle also leaves edit mode.
	 */
	public boolean reactMenu() {
		boolean handled = false;
		if(!isAnimating) {
			isAnimating = true;
			editMode = false;
			hider.clearAnimation();
			ActivityUtils.enableDisableViewGroup(hider, false);
			if(active) {
				if(Settings.getSettings().flurryStatisticEnabled) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", "close");
					params.put("current", "" + MApplication.currentPage);
					FlurryAgent.logEvent("sidemenu_action", params);	
				}
				ActivityUtils.enableDisableViewGroup(hider, false);
				// Closing puts the reader back in front, hides the hider and slides the reader
				// from sideMenuPx to 0 over 300 ms. When the slide ends, the menu panel is hidden
				// and the thumbnail cache is evicted.
				readerLayout.bringToFront();
				hider.setVisibility(View.INVISIBLE);
				ValueAnimator v = ValueAnimator.ofInt(sideMenuPx, 0);
				v.setDuration(300);
				v.setInterpolator(new AccelerateDecelerateInterpolator());
				v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewHelper.setTranslationX(readerLayout, (Integer) animation.getAnimatedValue());
					}
				});
				v.addListener(new AnimatorListener() {
					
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
						MiniBitmapCache.getInstance().mMemoryCache.evictAll();
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				v.start();
			}
			else {
				if(Settings.getSettings().flurryStatisticEnabled) {
					Map<String, String> params = new HashMap<String, String>();					
					params.put("type", "open");
					params.put("current", "" + MApplication.currentPage);
					FlurryAgent.logEvent("sidemenu_action", params);	
				}
				// Opening attaches the adapter and shows the panel, then stacks the reader and the
				// hider above it so they slide together. When the slide ends, the panel is brought
				// to the front so its rows get the touches.
				hider.setVisibility(View.VISIBLE);
				nlist.setAdapter(nadapter);
				nadapter.notifyDataChanged();
				ActivityUtils.enableDisableViewGroup(hider, true);
				sidemenuLayout.clearAnimation();
				sidemenuLayout.setVisibility(View.VISIBLE);
				readerLayout.bringToFront();
				hider.bringToFront();
				ValueAnimator v = ValueAnimator.ofInt(0, sideMenuPx);
				v.setDuration(300);
				v.setInterpolator(new AccelerateDecelerateInterpolator());
				v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewHelper.setTranslationX(readerLayout, (Integer) animation.getAnimatedValue());
					}
				});
				v.addListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {

					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {

					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						sidemenuLayout.bringToFront();
						isAnimating = false;
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				v.start();
			}
			active = !active;
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Puts the menu into the open state at once, without animating and without touching
	 * isAnimating. It places the panel at 0 and the reader at sideMenuPx, then shows and enables
	 * the MenuHider view, which is looked up again here.
	 */
	public void showMenu()
	{
		active = true;
		nlist.setAdapter(nadapter);
		nadapter.notifyDataChanged();
		sidemenuLayout.clearAnimation();
		sidemenuLayout.setVisibility(View.VISIBLE);
		ViewHelper.setTranslationX(sidemenuLayout, 0);
		ViewHelper.setTranslationX(readerLayout, sideMenuPx);
		
		ViewGroup hider = (ViewGroup) activity.findViewById(R.id.MenuHider);
		hider.clearAnimation();
		hider.setVisibility(View.VISIBLE);
		ActivityUtils.enableDisableViewGroup(hider, true);
	}


}
