/*
 * Callbacks from the library model to its UI: category list changes, loaded page ranges, finished
 * thumbnails, and the choice of which book thumbnail to fetch next.
 */
package com.caltalin.core.model.library;

import com.caltalin.core.resources.ResourceDefinition;

import java.util.List;

public interface LibraryModelDelegate
{
	public void onCategoriesUpdated(LibraryModel model, boolean reloading);

	public void onUpdateCancelled(LibraryModel model);

	public void onCategoryUpdated(LibraryModel model, int categoryId, int begin, int end, List<ShelfBook> items);

	public void thumbnailDownloaded(String bookId);
	
	public Coords getNextDownload(List<ResourceDefinition> failed);
}
