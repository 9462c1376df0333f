/*
 * Shows the book's pages as a grid of thumbnails over the reader, fades the grid in and out, and
 * refreshes cells as thumbnails arrive. setupLayout must run once before setupGrid or destroyGrid,
 * because it finds the views, builds the adapter and the async bitmap loader, and registers this
 * object with the book. The adapter fills each cell at once from MiniBitmapCache and shows a
 * placeholder when the bitmap is missing. The ItemManager meanwhile reads thumbnails from
 * FileManager on its worker threads and stores them in the same cache. The active and deleteImages
 * flags connect opening and closing with cell binding and the download callbacks.
 */
package com.caltalin.core.activityreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.airviewer.AirPage;
import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.caltalin.core.activityshelf.MiniBitmapCache;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.book.BookStateDelegate;
import com.caltalin.core.model.book.data.PublicationType;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.ActivityUtils;

import java.util.HashMap;

import org.lucasr.smoothie.AsyncGridView;
import org.lucasr.smoothie.ItemManager;
import org.lucasr.smoothie.SimpleItemLoader;

public class ThumbnailManager implements BookStateDelegate{
	boolean interfaceAnimating = false;
	/**
	 * True from setupGrid until the fade-out of destroyGrid ends; pageDownloaded refreshes the
	 * grid only while this is set.
	 */
	boolean active = false;
	/**
	 * Set once the grid is closed, so getView then returns views without binding any page data to
	 * them.
	 */
	boolean deleteImages = false;
	float mdx = 0;
	float scale = 1;
	long turnedOnTime = 0;
	/**
	 * Position of the highlighted cell; set to the current page on open and to the tapped position
	 * on click.
	 */
	int selectedPage = 0;
	BaseAdapter adapter;
	Book book;
	ReaderActivity activity;
	Typeface osc;
	Bitmap cloud;
	LayoutInflater inflater;
	private TextView layoutTitle;
	private AsyncGridView grid;
	private ViewGroup gridLayout;
	/**
	 * Cell size in pixels: the width comes from a dimension resource and the height from
	 * calculateLayoutHeight; getView applies both to every cell.
	 */
	public int gridWidth, gridHeight;
	public ThumbnailManager(ReaderActivity activity, Book b, Typeface osc) {
		this.book = b;
		this.activity = activity;
		this.osc = osc;
		// Placeholder decoded once and shown for non-stub pages whose thumbnail is not cached yet.
		cloud = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cloud_icon);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	/**
	 * Returns the cell height that keeps the page aspect ratio inside a border on each side. With
	 * width 200, border 10 and a 1000x1500 page, the inner width is 180, the image height is 270
	 * and the result is 290.
	 */
	public int calculateLayoutHeight(int width, int border) {
		int insets = border*2;
		// The cast comes before the division, so the ratio keeps its fraction instead of being an
		// integer quotient.
		float proportions = (float)book.data.dheight/book.data.dwidth;
		int thumbWidth = width - insets;
		
		// Truncates toward zero, so the height may be up to one pixel short of the exact ratio.
		int thumbHeight = (int)(thumbWidth*proportions);
		
		return thumbHeight+insets;
	}
	
	/**
	 * Binds the grid views, adapter, loader and listeners; the grid is left disabled and
	 * unfocusable until setupGrid opens it.
	 */
	public void setupLayout() {
		gridWidth = activity.getResources().getDimensionPixelSize(R.dimen.thumbnails_width);
		gridHeight = calculateLayoutHeight(gridWidth, activity.getResources().getDimensionPixelSize(R.dimen.thumbnail_border));
		
		layoutTitle = (TextView) activity.findViewById(R.id.PageOverviewTitle);
		layoutTitle.setTypeface(osc);
		grid = (AsyncGridView)activity.findViewById(R.id.PageOverviewGrid);
		gridLayout = (ViewGroup)activity.findViewById(R.id.ThumbnailsLayout);
		grid.setColumnWidth(gridWidth);
		grid.setEnabled(false);
		grid.setFocusable(false);
		gridLayout.setEnabled(false);
		gridLayout.setFocusable(false);
		
		ImageButton close = (ImageButton)activity.findViewById(R.id.ThumbnailsBackButton);
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				destroyGrid();
			}
		});
		// Items are addressed only by position, which is why getItem returns null and getItemId
		// returns 0; the click listener uses the position directly.
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return book.virtualPageCount();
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
			public View getView(int position, View convertView, ViewGroup parent) {
				// Positions past the virtual page count get no view.
				if(position>=book.virtualPageCount()) {
					return null;
				}

				View v;
                if (convertView == null) {
                    // A throwaway GridView is passed as the parent with attachToRoot false, so the
                    // inflater builds layout params of that parent type without attaching the
                    // view.
                    v = inflater.inflate(R.layout.thumbnail_item, new GridView(activity), false);
                } else {
                    v = convertView;
                }

				if(!deleteImages) {
					// The tag stores the position; displayItem reads it back to find the page for
					// a recycled view.
					v.setTag(position);
					ViewGroup.LayoutParams lp = v.findViewById(R.id.PagePreviewLayout).getLayoutParams();
					lp.height = gridHeight;
					lp.width = gridWidth;
					
					v.findViewById(R.id.PagePreviewLayout).setLayoutParams(lp);
					
					v.findViewById(R.id.ThumbnailPagePreview).bringToFront();
					// Called after the preview, so the frame border ends up drawn above the image.
					v.findViewById(R.id.ThumbnailFrameBorder).bringToFront();
					// Clears any animation left on a recycled view before the highlight visibility
					// is set.
					v.findViewById(R.id.ThumbnailHighlight).clearAnimation();
					if(position==selectedPage) {
						v.findViewById(R.id.ThumbnailHighlight).setVisibility(View.VISIBLE);
					} else {
						v.findViewById(R.id.ThumbnailHighlight).setVisibility(View.GONE);						
					}

					TextView pageLabel = (TextView)v.findViewById(R.id.ThumbnailPageLabel);
					if(book.getVirtualPage(position).isWide) {
						// A wide page covers two content pages, so contentsPageId 4 gives the
						// label "4 - 5".
						pageLabel.setText(book.getVirtualPage(position).contentsPageId+" - "+(book.getVirtualPage(position).contentsPageId+1));
					} else {
						pageLabel.setText(""+book.getVirtualPage(position).contentsPageId);
					}
					pageLabel.setTypeface(osc);
					
					ImageView img = (ImageView)v.findViewById(R.id.ThumbnailPagePreview);
        			Bitmap b = MiniBitmapCache.getInstance().getBitmapFromMemCache(position);
        			AirPage p = book.getVirtualPage(position);
        			// With no cached bitmap, a stub page shows only its background colour, while
        			// any other page shows the cloud icon on a transparent background.
        			if(b==null){
        				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        				if(book.getVirtualPage(position).stub) {
            				img.setImageBitmap(null);        					
            				img.setBackgroundColor(p.bgcolor);
        				} else {
        					img.setImageBitmap(cloud);
            				img.setBackgroundColor(Color.TRANSPARENT);
        				}    			        
        			} else {
        				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        				img.setImageBitmap(b);
        				// A page colour fills the letterbox only for single pages outside albums;
        				// wide pages and albums stay transparent.
        				if(book.data.type!=PublicationType.ALBUM && !p.isWide) {
            				img.setBackgroundColor(p.bgcolor);
        				} else { 
            				img.setBackgroundColor(Color.TRANSPARENT);
        				}
        			}
				}

				return v;
			}
		};
		grid.setAdapter(adapter);

		// Thumbnail bitmap loader
		ItemManager.Builder builder = new ItemManager.Builder(new SimpleItemLoader<Integer, Bitmap>() {

        	/**
        	 * Loads the bitmap from persistent cache
        	 * 
        	 * @param position
        	 */
            @Override
            public Bitmap loadItem(Integer position) {
                // The thumbnail is looked up by the virtual position used as pageId, with image
                // class and thumbnail quality.
                ResourceDefinition r = new ResourceDefinition();
                r.pageId = position;
                r.rclass = ResourceClass.IMAGE;
                r.quality = Quality.THUMBNAIL;
                r.bookId = book.pdata.id;
                Bitmap b;
				// Decodes with a bound of 120 by 160 dp converted to pixels, then puts the result
				// in the same memory cache that getView checks.
				b = ActivityUtils.decodeBitmap(
            		FileManager.getSharedManager().getInputStream(r),
        			ActivityUtils.dpToPx(120),
        			ActivityUtils.dpToPx(160)
        		);
        		MiniBitmapCache.getInstance().addBitmapToMemoryCache(position, b);
        		return b;
            }

        	/**
        	 * Loads the bitmap from cache memory
        	 * 
        	 * @param position
        	 */
            @Override
            public Bitmap loadItemFromMemory(Integer position) {
        		return MiniBitmapCache.getInstance().getBitmapFromMemCache(position);
            }

            @Override
            public void displayItem(View view, Bitmap result, boolean fromMemory) {
    			// Applies the same image rules as getView, so a cell looks the same whether it was
    			// filled from the cache or by the loader.
    			ImageView img = (ImageView)view.findViewById(R.id.ThumbnailPagePreview);
    			
    			AirPage p = book.getVirtualPage((Integer) view.getTag());
    			
    			if(result!=null){
    				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
    				img.setImageBitmap(result);
    				if(book.data.type!=PublicationType.ALBUM && !p.isWide) {
    					img.setBackgroundColor(p.bgcolor);
    				} else {
    					img.setBackgroundColor(Color.TRANSPARENT);
    				}
    			} else {
    				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    				if(book.getVirtualPage((Integer) view.getTag()).stub) {
        				img.setImageBitmap(null);        					
        				img.setBackgroundColor(p.bgcolor);
    				} else {
    					img.setImageBitmap(cloud);
        				img.setBackgroundColor(Color.TRANSPARENT);
    				}			        		
    			}
            }

            @Override
            public Integer getItemParams(Adapter adapter, int position) {
                // The position itself is the load key and is passed to loadItem and
                // loadItemFromMemory.
                return Integer.valueOf(position);
            }
        });
		// Preloads 20 items ahead of the visible range, loading on five threads.
		builder.setPreloadItemsEnabled(true).setPreloadItemsCount(20);
		builder.setThreadPoolSize(5);
		ItemManager itemManager = builder.build();
		grid.setItemManager(itemManager);

		// Registers for book callbacks so that pageDownloaded can refresh the grid.
		book.addBookStateDelegate(this);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPage = position;
				activity.onThumbnailItemPressed(position);
			}
		});
		
	    grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Whenever scrolling starts or stops, downloads are reordered to start from the
				// first visible cell.
				book.prioritizeThumbs(grid.getFirstVisiblePosition());
			}
		});
	}
	
	/**
	 * Opens the grid at the current page; with fast set it appears at once, otherwise it fades in
	 * over 300 ms.
	 */
	public void setupGrid(boolean fast) {
        if(Settings.getSettings().flurryStatisticEnabled) {
        	HashMap<String, String> params = new HashMap<String, String>();
        	params.put("type", "open");
        	FlurryAgent.logEvent("thumbnail_action", params);
        }

		// Start downloading thumbnails around the current page first
		book.prioritizeThumbs(MApplication.currentPage);
		
		active = true;
		deleteImages = false;
		
		grid.setEnabled(true);
		grid.setFocusable(true);
		gridLayout.setEnabled(true);
		gridLayout.setFocusable(true);
		// Selection is set both before and after requestFocusFromTouch, so the grid ends up
		// positioned at the current page after the focus change.
		grid.setSelection(MApplication.currentPage);
		grid.requestFocusFromTouch();
		grid.setSelection(MApplication.currentPage);
		selectedPage = MApplication.currentPage;

		gridLayout.clearAnimation();
		gridLayout.setVisibility(View.VISIBLE);
		// Rebinds every cell now that deleteImages is clear and selectedPage points at the current
		// page.
		adapter.notifyDataSetChanged();
		if(fast) {
			grid.setEnabled(true);
			grid.setFocusable(true);			
		} else {
			Animation animation = new AlphaAnimation(0, 1);
	        animation.setDuration(300);        
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					grid.setEnabled(true);
					grid.setFocusable(true);
				}
			});
			gridLayout.startAnimation(animation);			
		}
		
		// Runs after the selection has moved, so the priority follows the cells actually on
		// screen.
		book.prioritizeThumbs(grid.getFirstVisiblePosition());
	}

	/**
	 * Stops thumbnail prioritising, fades the grid out over 300 ms and tears it down only when the
	 * fade ends.
	 */
	public void destroyGrid() {
        if(Settings.getSettings().flurryStatisticEnabled) {
        	HashMap<String, String> params = new HashMap<String, String>();
        	params.put("type", "close");
        	FlurryAgent.logEvent("thumbnail_action", params);
        }
		
		book.deprioritizeThumbs();
		
		Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(300);        
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing active first stops pageDownloaded from refreshing, and setting
				// deleteImages keeps invalidateViews from rebinding page data.
				active = false;
				deleteImages = true;
				grid.invalidateViews();
				grid.setEnabled(false);
				grid.setFocusable(false);
				gridLayout.setEnabled(false);
				gridLayout.setFocusable(false);					
				gridLayout.clearAnimation();
				gridLayout.setVisibility(View.GONE);

				// Empties the thumbnail cache, so the next open reloads bitmaps through the
				// loader; the activity is told only after that.
				MiniBitmapCache.getInstance().mMemoryCache.evictAll();
				activity.onThumbnailsDestroyed();
			}
		});			
		gridLayout.startAnimation(animation);
	}
	
	@Override
	public void completelyDownloaded(String bookId, boolean result) {
	}

	@Override
	public void pageDownloaded(String bookId, boolean result,
			final ResourceDefinition resource, boolean loaded) {

        // Only thumbnail images count, and only while the grid is open; the refresh is posted to
        // the UI thread because adapter changes must be made there.
        if(active && resource.rclass==ResourceClass.IMAGE && resource.quality==Quality.THUMBNAIL) {
    		activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    		        if(adapter!=null) {
    		        	adapter.notifyDataSetChanged();
    		        }
    			}
    		});
        }
	}
}
