package com.caltalin.core.model.shelf;

/**
 * Callbacks from a ShelfModel to its owner; run lets the delegate choose the thread for pushed
 * updates.
 */
public interface ShelfModelDelegate {
	
	//Progress of the book with the given id changed
	public abstract void onShelfProgressChanged(ShelfModel shelf, String id);
	
	public abstract void onShelfChanged(ShelfModel shelf);
	
	public abstract void onNeedsReload(ShelfModel shelf, String id);

	/**
	 * allBooksClear is passed through as the shelf reports it when a preview fetch fails.
	 */
	public abstract void onGetPreviewFailed(boolean allBooksClear);
	
	//Shelf model pushes its updates up the command chain. This function runs code in the delegate to enforce correct threading
	public abstract void run(Runnable runnable);
	
	/**
	 * Reports the shelf's book count and a total size as a long.
	 */
	public abstract void onSizeUpdated(int numberOfBooks, long size);
	
	public abstract void switchToReader();
	
	//Adding has kicked off
	public abstract void onStartedAdding();
	
	//New book added to beginning of shelf order
	public abstract void addedToBeginning();
	
	//Cancel adding. If lockInterface = true, interface must be kept locked.
	public abstract void cancelAdd(boolean lockInterface, ErrorType errorType);
}
