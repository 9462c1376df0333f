/*
 * A vertically scrolling grid view that lays out adapter items in equal-width columns. It keeps as
 * child views only the rows that reach into the viewport, and returns the rest to a
 * TaggedRecycler. onLayout drives the work: it either rebuilds from firstPosition or re-places the
 * live items at yOffset, then fills rows down and up, clamps the scroll with fixBounds and drops
 * rows that left the view. Touch moves change yOffset, and a fling hands its velocity to a
 * Dynamics runnable that keeps requesting layout. A long press can start a drag that swaps items,
 * and removals animate the remaining items before a full rebuild; both animations are driven by
 * ValueAnimator relayouts.
 */
package com.cyvoza.offthegridview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;

import com.cyvoza.common.CatAdapter;
import com.cyvoza.common.CatAdapterView;
import com.cyvoza.common.Dynamics;
import com.cyvoza.common.SimpleDynamics;
import com.cyvoza.common.TaggedRecycler;
import com.cyvoza.common.TaggedView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class OffthegridView extends CatAdapterView {
	/**
	 * Returned by getContainingChildIndex when no live item contains the point, and used to reset
	 * lastSwap.
	 */
	private static final int INVALID_INDEX = -1;

	/**
	 * Gravity values read by calculateColumnCount; any value other than LEFT or RIGHT centres the
	 * grid horizontally.
	 */
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	/**
	 * CLICK lasts from ACTION_DOWN until the finger leaves a box of TOUCH_SCROLL_THRESHOLD pixels
	 * on either axis, which switches to SCROLL; RESTING is set between gestures.
	 */
	private static final int TOUCH_STATE_RESTING = 0;
	private static final int TOUCH_STATE_CLICK = 1;
	private static final int TOUCH_STATE_SCROLL = 2;
	private static final int TOUCH_SCROLL_THRESHOLD = 10;
	private int mTouchState = TOUCH_STATE_RESTING;

	/**
	 * Size of the view taken from the last layout pass whose bounds changed; the column count and
	 * the fill and recycle limits are measured against it.
	 */
	int layoutWidth = 0;
	int layoutHeight = 0;
	/**
	 * Pixel width of every column. A negative value makes calculateColumnCount measure adapter
	 * item 0 to derive it, and the derived width is then kept.
	 */
	public int columnWidth = -1;
	public int columnGap = 0;
	int gravity = CENTER;
	public boolean fixedColumnCount = false;

	/**
	 * Recomputed on each rebuild and used as the stride between list index and grid cell: index /
	 * columnCount is the row and index % columnCount is the column.
	 */
	int columnCount = 3;
	int calculatedColumnCount = columnCount;
	/**
	 * Adapter positions of currentItems.get(0) and of the last live item; onLayout clamps both
	 * into [0, count - 1] with lastPosition never below firstPosition.
	 */
	public int firstPosition = 0;
	public int lastPosition = 0;

	int currentRowCount = 0;
	/**
	 * X coordinate of the left edge of the first column, derived from gravity.
	 */
	int borderOffset = 0;
	/**
	 * Top of the first live row relative to the top of the view: positive leaves a gap above it,
	 * negative means it is partly scrolled off. It stays a float so drag deltas accumulate, and is
	 * truncated to whole pixels when scrolling stops.
	 */
	float yOffset = 0;

	/**
	 * When set, the end of onLayout clears it and requests one more full rebuild.
	 */
	boolean buildAgain = false;

	@SuppressWarnings("UnusedDeclaration")
	AbsListView.OnScrollListener scrollListener;
	CatAdapter adapter;
	/**
	 * Live items in position order; index i holds adapter position firstPosition + i.
	 */
	List<TaggedView> currentItems = new ArrayList<TaggedView>();
	public TaggedRecycler recycler = new TaggedRecycler();

	/**
	 * Makes the next onLayout drop every child and refill from firstPosition; shouldMeasure only
	 * re-measures the live items on the next non-rebuild pass.
	 */
	public boolean shouldRebuild = false;
	private boolean shouldMeasure = false;
	/**
	 * While set, onLayout leaves children where the animation put them and ACTION_DOWN is ignored.
	 */
	boolean isAnimating = false;

	private Rect mRect;

	private Runnable mDynamicsRunnable;
	private Dynamics mDynamics;
	private Runnable mLongPressRunnable;

	private int mTouchStartX;
	private int mTouchStartY;
	private VelocityTracker mVelocityTracker;

	public OffthegridView(Context context) {
		super(context);
		init();
	}

	public OffthegridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OffthegridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		this.setClipChildren(false);
	}

	public void setAdapter(CatAdapter adapter) {
		this.adapter = adapter;
		adapter.setNihilist(this);
		this.shouldRebuild = true;
		// Each frame advances the dynamics to the current uptime and adds the distance moved to
		// yOffset. It reposts itself until the dynamics settle within 5.0 or fixBounds clamps at
		// an edge, then truncates yOffset.
		mDynamicsRunnable = new Runnable() {
			@Override
			public void run() {
				mDynamics.update(SystemClock.uptimeMillis());
				yOffset += mDynamics.getDifference();
				requestLayout();
				if (!mDynamics.isAtRest(5.0f) && !fixBounds()) {
					ViewCompat.postOnAnimation(self, this);
				} else {
					yOffset = (int) yOffset;
				}
			}
		};
		mDynamics = new SimpleDynamics(0.935f);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child is measured against this view's own specs before its size is set.
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@SuppressWarnings("UnusedDeclaration")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// A change in bounds, such as a new width, forces a rebuild so the column count and border
		// offset are recomputed.
		if (changed || layoutWidth < 0 || layoutHeight < 0) {
			layoutWidth = r - l;
			layoutHeight = b - t;
			shouldRebuild = true;
		}

		// Clamp example with 10 items: firstPosition 12 becomes 9, and a lastPosition of 4 is
		// raised to 9. With no items, firstPosition goes to -1 and then 0.
		if (adapter != null) {
			if (firstPosition >= adapter.getCount()) {
				firstPosition = adapter.getCount() - 1;
			}
			if (firstPosition < 0) {
				firstPosition = 0;
			}
			if (lastPosition >= adapter.getCount()) {
				lastPosition = adapter.getCount() - 1;
			}
			if (lastPosition < firstPosition) {
				lastPosition = firstPosition;
			}
			// Skipped while a drag or remove animation is running, since arrangeItems would snap
			// the animated children back to their grid cells.
			if (!isAnimating && !isDragging) {
				// Scroll path: re-place the live items at the current yOffset, clamp, then recycle
				// rows that scrolled fully out.
				if (!shouldRebuild) {
					if (shouldMeasure) {
						shouldMeasure = false;
						measureItems();
					}
					arrangeItems();
					fixBounds();
					recycleItems();
				} else {
					shouldRebuild = false;
					removeAllViewsInLayout();
					// With an empty adapter, the view returns after clearing children and keeps no
					// live items.
					if (adapter.getCount() <= 0) {
						invalidate();
						return;
					}
					calculateColumnCount();
					// Align to the start of a row, so rows always begin in column 0: with 3
					// columns, 7 becomes 6.
					firstPosition = firstPosition - firstPosition % columnCount;
					lastPosition = firstPosition;
					// The size is read once because each remove(0) shrinks the list; every live
					// item goes back to the recycler.
					int size = currentItems.size();
					for (int i = 0; i < size; i++) {
						recycler.recycleView(currentItems.remove(0));
					}
				}
				// forcedPositionChange starts true, so the first layout and every setPosition jump
				// run a second fill and clamp pass.
				fillItems();
				fixBounds();
				if (forcedPositionChange) {
					forcedPositionChange = false;
					fillItems();
					fixBounds();
				}
				// lastPosition is derived again from the number of live items after filling.
				lastPosition = firstPosition + currentItems.size() - 1;
				// The listener is notified only after yOffset has moved by at least one pixel
				// since the last notice, and always with an idle state and a null view.
				if (Math.abs(lastYOffset - yOffset) >= 1) {
					if (scrollListener != null) {
						scrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
					}
					lastYOffset = yOffset;
				}
				if (buildAgain) {
					buildAgain = false;
					shouldRebuild = true;
					requestLayout();
				}
			}
		}
	}

	/**
	 * Adds columns greedily. For layoutWidth 1000, columnWidth 300 and gap 20: w goes 300, 620,
	 * 940, and 1260 would exceed 1000, so there are 3 columns. CENTER then gives a borderOffset of
	 * (1000 - 940) / 2 = 30. There is at least one column even when it is wider than the view, and
	 * then the offset goes negative.
	 */
	private void calculateColumnCount() {
		int w = 0;

		if (columnWidth < 0) {
			TaggedView first = adapter.getView(0, recycler);
			// The width spec is built by OR-ing the AT_MOST mode with layoutWidth, and a height
			// spec of 0 is passed.
			first.view.measure(MeasureSpec.AT_MOST | layoutWidth, 0);
			columnWidth = first.view.getMeasuredWidth();
		}

		columnCount = 1;
		w = columnWidth;
		while ((w + columnWidth + columnGap) <= layoutWidth) {
			columnCount++;
			w += columnWidth;
			w += columnGap;
		}

		if (gravity == LEFT) {
			borderOffset = 0;
		} else if (gravity == RIGHT) {
			borderOffset = layoutWidth - w;
		} else {
			borderOffset = (layoutWidth - w) / 2;
		}
	}

	@Override
	public void setPosition(int position, boolean moveToTop) {
		if (position >= adapter.getCount()) {
			position = adapter.getCount() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		if (position < firstPosition || position > lastPosition || moveToTop) {
			firstPosition = position;
			yOffset = 0;
			forcedPositionChange = true;
			requestLayout();
		}
	}

	@Override
	public TaggedView getLiveView(int position) {
		if (adapter == null
				|| position < firstPosition
				|| position >= firstPosition + currentItems.size()) {
			return null;
		}
		return currentItems.get(position - firstPosition);
	}

	/**
	 * The next non-rebuild layout re-measures the live items at columnWidth before arranging them.
	 */
	public void requestLayoutWithMeasure() {
		shouldMeasure = true;
		requestLayout();
	}

	/**
	 * Returns true only when it moved yOffset. A gap above position 0 snaps back to 0. When the
	 * last adapter item is live and the content bottom sits above the view bottom, the content
	 * moves down to meet it, or to 0 if everything fits. Example: layoutHeight 800, bottom 700,
	 * yOffset -150 gives -50.
	 */
	private boolean fixBounds() {
		boolean result = true;
		if (firstPosition == 0 && yOffset > 0) {
			yOffset = 0;
			arrangeItems();
		} else if (lastPosition == adapter.getCount() - 1) {
			int rOffset = calculateTotalOffset();
			if (rOffset < layoutHeight) {
				if (firstPosition == 0 && rOffset - yOffset < layoutHeight) {
					yOffset = 0;
				} else {
					yOffset += layoutHeight - rOffset;
				}
				arrangeItems();
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Bottom of the live content, with rows rounded up (7 items in 3 columns is 3 rows) and the
	 * first live item's height used for every row.
	 */
	private int calculateTotalOffset() {
		int rOffset = 0;
		if (currentItems.size() > 0) {
			int rows = currentItems.size() / columnCount
					+ (currentItems.size() % columnCount == 0 ? 0 : 1);
			rOffset = (int) (currentItems.get(0).view.getHeight() * rows + yOffset);
		} else {
			rOffset = (int) yOffset;
		}
		return rOffset;
	}

	/**
	 * Same sum without the last row, so recycleRowDown gets the y at which the last row begins.
	 */
	private int calculateTotalOffsetMinusLast() {
		int rOffset = 0;
		if (currentItems.size() > 0) {
			int rows = currentItems.size() / columnCount
					+ (currentItems.size() % columnCount == 0 ? 0 : 1)
					- 1;
			rOffset = (int) (currentItems.get(0).view.getHeight() * rows + yOffset);
		} else {
			rOffset = (int) yOffset;
		}
		return rOffset;
	}

	/**
	 * The second clause lets the first row be added when nothing is live yet after a rebuild. Rows
	 * are then added above while a gap remains over the first row and earlier positions exist.
	 */
	private void fillItems() {
		int rOffset = calculateTotalOffset();
		int i = 0;
		while (((lastPosition < adapter.getCount() - 1) && rOffset < layoutHeight)
				|| (currentItems.size() == 0 && firstPosition == lastPosition)) {
			rOffset += addRowDown(rOffset);
			i++;
			if (i > 10) {
				i--;
			}
		}
		while (firstPosition > 0 && yOffset > 0) {
			yOffset -= addRowUp();
		}
		fixBounds();
	}

	/**
	 * With an empty list, lastPosition is set one below firstPosition so the increments land on
	 * the right value. Example: lastPosition 5, 3 columns, 8 items adds 6 and 7, returns the
	 * taller height and leaves lastPosition 7.
	 */
	private int addRowDown(int rOffset) {
		int rowHeight = 0;
		int xOffset = borderOffset;
		int start = lastPosition + 1;
		if (currentItems.isEmpty()) {
			start = firstPosition;
			lastPosition = firstPosition - 1;
		}
		for (int i = start; i < Math.min(adapter.getCount(), columnCount + start); i++) {
			TaggedView item = adapter.getView(i, recycler);
			item.view.measure(MeasureSpec.EXACTLY | columnWidth, 0);
			int height = item.view.getMeasuredHeight();
			item.view.clearAnimation();
			item.view.layout(xOffset, rOffset, columnWidth + xOffset, rOffset + height);
			lastPosition++;
			this.addView(item.view);
			currentItems.add(item);
			item.view.invalidate();
			rowHeight = Math.max(rowHeight, height);
			xOffset += columnWidth;
			xOffset += columnGap;
		}
		return rowHeight;
	}

	/**
	 * Fills the array from the end: with firstPosition 6 and 3 columns, item 5 goes to slot 2,
	 * item 4 to slot 1 and item 3 to slot 0. Null slots are skipped. The row ends at yOffset, and
	 * the caller subtracts the returned height from yOffset.
	 */
	private int addRowUp() {
		int rowHeight = 0;
		int xOffset = borderOffset;
		TaggedView[] items = new TaggedView[columnCount];
		for (int i = firstPosition - 1; i >= Math.max(0, firstPosition - columnCount); i--) {
			TaggedView item = adapter.getView(i, recycler);
			item.view.measure(MeasureSpec.EXACTLY | columnWidth, 0);
			int height = item.view.getMeasuredHeight();
			rowHeight = Math.max(rowHeight, height);
			items[columnCount - (firstPosition - i)] = item;
		}
		for (int i = 0; i < items.length; i++) {
			TaggedView item = items[i];
			if (item != null) {
				item.view.clearAnimation();
				item.view.layout(xOffset, (int) yOffset - rowHeight, columnWidth + xOffset,
						(int) yOffset);
				this.addView(item.view);
				currentItems.add(i, item);
				item.view.invalidate();
				xOffset += columnWidth;
				xOffset += columnGap;
				firstPosition--;
			}
		}
		return rowHeight;
	}

	/**
	 * Strips whole rows from the top and then from the bottom while they lie outside the view,
	 * stopping if the list empties.
	 */
	private void recycleItems() {
		if (!currentItems.isEmpty()) {
			while (recycleRowUp()) {
				if (currentItems.isEmpty()) {
					break;
				}
			}
		}
		if (!currentItems.isEmpty()) {
			while (recycleRowDown()) {
				if (currentItems.isEmpty()) {
					break;
				}
			}
		}
	}

	/**
	 * Drops the last row once its top lies below the view. With 8 items in 3 columns that is 3
	 * rows, so start is 6 and index 6 is removed twice.
	 */
	private boolean recycleRowDown() {
		boolean result = false;
		int rOffset = calculateTotalOffsetMinusLast();
		if (rOffset > layoutHeight) {
			int rows = currentItems.size() / columnCount;
			if (currentItems.size() % columnCount != 0) {
				rows++;
			}
			int start = (rows - 1) * columnCount;
			if (start >= 0) {
				result = true;
				// the list shrinks while removing, so fix the end of the row first
				int end = Math.min(columnCount + start, currentItems.size());
				for (int i = start; i < end; i++) {
					TaggedView item = currentItems.remove(start);
					recycler.recycleView(item);
					this.removeView(item.view);
					lastPosition--;
				}
			}
		}
		return result;
	}

	/**
	 * The first row leaves only when its tallest item's bottom, yOffset + rowHeight, is above the
	 * view top. yOffset then grows by that height so the remaining rows stay in place: -250 with a
	 * 200px row becomes -50.
	 */
	private boolean recycleRowUp() {
		int rowHeight = 0;
		boolean result = false;
		int size = currentItems.size();
		for (int i = firstPosition; i < Math.min(firstPosition + columnCount, firstPosition + size);
		     i++) {
			TaggedView item = currentItems.get(i - firstPosition);
			rowHeight = Math.max(rowHeight, item.view.getHeight());
		}
		if (yOffset + rowHeight >= 0) {
			result = false;
		} else {
			int wasFirstPosition = firstPosition;
			result = true;
			int i;
			for (i = wasFirstPosition; i < Math.min(columnCount + wasFirstPosition,
					wasFirstPosition + size); i++) {
				TaggedView item = currentItems.remove(0);
				recycler.recycleView(item);
				this.removeView(item.view);
				firstPosition++;
			}
			yOffset += rowHeight;
		}
		return result;
	}

	/**
	 * Places the live items row by row from yOffset using their current heights; no item is
	 * measured here.
	 */
	private void arrangeItems() {
		int rOffset = (int) yOffset;

		if (currentItems.size() > 0) {
			for (int i = 0; i < currentItems.size(); i += columnCount) {
				int xOffset = borderOffset;
				int rowHeight = 0;
				for (int j = i; j < Math.min(currentItems.size(), columnCount + i); j++) {
					TaggedView item = currentItems.get(j);
					item.view.clearAnimation();
					item.view.layout(xOffset, rOffset, columnWidth + xOffset,
							rOffset + item.view.getHeight());
					xOffset += columnWidth;
					xOffset += columnGap;
					rowHeight = Math.max(rowHeight, item.view.getHeight());
				}
				rOffset += rowHeight;
			}
		}
	}

	private void measureItems() {
		for (TaggedView item : currentItems) {
			item.view.measure(MeasureSpec.EXACTLY | columnWidth, 0);
		}
	}

	@Override
	public void animateAddElements(int pos, int count) {
		if (pos >= this.firstPosition && pos <= this.lastPosition + 1 && !isAnimating) {
			shouldRebuild = true;
			requestLayout();
		}
	}

	@Override
	@Deprecated
	public void animateRemoveElements(int pos, int count) {
	}

	/**
	 * The adapter has already dropped the items, so positions refer to the old ordering. Surviving
	 * live items animate from their old cell to their new one. Freed slots are filled with new
	 * rows below and above, then the content is shifted to fit. When the animation ends, the whole
	 * grid is rebuilt.
	 */
	public void animateRemoveElements(Set<Integer> positions) {
		Log.v("DeleteDebug", "Start");
		if (currentItems.isEmpty()) {
			return;
		}
		isAnimating = true;
		recycler.clear();
		int itemsAfter;
		int itemsBefore;
		int itemsHere;
		// Item count before the removal.
		int count = adapter.getCount() + positions.size();
		int height = currentItems.get(0).view.getHeight();
		int rOffset = calculateTotalOffset();
		Set<Integer> errorPositions = new HashSet<Integer>();
		for (int p : positions) {
			if (p < 0 || p >= count) {
				errorPositions.add(p);
			}
		}
		// Out-of-range positions are removed from the caller's set itself.
		positions.removeAll(errorPositions);
		itemsBefore = 0;
		itemsAfter = 0;
		for (int p : positions) {
			if (p < firstPosition) {
				itemsBefore++;
			} else if (p > lastPosition) {
				itemsAfter++;
			}
		}
		itemsHere = positions.size() - itemsBefore - itemsAfter;
		Log.v("DeleteDebug", "B: " + itemsBefore + " A: " + itemsAfter + " H: " + itemsHere);
		// How far the first visible row moves sideways: with 3 columns and 4 removals above the
		// view, the shift is 1.
		int upperRowShift = itemsBefore % columnCount;
		Map<Integer, Integer> curToPrev = new HashMap<Integer, Integer>();
		int shifted = 0;
		int cShifted = 0;
		Log.v("DeleteDebug", "FP: " + firstPosition + " LP: " + lastPosition + " CNT: " + count);
		// Walks the old positions, taking removed live items out of currentItems at an index
		// reduced by cShifted because the list has already shrunk. Survivors are mapped from new
		// to old: removing {1, 4} maps new 1 to old 2 and new 3 to old 5.
		for (int i = 0; i <= count - 1; i++) {
			if (positions.contains(i)) {
				shifted++;
				if (i >= firstPosition && i <= lastPosition) {
					TaggedView item = currentItems.remove(i - (firstPosition + cShifted));
					adapter.sendShouldDisappear(i, item);
					itemsToKill.add(item);
					cShifted++;
				}
				Log.v("DeleteDebug", "Del: " + i);
			} else {
				curToPrev.put(i - shifted, i);
				Log.v("DeleteDebug", "New: " + (i - shifted) + " Old: " + i);
			}
		}
		// Number of slots to refill: removals inside the view plus the sideways shift.
		int toAdd = itemsHere + upperRowShift;
		firstPosition = firstPosition - itemsBefore;
		lastPosition = lastPosition - (itemsBefore + itemsHere);
		Log.v("DeleteDebug", "ToAdd1: " + toAdd);
		while (toAdd > 0 && lastPosition < adapter.getCount() - 1) {
			rOffset += addRowDown(rOffset);
			toAdd -= columnCount;
		}

		Log.v("DeleteDebug", "ToAdd2: " + toAdd);
		boolean notFitUpper = false;
		// With room left, the missing part of the row above is built from its positions, starting
		// at column upperRowShift and lying one row above yOffset. Otherwise the first
		// upperRowShift live items are marked for removal and excluded from the height below.
		if (upperRowShift > 0) {
			if (toAdd > 0) {
				int xOffset = borderOffset + (columnWidth + columnGap) * upperRowShift;
				int j = 0;
				for (int i = firstPosition - columnCount + upperRowShift; i < firstPosition; i++) {
					TaggedView item = adapter.getView(i, recycler);
					item.view.measure(MeasureSpec.EXACTLY | columnWidth, 0);
					item.view.clearAnimation();
					item.view.layout(xOffset, (int) yOffset - height, columnWidth + xOffset,
							(int) yOffset);
					this.addView(item.view);
					currentItems.add(j, item);
					j++;
					xOffset += columnWidth;
					xOffset += columnGap;
				}
				firstPosition = firstPosition - columnCount + upperRowShift;
				toAdd = toAdd - columnCount + upperRowShift;
				yOffset -= height;
				Log.v("DeleteDebug", "Checkpoint 1");
			} else {
				for (int i = firstPosition; i < firstPosition + upperRowShift; i++) {
					itemsToKill.add(currentItems.get(i - firstPosition));
				}
				notFitUpper = true;
				Log.v("DeleteDebug", "Checkpoint 2");
			}
			Log.v("DeleteDebug", "Checkpoint 3");
		}

		Log.v("DeleteDebug", "ToAdd3: " + toAdd);
		while (toAdd > 0 && firstPosition > 0) {
			yOffset -= addRowUp();
			toAdd -= columnCount;
		}

		Log.v("DeleteDebug", "ToAdd4: " + toAdd);
		// Rows remaining after the refill, each counted at the first item's height.
		int size = currentItems.size();
		if (notFitUpper) {
			size -= upperRowShift;
		}
		int resultingRows = size / columnCount;
		if (size % columnCount > 0) {
			resultingRows++;
		}
		int totalHeight = resultingRows * height;

		int totalOffset = (int) yOffset + totalHeight;
		int fixOffset = 0;
		// Content shorter than the view is moved to the top; otherwise content whose bottom sits
		// above the view bottom is moved down to meet it.
		if (totalHeight < layoutHeight) {
			fixOffset = -(int) yOffset;
			Log.v("DeleteDebug",
					"Fix1: " + fixOffset + " rows: " + resultingRows + " th " + totalHeight);
		} else if (totalOffset < layoutHeight) {
			fixOffset = layoutHeight - totalOffset;
			Log.v("DeleteDebug", "Fix2: " + fixOffset);
		}

		Log.v("DeleteDebug", "F: " + firstPosition + " L: " + lastPosition);

		// Each live item moves by the difference between its new cell and its old cell, and its
		// old position drops by the whole rows removed above. Example with 3 columns: new 4 from
		// old 5 gives dx = -(columnWidth + columnGap) and dy = 0.
		for (int i = firstPosition; i <= lastPosition; i++) {
			TaggedView item = currentItems.get(i - firstPosition);
			int previousPosition = 0;
			boolean toBack = false;
			if (curToPrev.containsKey(i)) {
				previousPosition = curToPrev.get(i);
			}
			previousPosition -= (itemsBefore / columnCount) * columnCount;
			int dx = 0;
			int dy = 0;
			if (!toBack) {
				dx = (columnWidth + columnGap) * ((i % columnCount) - (previousPosition % columnCount));
				dy = height * ((i / columnCount) - (previousPosition / columnCount));
			}
			AnimatedView a = new AnimatedView();
			a.startX = (int) ViewHelper.getX(item.view);
			a.startY = (int) ViewHelper.getY(item.view);
			a.finishX = a.startX + dx;
			a.finishY = a.startY + dy + fixOffset;
			a.width = item.view.getWidth();
			a.height = item.view.getHeight();
			a.view = item.view;
			animatedViews.add(a);
			Log.v("DeleteDebug",
					"Pos: " + i + "; sx: " + a.startX + "; sy: " + a.startY + "; ex: " + a.finishX
							+ "; ey: " + a.finishY);
		}
		if (notFitUpper) {
			firstPosition += upperRowShift;
		}
		Animator a = getAnimator(animatedViews);
		a.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimating = false;
				self.removeAllViews();
				self.removeAllViewsInLayout();
				currentItems.clear();
				lastPosition = firstPosition;
				for (TaggedView item : itemsToKill) {
					item.view.setVisibility(View.VISIBLE);
				}
				itemsToKill.clear();
				animatedViews.clear();
				shouldRebuild = true;
				recycler.clear();
				requestLayout();
				Log.v("DeleteDebug", "End " + self.getChildCount());
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		a.start();
	}

	/**
	 * A single 0 to 1 animator runs for the adapter's duration, or 400 ms without an adapter. Each
	 * frame lays out every view at start + (finish - start) * fraction, so x goes 100 to 300 and
	 * reaches 150 at fraction 0.25.
	 */
	private Animator getAnimator(final ArrayList<AnimatedView> views) {
		final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		if (adapter != null) {
			animator.setDuration(adapter.getAnimationDuration());
		} else {
			animator.setDuration(400);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				for (AnimatedView v : views) {
					v.view.clearAnimation();
					v.view.layout(
							(int) (v.startX + (v.finishX - v.startX) * animator.getAnimatedFraction()),
							(int) (v.startY + (v.finishY - v.startY) * animator.getAnimatedFraction()),
							(int) (v.startX + (v.finishX - v.startX) * animator.getAnimatedFraction()
									+ v.width),
							(int) (v.startY + (v.finishY - v.startY) * animator.getAnimatedFraction()
									+ v.height));
					v.view.invalidate();
				}
				self.invalidate();
			}
		});
		return animator;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no children the gesture is not consumed; otherwise every event returns true.
		if (getChildCount() == 0) {
			return false;
		}
		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Downs are ignored during a remove animation and when more than one pointer is
				// down.
				if (isAnimating || event.getPointerCount() > 1) {
					break;
				}
				startTouch(event);
				// In edit mode, touching an item starts dragging it at once. A miss, or a touch
				// while noclick is set, ends edit mode only when stopEditOnMiss is set.
				if (editMode) {
					int i = getContainingChildIndex((int) event.getX(), (int) event.getY());
					if (i == INVALID_INDEX || noclick) {
						if (stopEditOnMiss) {
							stopEdit();
						}
					} else {
						self.startDragItem(i, mTouchStartX, mTouchStartY);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isAnimating) {
					if (isDragging) {
						moveDragItem((int) event.getX(), (int) event.getY());
						break;
					}
					if (mTouchState == TOUCH_STATE_CLICK) {
						startScrollIfNeeded(event);
					}
					// While scrolling, the finger's vertical delta goes straight into yOffset and
					// the layout pass repositions the items.
					if (mTouchState == TOUCH_STATE_SCROLL) {
						final float y = event.getY();
						final float dY = y - lastY;
						yOffset += dY;
						lastY = y;
						mVelocityTracker.addMovement(event);
						requestLayout();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// A drag ends with zero velocity, so there is no fling. A click is sent only while
				// still in CLICK state and not after a long press.
				float velocityY = 0;
				if (isDragging) {
					stopDragItem();
					endTouch(velocityY);
				} else {
					if (mTouchState == TOUCH_STATE_CLICK) {
						if (adapter != null) {
							int i = getContainingChildIndex((int) event.getX(), (int) event.getY());
							if(i != INVALID_INDEX && !noclick) {
								adapter.sendItemClick(firstPosition + i, currentItems.get(i));
							}
						}
					} else if (mTouchState == TOUCH_STATE_SCROLL && !isAnimating) {
						mVelocityTracker.addMovement(event);
						mVelocityTracker.computeCurrentVelocity(1000);
						velocityY = mVelocityTracker.getYVelocity();
					}
					endTouch(velocityY);
				}
				break;
			// Cancel and other actions end the gesture without a fling.
			default:
				endTouch(0.0f);
				break;
		}
		return true;
	}

	////////////////////////////////////////////////////
	//// Drag and Drop Portion
	////////////////////////////////////////////////////
	public boolean startEditOnLongPress = true;
	/**
	 * When set, a tap that misses every item in edit mode leaves edit mode.
	 */
	public boolean stopEditOnMiss = false;
	/**
	 * Set when a long press fires, so the following ACTION_UP sends no click; cleared in endTouch.
	 */
	protected boolean noclick = false;
	/**
	 * Lets the anonymous listeners and runnables reach this view.
	 */
	public OffthegridView self = this;
	/**
	 * Forces the extra fill pass in onLayout; setPosition sets it.
	 */
	public boolean forcedPositionChange = true;

	public void startEdit() {
		editMode = true;
	}

	/**
	 * Any drag in progress animates back to its cell before edit mode is cleared.
	 */
	public void stopEdit() {
		if (isDragging) {
			stopDragItem();
		}
		isDragging = false;
		editMode = false;
	}

	public TaggedView draggedItem;
	/**
	 * An index into currentItems, not an adapter position; grabX and grabY are the finger's offset
	 * inside the dragged item.
	 */
	public int draggedPosition = 0;
	public float currentX;
	public float currentY;
	public float grabX;
	public float grabY;
	public int draggedWidth;
	public int draggedHeight;

	public boolean editMode = false;
	public boolean isDragging = false;
	/**
	 * The cell the dragged item last left, skipped as a target so it doesn't swap straight back.
	 * It is reset once the overlap with that cell drops below the threshold or ends.
	 */
	public int lastSwap = INVALID_INDEX;
	/**
	 * Cells whose displaced item is still animating; they are not swap targets until their
	 * animation ends.
	 */
	Set<Integer> currentlyAnimated = new TreeSet<Integer>();

	/**
	 * Records where inside the item the finger grabbed, raises the item above its siblings and
	 * tells the adapter a switch has started.
	 */
	public void startDragItem(int position, int x, int y) {
		if (isDragging) {
			return;
		} else {
			isDragging = true;
		}
		draggedPosition = position;
		draggedItem = currentItems.get(position);
		currentX = x;
		currentY = y;
		float itemX = ViewHelper.getX(draggedItem.view);
		float itemY = ViewHelper.getY(draggedItem.view);
		grabX = x - itemX;
		grabY = y - itemY;
		draggedWidth = draggedItem.view.getWidth();
		draggedHeight = draggedItem.view.getHeight();
		draggedItem.view.bringToFront();
		adapter.sendStartSwitch(firstPosition + position, draggedItem);
	}

	/**
	 * Moves the item under the finger and swaps it with the first other item it covers by at least
	 * a third of its own area. For a 300x300 item the threshold is 30000, so a 200x160 overlap of
	 * 32000 swaps. The displaced item animates for 200 ms into the cell just vacated, and only one
	 * swap happens per move.
	 */
	public void moveDragItem(int x, int y) {
		if (!isDragging) {
			return;
		}
		draggedItem.view.layout((int) (x - grabX), (int) (y - grabY), (int) (x - grabX + draggedWidth),
				(int) (y - grabY + draggedHeight));
		Rect me = new Rect((int) (x - grabX), (int) (y - grabY), (int) (x - grabX + draggedWidth),
				(int) (y - grabY + draggedHeight));
		Rect inter = new Rect();
		Rect other = new Rect();
		for (int i = 0; i < currentItems.size(); i++) {
			if (i == draggedPosition) {
				continue;
			}
			TaggedView otherItem = currentItems.get(i);
			other.left = (int) ViewHelper.getX(otherItem.view);
			other.top = (int) ViewHelper.getY(otherItem.view);
			other.right = (int) (ViewHelper.getX(otherItem.view) + otherItem.view.getWidth());
			other.bottom = (int) (ViewHelper.getY(otherItem.view) + otherItem.view.getHeight());
			if (inter.setIntersect(me, other)) {
				if (currentlyAnimated.contains(i)) {
					continue;
				}
				if (inter.width() * inter.height() >= me.width() * me.height() / 3) {
					if (i == lastSwap) {
						continue;
					}
					if (adapter != null) {
						adapter.sendSwitch(draggedPosition + firstPosition, draggedItem,
								firstPosition + i, otherItem);
					}
					Collections.swap(currentItems, i, draggedPosition);
					ArrayList<AnimatedView> list = new ArrayList<AnimatedView>();
					AnimatedView a = new AnimatedView();
					a.startX = (int) ViewHelper.getX(otherItem.view);
					a.startY = (int) ViewHelper.getY(otherItem.view);
					a.finishX = borderOffset + (draggedPosition % columnCount)
							* (columnWidth + columnGap);
					a.finishY = (int) (yOffset + otherItem.view.getHeight() *
							(draggedPosition / columnCount));
					a.view = otherItem.view;
					a.width = otherItem.view.getWidth();
					a.height = otherItem.view.getHeight();
					list.add(a);
					final int slot = draggedPosition;
					currentlyAnimated.add(slot);
					Animator an = getAnimator(list);
					an.setDuration(200);
					an.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							currentlyAnimated.remove(slot);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}
					});
					an.start();
					lastSwap = draggedPosition;
					draggedPosition = i;
					return;
				} else if (i == lastSwap) {
					lastSwap = INVALID_INDEX;
				}
			} else if (i == lastSwap) {
				lastSwap = INVALID_INDEX;
			}
		}
	}

	/**
	 * Animates the dragged item into its grid cell. isDragging clears only when the animation
	 * ends, so layout stays frozen until then.
	 */
	public void stopDragItem() {
		if (isDragging) {
			ArrayList<AnimatedView> list = new ArrayList<AnimatedView>();
			AnimatedView a = new AnimatedView();
			a.startX = (int) ViewHelper.getX(draggedItem.view);
			a.startY = (int) ViewHelper.getY(draggedItem.view);
			a.finishX = borderOffset + (draggedPosition % columnCount) * (columnWidth + columnGap);
			a.finishY = (int) (yOffset + draggedItem.view.getHeight() * (draggedPosition /
					columnCount));
			a.width = draggedItem.view.getWidth();
			a.height = draggedItem.view.getHeight();
			a.view = draggedItem.view;
			list.add(a);
			Animator an = getAnimator(list);
			an.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isDragging = false;
					self.requestLayout();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			an.start();
			adapter.sendStopSwitch(draggedPosition + firstPosition, draggedItem);
			lastSwap = INVALID_INDEX;
		}
	}

	/////////////////////////////////////////
	//// Drag and Drop Portion End
	/////////////////////////////////////////

	private float lastY;

	/**
	 * Leaving the ±10 px box cancels the pending long press and switches to scrolling.
	 */
	private boolean startScrollIfNeeded(MotionEvent event) {
		final int xPos = (int) event.getX();
		final int yPos = (int) event.getY();
		if (xPos < mTouchStartX - TOUCH_SCROLL_THRESHOLD
				|| xPos > mTouchStartX + TOUCH_SCROLL_THRESHOLD
				|| yPos < mTouchStartY - TOUCH_SCROLL_THRESHOLD
				|| yPos > mTouchStartY + TOUCH_SCROLL_THRESHOLD) {
			removeCallbacks(mLongPressRunnable);

			mTouchState = TOUCH_STATE_SCROLL;
			return true;
		}
		return false;
	}

	/**
	 * Stops any running fling, arms the long-press check and starts velocity tracking.
	 */
	private void startTouch(MotionEvent event) {
		mTouchStartX = (int) event.getX();
		mTouchStartY = (int) event.getY();
		lastY = mTouchStartY;
		removeCallbacks(mDynamicsRunnable);
		startLongPressCheck();
		mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		mTouchState = TOUCH_STATE_CLICK;
	}

	/**
	 * A nonzero velocity starts a fling through the dynamics runnable; otherwise yOffset is
	 * truncated to a whole pixel.
	 */
	private void endTouch(float velocityY) {
		removeCallbacks(mLongPressRunnable);
		noclick = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mTouchState = TOUCH_STATE_RESTING;
		if (mDynamics != null && Math.abs(velocityY) > 0) {
			mDynamics.setState(0, velocityY, SystemClock.uptimeMillis());
			post(mDynamicsRunnable);
		} else {
			yOffset = (int) yOffset;
		}
	}

	/**
	 * Created once and reused. After the system long-press timeout it fires only if the touch is
	 * still a CLICK on an item, then sends a long click and can begin edit mode with a drag.
	 */
	private void startLongPressCheck() {
		if (mLongPressRunnable == null) {
			mLongPressRunnable = new Runnable() {
				@Override
				public void run() {
					if (mTouchState == TOUCH_STATE_CLICK) {
						final int index = getContainingChildIndex(mTouchStartX, mTouchStartY);
						if (index != INVALID_INDEX) {
							if (adapter != null) {
								noclick = true;
								adapter.sendItemLongClick(firstPosition + index,
										currentItems.get(index));
								if (startEditOnLongPress) {
									self.startEdit();
									self.startDragItem(index, mTouchStartX, mTouchStartY);
								}
							}
						}
					}
				}
			};
		}
		postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
	}

	/**
	 * Hit-tests live items by their layout bounds and returns an index into currentItems.
	 */
	private int getContainingChildIndex(final int x, final int y) {
		if (mRect == null) {
			mRect = new Rect();
		}
		for (int index = 0; index < currentItems.size(); index++) {
			mRect = getHitRect(currentItems.get(index).view);

			if (mRect.contains(x, y)) {
				Log.v("Offthegrid", "At: " + x + " " + y + " child " + index);
				return index;
			}
		}
		return INVALID_INDEX;
	}

	/**
	 * Built from getLeft, getTop, getRight and getBottom, so any view translation is not taken
	 * into account.
	 */
	public Rect getHitRect(View v) {
		Rect frame = new Rect();
		frame.left = v.getLeft();
		frame.right = v.getRight();
		frame.top = v.getTop();
		frame.bottom = v.getBottom();
		return frame;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		this.shouldRebuild = true;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.position = firstPosition;
		ss.yOffset = (int) yOffset;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		this.shouldRebuild = true;
		firstPosition = ss.position;
		yOffset = ss.yOffset;
		this.requestLayout();
	}

	/**
	 * writeToParcel and the Parcel constructor must keep the same field order: position, then
	 * yOffset.
	 */
	static class SavedState extends BaseSavedState {
		int position;
		int yOffset;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			position = in.readInt();
			yOffset = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeInt(yOffset);
		}

		public static final Parcelable.Creator<SavedState> CREATOR
				= new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public String toString() {
			return "NihilistView.SavedState{" + Integer.toHexString(System.identityHashCode(this))
					+ " position=" + position + " yOffset=" + yOffset + "}";
		}
	}

	@Override
	public void setShouldRebuild(boolean rebuild) {
		shouldRebuild = rebuild;
	}

	@Override
	public int getFirstPosition() {
		return firstPosition;
	}

	@Override
	public int getLastPosition() {
		return lastPosition;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}

	/**
	 * yOffset at the last scroll notification, compared in onLayout.
	 */
	float lastYOffset = 0;
	ArrayList<AnimatedView> animatedViews = new ArrayList<AnimatedView>();
	ArrayList<AnimatedView> appearingViews = new ArrayList<AnimatedView>();
	/**
	 * Views taken out by animateRemoveElements, made visible again when its animation ends.
	 */
	List<TaggedView> itemsToKill = new ArrayList<TaggedView>();

	/**
	 * Start and finish top-left corners, plus the fixed size that getAnimator keeps while moving
	 * the view.
	 */
	class AnimatedView {
		View view;
		int width;
		int height;
		int left;
		int startX;
		int startY;
		int finishX;
		int finishY;
	}
}
