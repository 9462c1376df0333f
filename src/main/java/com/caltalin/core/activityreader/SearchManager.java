/*
 * Drives the reader's search panel. It loads the book's JSON text index into a list ordered by
 * page, runs each query on a background task, and shows the results in a list with a sticky
 * header. It also highlights the query on the pages around the current one. setupLayout must run
 * first, since it fills content through loadIndex and creates the adapter, input and list that the
 * later callbacks use. Each qualifying keystroke flags the previous Search as cancelled and makes
 * a new one active, and onSearchComplete drops callbacks from any other sender. The query field
 * tells onPageChanged and onPageLoaded what to highlight.
 */
package com.caltalin.core.activityreader;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.caltalin.core.activityshelf.MiniBitmapCache;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.search.Highlighter;
import com.caltalin.core.search.Search;
import com.caltalin.core.search.SearchDelegate;
import com.caltalin.core.search.SearchResultItem;
import com.caltalin.core.tools.ActivityUtils;
import com.caltalin.core.tools.EndAnimatorListener;
import com.caltalin.core.tools.MyAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchManager implements SearchDelegate
{
    /**
     * Blocks reactLayout while a 300 ms slide is running, so a second tap cannot start an opposing
     * animation; it is cleared only in the end listeners.
     */
    boolean isAnimating = false;
    
	/**
	 * Placeholder thumbnail shown while a page preview is not in MiniBitmapCache.
	 */
	Bitmap cloud;

    ReaderActivity activity;
    View layout;
    View readerLayout;
    /**
     * Screen width in pixels, used as the slide distance so the panel and the reader each move one
     * full screen.
     */
    int width;
    Typeface osc;
    StickyListHeadersListView list;
    ResultsAdapter adapter;
    EditText input;
    Book book;
	LayoutInflater inflater;
	
	/**
	 * Most recently started Search; the identity check in onSearchComplete discards results from
	 * any older one.
	 */
	Search activeSearch;
	
	Highlighter highlighter;
	
	/**
	 * Index text per page, where element i belongs to book page i (0-based); loadIndex adds one
	 * entry per book page, and an empty string where the index has no text.
	 */
	List<String> content = new ArrayList<String>();
	/**
	 * Results last delivered by the active search; replaced whole on the UI thread and read by the
	 * adapter and the item click handler.
	 */
	List<SearchResultItem> results = new ArrayList<SearchResultItem>();
	
	/**
	 * Last query that reached the minimum length; while it is empty, the page hooks add no
	 * highlights.
	 */
	String query = "";
	
    public SearchManager(ReaderActivity parent, Book book, Typeface typeface)
    {
        this.book = book;
        this.activity = parent;
        this.osc = typeface;
        
        this.layout = parent.findViewById(R.id.SearchLayout);
        this.readerLayout = parent.findViewById(R.id.ReaderView);
        
        // Decoded once here and reused for every row whose thumbnail is still loading.
        cloud = BitmapFactory.decodeResource(parent.getResources(), R.drawable.cloud_icon);
        
        DisplayMetrics metrics = parent.getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        
        inflater = (LayoutInflater) activity.getSystemService(ReaderActivity.LAYOUT_INFLATER_SERVICE);
        
        this.highlighter = new Highlighter(book);
    }
    
    /**
     * Reads the index synchronously on the calling thread, then posts all view lookup and listener
     * wiring to the UI thread, where Android views must be touched.
     */
    public void setupLayout()
    {
    	
        loadIndex();
    	
    	activity.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
		        SearchManager.this.adapter = new ResultsAdapter();
		        
		        SearchManager.this.input =  (EditText)activity.findViewById(R.id.SearchEditText);
		        SearchManager.this.list = ((StickyListHeadersListView)activity.findViewById(R.id.SearchResultsList));
		        
		        // Stays hidden until the input reaches the minimum length.
		        SearchManager.this.list.setVisibility(View.INVISIBLE);
		        
		        SearchManager.this.input.setTypeface(osc);
		
		        ((TextView)activity.findViewById(R.id.SearchTitle)).setTypeface(osc);
		        ((TextView)activity.findViewById(R.id.SearchMinimumText)).setTypeface(osc);
		        ((TextView)activity.findViewById(R.id.SearchMinimumText)).setText(activity.getResources().getString(com.example.localizer.R.string.SEARCHING_MINIMUM_MESSAGE, book.data.minWordLength));
		        
		        ((ImageButton)activity.findViewById(R.id.SearchBackButton)).setOnClickListener(new View.OnClickListener()
	        	{
	        		@Override
	        		public void onClick(View button)
	        		{
	        			SearchManager.this.reactLayout();
	        		}
	        	});
		        
		        ((ImageButton)activity.findViewById(R.id.SearchCleanEditText)).setOnClickListener(new View.OnClickListener()
	        	{
					@Override
					public void onClick(View v) 
					{
						// Clearing the text fires onTextChanged as well, which drops the
						// highlights and, when minWordLength is positive, empties query.
						SearchManager.this.input.setText("");
						list.setVisibility(View.INVISIBLE);
					}
	        	});
		        
		        TextWatcher t = new TextWatcher()
				{
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{
						highlighter.dropHighlights();
						activity.updateHighlights();
						// Searching starts only once the input reaches the book's minimum length;
						// shorter input hides the list and forgets the query. Old highlights are
						// dropped on every change either way.
						if(input.getText().length() >= book.data.minWordLength)
				        {
							list.setVisibility(View.VISIBLE);
				        	startSearch(input.getText().toString());
				        }
				        else
				        {
				        	list.setVisibility(View.INVISIBLE);
				        	query = "";
				        }
					}
					
					@Override	
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void afterTextChanged(Editable s) {}
				};
				
				SearchManager.this.input.addTextChangedListener(t);
					
					// The click handler is guarded because with no results the adapter still
					// reports one invisible row, and results.get(0) would fail on it.
					SearchManager.this.list.setAdapter(adapter);
					SearchManager.this.list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
		        	@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) 
					{
						if(!results.isEmpty())
						{
							activity.switchPage(results.get(position).page);
							reactLayout();
						}
						
					}
		        });;
		        
			}
		});
    }
    
    /**
     * Synchronized with onSearchComplete, so swapping activeSearch and checking it cannot
     * interleave. Example with a minimum of 2: typing "ab" and then "abc" flags the "ab" search as
     * cancelled, and if it still completes, its callback is ignored.
     */
    public synchronized void startSearch(final String query)
    {
    	if(this.activeSearch != null) this.activeSearch.cancelled = true;
    	
    	final Search search = this.activeSearch = new Search(this,book.data.exactMatch, book.data.minWordLength);
    	this.query = query;
    	
    	
        	MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>()
        	{
        		
        		@Override
        		protected Void doInBackground(Void... params) 
        		{
        			// Highlights are dropped again on the worker just before the search runs, and
        			// the per-page content list is searched as the corpus.
        			highlighter.dropHighlights();
        			search.search(query,content);
        			return null;
        		}
        	};
        	task.asyncExecute((Void)null);
    	
    }
    
    /**
     * Toggles the panel. When it is hidden, it is placed one width to the right and slid to 0
     * while the reader slides to minus one width; otherwise both move back. Example: with width
     * 1080 the panel moves from 1080 to 0 and the reader from 0 to -1080.
     */
    public void reactLayout()
    {
    	if (!isAnimating && layout != null)
        {
    		isAnimating = true;
            if(layout.getVisibility() != View.VISIBLE)
            {
                layout.setVisibility(View.VISIBLE);
                layout.setTranslationX(width);
                    
                layout.animate().translationX(0).setDuration(300).setListener(new EndAnimatorListener()
                {
                	public void onAnimationEnd(android.animation.Animator animation) {
                		InputMethodManager imm = (InputMethodManager)activity.getSystemService(ReaderActivity.INPUT_METHOD_SERVICE);
                		// The keyboard is requested only after the slide ends, when the input is
                		// on screen.
                		imm.showSoftInput(input, 0);
                		isAnimating = false;
                		};
                }).start();
                
                readerLayout.animate().translationX(-width).setDuration(300).start();
            }
            else
            {
                layout.animate().translationX(width).setDuration(300).setListener(new EndAnimatorListener()
                {
                	public void onAnimationEnd(android.animation.Animator animation) {
                		InputMethodManager imm = (InputMethodManager)activity.getSystemService(ReaderActivity.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                		// The panel is made invisible only after it has slid off, so it stays
                		// visible during the animation.
                		layout.setVisibility(View.INVISIBLE);
                		isAnimating = false;
                		};
                }).start();
                
                readerLayout.animate().translationX(0).setDuration(300).start();
            }
        }

    }
    
    public void loadIndex()
    {
        String text = null; 
        Map<Integer, String> strings = new HashMap<Integer, String>();
        
        try
        {
            ResourceDefinition r = new ResourceDefinition();
            r.rclass = ResourceClass.SEARCHBASE;
            r.bookId = book.data.pdata.id;
            
            FileManager fm = FileManager.getSharedManager();
            
            InputStream input = fm.getInputStream(r);
            
            int size = input.available();
            byte [] buffer = new byte[size];
            
            input.read(buffer);
            input.close();
            
            // Decoded with the platform default charset.
            text = new String(buffer);
            
            int start = text.indexOf('{');
            text = text.substring(start);
        } catch(IOException e)
        {
            e.printStackTrace();
        }
        
        if(text != null)
        {
            try 
            {
                JSONObject obj = new JSONObject(text);
                if(obj.has("pages"))
                {
                    JSONObject root = obj.getJSONObject("pages");
                    if(root.has("page"))
                    {
                        JSONArray array = root.getJSONArray("page");
                        
                        for(int i=0; i < 
                                array.length(); i++)
                        {
                            JSONObject page = array.getJSONObject(i);
                            int pageNum = page.getInt("@ID");
                            
                            // page IDs in the index are 1-based
                            strings.put(pageNum - 1, page.getString("#text"));
                        }
                    }
                }
                
                // Aligns the index with the book's pages. Example: with 3 pages and index IDs 1
                // and 3, content becomes [text of 1, "", text of 3].
                for(int i=0; i < book.pages.size(); i++)
                {
                   if(strings.containsKey(i))
                   {
                       content.add(strings.get(i));
                   } 
                   else
                   {
                       content.add("");
                   }
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            
        }
    }

    @Override
    public void onSearchMinWordsError(Search sender) 
    {
        // Only logged; the panel shows nothing for this case.
        Log.v("Search", "Min words error");
    }

    @Override
    public synchronized void onSearchComplete(Search sender, String query, final List<SearchResultItem> results) 
    {
    	// Stale callbacks from replaced searches end here, before any analytics or UI change.
    	if(sender != this.activeSearch)return;
    	
    	// When statistics are enabled, a "search_completed" event is logged with the query and the
    	// result count as a string.
    	if (Settings.getSettings().flurryStatisticEnabled)
		{
			Map<String, String> params = new HashMap<String, String>();
		    params.put("query", query);
		    params.put("results", "" + results.size());
		    FlurryAgent.logEvent("search_completed", params);
		}
    	
    	// The results are swapped on the UI thread through the list's message queue, so the
    	// adapter never sees the list change while it is drawing.
    	list.post(new Runnable()
		{
			@Override
			public void run() 
			{
				SearchManager.this.results = results;
		    	SearchManager.this.list.setAdapter(adapter);
		    	SearchManager.this.adapter.notifyDataSetChanged();
			}
    	});
    	
    	
    }

    /**
     * All rows share one header, since getHeaderId is always 0, and that header shows the result
     * count.
     */
    public class ResultsAdapter extends BaseAdapter implements StickyListHeadersAdapter 
    {

    	@Override
    	public int getCount() 
    	{
    		// At least one row is reported so the sticky header still shows with zero results.
    		// Example: with 0 results the count is 1, the row is invisible, and the header reports
    		// 0.
    		return Math.max(1,results.size());
    	}

    	@Override
    	public Object getItem(int position) 
    	{
    		return null;
    	}

    	@Override
    	public long getItemId(int position) 
    	{
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		View view;
    		if(convertView != null)
    		{
    			view = convertView;
    		}
    		else
    		{
    			view = inflater.inflate(R.layout.search_item, parent, false);
    		}
    		// The placeholder row for an empty result set is kept but hidden.
    		if(results.size() == 0)
    		{
        		view.setVisibility(View.INVISIBLE);
    		}
    		else
    		{
        		view.setVisibility(View.VISIBLE);
    			
        		final SearchResultItem item = results.get(position);
        		
        		TextView t = (TextView) view.findViewById(R.id.PageNumberText);
        		t.setTypeface(osc);
        		// Label is the localized page title followed by the book's contents name for the
        		// result page.
        		t.setText(activity.getResources().getString(com.example.localizer.R.string.PAGE_TITLE) + " " + book.getContentsPageName(item.page));
        		
        		TextView tc = (TextView) view.findViewById(R.id.PageContentText);
        		{
        			// The fragment is rendered as HTML, so any markup in it is shown as
        			// formatting.
        			tc.setText(Html.fromHtml(item.fragment));
        		}
        		
        		final View v = view;
        		
        		final ImageView img = (ImageView) view.findViewById(R.id.ThumbnailPagePreview);
        		
        		// On a cache miss the cloud placeholder is shown and the thumbnail loads in the
        		// background. If the file exists, it is decoded to fit 120x160 dp and cached, and
        		// the adapter is notified so getView runs again and now hits the cache. If the
        		// file is missing, nothing is cached, so each later getView for that page tries
        		// again.
        		Bitmap bitmap = MiniBitmapCache.getInstance().getBitmapFromMemCache(item.page);
        		
    			if(bitmap != null)
    			{
    				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
    				img.setImageBitmap(bitmap);
    			}
    			else
    			{
    				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    				img.setImageBitmap(cloud);
    				final ResourceDefinition r = new ResourceDefinition();
    				r.pageId = item.page;
    				r.rclass = ResourceClass.IMAGE;
    				r.quality = Quality.THUMBNAIL;
    				r.bookId = book.pdata.id;
    				
    				MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>()
    				{
						@Override
						protected Void doInBackground(Void... params) 
						{
							if(FileManager.getSharedManager().fileExists(r))
							{
								Bitmap b = ActivityUtils.decodeBitmap(FileManager.getSharedManager().getInputStream(r), ActivityUtils.dpToPx(120), ActivityUtils.dpToPx(160));
								MiniBitmapCache.getInstance().addBitmapToMemoryCache(item.page, b);
								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										// The UI work is posted from the worker; the null check
										// guards the adapter field before notifying it.
										if(adapter != null)
										{
											adapter.notifyDataSetChanged();
											v.invalidate();
										}
									}
								});
							}
							
							return null;
						}
	    				
    				};
    				
    				task.asyncExecute(new Void[0]);
    			}
        		
        	}
    		return view;
    	}

    	@Override
    	public long getHeaderId(int position) 
    	{
    		return 0;
    	}

    	@Override
    	public View getHeaderView(int position, View view, ViewGroup parent) 
    	{
    		if(view == null)
    		{
    			view = inflater.inflate(R.layout.search_header, parent, false);
    		}
    		
    		TextView t = (TextView) view.findViewById(R.id.SearchResultCountText);
    		t.setTypeface(osc);
    		// Header text is recomputed on every call from the current results size.
    		t.setText(activity.getResources().getString(com.example.localizer.R.string.SEARCHING_RESULTS_MESSAGE, results.size()));
    		return view;

    	}

    }
    
    /**
     * Highlights the page before, the current page and the page after, skipping indexes outside
     * the book and doing nothing while the query is empty. Only pages with no highlights yet are
     * processed, so pages that already have them are not redone. Example: with page 0, index -1 is
     * skipped and pages 0 and 1 are checked.
     */
    void onPageChanged(int page)
    {
    	for(int i=page-1; i <= page + 1;i++)
    	{
    		if(i >=0 && i < this.book.pages.size() && this.query != null && this.query.length() > 0)
    		{
    			if(this.book.pages.get(i).page.highlights.isEmpty())
    			{
    				// exactMatch picks phrase highlighting over per-word highlighting, matching
    				// the mode passed to Search.
    				if(this.book.data.exactMatch)
    				{
    					highlighter.highlightPageExact(this.query, i);
    				}
    				else
    				{
    					highlighter.highlightPageWords(this.query,i);
    				}
    				activity.updateHighlights();
    			}
    		}
    	}
    }
    
    /**
     * Runs when a page finishes loading and highlights it only if it lies within one page of
     * MApplication.currentPage. Unlike onPageChanged, it does not first check for existing
     * highlights.
     */
    void onPageLoaded(int page)
    {
		if(this.query != null && this.query.length() > 0 && page >= MApplication.currentPage - 1  && page <= MApplication.currentPage + 1)
		{
			if(this.book.data.exactMatch)
			{
				highlighter.highlightPageExact(this.query, page);
			}
			else
			{
				highlighter.highlightPageWords(this.query,page);
			}
			this.activity.updateHighlights();		
		}
    }
    
}
