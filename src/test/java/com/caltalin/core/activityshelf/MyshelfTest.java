/*
 * Robolectric tests of the My shelf grid, run on the shelf started through ShelfTest. Each test
 * adds books with addBooks, which waits for every download to finish. It then drives the grid with
 * the edit button, taps, a long-press drag or the grid's own animation calls. The checks read the
 * grid's labels in screen order, ShelfModel's savedBooks and activeBookControllers, the saved
 * preferences and the book files on disk, so one action is followed from the screen through the
 * model to storage.
 */
package com.caltalin.core.activityshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.caltalin.core.model.shelf.ShelfModel;
import com.cyvoza.offthegridview.OffthegridView;
import com.mediaparts.idealstandard.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Native graphics give text views real line measurements, which whole and the position checks on
 * cells depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyshelfTest extends ShelfTest {

	/** Adds the books one after the other and waits until each is on disk; the newest comes first. */
	private ShelfModel addBooks(String... ids) throws InterruptedException {
		ShelfModel model = ShelfModel.getSharedModel();
		for (String id : ids) {
			shelf.addBook(id, -1);
			// All three conditions must hold before the next add: the controller exists, its files
			// are complete, and the model has left its adding state, so two adds never overlap.
			await(id, () -> model.activeBookControllers.containsKey(id) && model.activeBookControllers.get(id).completelyDownloaded && !model.isAddingBook);
		}
		// Lets the grid lay out and animate the new cells before the caller reads them.
		idle(500);
		return model;
	}

	private View grid() {
		return shelf.findViewById(R.id.MyshelfGrid);
	}

	private View cell(String title) {
		// With id 0, find accepts any shown view tagged with an Integer, so this returns the first
		// such view whose bookName label reads the title, or null if there is none.
		return find(grid(), 0, R.id.bookName, title);
	}

	/** Whether the header label shows all its text: nothing cut off with an ellipsis, and all its lines within it. */
	private boolean whole(int id) {
		TextView label = shelf.findViewById(id);
		Layout layout = label.getLayout();
		int last = layout.getLineCount() - 1;
		// The last line's bottom is compared with the height minus both paddings: a 60-pixel label
		// with 4 pixels of padding on each side has 52 to fit in, so a last line ending at 48
		// passes and one ending at 56 fails.
		return layout.getEllipsisCount(last) == 0 && layout.getLineBottom(last) <= label.getHeight() - label.getTotalPaddingTop() - label.getTotalPaddingBottom();
	}

	/** Asserts that the view lies within the cell (the cover's frame may be a pixel wider, as MyshelfManager rounds it up). */
	private static void assertInside(View cell, View view) {
		int[] c = new int[2], v = new int[2];
		cell.getLocationInWindow(c);
		view.getLocationInWindow(v);
		// Only the horizontal extent is checked: with a cell at x 10 and 100 wide, the view must
		// start at 10 or later and end by 111.
		assertTrue(v[0] >= c[0] && v[0] + view.getWidth() <= c[0] + cell.getWidth() + 1);
	}

	@Test
	public void editSelectAndDeleteRemovesTheBookFromGridModelAndDisk() throws Exception {
		startShelf();
		ShelfModel model = addBooks("issue-01", "issue-02");
		// issue-01 was added first, so the newer Issue 2 leads the list.
		assertEquals(Arrays.asList("Issue 2", "Issue 1"), texts(R.id.bookName));
		View book = cell("Issue 1");
		// The placeholder turns invisible once the cover is shown, so the position checks below
		// see the final layout.
		await("the covers", () -> book.findViewById(R.id.ShelfItem_NoThumb).getVisibility() == View.INVISIBLE);
		idle(100);
		assertInside(book, book.findViewById(R.id.bookName));
		assertInside(book, book.findViewById(R.id.ShelfItem_ReloadFrame));

		shelf.findViewById(R.id.Shelf_EditButton).performClick();
		idle(500);
		View cell = cell("Issue 1");
		// A drag by zero in one step is a tap 20 pixels inside the cell's corner, which in edit
		// mode selects the book.
		drag(grid(), cell.getLeft() + 20, cell.getTop() + 20, 0, 0, 1);
		idle(500);
		// One book is selected, and its size rounds to 0.0 MB.
		assertEquals("Selected: 1 / 0.0 MB", text(R.id.Shelf_ItemCountLabel));
		// Both header labels must still show their whole text while the selection count is in
		// place.
		assertTrue(whole(R.id.Shelf_DownloadedPublicationsLabel) && whole(R.id.Shelf_ItemCountLabel));
		shelf.findViewById(R.id.Shelf_DeleteButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete \"Issue 1\" from My shelf?", shadowOf(dialog).getMessage().toString());
		Thread.sleep(500); // edit mode ignores toggles less than half a second apart
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1000);

		// Only the second book is left in the grid and in savedBooks, and the deleted book has no
		// controller.
		assertEquals(Arrays.asList("Issue 2"), texts(R.id.bookName));
		assertEquals(Arrays.asList("issue-02"), model.savedBooks);
		assertFalse(model.activeBookControllers.containsKey("issue-01"));
		// The deleted book's properties file and page image are both gone, while the other book's
		// page stays.
		assertFalse(bookFile("issue-01", "properties.js").exists());
		assertFalse(bookFile("issue-01", "0001_i2.png").exists());
		assertTrue(bookFile("issue-02", "0001_i2.png").exists());
		assertEquals("Items: 1 / 0.0 MB", text(R.id.Shelf_ItemCountLabel));
		// Deleting ends edit mode, so the button reads Edit again.
		assertEquals("Edit", text(R.id.Shelf_EditButton));
	}

	@Test
	public void longPressDragSwapsTwoBooks() throws Exception {
		startShelf();
		ShelfModel model = addBooks("issue-01", "issue-02");
		View first = cell("Issue 2"), second = cell("Issue 1");
		assertTrue(first.getLeft() < second.getLeft());

		// x and y are the first cell's centre, and dx is the distance to the second cell's left
		// edge, so the final move lands on the second cell's centre.
		float x = first.getLeft() + first.getWidth() / 2, y = first.getTop() + first.getHeight() / 2, dx = second.getLeft() - first.getLeft();
		grid().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding still longer than the long-press timeout turns the touch into a long press
		// before any move arrives.
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		// Five moves 20 milliseconds apart cover dx in fifths: for a dx of 180 the finger goes 36
		// pixels further each time.
		for (int i = 1; i <= 5; i++)
			grid().dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		grid().dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle(1000);

		// The swap is saved both in the model and in the preferences, where each id is written
		// followed by a space.
		assertEquals(Arrays.asList("issue-01", "issue-02"), model.savedBooks);
		assertEquals("issue-01 issue-02 ", shelf.getSharedPreferences("publbooks", Context.MODE_PRIVATE).getString("downloadedbooks", null));
		assertTrue(cell("Issue 1").getLeft() < cell("Issue 2").getLeft());
	}

	@Test
	public void aBookWhoseFilesNeverCameAsksBeforeItIsDeleted() throws Exception {
		startShelf();
		addBooks("issue-01");
		// The book's properties file is deleted and its directory among the data files is moved
		// aside, so neither the copy on disk nor its source is there when the shelf starts again.
		assertTrue(bookFile("issue-01", "properties.js").delete());
		Path book = dataFile("books/issue-01"), away = dataFile("issue-01-away");
		Files.move(book, away);
		try {
			// Clearing the shared model makes the relaunched shelf build its model again from what
			// was saved.
			ShelfModel._model = null;
			launch();
			await("My shelf", () -> texts(R.id.bookName).equals(Arrays.asList("Issue 1")));
			// The book is still listed but has no controller, since its files never loaded.
			assertFalse(ShelfModel.getSharedModel().activeBookControllers.containsKey("issue-01"));
			shelf.findViewById(R.id.Shelf_EditButton).performClick();
			idle(500);
			View cell = cell("Issue 1");
			drag(grid(), cell.getLeft() + 20, cell.getTop() + 20, 0, 0, 1);
			idle(500);
			shelf.findViewById(R.id.Shelf_DeleteButton).performClick();
			// Even without a controller, deleting asks for confirmation with the same message as
			// for a complete book.
			assertEquals("Delete \"Issue 1\" from My shelf?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// Moving the directory back restores the data for the tests that follow.
			Files.move(away, book);
		}
	}

	@Test
	public void theGridStillTakesBooksAfterAnAnnouncedInsertion() throws Exception {
		startShelf();
		addBooks("issue-01");
		// Announces one inserted element at position 0 without adding any book; the next real add
		// must still appear in order.
		shelf.myshelfManager.adapter.animateAddElements(0, 1);
		addBooks("issue-02");
		assertEquals(Arrays.asList("Issue 2", "Issue 1"), texts(R.id.bookName));
	}

	@Test
	public void theGridStillTakesBooksAfterARemovalWithNoneLaidOut() throws Exception {
		startShelf();
		((OffthegridView) grid()).animateRemoveElements(new HashSet<>(Arrays.asList(0)));
		addBooks("issue-01");
		assertEquals(Arrays.asList("Issue 1"), texts(R.id.bookName));
	}
}
