/*
 * Drives the reader screen end to end under Robolectric with native graphics, so what the page
 * view draws can be read back as pixels. A test starts the shelf and taps a book. awaitReader then
 * builds ReaderActivity from the intent the shelf started and waits until the drawer holds a page
 * bitmap. Most helpers read the reader and drawer fields it sets. Input helpers turn page or view
 * positions into window touches and idle afterwards, so the handling they post runs before the
 * asserts. Tests check the shown page index, labels, started intents, saved preferences and
 * downloaded files.
 */
package com.caltalin.core.activityreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltalin.core.activityshelf.ShelfActivity;
import com.caltalin.core.activityshelf.ShelfTest;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.discovery.Discovery;
import com.caltalin.core.model.shelf.ShelfModel;
import com.cyvoza.airviewer.AirViewer;
import com.cyvoza.airviewer.AirWidgetDrawer;
import com.mediaparts.idealstandard.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The reader as a user reaches it: from the shelf, on the sample "Reader's Guide" (5 pages, the
 * third a wide spread, so the contents pages read 1, 2, 3 - 4, 5, 6). The reload and update tests
 * change issues in the test's copy of the data, so the guide stays as published for the others.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends ShelfTest {
	/**
	 * Title as the library list shows it; tapBook matches it exactly against the bookName text.
	 */
	protected static final String GUIDE = "Reader's Guide";
	/**
	 * Replaced by awaitReader each time a reader is built, so after an update restart it holds the
	 * new activity, not the one the test first tapped into.
	 */
	protected ReaderActivity reader;
	/**
	 * The page view of the current reader; it is looked up again together with reader, since each
	 * reader has its own view.
	 */
	protected AirWidgetDrawer drawer;

	/** Starts the shelf, taps the library book with that title and waits until the book is complete. */
	protected ReaderActivity openFromLibrary(String title) throws InterruptedException {
		startShelf();
		tapBook(title);
		// awaitComplete reads reader.book, so it can run only after tapBook has set reader.
		awaitComplete();
		return reader;
	}

	/**
	 * Searches the whole shelf window, not only the library list, for a view whose bookName text
	 * equals title. It clicks that view and waits for the reader the click starts. startShelf must
	 * have run so that shelf is set; after back() the same shelf activity is used again.
	 */
	protected ReaderActivity tapBook(String title) throws InterruptedException {
		find(shelf.getWindow().getDecorView(), 0, R.id.bookName, title).performClick();
		return awaitReader(shelf);
	}

	/** Builds the reader that activity started and waits until its page is drawn. */
	protected ReaderActivity awaitReader(Activity from) throws InterruptedException {
		// Takes the next intent this activity started; an earlier start still queued would be
		// taken instead and fail the class check.
		Intent intent = awaitStarted(from, ReaderActivity.class);
		// setup() runs the create, start and resume steps, so the reader's views exist and can be
		// looked up at once.
		reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		drawer = reader.findViewById(R.id.airrender);
		// current is checked first so that reading pageBitmap never meets a null page.
		await("the page", () -> drawer.current != null && drawer.current.pageBitmap != null);
		return reader;
	}

	/**
	 * Waits until the activity has started something, then requires it to target the given class.
	 * The one-element array carries the intent out of the lambda, which can only capture
	 * effectively final locals. getNextStartedActivity removes what it returns, so each call sees
	 * a later intent.
	 */
	protected static Intent awaitStarted(Activity from, Class<?> activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		await(activity.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(activity.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Waits until the book is downloaded and the update check that follows is over. */
	protected void awaitComplete() throws InterruptedException {
		ShelfModel model = ShelfModel.getSharedModel();
		// The book must be fully downloaded, and its id must also be gone from the shared model's
		// updatingBooks; the wait lasts until both hold.
		await("the book", () -> reader.book.completelyDownloaded && !model.updatingBooks.contains(reader.book.pdata.id));
	}

	/** Back to the shelf, which the reader starts as it finishes. */
	protected void back() throws InterruptedException {
		reader.onBackPressed();
		// The shelf start is taken from the queue here, so it cannot be mistaken for a later
		// intent of this reader; the finishing check confirms the reader closes rather than stays
		// under the shelf.
		awaitStarted(reader, ShelfActivity.class);
		assertTrue(reader.isFinishing());
	}

	/**
	 * Looks ids up in the reader, not the shelf; the view must be a TextView or the cast throws.
	 */
	@Override
	protected String text(int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	protected View view(int id) {
		return reader.findViewById(id);
	}

	/** The shown page index, as the drawer has it. */
	protected int page() {
		// Zero-based, so it differs from the label: index 3 is labelled "5 / 6" because the wide
		// spread at index 2 carries the two labels 3 and 4.
		return drawer.current.index;
	}

	/**
	 * Renders the whole page view into a fresh ARGB_8888 bitmap of the view's size and reads one
	 * pixel; x and y are view pixels, truncated to ints. The draw yields real pixels only because
	 * the class runs in native graphics mode.
	 */
	protected int pixel(float x, float y) {
		Bitmap shot = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
		drawer.draw(new Canvas(shot));
		return shot.getPixel((int) x, (int) y);
	}

	/** A touch on the window at a point of the page view. */
	protected void touch(int action, float x, float y, long time) {
		// The drawer's window offset turns view coordinates into window coordinates, because the
		// event goes to the decor view and is routed down from the top like a real touch.
		int[] at = new int[2];
		drawer.getLocationInWindow(at);
		// Down time is always 0, so the events of one gesture share it and only the event time
		// tells them apart.
		reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, time, action, x + at[0], y + at[1], 0));
	}

	/** Taps the page at a point in page coordinates (0..1) and lets the tap be confirmed and acted on. */
	protected void tapPage(float fx, float fy) {
		// surfaceRect is where the page sits in the view and changes with zoom; fx 0.75 on a rect
		// from left 100 with width 400 gives x = 100 + 0.75 * 400 = 400.
		RectF r = drawer.current.surfaceRect;
		float x = r.left + fx * r.width(), y = r.top + fy * r.height();
		touch(MotionEvent.ACTION_DOWN, x, y, 0);
		// Up follows down by 50 ms, a short press at a single point.
		touch(MotionEvent.ACTION_UP, x, y, 50);
		idle(600);
	}

	/** A horizontal swipe by dx across the middle of the page view. */
	protected void swipe(float dx) {
		float x = drawer.getWidth() / 2f, y = drawer.getHeight() / 2f;
		// Down, then five moves of a fifth of dx each, 20 ms apart; for dx -200 the finger passes
		// x-40, x-80 and on to x-200, then lifts there at 120 ms. A negative dx goes to the next
		// page, as swipe(-200) moving from index 0 to 1 shows.
		for (int i = 0; i <= 5; i++)
			touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 20 * i);
		touch(MotionEvent.ACTION_UP, x + dx, y, 120);
		idle(400);
	}

	/** Taps the shown side menu row whose text reads text. */
	protected void tapRow(String text) {
		// Only rows the list has laid out as children are searched, so a row scrolled out of sight
		// fails the test.
		ViewGroup list = (ViewGroup) view(R.id.SideNihilist);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView label = row.findViewById(R.id.SideItemText);
			// Labels are trimmed before the exact compare, so spaces around a label's text do not
			// matter.
			if (label != null && label.getText().toString().trim().equals(text)) {
				// getLeft and getTop are relative to the list, the frame the dispatched events
				// use, so the list's own touch handling picks the row at its centre.
				float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
				list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
				idle(400);
				return;
			}
		}
		// Lists every label found, so a failure shows what the menu held.
		fail("No side menu row " + text + " in " + texts(list, R.id.SideItemText));
	}

	/** Clicks the view with that id inside the shown side menu row that has one. */
	protected void clickInMenu(int id) {
		// The first laid-out row that contains the id is used; that view is clicked directly
		// rather than touched.
		ViewGroup list = (ViewGroup) view(R.id.SideNihilist);
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(id) != null) {
				list.getChildAt(i).findViewById(id).performClick();
				idle(400);
				return;
			}
		// The failure message shows the id as a number, since no resource name is looked up.
		fail("No side menu row with " + id);
	}

	protected void click(int id) {
		view(id).performClick();
		idle(400);
	}

	/** A private field of the activity (a manager the screen does not show). */
	protected static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only in the object's own runtime class, not its superclasses, and
		// throws NoSuchFieldException for a wrong name; setAccessible lets a private field be
		// read.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The contrast ratio of two opaque colours (1 to 21; text reads from 4.5). */
	protected static double contrast(int a, int b) {
		// Color.luminance gives 0 for black and 1 for white, so white against black yields (1 +
		// 0.05) / (0 + 0.05) = 21, and equal colours yield 1. Alpha is ignored, hence opaque
		// colours only.
		float la = Color.luminance(a), lb = Color.luminance(b);
		return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
	}

	/**
	 * The centre of the fitted page must show the first page's colour, which proves the page image
	 * was drawn and not only the view background.
	 */
	@Test
	public void theGuideOpensOnItsFirstPage() throws Exception {
		openFromLibrary(GUIDE);
		assertEquals(0, page());
		RectF r = drawer.current.surfaceRect;
		assertEquals(Color.parseColor("#F29DCB"), pixel(r.centerX(), r.centerY()));
		assertEquals(GUIDE, text(R.id.Reader_TitleLabel));
		assertEquals("1 / 6", text(R.id.Reader_PageLabel));
	}

	/**
	 * Swipes move one page each way, a seek-bar touch jumps, and the saved index survives leaving
	 * the book and reopening it.
	 */
	@Test
	public void swipesAndTheSeekBarTurnPagesAndThePageIsKeptForTheNextOpen() throws Exception {
		openFromLibrary(GUIDE);
		swipe(-200);
		assertEquals(1, page());
		assertEquals("2 / 6", text(R.id.Reader_PageLabel));
		swipe(200);
		assertEquals(0, page());

		SeekBar bar = (SeekBar) view(R.id.pageSeekBar);
		// Three quarters along the track between the paddings: with a width of 420 and paddings of
		// 10, x = 10 + 400 * 3/4 = 310, which the reader turns into index 3.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 3 / 4f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		idle(400);
		assertEquals(3, page());
		assertEquals("5 / 6", text(R.id.Reader_PageLabel));
		// The position is stored in the "savedpages" preferences under the book's key as the
		// zero-based index, not as the label.
		assertEquals(3, MApplication.getAppContext().getSharedPreferences("savedpages", 0).getInt("guide", -1));

		back();
		tapBook(GUIDE);
		// Reopening from the shelf goes to the saved index rather than the first page.
		assertEquals(3, page());
		assertEquals("5 / 6", text(R.id.Reader_PageLabel));
	}

	/**
	 * On index 1 the upper point shows the plain page colour, while the lower one is changed by
	 * the link overlay. The taps hit the external link, then the video link, and the internal link
	 * last, because its jump leaves the page the other two are on.
	 */
	@Test
	public void anInternalLinkJumpsAndExternalAndVideoLinksOpenTheBrowser() throws Exception {
		openFromLibrary(GUIDE);
		swipe(-200);
		// The links show in the book's link colour, and the page shows through them.
		RectF r = drawer.current.surfaceRect;
		int page = pixel(r.left + r.width() / 4, r.top + r.height() / 3), link = pixel(r.left + r.width() / 4, r.top + r.height() * 0.66f);
		assertEquals(Color.parseColor("#D369A2"), page);
		assertNotEquals(page, link);
		assertNotEquals(Color.parseColor("#3366FF"), link);
		tapPage(0.75f, 0.66f);
		// tapPage idles before returning, so the browser intent is already queued when it is taken
		// here.
		Intent web = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/", web.getDataString());
		tapPage(0.5f, 0.85f);
		Intent video = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/embed/aqz-KE-bpKQ", video.getDataString());
		tapPage(0.25f, 0.66f);
		assertEquals(3, page());
		assertEquals("5 / 6", text(R.id.Reader_PageLabel));
	}

	/**
	 * A tap high on the page, clear of the links, toggles the bars; the alpha check shows they are
	 * fully shown again, not part way.
	 */
	@Test
	public void aTapHidesAndShowsTheInterface() throws Exception {
		openFromLibrary(GUIDE);
		View bars = view(R.id.Reader_InterfaceLayout);
		tapPage(0.5f, 0.2f);
		assertEquals(View.INVISIBLE, bars.getVisibility());
		tapPage(0.5f, 0.2f);
		assertEquals(View.VISIBLE, bars.getVisibility());
		assertEquals(1f, bars.getAlpha(), 0.01f);
	}

	/**
	 * Two taps at the same view point, starting 150 ms apart and each 50 ms long, form a double
	 * tap; the page is then 2.5 times wider, within a pixel. Leaving the reader must still work
	 * while zoomed.
	 */
	@Test
	public void aDoubleTapZoomsAndBackReturnsToTheShelf() throws Exception {
		openFromLibrary(GUIDE);
		float fitted = drawer.current.surfaceRect.width();
		for (long t : new long[] { 0, 150 }) {
			touch(MotionEvent.ACTION_DOWN, 100, 600, t);
			touch(MotionEvent.ACTION_UP, 100, 600, t + 50);
		}
		idle(400);
		assertEquals(fitted * 2.5f, drawer.current.surfaceRect.width(), 1f);
		back();
	}

	/**
	 * An outward pinch from span 200 to 800 is a factor of 4, so two in a row would give 16 times
	 * the fitted width without a limit; the result shows the cap. Three inward pinches would go
	 * far below the fitted size, so the second result shows the fitted size is the floor.
	 */
	@Test
	public void aPinchZoomsUpToFourTimesTheFittedPageAndNotBelowIt() throws Exception {
		openFromLibrary(GUIDE);
		float fitted = drawer.current.surfaceRect.width();
		pinch(200, 800);
		pinch(200, 800);
		assertEquals(fitted * AirViewer.MAX_ZOOM_RATIO, drawer.current.surfaceRect.width(), 1f);
		pinch(800, 200);
		pinch(800, 200);
		pinch(800, 200);
		assertEquals(fitted, drawer.current.surfaceRect.width(), 1f);
	}

	/** Two fingers on the page's vertical centre line, moving from one span apart to another. */
	private void pinch(float from, float to) {
		int[] at = new int[2];
		drawer.getLocationInWindow(at);
		// The fingers straddle the view's centre in window coordinates, because the events go
		// through the decor view.
		float x = at[0] + drawer.getWidth() / 2f, y = at[1] + drawer.getHeight() / 2f;
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// Both ids default to 0, so the second finger is given id 1.
		fingers[1].id = 1;
		// Down, second finger down, four moves, second finger up, up; the pointer index shifted
		// into the action names the finger that goes down or up.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// i-1 is clamped to 0..4 and divided by four: for 200 to 800 the span is 200 at both
			// downs, then 350, 500, 650 and 800, and it stays 800 for both ups.
			float span = from + (to - from) * Math.max(0, Math.min(4, i - 1)) / 4;
			MotionEvent.PointerCoords[] points = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			points[0].x = points[1].x = x;
			points[0].y = y - span / 2;
			points[1].y = y + span / 2;
			// The first and last events carry one finger, all the others two.
			int count = i == 0 || i == actions.length - 1 ? 1 : 2;
			// Events are 20 ms apart from a shared down time of 0; precision 1 leaves the
			// coordinates unscaled.
			reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, actions[i], count, fingers, points, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		idle(400);
	}

	/**
	 * The grid has one cell per page image, the spread's cell carrying both labels; clicking the
	 * cell at position 3 shows index 3 and hides the grid.
	 */
	@Test
	public void theThumbnailGridJumpsToTheTappedPage() throws Exception {
		openFromLibrary(GUIDE);
		click(R.id.Reader_ThumbnailsButton);
		GridView grid = (GridView) view(R.id.PageOverviewGrid);
		assertEquals(View.VISIBLE, view(R.id.ThumbnailsLayout).getVisibility());
		assertEquals(Arrays.asList("1", "2", "3 - 4", "5", "6"), texts(grid, R.id.ThumbnailPageLabel));
		// findViewWithTag(3) boxes 3 to an Integer and finds the cell tagged with that value.
		grid.performItemClick(grid.findViewWithTag(3), 3, 0);
		idle(400);
		assertEquals(3, page());
		assertEquals(View.GONE, view(R.id.ThumbnailsLayout).getVisibility());
	}

	/**
	 * Contents show only top-level entries until a category is tapped: "Features" opens to reveal
	 * "Wide spread", which jumps to index 2 and closes the menu. The bookmarks button bookmarks
	 * the shown page and opens the menu with that bookmark listed; pressing it again on the same
	 * page removes the bookmark.
	 */
	@Test
	public void theSideMenuListsTheContentsAndTheBookmarksOfTheButton() throws Exception {
		openFromLibrary(GUIDE);
		click(R.id.SideMenuButton);
		View list = view(R.id.SideNihilist);
		assertEquals(Arrays.asList("Contents", "Welcome", "Features", "Back cover"), texts(list, R.id.SideItemText));
		tapRow("Features");
		tapRow("Wide spread");
		assertEquals(2, page());
		assertEquals(View.GONE, view(R.id.SideMenuLayout).getVisibility());

		click(R.id.BookmarksButton);
		assertEquals(View.VISIBLE, view(R.id.SideMenuLayout).getVisibility());
		// Bookmark rows come first under their own header and name the page by its labels.
		assertEquals(Arrays.asList("Bookmarks", "Page 3 - 4", "Contents"), texts(list, R.id.SideItemText).subList(0, 3));
		// A single down event on the hider is enough to close the menu.
		view(R.id.MenuHider).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		idle(400);
		click(R.id.BookmarksButton);
		// The removal must also reach what loadBookmarks returns, not only the shown list.
		assertTrue(reader.book.data.loadBookmarks(false).isEmpty());

		// Edit mode deletes a bookmark too.
		click(R.id.BookmarksButton);
		// The bookmark is added again; the gear row's button then switches the menu to an edit
		// mode in which a bookmark row offers a delete button.
		click(R.id.SideMenuButton);
		clickInMenu(R.id.SideGearButton);
		clickInMenu(R.id.DeleteBookmarkButton);
		assertTrue(reader.book.data.bookmarks.isEmpty());
		assertTrue(reader.book.data.loadBookmarks(false).isEmpty());
	}

	/**
	 * A two-letter query leaves the result list invisible. "pages" lists one row per page holding
	 * the word, plus a count row; tapping the spread's row shows its single highlight on the page.
	 */
	@Test
	public void searchListsThePagesOfAWordAndATapShowsItsHighlights() throws Exception {
		openFromLibrary(GUIDE);
		click(R.id.SearchButton);
		EditText input = (EditText) view(R.id.SearchEditText);
		View results = view(R.id.SearchResultsList);
		input.setText("pa");
		idle(100);
		assertEquals(View.INVISIBLE, results.getVisibility());
		input.setText("pages");
		await("results", () -> !texts(results, R.id.PageNumberText).isEmpty());
		assertEquals(Arrays.asList("Page 1", "Page 3 - 4"), texts(results, R.id.PageNumberText));
		assertEquals(Arrays.asList("2 results"), texts(results, R.id.SearchResultCountText));

		// The row is dark enough for the white match and its other text.
		TextView fragment = (TextView) results.findViewById(R.id.PageContentText);
		// The row background is a ColorDrawable on the fragment's grandparent; any other drawable
		// type would fail the cast.
		int background = ((ColorDrawable) ((View) fragment.getParent().getParent()).getBackground()).getColor();
		ForegroundColorSpan[] match = ((Spanned) fragment.getText()).getSpans(0, fragment.length(), ForegroundColorSpan.class);
		// The match colour, the fragment's own text and the page number must each reach 4.5
		// against that background.
		for (int color : new int[] { match[0].getForegroundColor(), fragment.getCurrentTextColor(), ((TextView) results.findViewById(R.id.PageNumberText)).getCurrentTextColor() })
			assertTrue(contrast(color, background) >= 4.5);

		// Item clicks go to the ListView the sticky-header view wraps; child 1 at position 1 is
		// the second result, the spread.
		ListView rows = ((StickyListHeadersListView) results).getWrappedList();
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		idle(400);
		assertEquals(2, page());
		assertEquals(1, drawer.current.highlights.size());
		// Highlights are stored in page units, not view pixels.
		RectF word = drawer.current.highlights.get(0).coordinates, r = drawer.current.surfaceRect;
		assertEquals(new RectF(310, 60, 360, 80), word);
		// Page units are scaled onto the surface: the word's centre (335, 70) on a 600 by 400
		// surface at the view's corner lands at (335 * 600 / 1200, 70 * 400 / 800) = (167.5, 35).
		// The pixel there must differ from the given colour, which shows the highlight is drawn
		// over the page.
		assertNotEquals(Color.parseColor("#B53F7E"), pixel(r.left + word.centerX() * r.width() / 1200, r.top + word.centerY() * r.height() / 800));
	}

	/**
	 * Search work run through AsyncTask is held in a paused executor until runNext, so a search
	 * can be made to finish after the text has moved on.
	 */
	@Test
	public void aSearchThatRunsLateShowsNoResultsForTheNewerText() throws Exception {
		openFromLibrary(GUIDE);
		click(R.id.SearchButton);
		PausedExecutorService searches = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(searches);
		EditText input = (EditText) view(R.id.SearchEditText);
		input.setText("pages");
		input.setText("pagesx");
		// The search for "pages" runs only after the text has changed again.
		searches.runNext();
		idle(100);
		assertEquals(Arrays.asList(), texts(view(R.id.SearchResultsList), R.id.PageNumberText));
	}

	/**
	 * Two swipes go from index 0 to index 2, a page that holds a match. No highlights may remain
	 * there once the query has been cleared and the search closed.
	 */
	@Test
	public void aClearedSearchHighlightsNothingOnTheNextPages() throws Exception {
		openFromLibrary(GUIDE);
		click(R.id.SearchButton);
		View results = view(R.id.SearchResultsList);
		((EditText) view(R.id.SearchEditText)).setText("pages");
		await("results", () -> !texts(results, R.id.PageNumberText).isEmpty());
		click(R.id.SearchCleanEditText);
		click(R.id.SearchBackButton);
		swipe(-200);
		swipe(-200);
		assertEquals(2, page());
		assertTrue(drawer.current.highlights.isEmpty());
	}

	/**
	 * Built with no intent and only created; the reader must start the shelf and finish on its
	 * own.
	 */
	@Test
	public void aReaderStartedWithoutABookGoesBackToTheShelf() throws Exception {
		reader = Robolectric.buildActivity(ReaderActivity.class).create().get();
		awaitStarted(reader, ShelfActivity.class);
		assertTrue(reader.isFinishing());
	}

	/**
	 * Each network button must show the share web view holding one child, the share manager's
	 * private webview read by reflection, which has loaded an address built here. URLEncoder
	 * form-encodes title and description, turning spaces into plus signs. Closing the view after
	 * each button keeps the checks apart.
	 */
	@Test
	public void shareButtonsOpenTheirAddressesInTheWebViewAndEmailStartsMail() throws Exception {
		openFromLibrary(GUIDE);
		click(R.id.ShareButton);
		String url = Discovery.getInstance().getSiteURL() + "guide", u = URLEncoder.encode(url, "utf-8"), name = URLEncoder.encode(GUIDE, "utf-8");
		String description = URLEncoder.encode("A tour of the reader: links, video, a wide spread, contents and search.", "utf-8");
		int[] buttons = { R.id.ShareFacebookButton, R.id.ShareTwitterButton, R.id.ShareLinkedinButton, R.id.ShareTumblrButton };
		String[] addresses = { "https://facebook.com/sharer.php?u=" + u, "https://twitter.com/intent/tweet?text=" + name + "&url=" + u,
				"http://www.linkedin.com/shareArticle?mini=true&url=" + u + "&title=" + name,
				"http://www.tumblr.com/share/link?url=" + u + "&name=" + name + "&description=" + description };
		ShareManager share = (ShareManager) field(reader, "shareManager");
		ViewGroup web = (ViewGroup) view(R.id.ShareWebFake);
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(View.VISIBLE, view(R.id.ShareWebLayout).getVisibility());
			assertEquals(1, web.getChildCount());
			assertSame(share.webview, web.getChildAt(0));
			assertEquals(addresses[i], shadowOf(share.webview).getLastLoadedUrl());
			click(R.id.ShareWebCloseButton);
		}
		click(R.id.ShareEmailButton);
		// The started intent is a chooser that carries the mail intent in EXTRA_INTENT; the mail
		// body is the plain, unencoded book address.
		Intent mail = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(url, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * A page image missing from the test data makes the download fail and the reload button
	 * appear. Once the file is back, reload shows the download bar, completes the book and hides
	 * the button again.
	 */
	@Test
	public void aFailedDownloadShowsReloadAndReloadCompletesTheBook() throws Exception {
		startShelf();
		Path page = dataFile("books/issue-02/mobile/pages/page0003_i2.png");
		byte[] image = Files.readAllBytes(page);
		// The bytes are kept in memory so the same file can be written back before reload.
		Files.delete(page);
		tapBook("Issue 2");
		View reload = view(R.id.Reader_ReloadButton);
		await("reload", () -> reload.getVisibility() == View.VISIBLE);
		Files.write(page, image);
		assertTrue(reader.book.canReload);

		reload.performClick();
		View bar = view(R.id.Reader_DownloadBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		await("the book", () -> reader.book.completelyDownloaded && bar.getVisibility() == View.GONE);
		idle(400);
		assertEquals(View.INVISIBLE, reload.getVisibility());
		// The page that failed before now exists where bookFile looks.
		assertTrue(bookFile("issue-02", "0003_i2.png").exists());
	}

	/**
	 * After one full open, the data gets a second version. Appended properties raise the modified
	 * time and data version and date each changed file; the search text gains a word, and the
	 * third page's images are copied over the first page's. Reopening shows the update button, and
	 * the update restarts the reader on the new version.
	 */
	@Test
	public void aNewerVersionShowsUpdateAndTheReaderRestartsOnIt() throws Exception {
		openFromLibrary("Issue 1");
		back();
		// Version 2 has the third page's image on its first page and a new word in its search text.
		StringBuilder dates = new StringBuilder("\nbook.issue-01.Modified=2026-03-01T10:00:00\nbook.issue-01.DataVersion=2\n");
		Path text = dataFile("books/issue-01/mobile/search/searchtext.js");
		Files.write(text, new String(Files.readAllBytes(text), StandardCharsets.UTF_8).replace("Letters", "Letters, puzzles").getBytes(StandardCharsets.UTF_8));
		dates.append("book.issue-01.date.mobile/search/searchtext.js=2026-03-01T10:00:00\n");
		// %d takes the page number, so each pattern names both the page 3 file to copy and the
		// page 1 file it replaces, for both image sets.
		for (String file : new String[] { "flash/pages/page000%d_s.png", "mobile/pages/page000%d_i2.png" }) {
			Files.copy(dataFile("books/issue-01/" + String.format(file, 3)), dataFile("books/issue-01/" + String.format(file, 1)), StandardCopyOption.REPLACE_EXISTING);
			dates.append("book.issue-01.date.").append(String.format(file, 1)).append("=2026-03-01T10:00:00\n");
		}
		// APPEND keeps the existing properties and adds the new lines after them.
		Files.write(dataFile("library.properties"), dates.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);

		tapBook("Issue 1");
		View update = view(R.id.Reader_UpdateButton);
		await("update", () -> update.getVisibility() == View.VISIBLE);
		// The old reader is kept aside because awaitReader replaces reader, and the new reader is
		// started by the old one.
		ReaderActivity old = reader;
		update.performClick();
		idle(400);
		awaitReader(old);
		assertTrue(old.isFinishing());
		RectF r = drawer.current.surfaceRect;
		// The centre now shows the colour of the copied third-page image.
		assertEquals(Color.parseColor("#B53F3F"), pixel(r.centerX(), r.centerY()));

		// The unchanged search files come from the old version, the changed one from the new.
		assertTrue(bookFile("issue-01", "searchtext.js").exists() && bookFile("issue-01", "search0001.xml").exists());
		assertEquals(View.VISIBLE, view(R.id.SearchButton).getVisibility());
		click(R.id.SearchButton);
		((EditText) view(R.id.SearchEditText)).setText("puzzles");
		View results = view(R.id.SearchResultsList);
		await("results", () -> !texts(results, R.id.PageNumberText).isEmpty());
		// Only the changed search text holds the new word, which was added on the third page.
		assertEquals(Arrays.asList("Page 3"), texts(results, R.id.PageNumberText));
		reader.onBackPressed(); // closes the search
		idle(400);
		// Reopening the updated book must still show the search button.
		back();
		tapBook("Issue 1");
		assertEquals(View.VISIBLE, view(R.id.SearchButton).getVisibility());
	}
}
