/*
 * Drives the reader's share panel and the in-app web page used to post a book link to a social
 * site. setupLayout must run first: it looks up the views and wires the buttons, which build a
 * share URL from the site address plus the book id and either hand it to launchWebview or start an
 * email chooser. reactShare opens or closes the panel, launchWebview and removeWebLayout bring the
 * web layer over the panel and take it away, and goBack picks between the two. All of these share
 * the isAnimating flag, so a new transition is ignored until the running one ends; tablets fade
 * alpha, phones slide layouts by the screen width.
 */
package com.caltalin.core.activityreader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.discovery.Discovery;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.Quality;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.caltalin.core.tools.ActivityUtils;
import com.caltalin.core.tools.EndAnimatorListener;
import com.caltalin.core.tools.MyAsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ShareManager {
	
	ViewGroup readerLayout;
	ViewGroup shareLayout;
	ImageButton webBackButton;
	ViewGroup shareWebLayout;
	ViewGroup shareWebFake;
	ViewGroup hider;
	Book book;
	ReaderActivity activity;
	/**
	 * True while the share panel is shown or opening; the hider touch listener and reactShare read
	 * it to choose between opening and closing.
	 */
	boolean isActive = false;
	/**
	 * Set when a transition starts and cleared by its end callback; reactShare, launchWebview and
	 * removeWebLayout return early while it is set, so a second tap during a 300 ms animation is
	 * dropped.
	 */
	boolean isAnimating = false;
	/**
	 * Preview image held here: updateLayout shows it at once, and onEndDisappear detaches it,
	 * recycles it and sets it back to null when the panel closes.
	 */
	public Bitmap shareBitmap = null;
	ImageView pagePreview;
	/**
	 * Screen width in pixels, read once; the phone slide animations move layouts by exactly this
	 * amount, e.g. with 1080 the panel starts at x 1080 and the reader is pushed to -1080.
	 */
	int width;
	Typeface osc;
	/**
	 * Kept between launches so a loaded page survives hiding and showing; onEndWebDisappear and
	 * onEndDisappear drop it, so the next createOrLoadWebview builds a new one.
	 */
	public WebView webview = null;
	/**
	 * Set by the first finished page of a web view and cleared whenever the web layer or the panel
	 * closes, so the loading indicator fades only once per page shown.
	 */
	public boolean webLoaded = false;
	
	public ShareManager(ReaderActivity activity, Book book, Typeface osc) {
		this.book = book;
		this.activity = activity;
		this.osc = osc;
		
		this.width = activity.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Must run once before the other methods, since they use the views looked up here. The URL,
	 * name and description are captured as finals for the click handlers; a null description
	 * becomes an empty string so URLEncoder never gets null.
	 */
	public void setupLayout() {
		final String url = Discovery.getInstance().getSiteURL()+book.data.pdata.id;
		final String name = book.data.pdata.name;
		final String description = book.data.pdata.description==null?"":book.data.pdata.description;
		
		readerLayout = (ViewGroup)activity.findViewById(R.id.ReaderView);
		
		shareLayout = (ViewGroup)activity.findViewById(R.id.ShareLayout);
		shareWebLayout = (ViewGroup)activity.findViewById(R.id.ShareWebLayout);
		shareWebFake = (ViewGroup) shareWebLayout.findViewById(R.id.ShareWebFake);
		hider = (ViewGroup)shareLayout.findViewById(R.id.ShareHider);
		hider.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes the touch only while the panel is active, closing it; when inactive the
				// touch is passed on.
				boolean res = isActive;
				if (isActive)
					reactShare();
				return res;
			}
		});
		shareLayout.findViewById(R.id.Share_NoIntercept).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on this view is consumed, so it does not go on to the hider or to
				// views behind the panel.
				return true;
			}
		});
		pagePreview = (ImageView)shareLayout.findViewById(R.id.SharePagePreview);
		TextView shareTitle = (TextView)shareLayout.findViewById(R.id.ShareTitle);
		TextView bookTitle = (TextView)shareLayout.findViewById(R.id.ShareBookTitle);
		TextView webTitle = (TextView)shareWebLayout.findViewById(R.id.ShareWebTitle);
		bookTitle.setText(book.data.pdata.name);
		shareTitle.setTypeface(osc);
		bookTitle.setTypeface(osc);
		webTitle.setTypeface(osc);
		ImageButton fbbutton = (ImageButton)shareLayout.findViewById(R.id.ShareFacebookButton);
		ImageButton twbutton = (ImageButton)shareLayout.findViewById(R.id.ShareTwitterButton);
		ImageButton libutton = (ImageButton)shareLayout.findViewById(R.id.ShareLinkedinButton);
		ImageButton tubutton = (ImageButton)shareLayout.findViewById(R.id.ShareTumblrButton);
		ImageButton embutton = (ImageButton)shareLayout.findViewById(R.id.ShareEmailButton);
		webBackButton = (ImageButton)shareWebLayout.findViewById(R.id.ShareWebCloseButton);
		ImageButton closeButton = (ImageButton)shareLayout.findViewById(R.id.ShareCloseButton);
		
		fbbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each site handler logs the share when statistics are on, puts the site name into
				// the web layer's title, then opens that site's share page with the encoded book
				// link.
				try {
					if (Settings.getSettings().flurryStatisticEnabled) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("site", "facebook");
						FlurryAgent.logEvent("shared_to", params);
					}
					((TextView)shareWebLayout
							.findViewById(R.id.ShareWebTitle))
								.setText(activity.getResources().getString(com.example.localizer.R.string.SHARE_ON_SCREEN_TITLE, "Facebook"));
					// UTF-8 is supported on every Java platform, so the catch below only satisfies
					// the checked exception.
					launchWebview("https://facebook.com/sharer.php?u="+URLEncoder.encode(url, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				}
		});
		
		twbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (Settings.getSettings().flurryStatisticEnabled) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("site", "twitter");
						FlurryAgent.logEvent("shared_to", params);
					}
					((TextView)shareWebLayout
							.findViewById(R.id.ShareWebTitle))
								.setText(activity.getResources().getString(com.example.localizer.R.string.SHARE_ON_SCREEN_TITLE, "Twitter"));
					// Twitter gets the book name as the tweet text plus the link; the LinkedIn and
					// Tumblr handlers below also pass the name, and Tumblr adds the description.
					launchWebview("https://twitter.com/intent/tweet?text="+URLEncoder.encode(name, "utf-8")+"&url="+URLEncoder.encode(url, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		libutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (Settings.getSettings().flurryStatisticEnabled) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("site", "linked_in");
						FlurryAgent.logEvent("shared_to", params);
					}
					((TextView)shareWebLayout
							.findViewById(R.id.ShareWebTitle))
								.setText(activity.getResources().getString(com.example.localizer.R.string.SHARE_ON_SCREEN_TITLE, "Linked in"));
					launchWebview("http://www.linkedin.com/shareArticle?mini=true&url="+URLEncoder.encode(url, "utf-8")+"&title="+URLEncoder.encode(name, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		tubutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (Settings.getSettings().flurryStatisticEnabled) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("site", "facebook");
						FlurryAgent.logEvent("tumblr", params);
					}
					((TextView)shareWebLayout
							.findViewById(R.id.ShareWebTitle))
								.setText(activity.getResources().getString(com.example.localizer.R.string.SHARE_ON_SCREEN_TITLE, "Tumblr"));
					launchWebview("http://www.tumblr.com/share/link?url="+URLEncoder.encode(url, "utf-8")+"&name="+URLEncoder.encode(name, "utf-8")+"&description="+URLEncoder.encode(description, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		embutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Settings.getSettings().flurryStatisticEnabled) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("site", "email");
					FlurryAgent.logEvent("shared_to", params);
				}
				// A mailto URI with an empty address leaves the recipient to the user; the chooser
				// lists apps that handle ACTION_SENDTO, with the book name as subject and its link
				// as body.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
				i.putExtra(Intent.EXTRA_SUBJECT, name);
				i.putExtra(Intent.EXTRA_TEXT, url);
				
				activity.startActivity(Intent.createChooser(i, "Send Email..."));
				
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reactShare();
			}
		});
		webBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeWebLayout();
			}
		});
	}
	
	/**
	 * Closes the web layer and returns to the share panel. webLoaded is cleared at once so the
	 * next page can fade its loading indicator again; onEndWebDisappear clears the guard when the
	 * animation ends.
	 */
	public void removeWebLayout() {
		if (isAnimating)
			return;
		webLoaded = false;
		isAnimating = true;
	
		if (MApplication.tabletMode) {
			// Tablets fade the web layer from alpha 1 to 0 over 300 ms while the share panel stays
			// where it is.
			ValueAnimator v = ValueAnimator.ofFloat(1.0f, 0.0f);
			
			v.setDuration(300);
			v.setInterpolator(new AccelerateDecelerateInterpolator());
			v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewHelper.setAlpha(shareWebLayout, (Float)animation.getAnimatedValue());
				}
			});
			v.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					onEndWebDisappear();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			
			v.start();
		}
		else {
		
			// Phones slide the web layer off to the right by the screen width while the share
			// panel slides from -width back to 0, undoing launchWebview's slide.
			shareWebLayout.animate()
				.translationX(width)
				.setDuration(300)
				.setListener(new EndAnimatorListener() {
					@Override
					public void onAnimationEnd(android.animation.Animator animation) {
						onEndWebDisappear();
					}
				})
				.start();
			shareLayout.animate()
				.translationX(0)
				.setDuration(300)
				.start();
		}
	}
	
	/**
	 * Ends a web-layer close: frees the guard, hides the layer, drops the web view so the next
	 * launch builds a fresh one, and makes the loading indicator fully opaque again for that next
	 * page.
	 */
	public void onEndWebDisappear() {
		isAnimating = false;
		shareWebLayout.clearAnimation();
		shareWebLayout.setVisibility(View.INVISIBLE);
		webview = null;
		View loading = shareWebLayout.findViewById(R.id.ShareWebLoading);
		if (loading != null)
			ViewHelper.setAlpha(loading, 1.0f);
	}
	
	/**
	 * Toggles the share panel: a closed panel opens, an open one closes, and a call during a
	 * running transition is ignored. Opening refreshes the preview, enables the hider and brings
	 * the panel to the front before animating; closing clears webLoaded and finishes in
	 * onEndDisappear.
	 */
	public void reactShare() {
		if (isAnimating)
			return;
		isAnimating = true;
		if (!isActive) {
			if (Settings.getSettings().flurryStatisticEnabled) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", "open");
				params.put("current", "" + MApplication.currentPage);
				FlurryAgent.logEvent("share_action", params);
			}
			isActive = true;
			updateLayout();
			// The hider is enabled here and disabled in onEndDisappear, so it only reacts while
			// the panel is up.
			ActivityUtils.enableDisableViewGroup(hider, true);
			shareLayout.setVisibility(View.VISIBLE);
			shareLayout.bringToFront();
			if (MApplication.tabletMode) {
				ValueAnimator v = ValueAnimator.ofFloat(0.0f, 1.0f);
				
				v.setDuration(300);
				v.setInterpolator(new AccelerateDecelerateInterpolator());
				v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewHelper.setAlpha(shareLayout, (Float)animation.getAnimatedValue());
					}
				});
				v.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						onEndAppear();
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				
				v.start();
			}
			else {
				// Placing the panel one screen width to the right first makes it slide in from the
				// edge, e.g. x 1080 to 0, while the reader moves from 0 to -1080 in the same 300
				// ms.
				shareLayout.setTranslationX(width);
				shareLayout.animate()
					.translationX(0)
					.setDuration(300)
					.setListener(new EndAnimatorListener() {
						@Override
						public void onAnimationEnd(android.animation.Animator animation) {
							onEndAppear();
						}
					})
					.start();
				readerLayout.animate()
					.translationX(-width)
					.setDuration(300)
					.start();
			}
		}
		else {
			if (Settings.getSettings().flurryStatisticEnabled) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", "close");
				params.put("current", "" + MApplication.currentPage);
				FlurryAgent.logEvent("share_action", params);
			}
			// The flags change before the animation starts, so a hider touch during the close sees
			// isActive false and is not consumed.
			isActive = false;
			webLoaded = false;
			if (MApplication.tabletMode) {
				ValueAnimator v = ValueAnimator.ofFloat(1.0f, 0.0f);
				
				v.setDuration(300);
				v.setInterpolator(new AccelerateDecelerateInterpolator());
				v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						ViewHelper.setAlpha(shareLayout, (Float)animation.getAnimatedValue());
					}
				});
				v.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						onEndDisappear();
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				
				v.start();
			}
			else {
				// Reverse of opening: the panel leaves to the right and the reader returns to 0.
				shareLayout.animate()
				.translationX(width)
				.setDuration(300)
				.setListener(new EndAnimatorListener() {
					@Override
					public void onAnimationEnd(android.animation.Animator animation) {
						onEndDisappear();
					}
				})
				.start();
				readerLayout.animate()
					.translationX(0)
					.setDuration(300)
					.start();
			}
		}
	}
	/**
	 * Only frees the guard; the panel is already visible and in place.
	 */
	public void onEndAppear() {
		isAnimating = false;
	}
	/**
	 * Ends a close: hides the panel, drops the web view, frees the preview bitmap and disables the
	 * hider. clearBitmap runs before recycle so the ImageView stops drawing the bitmap before it
	 * is recycled.
	 */
	public void onEndDisappear() {
		isAnimating = false;
		shareLayout.clearAnimation();
		shareLayout.setVisibility(View.INVISIBLE);
		webview = null;
		if (shareBitmap != null) {
			clearBitmap();
			shareBitmap.recycle();
			shareBitmap = null;
		}
		ActivityUtils.enableDisableViewGroup(hider, false);
	}
	/**
	 * Puts the panel and the web layer straight into their open state at full alpha, with no
	 * animation. createOrLoadWebview reuses a kept web view with its page; only a new view loads
	 * the given address. If that page had already finished, onPageFinished will not fade the
	 * indicator again, so it is hidden here.
	 */
	public void showShare() {
		updateLayout();
		isActive = true;
		shareLayout.clearAnimation();
		shareLayout.setVisibility(View.VISIBLE);
		shareLayout.bringToFront();
		ViewHelper.setAlpha(shareLayout, 1.0f);
		ActivityUtils.enableDisableViewGroup(hider, true);
		shareWebLayout.clearAnimation();
		shareWebLayout.setVisibility(View.VISIBLE);
		shareWebLayout.bringToFront();
		ViewHelper.setAlpha(shareWebLayout, 1.0f);
		createOrLoadWebview("about:error");
		if (webLoaded) {
			View loading = shareWebLayout.findViewById(R.id.ShareWebLoading);
			if (loading != null)
				ViewHelper.setAlpha(loading, 0.0f);
		}
	}
	/**
	 * Shows shareBitmap at once if set, then loads the book's first page image (pageId 0, high
	 * quality) on a background task and swaps it in on the UI thread. If the file is missing, b
	 * stays null and the current preview is kept.
	 */
	public void updateLayout() {
		if (shareBitmap != null) {
			setBitmap(shareBitmap);
		}
		MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>() {

			Bitmap b;
			
			@Override
			protected Void doInBackground(Void... params) {
				ResourceDefinition r = new ResourceDefinition();
				r.pageId = 0;
				r.rclass = ResourceClass.IMAGE;
				r.quality = Quality.HIGH;
				r.bookId = book.pdata.id;
				
				if (FileManager.getSharedManager().fileExists(r))
					b = ActivityUtils.decodeBitmap(FileManager.getSharedManager().getInputStream(r), ActivityUtils.dpToPx(500), ActivityUtils.dpToPx(700));
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// A bitmap already recycled when it arrives is skipped, so the ImageView never
				// receives one.
				if (b != null && !b.isRecycled())
					setBitmap(b);
			}
			
		};
		task.asyncExecute();
	}
	public void setBitmap(Bitmap b) {
		pagePreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		pagePreview.setImageBitmap(b);
	}
	@SuppressLint("SetJavaScriptEnabled") 
	public void createOrLoadWebview(String url) {
		WebView wv = null;

        if (webview == null) {
            wv = new WebView(activity);
			wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			wv.setWebChromeClient(new WebChromeClient(){
			});
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url)
		        {
		        	// Only the first finished page after a reset fades the loading indicator over
		        	// 250 ms; later pages and redirects change nothing.
		        	if (!webLoaded) {
		        		webLoaded = true;
		        		View loading = MApplication.getCurrentActivity().findViewById(R.id.ShareWebLoading);
		        		if (loading != null)
		        			ViewPropertyAnimator.animate(loading)
		        				.alpha(0)
		        				.setDuration(250)
		        				.start();
		        	}
		        }
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
				    // Returning false lets this web view load links itself instead of handing them
				    // to another app.
				    return false;
				}
				
			});
			wv.getSettings().setSupportZoom(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			wv.setScrollbarFadingEnabled(true);
			wv.getSettings().setLoadsImagesAutomatically(true);
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setAppCacheEnabled(true);
			wv.getSettings().setDomStorageEnabled(true);
			wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wv.loadUrl(url);
			webview = wv;
		}
		else
			wv = webview;
		// Emptying the holder first keeps at most one web view in it.
		shareWebFake.removeAllViewsInLayout();
		// detach the web view from any previous parent before adding it
		ViewGroup parentViewGroup = (ViewGroup) wv.getParent();
	    if (parentViewGroup != null) {
	    	parentViewGroup.removeAllViewsInLayout();
	    }
		shareWebFake.addView(wv);
		
	}
	/**
	 * Opens the web layer over the share panel with the given page, ignored while another
	 * transition runs. The layer is made visible and brought forward before createOrLoadWebview
	 * attaches the view, and the guard is cleared straight in the end listeners rather than
	 * through a helper.
	 */
	public void launchWebview(String url) {
		if (isAnimating)
			return;
		shareWebLayout.setVisibility(View.VISIBLE);
		shareWebLayout.bringToFront();
		isAnimating = true;
		createOrLoadWebview(url);
		if (MApplication.tabletMode) {
			ValueAnimator v = ValueAnimator.ofFloat(0.0f, 1.0f);
			
			v.setDuration(300);
			v.setInterpolator(new AccelerateDecelerateInterpolator());
			v.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewHelper.setAlpha(shareWebLayout, (Float)animation.getAnimatedValue());
				}
			});
			v.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					isAnimating = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			
			v.start();
		}
		else {
			// Phones slide the web layer in from the right edge while the share panel moves to
			// -width, the same motion reactShare uses for the reader.
			shareWebLayout.setTranslationX(width);
			shareWebLayout.animate()
				.translationX(0)
				.setDuration(300)
				.setListener(new EndAnimatorListener() {
					@Override
					public void onAnimationEnd(android.animation.Animator animation) {
						isAnimating = false;
					}
				})
				.start();
			shareLayout.animate()
				.translationX(-width)
				.setDuration(300)
				.start();
		}
	}
	public void clearBitmap() {
		pagePreview.setImageBitmap(null);
	}
	/**
	 * Back handling: a visible, idle web layer is closed; otherwise reactShare runs, closing an
	 * open panel, opening a closed one, or doing nothing while an animation runs.
	 */
	public void goBack() {
		if (shareWebLayout.getVisibility() == View.VISIBLE && !isAnimating)
			removeWebLayout();
		else
			reactShare();
	}
}
