package com.caltalin.core.model.library;

import static org.junit.Assert.assertEquals;

import com.caltalin.core.StandInTest;
import com.caltalin.core.resources.ResourceDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class LibraryModelTest extends StandInTest {

	/** Plays the library screen: asks for every book of a category and then for their covers. */
	static class Screen implements LibraryModelDelegate {
		boolean categoriesLoaded;
		Set<String> covers = new HashSet<>();

		@Override
		public void onCategoriesUpdated(LibraryModel model, boolean reloading) {
			categoriesLoaded = model.loaded;
		}

		@Override
		public void onUpdateCancelled(LibraryModel model) {
		}

		@Override
		public void onCategoryUpdated(LibraryModel model, int categoryId, int begin, int end, List<ShelfBook> ids) {
			model.nextDownload();
		}

		@Override
		public void thumbnailDownloaded(String bookId) {
			covers.add(bookId);
			LibraryModel.getLibraryModel().nextDownload();
		}

		@Override
		public Coords getNextDownload(List<ResourceDefinition> failed) {
			List<Category> categories = LibraryModel.getLibraryModel().categories;
			for (int c = 0; c < categories.size(); c++)
				for (int b = 0; b < categories.get(c).books.length; b++) {
					ShelfBook book = categories.get(c).books[b];
					if (book != null && !covers.contains(book.id))
						return new Coords(c, b);
				}
			return null;
		}
	}

	@Test
	public void publisherPublicCategoriesBooksAndCoversLoad() throws Exception {
		LibraryModel model = LibraryModel.getLibraryModel();
		Screen screen = new Screen();
		model.setDelegate(screen);
		model.changeUserId("demo-publisher", true);
		await("categories", () -> screen.categoriesLoaded);

		assertEquals("Demo Press", model.profile.name);
		List<String> names = new ArrayList<>();
		for (Category c : model.categories)
			names.add(c.name + " " + c.count);
		assertEquals("[Magazines 7, Reports 3]", names.toString());

		model.receiveBooks(0, 0, 6);
		model.receiveBooks(1, 0, 2);
		await("covers", () -> screen.covers.size() == 10 && model.downloadedThumbnails.contains("locked-report"));
		assertEquals("issue-07", model.getBook(0, 6).id);
		assertEquals("Reader's Guide", model.getBook(1, 0).name);
	}
}
