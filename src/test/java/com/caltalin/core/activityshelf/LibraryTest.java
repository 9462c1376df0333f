/*
 * Exercises the shelf's library screen on the sample data. It covers the listing, reloads after a
 * pull or once the network returns, the retry of a failed page, category switching from the side
 * menu, adding books by tap or by address, and credentials dialogs. The shared LibraryModel and
 * ShelfModel singletons are read directly to see state the screen does not show. Tests that edit
 * library.properties restore it in a finally block, so a failed wait does not leave the data
 * changed for later tests.
 */
package com.caltalin.core.activityshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltalin.core.activityreader.ReaderActivity;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.discovery.Discovery;
import com.caltalin.core.model.library.Coords;
import com.caltalin.core.model.library.LibraryModel;
import com.caltalin.core.model.shelf.ShelfModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mediaparts.idealstandard.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class LibraryTest extends ShelfTest {

	@Test
	public void startShowsThePublishersPublicCategoriesAndBooks() throws Exception {
		startShelf();
		assertEquals(Arrays.asList("Demo Press"), texts(R.id.Shelf_ProfileHeaderLabel));
		assertEquals(Arrays.asList("Magazines", "Reports"), texts(R.id.Shelf_CategoryName));
		List<String> books = texts(R.id.bookName);
		assertTrue(books.containsAll(Arrays.asList("Issue 1", "Issue 6", "Issue 7", "Reader's Guide", "Members' Report")));
		// A book the data marks as hidden is left out.
		assertFalse(books.contains("Hidden Issue"));
		// Covers load after the titles, so this waits until there are at least as many thumbnails
		// as listed titles.
		await("the covers", () -> LibraryModel.getLibraryModel().downloadedThumbnails.size() >= books.size());
		// seven magazines: six on the first page, the seventh on a second one
		ViewPager magazines = (ViewPager) shelf.findViewById(R.id.Shelf_LibraryPager);
		assertEquals(2, magazines.getAdapter().getCount());
		// The indicator shows because there is more than one page.
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.Shelf_LibraryPagerIndicator).getVisibility());
	}

	@Test
	public void pullingTheListDownReloadsTheLibrary() throws Exception {
		startShelf();
		Path properties = dataFile("library.properties");
		String sample = new String(Files.readAllBytes(properties), StandardCharsets.UTF_8);
		try {
			// Only the profile name changes, so the new header text proves a fresh load.
			Files.write(properties, sample.replace("Name=Demo Press", "Name=Demo Press Weekly").getBytes(StandardCharsets.UTF_8));
			View list = shelf.findViewById(R.id.Shelf_LibraryList);
			drag(list, 100, 50, 0, 600, 10);
			await("the reloaded library", () -> texts(R.id.Shelf_ProfileHeaderLabel).equals(Arrays.asList("Demo Press Weekly")));
		} finally {
			// The original text is written back even when the wait fails.
			Files.write(properties, sample.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void aProfileThatFailedOfflineLoadsOnceConnected() throws Exception {
		Path properties = dataFile("library.properties");
		String sample = new String(Files.readAllBytes(properties), StandardCharsets.UTF_8);
		// With no active network, the profile load below fails.
		shadowOf(MApplication.getAppContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		LibraryModel model = LibraryModel.getLibraryModel();
		// The receiver count is taken first; a rise shows that the failed load has registered a
		// receiver.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		try {
			// An empty users entry makes the profile load fail for this user.
			Files.write(properties, sample.replace("users=demo-publisher", "users=").getBytes(StandardCharsets.UTF_8));
			model.changeUserId("demo-publisher", true);
			await("the failed profile", () -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size() > receivers);
		} finally {
			Files.write(properties, sample.getBytes(StandardCharsets.UTF_8));
		}
		// With the data restored and a network present, the connectivity broadcast leads to a good
		// load.
		useNetwork(ConnectivityManager.TYPE_WIFI);
		MApplication.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// loaded set and no reload running mean the retried load has finished.
		await("the library", () -> model.loaded && !model.isReloading);
		assertEquals("Demo Press", model.profile.name);
	}

	@Test
	public void aFailedPageIsAskedAgainAfterAPauseNotAtOnce() throws Exception {
		startShelf();
		LibraryModel model = LibraryModel.getLibraryModel();
		int reports = model.getCategoryId("reports");
		// The first book of the reports category is cleared and its page 0 reported as failed.
		model.categories.get(reports).books[0] = null;
		model.onCategoryItemsReceiveFailed(model.userId, "reports", 0, 0);
		// Right after the failure the page is not being fetched; it comes back only after the 5 s
		// idle.
		assertFalse(model.isRunning(new Coords(reports, 0)));
		idle(5000);
		await("the page again", () -> model.categories.get(reports).books[0] != null);
	}

	@Test
	public void theSideMenuSwitchesToOneCategoryAndBackToAll() throws Exception {
		startShelf();
		openMenu();
		tapMenuItem("Reports");
		// A single category shows no category headers and lists only its own books.
		await("the reports", () -> texts(R.id.Shelf_CategoryName).isEmpty() && texts(R.id.bookName).size() == 3);
		assertEquals(Arrays.asList("Reader's Guide", "Locked Report", "Members' Report"), texts(R.id.bookName));
		// The choice is stored under "currentCategory" in the "settings" preferences.
		assertEquals("reports", shelf.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("currentCategory", ""));

		openMenu();
		tapMenuItem("All");
		await("all categories", () -> texts(R.id.Shelf_CategoryName).equals(Arrays.asList("Magazines", "Reports")));
	}

	@Test
	public void theLastCategoryComesBackAsRowsOfThree() throws Exception {
		// Storing the category before the start makes the shelf open on it.
		MApplication.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("currentCategory", "magazines").commit();
		startShelf();
		await("the magazines", () -> texts(R.id.bookName).size() == 7);
		List<Integer> cells = new ArrayList<>();
		List<Integer> shadows = new ArrayList<>();
		ListView rows = ((PullToRefreshListView) shelf.findViewById(R.id.Shelf_LibraryList)).getRefreshableView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Rows without the single-row container, such as headers, are skipped.
			if (row.findViewById(R.id.Library_SingleRow) == null)
				continue;
			cells.add(texts(row, R.id.bookName).size());
			shadows.add(row.findViewById(R.id.Library_SingleRowShadow).getVisibility());
		}
		// Seven books fill rows of three as 3, 3, 1, and only the first row's shadow is shown.
		assertEquals(Arrays.asList(3, 3, 1), cells);
		assertEquals(Arrays.asList(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), shadows);
		assertTrue(texts(R.id.Shelf_CategoryName).isEmpty());
	}

	@Test
	public void tappingALibraryBookAddsItToMyShelfAndOpensTheReader() throws Exception {
		startShelf();
		// Tapping a library book saves its id at the front of savedBooks and starts the reader; My
		// shelf then lists the book, and its properties file is downloaded.
		find(shelf.findViewById(R.id.Shelf_LibraryList), 0, R.id.bookName, "Issue 2").performClick();
		Intent reader = awaitReader();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("issue-02", ShelfModel.getSharedModel().savedBooks.get(0));
		shelf.findViewById(R.id.Shelf_MyshelfSelector).performClick();
		await("My shelf", () -> texts(shelf.findViewById(R.id.Shelf_MyShelfLayout), R.id.bookName).equals(Arrays.asList("Issue 2")));
		assertTrue(bookFile("issue-02", "properties.js").exists());
	}

	@Test
	public void thePlusDialogAddsABookByAddressAndAWrongAddressIsNotFound() throws Exception {
		startShelf();
		openByAddress(Discovery.getInstance().getSiteURL() + "nothing-here");
		// An unknown address brings the not-found alert, matched by its localized title.
		await("the not-found alert", () -> alertTitle().equals(shelf.getString(com.example.localizer.R.string.PUBLICATION_NOT_FOUND_TITLE)));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		openByAddress(Discovery.getInstance().getSiteURL() + "guide");
		awaitReader();
		// A good address saves the book first in savedBooks and opens the reader.
		assertEquals("guide", ShelfModel.getSharedModel().savedBooks.get(0));
	}

	/**
	 * A password-only book hides the login field, and a wrong answer brings a fresh dialog until
	 * the right one is given; the member book asks for a login as well. The most recently saved
	 * book comes first, so member-report is ahead of locked-report.
	 */
	@Test
	public void protectedBooksAskForThePasswordOrLoginAgainUntilRight() throws Exception {
		startShelf();
		find(shelf.findViewById(R.id.Shelf_LibraryList), 0, R.id.bookName, "Locked Report").performClick();
		answerCredentials(null, "wrong");
		answerCredentials(null, "secret");
		awaitReader();

		find(shelf.findViewById(R.id.Shelf_LibraryList), 0, R.id.bookName, "Members' Report").performClick();
		answerCredentials("reader@example.com", "nope");
		answerCredentials("reader@example.com", "letmein");
		awaitReader();
		assertEquals(Arrays.asList("member-report", "locked-report"), Arrays.asList(ShelfModel.getSharedModel().savedBooks.get(0), ShelfModel.getSharedModel().savedBooks.get(1)));
	}

	private void openByAddress(String address) {
		shelf.findViewById(R.id.Shelf_AddUrlButton).performClick();
		// The latest dialog is the one the plus button just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.input_url)).setText(address);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits for the next credentials dialog (a new one each time) and answers it. */
	private void answerCredentials(String login, String password) throws InterruptedException {
		AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
		// Waiting for a different dialog that is showing keeps the one just answered from being
		// answered twice.
		await("the credentials dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null login means the dialog must hide its login field.
		if (login != null)
			((EditText) dialog.findViewById(R.id.Credentials_Login)).setText(login);
		else
			assertEquals(View.GONE, dialog.findViewById(R.id.Credentials_Login).getVisibility());
		((EditText) dialog.findViewById(R.id.Credentials_Password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private String alertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty string when nothing is showing lets await compare titles without a null check.
		return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getTitle());
	}

	private Intent awaitReader() throws InterruptedException {
		Intent[] started = new Intent[1];
		// Takes the next intent the shelf started, without checking its class.
		await("the reader", () -> (started[0] = shadowOf(shelf).getNextStartedActivity()) != null);
		return started[0];
	}

	private void openMenu() throws InterruptedException {
		// Waits until no animation runs before the click, then until the menu is open and settled.
		await("the closed menu", () -> !shelf.sidemenuManager.isAnimating);
		shelf.findViewById(R.id.Shelf_SideMenuButton).performClick();
		await("the side menu", () -> shelf.sidemenuManager.active && !shelf.sidemenuManager.isAnimating);
	}

	/** Taps the side menu's row that reads text. */
	private void tapMenuItem(String text) {
		View menu = shelf.findViewById(R.id.SideNihilist);
		View row = find(menu, R.id.SideItemText, R.id.SideItemText, text);
		assertNotNull(text, row);
		int[] at = new int[2], origin = new int[2];
		row.getLocationInWindow(at);
		menu.getLocationInWindow(origin);
		// Window positions minus the menu's own give coordinates inside the menu, the frame its
		// dispatched events use; the tap lands on the row's centre.
		float x = at[0] - origin[0] + row.getWidth() / 2f, y = at[1] - origin[1] + row.getHeight() / 2f;
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the main looper's pending tasks so the menu's tap handling is done before
		// returning.
		ShadowLooper.idleMainLooper();
	}
}
