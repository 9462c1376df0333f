// A small stand-in for the smoothie library (not served by any registry), written for this app
// from its callers: only the members they use are here.
package org.lucasr.smoothie;

import android.view.View;
import android.widget.Adapter;

/**
 * Says how to load the item behind one adapter position and how to show it on that position's
 * view. ItemManager calls getItemParams, loadItemFromMemory and displayItem on the UI thread, and
 * loadItem on one of its pool threads.
 *
 * @param <Params> what identifies an item to load; ItemManager compares it with equals
 * @param <Result> the loaded item
 */
public abstract class SimpleItemLoader<Params, Result> {

	/** Returns what identifies the item at position, or null if there is nothing to load there. */
	public abstract Params getItemParams(Adapter adapter, int position);

	/** Loads the item, off the UI thread. May return null. */
	public abstract Result loadItem(Params params);

	/**
	 * Returns the item at once if it is already in memory, or null (the default) so that it is
	 * loaded with loadItem.
	 */
	public Result loadItemFromMemory(Params params) {
		return null;
	}

	/**
	 * Shows result on view. fromMemory is true when it came from loadItemFromMemory, false when it
	 * came from loadItem (result may then be null).
	 */
	public abstract void displayItem(View view, Result result, boolean fromMemory);
}
