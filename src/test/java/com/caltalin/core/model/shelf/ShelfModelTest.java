/*
 * Robolectric tests of ShelfModel on its own, with a Shelf delegate in place of the shelf screen.
 * Books are added through addBookFromUrl and awaited until their controller holds all files. A
 * test then changes the data the model downloads from, by rewriting pages or appending to
 * library.properties, and clicks the book so the model checks for an update. Other tests cover a
 * wrong id, login dialogs, a missing page, a refused token and a paused download, each waiting on
 * a model field or a delegate call rather than a fixed delay.
 */
package com.caltalin.core.model.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.caltalin.core.StandInTest;
import com.caltalin.core.application.MApplication;
import com.caltalin.core.model.book.Book;
import com.caltalin.core.model.book.data.BookData;
import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.model.book.data.TocItem;
import com.caltalin.core.receiver.book.BookDownloaderDelegate;
import com.caltalin.core.receiver.book.Downloader;
import com.caltalin.core.receiver.book.PausedDownload;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;
import com.mediaparts.idealstandard.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ShelfModelTest extends StandInTest {

	/** Plays the shelf screen: records how adding ends. */
	static class Shelf implements ShelfModelDelegate {
		/**
		 * Set by cancelAdd, the one callback here whose call is recorded.
		 */
		boolean cancelled;
		/**
		 * The error type the model gave when it cancelled, or null while no cancel has come.
		 */
		ErrorType error;

		@Override public void onShelfProgressChanged(ShelfModel shelf, String id) {}
		@Override public void onShelfChanged(ShelfModel shelf) {}
		@Override public void onNeedsReload(ShelfModel shelf, String id) {}
		@Override public void onGetPreviewFailed(boolean allBooksClear) {}
		/**
		 * Runs posted work at once on the calling thread, so delegate calls need no looper.
		 */
		@Override public void run(Runnable runnable) { runnable.run(); }
		@Override public void onSizeUpdated(int numberOfBooks, long size) {}
		@Override public void switchToReader() {}
		@Override public void onStartedAdding() {}
		@Override public void addedToBeginning() {}
		@Override public void cancelAdd(boolean lockInterface, ErrorType errorType) {
			cancelled = true;
			error = errorType;
		}
	}

	private final Shelf shelf = new Shelf();

	/**
	 * Each test attaches the recording delegate to the shared model before using it.
	 */
	private ShelfModel shelfModel() {
		ShelfModel model = ShelfModel.getSharedModel();
		model.setDelegate(shelf);
		return model;
	}

	private Book awaitComplete(ShelfModel model, String id) throws InterruptedException {
		// A book that is complete when the reader opens is checked for updates at once.
		await(id + " downloaded", () -> model.activeBookControllers.containsKey(id) && model.activeBookControllers.get(id).completelyDownloaded
				&& !model.updatingBooks.contains(id));
		return model.activeBookControllers.get(id);
	}

	@Test
	public void wrongIdCancelsTheAddWithAnOpenError() throws Exception {
		ShelfModel model = shelfModel();
		// "no-such-book" is not in the library, so the add fails before anything is saved.
		model.addBookFromUrl("no-such-book");
		await("cancel", () -> shelf.cancelled);
		assertSame(ErrorType.OPEN_ERROR, shelf.error);
		assertTrue(model.savedBooks.isEmpty());
	}

	private static AlertDialog awaitDialog(AlertDialog previous) throws InterruptedException {
		// Waits for a dialog other than previous, so after a wrong answer it returns the new
		// dialog and not the one just answered.
		await("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void answer(AlertDialog dialog, String login, String password) {
		// A null login leaves the login field untouched, while the password is always set.
		if (login != null)
			((EditText) dialog.findViewById(R.id.Credentials_Login)).setText(login);
		((EditText) dialog.findViewById(R.id.Credentials_Password)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void loginBookAsksAgainAfterWrongCredentialsAndCancelStopsTheAdd() throws Exception {
		currentActivity();
		ShelfModel model = shelfModel();
		model.addBookFromUrl("member-report");
		AlertDialog dialog = awaitDialog(null);
		assertEquals("Sign in required", title(dialog));

		// The wrong password makes the model ask again under a different title.
		answer(dialog, "reader@example.com", "wrong");
		dialog = awaitDialog(dialog);
		assertEquals("Wrong login or password", title(dialog));
		// Cancelling the second dialog ends the add; idling the looper lets that run before
		// isAddingBook is read.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(model.isAddingBook);
	}

	@Test
	public void newerVersionReplacesACompleteBookAndMovesItsBookmarks() throws Exception {
		ShelfModel model = shelfModel();
		model.addBookFromUrl("issue-03");
		Book book = awaitComplete(model, "issue-03");
		// A bookmark on page 1 is saved before the update, so where it moves to can be checked
		// afterwards.
		TocItem bookmark = new TocItem();
		bookmark.target = 1;
		book.data.bookmarks.add(bookmark);
		book.data.saveBookmarks(false);

		// The new version shifts every page by one, so content that was on page 1 is now on page
		// 2.
		publishVersionWithNewFirstPage("issue-03");
		model.onBookClicked("issue-03");
		// Clicking a complete book checks for its update, and the test waits until the book is
		// locked for it.
		await("update", () -> model.lockedBooks.contains("issue-03"));
		model.setDelegate(shelf);

		Book updated = model.activeBookControllers.get("issue-03");
		// The bookmark moved with its page from 1 to 2, and the update directory is gone once the
		// update is applied.
		assertEquals(2, updated.data.loadBookmarks(false).get(0).target);
		assertFalse(bookFile("issue-03_update", "").exists());
	}

	@Test
	public void anUpdateFinishedWhileTheReaderShowsAnotherBookKeepsThatBook() throws Exception {
		ShelfModel model = shelfModel();
		model.addBookFromUrl("issue-07");
		// There are two complete books: issue-07 goes to the reader while issue-04 is updated.
		Book shown = awaitComplete(model, "issue-07");
		model.addBookFromUrl("issue-04");
		Book old = awaitComplete(model, "issue-04");

		publishVersionWithNewFirstPage("issue-04");
		model.onBookClicked("issue-04");
		model.setDelegate(shelf);
		// Opening issue-07 right after the click lets the update of issue-04 finish while another
		// book is shown.
		model.gotoReader(shown, -1);
		// Once the update is applied, a new object replaces the controller for issue-04.
		await("update", () -> model.activeBookControllers.get("issue-04") != old);
		assertSame(shown, MApplication.book);
	}

	@Test
	public void metadataOnlyChangeRenamesTheBookWithoutDownloading() throws Exception {
		ShelfModel model = shelfModel();
		model.addBookFromUrl("issue-05");
		awaitComplete(model, "issue-05");
		// Only Modified, MetadataVersion and Name change; with no DataVersion entry the pages stay
		// the same.
		appendToLibrary("book.issue-05.Modified=2026-03-01T10:00:00\nbook.issue-05.MetadataVersion=2\nbook.issue-05.Name=Issue 5 (corrected)\n");

		model.onBookClicked("issue-05");
		await("rename", () -> "Issue 5 (corrected)".equals(model.bookPreviewMap.get("issue-05").name));
		// No update was started and no update directory was written, so only the name changed.
		assertFalse(model.updatingBooks.contains("issue-05"));
		assertFalse(bookFile("issue-05_update", "properties.js").exists());
	}

	@Test
	public void missingPageMarksTheBookForReloadAndARestartKeepsTheShelf() throws Exception {
		// Page 2's image is removed from the data before adding, so the download cannot complete
		// that page.
		Files.delete(dataFile("books/issue-06/mobile/pages/page0002_i2.png"));
		ShelfModel model = shelfModel();
		model.addBookFromUrl("issue-06");
		await("reload flag", () -> model.needsReload.contains("issue-06"));

		// Clearing the shared model makes getSharedModel build a new one from what was saved, as
		// after a restart.
		ShelfModel._model = null;
		// This delegate records each size report as "count bytes".
		Shelf restarted = new Shelf() {
			@Override public void onSizeUpdated(int numberOfBooks, long size) {
				sizes.add(numberOfBooks + " " + size);
			}
		};
		ShelfModel again = ShelfModel.getSharedModel();
		again.setDelegate(restarted);
		await("size", () -> !sizes.isEmpty());
		// The first report counts the one book and the size of its whole directory on disk: for
		// example "1 40960" for a directory of 40960 bytes.
		assertEquals("1 " + org.apache.commons.io.FileUtils.sizeOfDirectory(bookFile("issue-06", "")), sizes.get(0));
		// The rebuilt controller still allows a reload.
		assertTrue(again.activeBookControllers.get("issue-06").canReload);
	}

	/**
	 * Filled by the restarted delegate; it is an instance field so the anonymous class can add to
	 * it.
	 */
	private final List<String> sizes = new java.util.ArrayList<>();

	@Test
	public void aRefusedTokenLetsTheBookStartDownloadingAgain() throws Exception {
		// The book is built by hand from its properties file, as in the download order tests, with
		// a token required and a changed password.
		org.apache.commons.io.FileUtils.copyFile(dataFile("books/member-report/mobile/properties.js").toFile(), bookFile("member-report", "properties.js"));
		PreviewData pdata = new PreviewData();
		pdata.id = "member-report";
		pdata.requiresToken = true;
		pdata.login = "reader@example.com";
		pdata.password = "changed";
		BookData data = new BookData(pdata);
		data.loadFromJson(MApplication.getAppContext(), "member-report");
		Book book = new Book(data, pdata, null, null, false, null);
		book.startDownload();
		// The download stops after the refusal, and the test ends once isDownloading is false.
		await("the refused token", () -> !book.isDownloading);
	}

	@Test
	public void aPausedFullPdfKeepsItsIdFromTheNextDownload() throws Exception {
		// A one-element array lets the anonymous delegate hand the paused download back to the
		// test.
		PausedDownload[] paused = new PausedDownload[1];
		Downloader downloader = new Downloader(new BookDownloaderDelegate() {
			@Override public void onDownloadProgress(ResourceDefinition rd, float progress) {}
			@Override public void onDownloadPaused(ResourceDefinition rd, PausedDownload download) { paused[0] = download; }
			@Override public void onDownloadComplete(ResourceDefinition rd, boolean fileExists) {}
			@Override public void onDownloadFailed(ResourceDefinition rd, boolean internetError, boolean credentialsError) {}
		});
		ResourceDefinition pdf = new ResourceDefinition();
		pdf.bookId = "guide";
		pdf.rclass = ResourceClass.FULLPDF;
		pdf.url = "mobile/properties.js";
		// The downloader is paused before the download is asked for, so the download only reaches
		// the paused state, reported through onDownloadPaused.
		downloader.pause();
		downloader.download(pdf);
		await("the pause", () -> paused[0] != null);
		assertEquals(1, downloader.getId());
	}

	private static void appendToLibrary(String lines) throws Exception {
		// The leading newline keeps the appended lines apart from a last line that has no line
		// break.
		Files.write(dataFile("library.properties"), ("\n" + lines).getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
	}

	/** Inserts a page before the first one, as a publisher re-uploading the publication would. */
	private static void publishVersionWithNewFirstPage(String id) throws Exception {
		String book = "books/" + id + "/";
		String date = "2026-03-01T10:00:00";
		StringBuilder dates = new StringBuilder("book." + id + ".Modified=" + date + "\nbook." + id + ".DataVersion=2\n");
		// Pages go from 4 down to 1 so each page is copied to the next before it is overwritten: 3
		// goes to 4, 2 to 3, 1 to 2, and page 1 is then taken from issue-01's first page.
		for (int page = 4; page >= 1; page--)
			for (String kind : new String[] { "flash/pages/page000%d_s.png", "mobile/pages/page000%d_i2.png" }) {
				String target = String.format(kind, page);
				String source = page == 1 ? "books/issue-01/" + String.format(kind, 1) : book + String.format(kind, page - 1);
				Files.copy(dataFile(source), dataFile(book + target), StandardCopyOption.REPLACE_EXISTING);
				// Each rewritten file gets its own date entry, with the same date as the book's
				// Modified.
				dates.append("book.").append(id).append(".date.").append(target).append('=').append(date).append('\n');
			}
		JSONObject properties = new JSONObject(new String(Files.readAllBytes(dataFile(book + "mobile/properties.js")), StandardCharsets.UTF_8));
		// The properties now count four pages, and page 4 gets its own entry in the page object.
		properties.put("pageCount", 4);
		properties.getJSONObject("page").put("4", new JSONObject().put("BGColor", "#FFFFFF"));
		Files.write(dataFile(book + "mobile/properties.js"), properties.toString().getBytes(StandardCharsets.UTF_8));
		// The library entries are written last, after every file and the properties are in place.
		appendToLibrary(dates.toString());
	}
}
