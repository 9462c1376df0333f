// A small stand-in for the smoothie library (not served by any registry), written for this app
// from its callers: only the members they use are here.
package org.lucasr.smoothie;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the items of an AsyncGridView's cells with a SimpleItemLoader. For each visible cell it
 * first asks loadItemFromMemory on the UI thread and shows a hit at once; otherwise it runs
 * loadItem on a fixed thread pool and shows the result back on the UI thread, but only if the
 * cell still shows the same position and item. With preloading on, it also loads (without
 * showing) the items of the next positions after the visible ones.
 */
public class ItemManager {

	private static final String TAG = "ItemManager";

	/** One cell waiting for a load: the view and the position it showed when it asked. */
	private static final class Target {
		final View view;
		final int position;

		Target(View view, int position) {
			this.view = view;
			this.position = position;
		}
	}

	private final SimpleItemLoader<Object, Object> loader;
	private final boolean preloadEnabled;
	private final int preloadCount;
	private final int threadPoolSize;
	private final Handler handler = new Handler(Looper.getMainLooper());

	// Everything below is used on the UI thread only.
	private AsyncGridView grid;
	private ExecutorService executor;
	/** The item each cell shows or waits for; cleared when the cell goes to the scrap heap. */
	private final Map<View, Object> boundItems = new WeakHashMap<View, Object>();
	/** Items being loaded, with the cells to show each on (none for a preload). */
	private final Map<Object, List<Target>> loading = new HashMap<Object, List<Target>>();
	private int preloadedFrom = -1;
	private int preloadedTo = -1;

	@SuppressWarnings("unchecked")
	ItemManager(Builder builder) {
		loader = (SimpleItemLoader<Object, Object>) builder.loader;
		preloadEnabled = builder.preloadEnabled;
		preloadCount = builder.preloadCount;
		threadPoolSize = builder.threadPoolSize;
	}

	void attach(AsyncGridView grid) {
		this.grid = grid;
		boundItems.clear();
		preloadedFrom = -1;
		preloadedTo = -1;
	}

	void forgetView(View view) {
		boundItems.remove(view);
	}

	/** Shows or starts loading the item of each visible cell that does not have it yet. */
	void update() {
		if (grid == null || grid.getAdapter() == null) {
			return;
		}
		Adapter adapter = grid.getAdapter();
		int count = adapter.getCount();
		int first = grid.getFirstVisiblePosition();
		int childCount = grid.getChildCount();
		for (int i = 0; i < childCount; i++) {
			int position = first + i;
			if (position >= count) {
				break;
			}
			View view = grid.getChildAt(i);
			Object params = loader.getItemParams(adapter, position);
			if (params == null || params.equals(boundItems.get(view))) {
				continue;
			}
			boundItems.put(view, params);
			Object result = loader.loadItemFromMemory(params);
			if (result != null) {
				loader.displayItem(view, result, true);
			} else {
				load(params, new Target(view, position));
			}
		}

		int from = first + childCount;
		int to = Math.min(count, from + (preloadEnabled ? preloadCount : 0));
		if (from < to && (from != preloadedFrom || to != preloadedTo)) {
			preloadedFrom = from;
			preloadedTo = to;
			for (int position = from; position < to; position++) {
				Object params = loader.getItemParams(adapter, position);
				if (params != null && !loading.containsKey(params)
						&& loader.loadItemFromMemory(params) == null) {
					load(params, null);
				}
			}
		}
	}

	/** Starts loading params unless it is loading already; target (if any) is shown the result. */
	private void load(final Object params, Target target) {
		List<Target> targets = loading.get(params);
		if (targets == null) {
			targets = new ArrayList<Target>();
			loading.put(params, targets);
			executor().execute(new Runnable() {
				@Override
				public void run() {
					Object result;
					boolean failed = false;
					try {
						result = loader.loadItem(params);
					} catch (RuntimeException | OutOfMemoryError e) {
						Log.w(TAG, "Loading " + params + " failed", e);
						result = null;
						failed = true;
					}
					final Object loaded = result;
					final boolean show = !failed;
					handler.post(new Runnable() {
						@Override
						public void run() {
							finish(params, loaded, show);
						}
					});
				}
			});
		}
		if (target != null) {
			for (int i = targets.size() - 1; i >= 0; i--) {
				if (targets.get(i).view == target.view) {
					targets.remove(i);
				}
			}
			targets.add(target);
		}
	}

	private void finish(Object params, Object result, boolean show) {
		List<Target> targets = loading.remove(params);
		if (!show || targets == null || grid == null) {
			return;
		}
		for (Target target : targets) {
			// The cell may have been recycled for another position, or rebound, since it asked.
			if (params.equals(boundItems.get(target.view))
					&& grid.getPositionForView(target.view) == target.position) {
				loader.displayItem(target.view, result, false);
			}
		}
	}

	private ExecutorService executor() {
		if (executor == null) {
			final AtomicInteger number = new AtomicInteger();
			executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
				@Override
				public Thread newThread(final Runnable r) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
							r.run();
						}
					}, "ItemManager-" + number.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}

	/** Collects the settings of an ItemManager. */
	public static class Builder {
		private final SimpleItemLoader<?, ?> loader;
		private boolean preloadEnabled = false;
		private int preloadCount = 0;
		private int threadPoolSize = 2;

		public Builder(SimpleItemLoader<?, ?> loader) {
			this.loader = loader;
		}

		/** Whether items after the visible ones are loaded ahead (off by default). */
		public Builder setPreloadItemsEnabled(boolean enabled) {
			preloadEnabled = enabled;
			return this;
		}

		/** How many items after the visible ones are loaded ahead when preloading is on. */
		public Builder setPreloadItemsCount(int count) {
			preloadCount = count;
			return this;
		}

		/** How many threads run loadItem (2 by default). */
		public Builder setThreadPoolSize(int size) {
			threadPoolSize = size;
			return this;
		}

		public ItemManager build() {
			return new ItemManager(this);
		}
	}
}
