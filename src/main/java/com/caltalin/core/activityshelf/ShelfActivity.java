/*
 * Shows the shelf screen: a background task attaches the shared shelf model, then the UI thread
 * inflates the shelf layout over a start screen and builds four layout managers, each given this
 * activity and one loaded typeface. Incoming intents either add a book to the shelf or switch the
 * library user. They arrive as a data URI containing "__android" or as extras named "id" or
 * "library". The volatile loading flag covers the time before the managers exist: addBook parks
 * one request, setup replays it, and onResume waits on the same flag. The static libraryActive
 * flag picks which of two overlapping views is shown, and switching cross-fades them over 300 ms.
 */
package com.caltalin.core.activityshelf;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.caltalin.core.activityreader.ReaderActivity;
import com.caltalin.core.application.BaseActivity;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.application.Settings;
import com.caltalin.core.model.library.LibraryModel;
import com.caltalin.core.model.shelf.ShelfModel;
import com.caltalin.core.tools.EndAnimatorListener;
import com.caltalin.core.tools.MyAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ShelfActivity extends BaseActivity {
	
	//parent
	ShelfActivity self = this;
	
	//layouts and managers
	LibraryManager libraryManager;
	MyshelfManager myshelfManager;
	TutorialManager libraryTutorialManager, myshelfTutorialManager;
	SettingsManager settingsManager;
	SidemenuManager sidemenuManager;
	
	//animation control
	boolean isAnimating = false;
	/**
	 * Static, so the chosen tab outlives a single activity instance; onCreate shows my-shelf
	 * instead of the library when it is false.
	 */
	static boolean libraryActive = true;
	View myshelfView, libraryView;
	
	//for synchronization
	volatile boolean loading = true;
	/**
	 * Holds at most one pending book request made while loading; a second request before setup
	 * ends overwrites the first.
	 */
	String idAfterLoad;
	protected int pageAfterLoad = -1;
	
	//selection buttons
	Button myshelfSelector, librarySelector;
	
	//fonts
	Typeface osc;
	
	/**
	 * Static, so the scroll states saved in switchToReader survive until onResume of this or a new
	 * instance restores them.
	 */
	static Parcelable gridState, listState;
	int firstPosition = 0;
	
	/**
	 * Incremented on every parseIntent call, shared by all instances.
	 */
	static int parsedIntents = 0;
	
	boolean isAddingBook = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start_screen);
		
		//aynchronously show shelf
		
		MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>() {

			// Set when the shelf model already existed before this task ran, meaning the shelf was
			// shown earlier in this process; the fade-in is then skipped.
			boolean loaded = false;
			
			@Override
			protected Void doInBackground(Void... params) {
				
				//skip the fade-in if shelf was already started
				if(ShelfModel._model!=null)
					loaded = true;
				
				//informs about state change
				ShelfModel.getSharedModel().setDelegate(myshelfManager);
				return null;
			}
			
			// Runs on the UI thread after the background check, so all view and manager setup
			// happens here.
			protected void onPostExecute(Void result) {
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final ViewGroup shelf = (ViewGroup) findViewById(R.id.ShelfScreen);
				final ViewGroup start = (ViewGroup) findViewById(R.id.StartScreen);
				// Inflated without attaching so the parent supplies layout params, which are then
				// forced to fill the ShelfScreen container before adding.
				View v = inflater.inflate(R.layout.activity_shelf, shelf, false);
			    ViewGroup.LayoutParams p = v.getLayoutParams();
			    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
			    p.height = ViewGroup.LayoutParams.MATCH_PARENT;
			    v.setLayoutParams(p);
			    shelf.addView(v);
				shelf.invalidate();
				
				//load font for selectors
				osc = Typeface.createFromAsset(getAssets(), "fonts/oscb.ttf");
				myshelfView = findViewById(R.id.Shelf_MyShelfLayout);
				libraryView = findViewById(R.id.Shelf_LibraryLayout);
				myshelfSelector = (Button) findViewById(R.id.Shelf_MyshelfSelector);
				librarySelector = (Button) findViewById(R.id.Shelf_LibrarySelector);
				myshelfSelector.setTypeface(osc);
				librarySelector.setTypeface(osc);
				
				// Managers are built only after the selector buttons and both tab views have been
				// found, since each works on this activity's views.
				myshelfManager = new MyshelfManager(self, osc);
				myshelfManager.setupLayout();
				
				libraryManager = new LibraryManager(self, osc);
				libraryManager.setupLayout();
				
				settingsManager = new SettingsManager(self, osc);
				settingsManager.setupLayout();
				
				sidemenuManager = new SidemenuManager(self, osc);
				sidemenuManager.setupLayout();
				
				// A previous instance left my-shelf selected, so its view is shown and the
				// selector look swapped to match.
				if(!libraryActive)
				{
					myshelfView.setVisibility(View.VISIBLE);
					libraryView.setVisibility(View.INVISIBLE);
					switchSelector();
				}
				
				if(!Settings.getSettings().mustChangeProfile) {
					LibraryModel.getLibraryModel().changeUserId(Settings.getSettings().userId, true);
				}
				
				// Parsed after the managers exist; any addBook it triggers still sees loading true
				// and is parked, then replayed below.
				parseIntent(getIntent());
				
				if(showTutorial)
					onHelpPressed(null);
				
				// First appearance: the shelf fades from 0 to 1 over 1000 ms, and the start screen
				// is hidden only when the fade ends.
				if(!loaded)
				{
					//make appering shelf
					shelf.setAlpha(0.0f);
					shelf.setVisibility(View.VISIBLE);
					shelf.animate().alpha(1.0f).setListener(new EndAnimatorListener() {
						@Override
						public void onAnimationEnd(Animator animation) {
							shelf.setAlpha(1.0f);
							start.setVisibility(View.GONE);
						}
					}).setDuration(1000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
				}
				else {
					shelf.setVisibility(View.VISIBLE);
					shelf.setAlpha(1.0f);
					start.setVisibility(View.GONE);
				}
				
				// Cleared only after the shelf is visible, so from here addBook acts at once; the
				// parked request is replayed and then dropped.
				loading = false;
				
				if(idAfterLoad!=null)
					addBook(idAfterLoad, pageAfterLoad);
				idAfterLoad = null;
			}
		};
		
		task.asyncExecute(new Void[] { null });
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected void onStop() {

		super.onStop();
		// Ends the statistics session only when statistics are enabled, pairing with the start in
		// onResume.
		if(Settings.getSettings().flurryStatisticEnabled)
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Managers exist only after setup, so a rotation during loading skips the rebuild.
		if(!loading)
		{
			libraryManager.rebuild();
			myshelfManager.rebuild(newConfig);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// An already running instance gets later intents here and handles them the same way as the
		// launch intent.
		parseIntent(intent);
	}

	public boolean parseIntent(Intent intent) {
		ShelfActivity.parsedIntents++;
		boolean added = false;
        
        if(intent.getData()!=null && intent.getData().toString().toLowerCase(Locale.US).contains("__android"))
        {
        	int page = -1;
        	String id = "";
        	boolean isLibraryId = false;
        	
        	Uri uri = intent.getData();
        	String[] segments = uri.toString().split("/");
        	String query = segments[segments.length-1];
        	
        	String[] params = query.split("\\?");
        	
        	// A last segment made only of '?' characters splits to an empty array, and nothing is
        	// added.
        	if(params.length==0)
        		added = false;
        	else
        	{
        		query = "";
        		if(params.length>1)
        			query = params[1];
        		// A segment that starts with '?' carries no path id, so params[0] (an empty
        		// string) is not taken as the id.
        		if(!(segments[segments.length-1].charAt(0)=='?'))
        		{
        			id = params[0];
                	if(params.length>1)
                		query = params[1];
                	else query = "";
        		}
        		
        		if(query.length()>0)
        		try
        		{
        			String[] attr = query.split("=|\\&");
        			
        			// Reads key/value pairs, where i+1<length drops a trailing key with no value.
        			// Later keys win, and both "id" and "library" write to id. The page is given
        			// one-based and stored zero-based.
        			for(int i = 0; i+1<attr.length; i+=2)
        			{
        				if(attr[i].equals("page"))
        					page = Integer.parseInt(attr[i+1])-1;
        				if(attr[i].equals("library"))
        				{
        					id = attr[i+1];
        					isLibraryId = true;
        				}
        				if(attr[i].equals("id"))
        					id = attr[i+1];
        			}
        		}
        		catch (Exception e) 
        		{
        			e.printStackTrace();
        		}
        		// A non-empty library value switches the user; otherwise the id, which may be
        		// empty, goes to addBook with the parsed page or -1.
        		if(isLibraryId && id.length()>0)
        			LibraryModel.getLibraryModel().changeUserId(id, true);
        		else
            		addBook(id, page);
        		
        		added = true;
        		
        		//send event to flurry for statistic
        		
        		final boolean fIsLibraryId = isLibraryId;
        		// The Handler uses the calling thread's looper. The launch event is sent 3000 ms
        		// later, and only if statistics are enabled at that moment.
        		Handler h = new Handler();
        		h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(Settings.getSettings().flurryStatisticEnabled)
						{
			        		HashMap<String, String> eventParams = new HashMap<String, String>();
			        		eventParams.put("id", segments[segments.length-1]);
			        		eventParams.put("is_library", String.valueOf(fIsLibraryId));
			        		FlurryAgent.logEvent("app_launched_with_intent", eventParams);
						}
					}
				}, 3000);
        		
        	}
        	
        }
        else
        {
        	// Extras path: the page defaults to 0 and is used as given, without the one-based
        	// conversion of the URI path.
        	if(intent.hasExtra("id"))
        	{
        		String bookid = intent.getExtras().getString("id");
        		addBook(bookid, intent.getExtras().getInt("page", 0));
        		added = true;
        	}
        	else
        	{
            	if(intent.hasExtra("library"))
            	{
            		String id = intent.getExtras().getString("library");
            		LibraryModel.getLibraryModel().changeUserId(id, true);
            	}
            	else
            	{
            		// With no user set yet, the id saved under "userid" in the "publbooks"
            		// preferences is tried first. Only when none is saved, and the profile must
            		// change, is the configured userId used.
            		if(LibraryModel.getLibraryModel().userId==null)
            		{
            			SharedPreferences settings = MApplication.getAppContext().getSharedPreferences("publbooks", Context.MODE_PRIVATE);
            			String id = settings.getString("userid", null);
            			if(id!=null)
            			{
            				LibraryModel.getLibraryModel().changeUserId(id, true);
            			}
            			else
            			{
            				if(Settings.getSettings().mustChangeProfile)
            				{
            					LibraryModel.getLibraryModel().changeUserId(Settings.getSettings().userId, true);
            				}
            			}
            		}
            	}
        	}
        }
        
        return added;
	}
	
	public void addBook(final String id, final int pageId) {
		// Runs on the UI thread so loading, the pending fields and the views are read and written
		// from one thread. Once loaded, the book is added with a forced update and the view jumps
		// to my-shelf without animation if the library was showing.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(loading)
				{
					idAfterLoad = id;
					pageAfterLoad = pageId;
				}
				else
				{
					ShelfModel.getSharedModel().setDelegate(myshelfManager);
					ShelfModel.getSharedModel().addBookForceUpdate(id, pageId);
					if(libraryActive)
					{
						libraryActive = false;
						myshelfView.setVisibility(View.VISIBLE);
						ViewHelper.setAlpha(myshelfView, 1.0f);
						libraryView.setVisibility(View.INVISIBLE);
						switchSelector();
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Polls loading every 100 ms on a background thread so that onPostExecute only touches the
		// managers after setup has built them.
		MyAsyncTask<Void, Void, Void> task = new MyAsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				
				while(loading)
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				//return back delegate to update ui with ShelfModel
				ShelfModel.getSharedModel().setDelegate(myshelfManager);
				
				if(Settings.getSettings().flurryStatisticEnabled)
				{
					FlurryAgent.onStartSession(self, MApplication.flurryApiKey);
					FlurryAgent.setLogEnabled(true);
					
					SharedPreferences prefs = self.getSharedPreferences("flurry", MODE_PRIVATE);
					boolean sentFlurryFirstLaunch = prefs.getBoolean("sentFirstLaunch", false);
					// The first-launch event is sent only once, guarded by the "sentFirstLaunch"
					// flag in the "flurry" preferences, which is set right after logging.
					if(!sentFlurryFirstLaunch)
					{
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("library_id", Settings.getSettings().userId);
						params.put("category_id", Settings.getSettings().categoryId);
						FlurryAgent.logEvent("demo_first_launch", params);
	
						self.getSharedPreferences("flurry", MODE_PRIVATE).edit().putBoolean("sentFirstLaunch", true).commit();
					}
				}
				
				// Restores the grid and list scroll positions saved by switchToReader before the
				// reader was opened.
				if(gridState != null)
					myshelfManager.grid.onRestoreInstanceState(gridState);
				
				if(listState != null)
					libraryManager.list.onRestoreInstanceState(listState);
			}
		};
		
		task.asyncExecute(new Void[] { null });
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the first open layer in this order: the tutorial of the active tab,
		// settings, then the side menu. Only when none is open does the activity handle back
		// itself.
		if(showTutorial && libraryActive && libraryTutorialManager!=null)
			libraryTutorialManager.reactLayout();
		else
		if(showTutorial && !libraryActive && myshelfTutorialManager!=null)
			myshelfTutorialManager.reactLayout();
		else
		if(!loading && settingsManager.myLayout.getVisibility()==View.VISIBLE)
			settingsManager.reactLayout();
		else
		if(!loading && sidemenuManager.active)
			sidemenuManager.reactMenu();
		else
		super.onBackPressed();
	}
	
	public void switchToReader() {
		
		// Scroll states go into static fields before the reader starts, so they are still there
		// when this screen resumes.
		gridState = myshelfManager.grid.onSaveInstanceState();
		listState = libraryManager.list.onSaveInstanceState();
		Intent intent = new Intent(this, ReaderActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		myshelfManager.removeLoading();
	}

	public void onEditButtonClicked(View view) {

		myshelfManager.onEditButtonClicked(view);
	}

	public void onDeleteButtonClicked(View view) {

		myshelfManager.onDeleteButtonClicked(view);
	}

	public void onAddUrlClicked(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		
		// The text typed into input_url is handed to the shelf model as a book id with page -1.
		builder.setView(inflater.inflate(R.layout.input_url, null))
		.setPositiveButton("Open", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int id) {
				isAddingBook = true;
				dialog.cancel();
				
				ShelfModel.getSharedModel().addBookForceUpdate(((EditText)((AlertDialog)dialog).findViewById(R.id.input_url)).getText().toString(), -1);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.setTitle("Open publication by URL");
		
		AlertDialog inputUrl = builder.create();
		inputUrl.show();
	}

	public void onHelpPressed(View view) {
		// Each tab builds its tutorial manager lazily, on first use, and then keeps it. The image
		// and description lists are filled in the same step order (1, 5, 2, 3, 4 for the library;
		// 1, 2, 5, 3, 4 for the shelf), so entries pair up by index.
		if(libraryActive)
		{
			if(libraryTutorialManager==null)
			{
				ArrayList<Integer> tutorialImages = new ArrayList<Integer>();
				ArrayList<String> descriptions = new ArrayList<String>();
				tutorialImages.add(R.drawable.lp1);
				tutorialImages.add(R.drawable.lp5);
				tutorialImages.add(R.drawable.lp2);
				tutorialImages.add(R.drawable.lp3);
				tutorialImages.add(R.drawable.lp4);
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_LIBRARY_STEP_1));
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_LIBRARY_STEP_5));
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_LIBRARY_STEP_2));
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_LIBRARY_STEP_3));
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_LIBRARY_STEP_4));
				
				libraryTutorialManager = new TutorialManager(this, osc);
				libraryTutorialManager.setupLayout(tutorialImages, descriptions, getResources().getString(com.example.localizer.R.string.TUTORIAL_LIBRARY_TYPE_TITLE));
			}
			
			// When showTutorial is set the tutorial appears at once; otherwise its layout is
			// rebuilt from the stored lists and then toggled through reactLayout.
			if(showTutorial)
				libraryTutorialManager.instantShow();
			else {
				libraryTutorialManager.setupLayout(libraryTutorialManager.images, libraryTutorialManager.descriptions, getResources().getString(com.example.localizer.R.string.TUTORIAL_LIBRARY_TYPE_TITLE));
				libraryTutorialManager.reactLayout();
			}
		}
		else
		{
			if(myshelfTutorialManager==null)
			{
				ArrayList<Integer> tutorialImages = new ArrayList<Integer>();
				ArrayList<String> descriptions = new ArrayList<String>();
				tutorialImages.add(R.drawable.mp1);
				tutorialImages.add(R.drawable.mp2);
				tutorialImages.add(R.drawable.mp5);
				tutorialImages.add(R.drawable.mp3);
				tutorialImages.add(R.drawable.mp4);
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_SHELF_STEP_1));
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_SHELF_STEP_2));
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_SHELF_STEP_5));
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_SHELF_STEP_3));
				descriptions.add(getResources().getString(com.example.localizer.R.string.TUTORIAL_SHELF_STEP_4));
				
				myshelfTutorialManager = new TutorialManager(this, osc);
				myshelfTutorialManager.setupLayout(tutorialImages, descriptions, getResources().getString(com.example.localizer.R.string.TUTORIAL_SHELF_TYPE_TITLE));
			}
			
			if(showTutorial)
				myshelfTutorialManager.instantShow();
			else {
				myshelfTutorialManager.setupLayout(myshelfTutorialManager.images, myshelfTutorialManager.descriptions, getResources().getString(com.example.localizer.R.string.TUTORIAL_SHELF_TYPE_TITLE));
				myshelfTutorialManager.reactLayout();
			}
		}
	}

	public void onSettingsPressed(View view) {
		settingsManager.reactLayout();
	}

	public void onLibrarySelected(View view) {
		// Ignored while a switch is animating or when the library is already shown. The state and
		// selector change first, and then the two views cross-fade over 300 ms. The end listener
		// hides my-shelf and clears isAnimating.
		if(!isAnimating && !libraryActive)
		{
			if(Settings.getSettings().flurryStatisticEnabled)
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("target", "library");
				FlurryAgent.logEvent("screen_changed", params);
			}
			
			isAnimating = true;
			libraryActive = true;
			switchSelector();
			libraryView.setVisibility(View.VISIBLE);
			ObjectAnimator o = ObjectAnimator.ofFloat(myshelfView, "alpha", 1.0f, 0.0f);
			o.setDuration(300);
			o.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}
				
				@Override
				public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}
				
				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					isAnimating = false;
					myshelfView.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}
			});
			o.start();
			o = ObjectAnimator.ofFloat(libraryView, "alpha", 0.0f, 1.0f);
			o.setDuration(300);
			o.start();
			
			// The adapter may not exist yet, so it is checked before the library list is
			// refreshed.
			if(libraryManager!=null && libraryManager.adapter!=null)
			{
				libraryManager.adapter.notifyDataSetChanged();
			}
		}
	}

	public void onMyshelfSelected(View view) {
		// Mirror of onLibrarySelected. The library fades out and is hidden at the end, while
		// my-shelf fades in. No adapter refresh is done here.
		if(!isAnimating && libraryActive)
		{
			if(Settings.getSettings().flurryStatisticEnabled)
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("target", "myshelf");
				FlurryAgent.logEvent("screen_changed", params);
			}
			
			isAnimating = true;
			libraryActive = false;
			switchSelector();
			myshelfView.setVisibility(View.VISIBLE);
			ObjectAnimator o = ObjectAnimator.ofFloat(libraryView, "alpha", 1.0f, 0.0f);
			o.setDuration(300);
			o.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}
				
				@Override
				public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}
				
				@Override
				public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
					isAnimating = false;
					libraryView.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}
			});
			o.start();
			o = ObjectAnimator.ofFloat(myshelfView, "alpha", 0.0f, 1.0f);
			o.setDuration(300);
			o.start();
		}
	}

	/**
	 * Each call swaps the text colors between the two buttons, so it must run exactly once per
	 * change of libraryActive. Two calls would swap the colors back while the backgrounds stay
	 * set.
	 */
	public void switchSelector() {
		if(libraryActive) {
			myshelfSelector.setBackgroundResource(R.drawable.shelfmenu_not_selected_right);
			librarySelector.setBackgroundResource(R.drawable.shelfmenu_selected_left);
		}
		else {
			myshelfSelector.setBackgroundResource(R.drawable.shelfmenu_selected_right);
			librarySelector.setBackgroundResource(R.drawable.shelfmenu_not_selected_left);
		}
		ColorStateList myshelfColors = myshelfSelector.getTextColors();
		ColorStateList libraryColors = librarySelector.getTextColors();
		myshelfSelector.setTextColor(libraryColors); librarySelector.setTextColor(myshelfColors);
	}

	public void onSideMenuPressed(View view) {
		// Toggles the side menu open or closed through its manager.
		sidemenuManager.reactMenu();
	}
}
