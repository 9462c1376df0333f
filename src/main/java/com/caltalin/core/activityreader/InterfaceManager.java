package com.caltalin.core.activityreader;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mediaparts.idealstandard.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.util.EndNineAnimatorListener;
import com.nineoldandroids.view.ViewHelper;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.shelf.ShelfModel;

/**
 * The reader's bars: title, page label, download bar (the book's download, or the update's while
 * one downloads) and the show/hide of the whole interface, which hides itself HIDE_DELAY ms after
 * it was shown unless the activity removes hideRunnable from hideHandler (it does so whenever an
 * overlay opens).
 * Methods that the download callbacks reach post their view work to the UI thread.
 */
public class InterfaceManager {
	
	/**
	 * Milliseconds from the last showInterface until hideRunnable hides the interface.
	 */
	static final int HIDE_DELAY = 4000;
	static final int FADE_DURATION = 250;
	
	ReaderActivity activity;
	Book book;
	Typeface osc;
	
	public View interfaceLayout;
	TextView titleLabel;
	TextView pageLabel;
	View downloadBar;
	TextView downloadLabel;
	TextView updateLabel;
	ProgressBar downloadProgress;
	
	/** The state the interface is in or fading to. */
	boolean shown = true;
	/** True between startUpdate and endUpdate: the download bar follows the update. */
	volatile boolean updating = false;
	/**
	 * The running fade. Every startFade replaces it, and the end callback acts only while its own
	 * animator is still this one.
	 */
	ObjectAnimator fade;
	
	/**
	 * On the main looper, so hideRunnable runs on the UI thread whichever thread posts it.
	 */
	public Handler hideHandler = new Handler(Looper.getMainLooper());
	/** Hides the interface. */
	public Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Skips the fade when the interface is already hidden or fading out.
			if (shown)
				hideInterface();
		}
	};
	
	public InterfaceManager(ReaderActivity activity, Book book, Typeface osc) {
		this.activity = activity;
		this.book = book;
		this.osc = osc;
	}
	
	/**
	 * Must run after the activity has set its content view. The download callbacks check
	 * downloadBar for null because they can arrive before this runs.
	 */
	public void setupInterface() {
		interfaceLayout = activity.findViewById(R.id.Reader_InterfaceLayout);
		titleLabel = (TextView)activity.findViewById(R.id.Reader_TitleLabel);
		pageLabel = (TextView)activity.findViewById(R.id.Reader_PageLabel);
		downloadBar = activity.findViewById(R.id.Reader_DownloadBar);
		downloadLabel = (TextView)activity.findViewById(R.id.Reader_DownloadLabel);
		updateLabel = (TextView)activity.findViewById(R.id.Reader_UpdateLabel);
		downloadProgress = (ProgressBar)activity.findViewById(R.id.Reader_DownloadProgress);
		
		titleLabel.setTypeface(osc);
		pageLabel.setTypeface(osc);
		downloadLabel.setTypeface(osc);
		updateLabel.setTypeface(osc);
		
		titleLabel.setText(book.data.pdata.name);
		
		// An update registered before the interface existed (onStartedUpdate skipped the call)
		// takes the bar; otherwise the bar shows while the book itself is still downloading.
		if (updateRunning())
			startUpdate();
		else if (!book.completelyDownloaded && !book.canReload)
			showDownloadBar();
		else
			hideBar();
	}
	
	/**
	 * Shows the page name of the given virtual page and the contents page count, e.g. "4 - 5 / 12"
	 * for a wide page.
	 */
	public void updateLabel(int page) {
		pageLabel.setText(book.getContentsPageName(page) + " / " + book.getContentsPageCount());
	}
	
	/**
	 * Shows the interface and (re)starts the countdown that hides it.
	 */
	public void showInterface() {
		// Also fades in when shown is already true but the layout is not visible. When it is shown
		// and visible, only the countdown restarts.
		if (!shown || interfaceLayout.getVisibility() != View.VISIBLE) {
			shown = true;
			startFade(1f);
		}
		// Removing first keeps a single pending hide, so the hide always comes HIDE_DELAY (4000
		// ms) after the latest show.
		hideHandler.removeCallbacks(hideRunnable);
		hideHandler.postDelayed(hideRunnable, HIDE_DELAY);
	}
	
	void hideInterface() {
		// Otherwise a pending hide would run again after a manual hide.
		hideHandler.removeCallbacks(hideRunnable);
		shown = false;
		startFade(0f);
	}
	
	/**
	 * Toggles the interface (a tap on the page).
	 */
	public void reactInterface() {
		if (shown)
			hideInterface();
		else
			showInterface();
	}
	
	/**
	 * Fades the interface to the given alpha; it becomes INVISIBLE only when a fade out ends, so
	 * a fade in started meanwhile keeps it visible.
	 */
	void startFade(float to) {
		if (fade != null) {
			// Cleared first so the cancelled fade's end callback does not act.
			ObjectAnimator old = fade;
			fade = null;
			old.cancel();
		}
		if (to > 0)
			interfaceLayout.setVisibility(View.VISIBLE);
		// Starts from the current alpha, so a reversed fade carries on from where the cancelled
		// one stopped (e.g. 0.6 to 1) instead of jumping.
		fade = ObjectAnimator.ofFloat(interfaceLayout, "alpha", ViewHelper.getAlpha(interfaceLayout), to);
		fade.setDuration(FADE_DURATION);
		fade.addListener(new EndNineAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animation == fade && !shown)
					interfaceLayout.setVisibility(View.INVISIBLE);
			}
		});
		fade.start();
	}
	
	/**
	 * Sets the bar to the downloaded share of the update while one runs, else of the book.
	 */
	public void updateProgress() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setProgress();
			}
		});
	}
	
	/**
	 * Called only from work posted to the UI thread. Progress is pagesDownloaded out of
	 * totalFiles, e.g. 30 of 120 fills a quarter of the bar.
	 */
	void setProgress() {
		// updating is set only after updateRunning has found activity.updateBook non-null.
		Book b = updating ? activity.updateBook : book;
		downloadProgress.setMax(b.totalFiles);
		downloadProgress.setProgress(b.pagesDownloaded);
	}
	
	/**
	 * Hides the download bar, unless it follows an update that is still running.
	 */
	public void hideDownloadbar() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!updating)
					hideBar();
			}
		});
	}
	
	void hideBar() {
		// Null until setupInterface has found the views.
		if (downloadBar != null)
			downloadBar.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the download bar with the current progress (a reload restarted the download).
	 */
	public void showDownloadBar() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (downloadBar == null)
					return;
				// The visible label tells whether the bar counts the book's download or the
				// update's.
				downloadLabel.setVisibility(updating ? View.GONE : View.VISIBLE);
				updateLabel.setVisibility(updating ? View.VISIBLE : View.GONE);
				setProgress();
				downloadBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * An update of this book started downloading: the bar follows it until endUpdate.
	 */
	public void startUpdate() {
		// The shelf announces an update even when it cancelled it at once (no download allowed).
		if (!updateRunning())
			return;
		// Set before showDownloadBar, so the posted work already picks the update's label and
		// counts.
		updating = true;
		showDownloadBar();
	}
	
	/**
	 * Whether the reader's update book is still the one the shelf is downloading for this book
	 * (not cancelled, and not finished and waiting to be swapped in).
	 */
	boolean updateRunning() {
		Book u = activity.updateBook;
		ShelfModel shelf = ShelfModel.getSharedModel();
		String id = book.data.pdata.id;
		// Identity comparison: a controller registered for another Book instance with the same id
		// does not count.
		return u != null && shelf.updatingBookControllers.get(id) == u && !shelf.lockedBooks.contains(id);
	}
	
	/**
	 * The update finished (or failed); the bar follows the book again. The caller hides it.
	 */
	public void endUpdate() {
		// Cleared on the calling thread, so a hideDownloadbar the caller issues next will hide the
		// bar.
		updating = false;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (downloadBar == null)
					return;
				downloadLabel.setVisibility(View.VISIBLE);
				updateLabel.setVisibility(View.GONE);
				setProgress();
			}
		});
	}
	
	/**
	 * Shows the book's name again, after its metadata changed.
	 */
	public void updateName() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Null when the name changes before setupInterface has run.
				if (titleLabel != null)
					titleLabel.setText(book.data.pdata.name);
			}
		});
	}
}
