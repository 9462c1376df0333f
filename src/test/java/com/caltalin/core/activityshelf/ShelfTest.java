package com.caltalin.core.activityshelf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltalin.core.StandInTest;
import com.caltalin.core.application.BaseActivity;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.model.library.LibraryModel;
import com.mediaparts.idealstandard.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user does (ShelfActivity with the manifest's application) against the
 * stand-in server; the static state the app keeps between activities starts fresh.
 */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class ShelfTest extends StandInTest {
	protected ActivityController<ShelfActivity> controller;
	protected ShelfActivity shelf;

	/**
	 * These statics outlive an activity and so also outlive a test run in the same process. Each
	 * test resets them so none inherits the last one's screen state.
	 */
	@Before
	public void freshShelf() {
		ShelfActivity.libraryActive = true;
		ShelfActivity.gridState = null;
		ShelfActivity.listState = null;
		LibraryManager.state = null;
		LibraryManager.listPosition = 0;
		LibraryManager.shouldRescroll = false;
		BaseActivity.showTutorial = false;
		MApplication.book = null;
		MApplication.updateBook = null;
		MApplication.setCurrentActivity(null);
	}

	/** Starts the shelf as after the first launch (the category menu was shown once) and waits for the library. */
	protected ShelfActivity startShelf() throws InterruptedException {
		// commit() writes synchronously, so the flag is stored before the activity reads it.
		MApplication.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("languageSelectionShown", true).commit();
		return launch();
	}

	protected ShelfActivity launch() throws InterruptedException {
		controller = Robolectric.buildActivity(ShelfActivity.class).setup();
		shelf = controller.get();
		// The library counts as ready when loading has ended, the model is loaded, the spinner is
		// hidden and at least one title is shown.
		await("the library", () -> !shelf.loading && LibraryModel.getLibraryModel().loaded
				&& shelf.findViewById(R.id.Shelf_LibraryLoading).getVisibility() != View.VISIBLE
				&& !texts(R.id.bookName).isEmpty());
		return shelf;
	}

	/** Runs the main looper and its clock for that long (taps are confirmed, animations end). */
	protected static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** The text of the shelf's text view with that id. */
	protected String text(int id) {
		return ((TextView) shelf.findViewById(id)).getText().toString();
	}

	/** The texts of the shown text views with that id, in screen order. */
	protected List<String> texts(int id) {
		return texts(shelf.getWindow().getDecorView(), id);
	}

	protected static List<String> texts(View view, int id) {
		List<String> found = new ArrayList<>();
		// Hidden subtrees, invisible as well as gone, add nothing.
		if (view.getVisibility() != View.VISIBLE)
			return found;
		if (view.getId() == id && view instanceof TextView)
			found.add(((TextView) view).getText().toString());
		// Depth-first in child order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
		return found;
	}

	/** The shown view with that id whose text view of textId reads text (for instance a book cell by its title). */
	protected static View find(View view, int id, int textId, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// An id of 0 matches any view tagged with an Integer. cell() uses this to find grid cells.
		if (view.getId() == id || (id == 0 && view.getTag() instanceof Integer)) {
			View label = view.findViewById(textId);
			if (label instanceof TextView && ((TextView) label).getText().toString().equals(text))
				return view;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id, textId, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Touches the view: down, then the moves by (dx, dy) in steps, then up. */
	protected static void drag(View view, float x, float y, float dx, float dy, int steps) {
		// All events share down time 0, and each later event is 20 ms after the one before.
		long t = 0;
		view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
