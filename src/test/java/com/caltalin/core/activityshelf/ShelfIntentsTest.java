/*
 * Tests that start ShelfActivity from a specific intent instead of startShelf: a view link, id and
 * page extras, a library extra, and the install-referrer broadcast, whose started intent is then
 * fed back into the activity. Each book test ends in awaitReaderOn, which waits until the book is
 * saved and complete, then checks the shown book, the current page and that the reader was the
 * next activity started. The page numbers show where conversion happens: page=2 in a link or a
 * referrer ends on page 1, while a page extra of 2 stays 2.
 */
package com.caltalin.core.activityshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.caltalin.core.activityreader.ReaderActivity;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.discovery.Discovery;
import com.caltalin.core.model.library.LibraryModel;
import com.caltalin.core.model.shelf.ShelfModel;
import com.mediaparts.idealstandard.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starting the shelf from a link, from extras and from the install-referrer broadcast. */
public class ShelfIntentsTest extends ShelfTest {

	private void start(Intent intent) {
		// setup runs the activity through create, start and resume, as a launch with that intent
		// would.
		controller = Robolectric.buildActivity(ShelfActivity.class, intent).setup();
		shelf = controller.get();
	}

	/** The book is on My shelf and on disk, and the reader was started on the page (0-based). */
	private void awaitReaderOn(String id, int page) throws InterruptedException {
		ShelfModel model = ShelfModel.getSharedModel();
		// Waits on the model and the application's current book together, so the page and the
		// started activity are checked only after adding has finished.
		await(id + " on disk", () -> model.savedBooks.contains(id) && MApplication.book != null && MApplication.book.completelyDownloaded && !model.isAddingBook);
		assertEquals(id, MApplication.book.pdata.id);
		assertEquals(page, MApplication.currentPage);
		// getNextStartedActivity returns the oldest started intent not yet read, so the reader
		// must be the first activity the shelf started.
		assertEquals(ReaderActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void viewLinkAddsTheBookOnItsPage() throws Exception {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(Discovery.getInstance().getSiteURL() + "__android/issue-03?page=2")));
		awaitReaderOn("issue-03", 1);
	}

	@Test
	public void idExtraAddsTheBookOnItsPage() throws Exception {
		start(new Intent().putExtra("id", "issue-04").putExtra("page", 2));
		awaitReaderOn("issue-04", 2);
	}

	@Test
	public void libraryExtraChangesTheLibrary() throws Exception {
		// Adds a second publisher to the library data, so the extra names an existing library with
		// its own display name and series.
		Files.write(dataFile("library.properties"), ("\nusers=demo-publisher other-publisher\nuser.other-publisher.DisplayName=Other Press\n"
				+ "user.other-publisher.series=reports\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		// Marks the language menu as already shown, as startShelf does, so the shelf goes straight
		// to the library.
		MApplication.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("languageSelectionShown", true).commit();
		start(new Intent().putExtra("library", "other-publisher"));
		await("the other library", () -> !shelf.loading && LibraryModel.getLibraryModel().loaded && !texts(R.id.bookName).isEmpty());
		assertEquals(Arrays.asList("Other Press"), texts(R.id.Shelf_ProfileHeaderLabel));
		// The chosen library is remembered in the shelf's preferences.
		assertEquals("other-publisher", shelf.getSharedPreferences("publbooks", Context.MODE_PRIVATE).getString("userid", null));
	}

	@Test
	public void installReferrerStartsTheShelfWithItsBook() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "id=issue-05&page=2"));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShelfActivity.class.getName(), started.getComponent().getClassName());
		// An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, and here
		// that is the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		start(started);
		awaitReaderOn("issue-05", 1);
	}
}
