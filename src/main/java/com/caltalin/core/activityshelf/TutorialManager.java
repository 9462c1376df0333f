/*
 * Shows an overlay tutorial: a swipeable pager of images with a description label that fades as
 * pages move, opened and closed with chained fade animations. setupLayout must run first, because
 * it binds the views, builds the adapter and attaches the page listeners. reactLayout then toggles
 * the overlay and calls setupPager on each open. The adapter, the listeners and the close handler
 * share currentItem, lastState, isAnimating and the view cache, and log analytics events only when
 * the setting is enabled.
 */
package com.caltalin.core.activityshelf;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.util.EndNineAnimatorListener;
import com.nineoldandroids.view.ViewHelper;
import com.caltalin.core.application.BaseActivity;
import com.caltalin.core.application.Settings;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TutorialManager 
{
	/**
	 * Set true only at the end of setupLayout.
	 */
	public boolean isSetUp = false;
	/**
	 * Guards reactLayout: it is set when a fade starts and cleared in that fade's end listener, so
	 * taps during a fade are ignored.
	 */
	public boolean isAnimating = false;
	/**
	 * Index of the page whose description is shown; it changes only when a scroll settles on
	 * another page, and closing resets it to 0.
	 */
	public int currentItem = 0;
	/**
	 * Previous scroll state, used to detect the moment a drag or settle ends in idle.
	 */
	int lastState = ViewPager.SCROLL_STATE_IDLE;
	/**
	 * Page views detached by destroyItem, reused by instantiateItem and stripped of images when
	 * the tutorial closes.
	 */
	List<View> cachedAdapterViews = new ArrayList<View>();
	public List<Integer> images;
	public List<String> descriptions;
	View myLayout;
	ViewPager pager;
	CirclePageIndicator indicator;
	public Typeface osc;
	TextView desc;
	TextView pagedescLabel;
	TextView howtoLabel;
	PagerAdapter adapter;
	public TutorialManager self = this;
	public BaseActivity activity;
	
	public TutorialManager(BaseActivity activity, Typeface osc)
	{
		this.activity = activity;
		this.osc = osc;
	}
	
	/**
	 * Precondition: descriptions is non-empty and has an entry for every image index, because it
	 * is read at index 0 and at each settled page index.
	 */
	public void setupLayout(List<Integer> images, List<String> descriptions, String pageDesc)
	{
		this.images = images;
		this.descriptions = descriptions;
		myLayout = activity.findViewById(R.id.Tutorial_Layout); 
		myLayout.setEnabled(true);
		howtoLabel = (TextView)myLayout.findViewById(R.id.Tutorial_HowToUse);
		pagedescLabel = (TextView)myLayout.findViewById(R.id.Tutorial_ScreenName);
		howtoLabel.setTypeface(osc);
		pagedescLabel.setTypeface(osc);
		pagedescLabel.setText(pageDesc);
		desc = (TextView)myLayout.findViewById(R.id.Tutorial_Description);
		desc.setTypeface(osc);
		desc.setText(descriptions.get(0));
		ImageButton close = (ImageButton)activity.findViewById(R.id.Tutorial_CloseButton);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The layout is visible while this button can be tapped, so reactLayout takes its
				// closing branch.
				reactLayout();
			}			
		});		
		pager = (ViewPager)myLayout.findViewById(R.id.Tutorial_Pager);
		indicator = (CirclePageIndicator)myLayout.findViewById(R.id.Tutorial_Indicator);
	    adapter = new PagerAdapter() 
			{
				final LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				@Override
				public int getCount() 
				{
					// Page count comes from images alone, so descriptions must be at least as
					// long.
					return images.size();
				}

				@Override
				public Object instantiateItem(View collection, final int page) 
				{
					View v;
					// reuse a recycled page view when one is available
					if (!cachedAdapterViews.isEmpty())
					{
						// A reused view keeps its old tag and image until both are overwritten
						// below.
						v = cachedAdapterViews.remove(0);
					}
					else
					{
						v = inflater.inflate(R.layout.tutorial_item, (ViewGroup)collection, false);
					}
					// The page index stored here is what the page transformer compares with
					// currentItem.
					v.setTag(page);
					((ViewPager) collection).addView(v, 0);
					ImageView img = (ImageView) v.findViewById(R.id.Tutorial_Image);
					img.setImageResource(images.get(page));
					return v;
				}

				@Override
				public void destroyItem(View collection, int position, Object view) 
				{
					((ViewPager) collection).removeView((View) view);
					// Views are kept for reuse instead of discarded.
					cachedAdapterViews.add((View)view);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) 
				{
					// instantiateItem returns the page view itself as the key, so identity with
					// the view is the match.
					return view.equals(object);
				}
			};		
	    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
	    {
	    	// Holds the page from onPageSelected until the scroll goes idle, when it is committed
	    	// to currentItem.
	    	int itemToChange = 0;
	    	@Override
	    	public void onPageScrollStateChanged(int state)
	    	{
	    		// Acts only on a transition from non-idle to idle. Example: swiping from page 0 to
	    		// 1 goes DRAGGING, SETTLING, IDLE; onPageSelected(1) sets itemToChange to 1, and
	    		// at IDLE currentItem 0 differs, so the event is logged and the new text fades in.
	    		if (lastState != ViewPager.SCROLL_STATE_IDLE)
	    		{
	    			if (state == ViewPager.SCROLL_STATE_IDLE)
	    			{
	    				// Restores full opacity even when the swipe snapped back to the same page.
	    				ViewHelper.setAlpha(desc, 1.0f);
	    				if (currentItem != itemToChange)
	    				{
	    					if (Settings.getSettings().flurryStatisticEnabled)
	    					{
	    						HashMap<String, String> params = new HashMap<String, String>();
	    						params.put("type", "page_changed");	    				
	    						params.put("page", "" + itemToChange);
	    						FlurryAgent.logEvent("tutorial_action", params);
	    					}
	    					currentItem = itemToChange;
	    					desc.setText(descriptions.get(currentItem));
	    					ObjectAnimator a = ObjectAnimator.ofFloat(desc, "alpha", new float [] { 0.0f, 1.0f });
	    					a.setDuration(300);
	    					a.start();
	    				}
	    			}
	    		}
	    		// Recorded after the check so the next call compares against this state.
	    		lastState = state;
	    	}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) 
			{
				// With a positive pixel offset the alpha falls as the offset grows: 0.25 gives
				// 0.75. Otherwise the alpha equals the absolute offset, so a zero offset gives 0.
				if (positionOffsetPixels > 0)
    				ViewHelper.setAlpha(desc, 1 - Math.abs(positionOffset));
    			else
    				ViewHelper.setAlpha(desc, Math.abs(positionOffset));
			}
			@Override
			public void onPageSelected(int page) 
			{
				itemToChange = page;
			}	    	
	    });
	    pager.setPageTransformer(false, new ViewPager.PageTransformer() 
	    {
	        @Override
	        public void transformPage(View page, float position) 
	        {
	        	// Fades the description by the current page's distance from centre: position 0
	        	// gives alpha 1, and ±0.5 gives 0.5.
	        	if (page.getTag() == Integer.valueOf(currentItem))
	        		ViewHelper.setAlpha(desc, 1 - Math.abs(position));
	        }
	    });
		isSetUp = true;
	}
	void setupPager()
	{
		// Clearing the adapter first drops the existing pages so they are instantiated again from
		// page 0 with their images set afresh.
		pager.setAdapter(null);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager, 0);
		desc.setText(descriptions.get(0));
	}
	/**
	 * Toggles the overlay: it opens when the layout is not visible and closes otherwise.
	 */
	public void reactLayout()
	{		
		if (!isAnimating)
		{
			// Keeps the overlay drawn above its sibling views.
			myLayout.bringToFront();
			if (myLayout.getVisibility() != View.VISIBLE)
			{
				if (Settings.getSettings().flurryStatisticEnabled)
				{
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type", "open");
					FlurryAgent.logEvent("tutorial_action", params);
				}
				isAnimating = true;
				myLayout.setVisibility(View.VISIBLE);
				BaseActivity.showTutorial = true;
				// Labels start transparent for the sequence: layout fades in for 300 ms, then both
				// labels for 300 ms, then the description for 300 ms. isAnimating clears after the
				// first stage.
				ViewHelper.setAlpha(howtoLabel, 0.0f);
				ViewHelper.setAlpha(pagedescLabel, 0.0f);
				ViewHelper.setAlpha(desc, 0.0f);
				setupPager();
				ObjectAnimator a = ObjectAnimator.ofFloat(myLayout, "alpha", new float [] { 0.0f, 1.0f});
				a.setDuration(300);					
				a.addListener(new EndNineAnimatorListener() 
				{					
					@Override
					public void onAnimationEnd(Animator animation) 
					{
						isAnimating = false;
						ValueAnimator a = ValueAnimator.ofFloat(0.0f, 1.0f);
						a.setDuration(300);			
						a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
						{							
							@Override
							public void onAnimationUpdate(ValueAnimator animator) 
							{
								ViewHelper.setAlpha(pagedescLabel, (Float)animator.getAnimatedValue());
								ViewHelper.setAlpha(howtoLabel, (Float)animator.getAnimatedValue());
							}
						});
						a.addListener(new EndNineAnimatorListener()
						{
							@Override
							public void onAnimationEnd(Animator animation) 
							{
								ObjectAnimator a = ObjectAnimator.ofFloat(desc, "alpha", new float [] { 0.0f, 1.0f });
								a.setDuration(300);
								a.start();
							}
						});
						a.start();
					}
				});
				a.start();
			}
			else
			{
				if (Settings.getSettings().flurryStatisticEnabled)
				{
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("type", "close");
					FlurryAgent.logEvent("tutorial_action", params);
				}
				BaseActivity.showTutorial = false;
				// Set before the fade so repeated taps are ignored until the layout is hidden.
				isAnimating = true;								
				// Matches the page 0 that setupPager selects on the next open.
				currentItem = 0;
				ObjectAnimator a = ObjectAnimator.ofFloat(myLayout, "alpha", new float [] { 1.0f, 0.0f });
				a.setDuration(300);					
				a.addListener(new EndNineAnimatorListener() 
				{					
					@Override
					public void onAnimationEnd(Animator animation) 
					{
						// INVISIBLE still satisfies the not-VISIBLE test that sends the next
						// reactLayout call down the opening branch.
						myLayout.setVisibility(View.INVISIBLE);
						isAnimating = false;							
						// release the page images once the tutorial is hidden
						for (int i = 0; i < pager.getChildCount(); i++)
						{							
							ImageView imageView = ((ImageView)pager.getChildAt(i).findViewById(R.id.Tutorial_Image));
							imageView.setImageBitmap(null);							
						}
						// Cached views are detached from the pager, so the loop above misses them;
						// all pages get their images back through instantiateItem when reopened.
						for (View v : cachedAdapterViews)
						{
							ImageView imageView = ((ImageView)v.findViewById(R.id.Tutorial_Image));
							imageView.setImageBitmap(null);
						}	
					}
				});
				a.start();
			}
		}
	}
	/**
	 * Shows the layout immediately, with no animation, analytics event or pager setup, and leaves
	 * isAnimating untouched.
	 */
	public void instantShow()
	{
		BaseActivity.showTutorial = true;
		myLayout.setVisibility(View.VISIBLE);
	}
}
