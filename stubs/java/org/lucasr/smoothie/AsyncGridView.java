// A small stand-in for the smoothie library (not served by any registry), written for this app
// from its callers: only the members they use are here.
package org.lucasr.smoothie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView whose ItemManager loads and shows the items of the visible cells. GridView calls its
 * scroll listener after every layout and every scroll, so the grid keeps its own listener
 * installed and passes each call on to the one given to setOnScrollListener.
 */
public class AsyncGridView extends GridView {

	private ItemManager itemManager;
	private OnScrollListener userScrollListener;

	private final OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (userScrollListener != null) {
				userScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (itemManager != null) {
				itemManager.update();
			}
			if (userScrollListener != null) {
				userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	public AsyncGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(scrollListener);
		// A cell moved to the scrap heap is bound again by the adapter before it is shown, so what
		// the manager knows about it no longer holds.
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (itemManager != null) {
					itemManager.forgetView(view);
				}
			}
		});
	}

	/** Has manager load the items of this grid's cells, starting with the cells shown now. */
	public void setItemManager(ItemManager manager) {
		if (itemManager != null) {
			itemManager.attach(null);
		}
		itemManager = manager;
		if (manager != null) {
			manager.attach(this);
			manager.update();
		}
	}

	/** Keeps the grid's own listener in place; listener gets every call after it. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		userScrollListener = listener;
		// Installing the grid's listener again makes GridView report the current position at once,
		// as it does to any listener it is given.
		super.setOnScrollListener(scrollListener);
	}
}
