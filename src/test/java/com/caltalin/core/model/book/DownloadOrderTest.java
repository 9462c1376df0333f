/*
 * Robolectric tests of a book's download order and of the loaders for its properties, bookmarks
 * and preview files. guide builds a Book from the guide properties copied into the book directory.
 * order drains getNextDownload into short names, so each expected list is the whole queue as a
 * downloader would walk it. The other tests write a file into the book directory, load it and
 * check what was kept, or point the file manager at external storage.
 */
package com.caltalin.core.model.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.caltalin.core.application.MApplication;
import com.caltalin.core.model.book.data.BookData;
import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.model.book.data.TocItem;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadOrderTest {

	private static Book guide() throws Exception {
		// loadFromJson reads the properties from the book's directory, so the file is copied there
		// first.
		FileUtils.copyFile(new File("stubs/data/books/guide/mobile/properties.js"), new File(FileManager.getSharedManager().getDirectory("guide"), "properties.js"));
		PreviewData pdata = new PreviewData();
		pdata.id = "guide";
		BookData data = new BookData(pdata);
		data.loadFromJson(MApplication.getAppContext(), "guide");
		return new Book(data, pdata, null, null, false, null);
	}

	/** Takes every next download in turn, as the downloader does, and names each one. */
	private static List<String> order(Book book) {
		List<String> names = new ArrayList<>();
		ResourceDefinition r;
		// Each resource is put in pagesBeingDownloaded, as a started download would be, before the
		// next one is asked for; the loop ends at the first null.
		while ((r = book.getNextDownload()) != null) {
			book.pagesBeingDownloaded.add(new MiniDefinition(r));
			// Stamps are named by URL, images by 1-based page and quality, and other kinds by
			// class and 1-based page: an IMAGE with pageId 0 and quality THUMBNAIL reads "1
			// THUMBNAIL".
			names.add(r.rclass == ResourceClass.STAMP ? r.url : r.rclass == ResourceClass.IMAGE ? (r.pageId + 1) + " " + r.quality : r.rclass + " " + (r.pageId + 1));
		}
		return names;
	}

	@Test
	public void currentPageAndSearchComeFirstThenEveryPageThenHighlights() throws Exception {
		// The first page's images and search data come first, each further page then gets its
		// thumbnail and high image, and the remaining search highlights come last.
		assertEquals("[1 THUMBNAIL, 1 HIGH, SEARCHHIGHLIGHT 1, SEARCHBASE 1, 2 THUMBNAIL, 2 HIGH, video-poster.png, "
				+ "3 THUMBNAIL, 3 HIGH, 4 THUMBNAIL, 4 HIGH, 5 THUMBNAIL, 5 HIGH, "
				+ "SEARCHHIGHLIGHT 2, SEARCHHIGHLIGHT 3, SEARCHHIGHLIGHT 4, SEARCHHIGHLIGHT 5]", order(guide()).toString());
	}

	@Test
	public void prioritizedThumbnailsComeFirstFromTheGivenPage() throws Exception {
		Book book = guide();
		// prioritizeThumbs(3) starts from pageId 3, the fourth page, so the thumbnails go 4, 5,
		// then wrap to 1, 2, 3 before any high image.
		book.prioritizeThumbs(3);
		assertEquals("[4 THUMBNAIL, 5 THUMBNAIL, 1 THUMBNAIL, 2 THUMBNAIL, 3 THUMBNAIL, 1 HIGH, SEARCHHIGHLIGHT 1]", order(book).subList(0, 7).toString());
	}

	@Test
	public void propertiesWithoutAnObjectFailTheLoad() throws Exception {
		PreviewData pdata = new PreviewData();
		pdata.id = "guide";
		// An empty properties file holds no JSON object, so loading returns false.
		FileUtils.write(new File(FileManager.getSharedManager().getDirectory("guide"), "properties.js"), "", StandardCharsets.UTF_8);
		assertFalse(new BookData(pdata).loadFromJson(MApplication.getAppContext(), "guide"));
	}

	@Test
	public void aBookmarkWithABrokenPageLineIsDroppedAndTheOthersLoad() throws Exception {
		Book book = guide();
		// Bookmarks are pairs of title and page lines; "x" is not a number, so Broken is dropped
		// and Intro and End keep pages 1 and 3.
		FileUtils.write(new File(FileManager.getSharedManager().getDirectory("guide"), "bookmarks.txt"), "Intro\n1\nBroken\nx\nEnd\n3\n", StandardCharsets.UTF_8);
		List<Integer> targets = new ArrayList<>();
		for (TocItem bookmark : book.data.loadBookmarks(false))
			targets.add(bookmark.target);
		assertEquals("[1, 3]", targets.toString());
	}

	@Test
	public void anOlderShortPreviewFileLoadsWithDefaults() throws Exception {
		// Only four lines are written, and the fields after them keep their defaults, such as
		// requiresPassword false.
		FileUtils.write(new File(FileManager.getSharedManager().getDirectory("guide"), "preview.txt"), "guide\nReader's Guide\nguide\ncover.png\n", StandardCharsets.UTF_8);
		PreviewData pdata = new PreviewData();
		assertTrue(pdata.readFromFile("guide"));
		assertEquals("Reader's Guide", pdata.name);
		assertFalse(pdata.requiresPassword);
	}

	@Test
	public void mountedExternalStorageHoldsTheBooks() throws Exception {
		ShadowEnvironment.setExternalStorageState(new String(Environment.MEDIA_MOUNTED));
		// The file manager is held in a static field; clearing it by reflection makes
		// getSharedManager choose its directory again with storage mounted.
		Field manager = FileManager.class.getDeclaredField("_manager");
		manager.setAccessible(true);
		manager.set(null, null);
		try {
			assertEquals(new File(MApplication.getAppContext().getExternalFilesDir(null), "guide"), FileManager.getSharedManager().getDirectory("guide"));
		} finally {
			// Cleared again so later tests do not reuse a manager that points at external storage.
			manager.set(null, null);
		}
	}
}
