package com.caltalin.core.activityshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mediaparts.idealstandard.R;

import java.util.Arrays;

import org.junit.Test;

public class LibraryTest extends ShelfTest {

	@Test
	public void startShowsThePublishersPublicCategoriesAndBooks() throws Exception {
		startShelf();
		assertEquals(Arrays.asList("Demo Press"), texts(R.id.Shelf_ProfileHeaderLabel));
		assertEquals(Arrays.asList("Magazines", "Reports"), texts(R.id.Shelf_CategoryName));
		System.out.println(texts(R.id.bookName));
	}
}
