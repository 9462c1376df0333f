package com.caltalin.core.model.shelf;

/**
 * Callbacks from a ShelfModel to the library view.
 */
public interface ShelfLibraryDelegate {
	
	// shelf: responsible for progress update, id: id of book updated 
	public abstract void onShelfProgressUpdated(ShelfModel shelf, String id, boolean isBookComplete);
	
	//Shelf decided it needs to reload
	public abstract void onNeedsReload(ShelfModel shelf, String id);
}
