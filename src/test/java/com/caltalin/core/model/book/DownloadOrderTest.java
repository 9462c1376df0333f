package com.caltalin.core.model.book;

import static org.junit.Assert.assertEquals;

import com.caltalin.core.application.MApplication;
import com.caltalin.core.model.book.data.BookData;
import com.caltalin.core.model.book.data.PreviewData;
import com.caltalin.core.resources.FileManager;
import com.caltalin.core.resources.ResourceClass;
import com.caltalin.core.resources.ResourceDefinition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadOrderTest {

	private static Book guide() throws Exception {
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
		while ((r = book.getNextDownload()) != null) {
			book.pagesBeingDownloaded.add(new MiniDefinition(r));
			names.add(r.rclass == ResourceClass.STAMP ? r.url : r.rclass == ResourceClass.IMAGE ? (r.pageId + 1) + " " + r.quality : r.rclass + " " + (r.pageId + 1));
		}
		return names;
	}

	@Test
	public void currentPageAndSearchComeFirstThenEveryPageThenHighlights() throws Exception {
		assertEquals("[1 THUMBNAIL, 1 HIGH, SEARCHHIGHLIGHT 1, SEARCHBASE 1, 2 THUMBNAIL, 2 HIGH, video-poster.png, "
				+ "3 THUMBNAIL, 3 HIGH, 4 THUMBNAIL, 4 HIGH, 5 THUMBNAIL, 5 HIGH, "
				+ "SEARCHHIGHLIGHT 2, SEARCHHIGHLIGHT 3, SEARCHHIGHLIGHT 4, SEARCHHIGHLIGHT 5]", order(guide()).toString());
	}

	@Test
	public void prioritizedThumbnailsComeFirstFromTheGivenPage() throws Exception {
		Book book = guide();
		book.prioritizeThumbs(3);
		assertEquals("[4 THUMBNAIL, 5 THUMBNAIL, 1 THUMBNAIL, 2 THUMBNAIL, 3 THUMBNAIL, 1 HIGH, SEARCHHIGHLIGHT 1]", order(book).subList(0, 7).toString());
	}
}
